/*
 * Builds Android dialogs without showing them. The two alert factories return a configured
 * AlertDialog.Builder, and the progress factory returns a ProgressDialog, so the caller still has
 * to create or show the result. createAlertDialog forwards to createAlertDialogWithThreeButtons
 * with no neutral button, so all alert option handling lives in that one method.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {
    public static AlertDialog.Builder createAlertDialog(Context context,
                                                     String title,
                                                     String message,
                                                     boolean isCancelable,
                                                     String positiveButton,
                                                     DialogInterface.OnClickListener listenerPositive,
                                                     String negativeButton,
                                                     DialogInterface.OnClickListener listenerNegative) {

        // Passing null for the neutral label makes the empty check in the three-button method skip
        // that button, so this dialog has at most a positive and a negative button.
        return  createAlertDialogWithThreeButtons(context, title, message, isCancelable, positiveButton, listenerPositive,
                                    negativeButton, listenerNegative, null, null);
    }

    public static AlertDialog.Builder createAlertDialogWithThreeButtons(Context context,
                                                             String title,
                                                             String message,
                                                             boolean isCancelable,
                                                             String positiveButton,
                                                             DialogInterface.OnClickListener listenerPositive,
                                                             String negativeButton,
                                                             DialogInterface.OnClickListener listenerNegative,
                                                             String neutralButton,
                                                             DialogInterface.OnClickListener listenerNeutral) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(isCancelable);
        // The message is set even when it is null or empty. The title and buttons below are only
        // added when their text is non-empty.
        builder.setMessage(message);
        if(!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A button appears only when its label has text. Its listener may be null, and an empty
        // label drops the button even if a listener was given.
        if(!TextUtils.isEmpty(positiveButton)) {
            builder.setPositiveButton(positiveButton, listenerPositive);
        }
        if(!TextUtils.isEmpty(negativeButton)) {
            builder.setNegativeButton(negativeButton, listenerNegative);
        }
        if(!TextUtils.isEmpty(neutralButton)) {
            builder.setNeutralButton(neutralButton, listenerNeutral);
        }
        return builder;
    }

    public static ProgressDialog createProgressDialog(Context context,
                                                      String string_message,
                                                      boolean isIndeterminate,
                                                      boolean isCancelable) {
        // The settings are applied but the dialog is not shown. A non-cancelable dialog must be
        // dismissed by the caller.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(string_message);
        progressDialog.setIndeterminate(isIndeterminate);
        progressDialog.setCancelable(isCancelable);
        return progressDialog;
    }
}
