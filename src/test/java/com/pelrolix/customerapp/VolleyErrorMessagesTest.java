/*
 * Runs under Robolectric, which supplies the app's string resources, and checks that
 * VolleyErrorMessages.getErrorMessage maps each kind of Volley error to the text expected for it.
 */
package com.pelrolix.customerapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.pelrolix.customerapp.volley.VolleyErrorMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class VolleyErrorMessagesTest {

	/**
	 * Builds a ServerError whose response has the given status and UTF-8 body, zero network time
	 * and no headers.
	 */
	private static ServerError httpError(int status, String body) {
		return new ServerError(new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8), false, 0, null));
	}

	@Test
	public void errorsMapToTheirTexts() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(context.getString(R.string.volley_error_network),
			VolleyErrorMessages.getErrorMessage(context, new NetworkError()));
		assertEquals(context.getString(R.string.volley_error_timeout),
			VolleyErrorMessages.getErrorMessage(context, new TimeoutError()));
		// A 400 whose JSON body has an "e" field is expected to show that text as it is; the next
		// case has no "e" and falls back to the 400 default.
		assertEquals("Weight is required",
			VolleyErrorMessages.getErrorMessage(context, httpError(400, "{\"s\":\"fail\",\"e\":\"Weight is required\"}")));
		assertEquals(context.getString(R.string.volley_error_400_default),
			VolleyErrorMessages.getErrorMessage(context, httpError(400, "{\"s\":\"fail\"}")));
		// An empty 500 body is expected to give the 500 default text.
		assertEquals(context.getString(R.string.volley_error_500_default),
			VolleyErrorMessages.getErrorMessage(context, httpError(500, "")));
	}
}
