/*
 * Opens the dialer with a number filled in, without placing the call; a null number gives the URI
 * "tel: " with an empty number.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {

    public static void dialNumber(Context context, String telephoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        if (telephoneNumber != null) {
            callIntent.setData(Uri.parse("tel:" + telephoneNumber));
        } else {
            callIntent.setData(Uri.parse("tel: "));
        }

        // Skipping the start when no app handles ACTION_DIAL avoids an ActivityNotFoundException.
        if (callIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(callIntent);
        }
    }
}
