/*
 * Builds the two non-cancelable upgrade prompts. Each returns a Builder, so the caller can adjust
 * it or show it.
 */
package app.version.check;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelrolix.customerapp.R;

/**
 * The upgrade dialogs of the start screen; the caller shows them.
 */
public class UpdateDialogs {

	/**
	 * This version may no longer be used: one button, which the listener handles.
	 */
	public static AlertDialog.Builder createForceUpgradeDialog(Activity activity, DialogInterface.OnClickListener listener) {
		// setCancelable(false) means the back key and outside taps cannot dismiss the dialog. The
		// button and its listener are the only way out.
		return new AlertDialog.Builder(activity)
			.setTitle(R.string.update_required_title)
			.setMessage(R.string.update_required_message)
			.setCancelable(false)
			.setPositiveButton(R.string.general_close, listener);
	}

	/**
	 * A newer version exists: the button goes on with this one.
	 */
	public static AlertDialog.Builder createOptionalUpgradeDialog(Activity activity, DialogInterface.OnClickListener listener) {
		// Also non-cancelable, so continuing always passes through the listener.
		return new AlertDialog.Builder(activity)
			.setTitle(R.string.update_available_title)
			.setMessage(R.string.update_available_message)
			.setCancelable(false)
			.setPositiveButton(R.string.general_continue, listener);
	}
}
