/*
 * Gson model for an error body's errorCode and errorMessage; only the message has a getter.
 */
package com.pelrolix.customerapp.volley;

import com.google.gson.annotations.SerializedName;

public class ErrorBody {

	@SerializedName(value = "errorCode")
	private String errorCode;

	@SerializedName(value = "errorMessage")
	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}

}
