/*
 * Builds an intent that opens the system settings page for this app.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The system screen with this app's details, where the user can grant a refused permission.
 */
public class SettingsIntents {

    public static Intent createAppSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's package name selects which app's details page
        // opens.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /**
     * Same result as createAppSettingsIntent, built fresh on every call.
     */
    public static Intent getAppSettingsIntent(Context context) {
        return createAppSettingsIntent(context);
    }
}
