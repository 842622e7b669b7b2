/*
 * Reads the installed app's version name from the package manager, giving an empty string instead
 * of throwing when this package cannot be found.
 */
package app.core.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtils {

	/**
	 * The installed package's versionName, or "" when it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
