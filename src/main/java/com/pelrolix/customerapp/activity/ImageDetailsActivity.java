/*
 * Full-screen viewer that decodes one bitmap into a ZoomImageView. The image comes from the
 * "image_path" file extra when that is non-blank, otherwise from the "image_resource_id" drawable
 * extra. When extras are missing, or neither source is given, it shows a non-cancellable dialog
 * whose Close button finishes the activity. Lifecycle callbacks log Crashlytics breadcrumbs.
 */
package com.pelrolix.customerapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.pelrolix.customerapp.R;
import com.pelrolix.customerapp.view.ZoomImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.DialogUtils;
import app.util.Logger;

public class ImageDetailsActivity extends BaseActivity  {

    private FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    public static final String TAG = Logger.makeLogTag("ImageDetailsActivity");


    /**
     * Callers in this class use only the first button and pass null for the other two label and
     * listener pairs. The isFinishing check skips showing a dialog on an activity whose window is
     * already going away.
     */
    private void showDialog(Context context, String title, String message, boolean cancellable, String buttonOneLabel, DialogInterface.OnClickListener buttonOneOnAction, String buttonTwoLabel, DialogInterface.OnClickListener buttonTwoOnAction, String buttonThreeLabel, DialogInterface.OnClickListener buttonThreeOnActionListener)
    {
        if (this.isFinishing() == false) {
            DialogUtils.createAlertDialogWithThreeButtons(context, title, message, cancellable, buttonOneLabel,
                    buttonOneOnAction, buttonTwoLabel, buttonTwoOnAction,
                    buttonThreeLabel, buttonThreeOnActionListener).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashlytics.log(TAG + " onCreate()");

        // requestWindowFeature must come before setContentView; calling it afterwards throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_details);

        ZoomImageView zoomImage = findViewById(R.id.zoom_image_view);

        final Bundle extras = getIntent().getExtras();

        if (extras == null)
        {
            // Passing false for cancellable leaves the Close button as the only way out, and that
            // button finishes the activity.
            showDialog(this,
                    null,
                    this.getString(R.string.warning_missing_image_information),
                    false,
                    this.getString(R.string.general_close),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            finish();
                        }
                    },
                    null,
                    null,
                    null,
                    null);
        }
        else
        {
            // A default of 0 marks the id as absent; the check below accepts only positive ids.
            int imageResourceId = extras.getInt("image_resource_id", 0);
            String receiptImageStr = extras.getString("image_path");

            Bitmap bitmap = null;

            // The file path wins over the resource id. A path that is empty or only whitespace
            // counts as absent, so a caller passing "" for the path falls through to the resource
            // id.
            if (receiptImageStr != null && !TextUtils.isEmpty(receiptImageStr.trim())) {

                // decodeFile returns null when the file can't be read or decoded, which leaves the
                // viewer empty rather than showing a dialog.
                bitmap = BitmapFactory.decodeFile(receiptImageStr);
            }
            else
            {
                if (imageResourceId > 0) {
                    bitmap = BitmapFactory.decodeResource(getResources(), imageResourceId);
                }
                else
                {
                    showDialog(this,
                            null,
                            this.getString(R.string.warning_missing_image_information),
                            false,
                            this.getString(R.string.general_close),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    finish();
                                }
                            },
                            null,
                            null,
                            null,
                            null);

                    // Returning here skips setImageBitmap, because no bitmap was decoded.
                    return;
                }

            }

            zoomImage.setImageBitmap(bitmap);

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        crashlytics.log(TAG + " onDestroy()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        crashlytics.log(TAG + " onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        crashlytics.log(TAG + " onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        crashlytics.log(TAG + " onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        crashlytics.log(TAG + " onStop()");
    }

}
