/*
 * Stores and reads two integer version values, Alv and Amv, in the same private preferences file
 * that the Db cache-state classes use. The setters write synchronously with commit(). The getters
 * return 0 when nothing has been stored yet.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class CacheSettings {

	@SuppressLint("CommitPrefEdits")
	public static void setAlvVersion(Context context, int alvVersion) {

		SharedPreferences sharedPrefs = context.getSharedPreferences(
			"com.pelrolix.customerapp.cache", Context.MODE_PRIVATE);

		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putInt("f.alv.ud.on", alvVersion);
		e.commit();
	}

	@SuppressLint("CommitPrefEdits")
	public static void setAmvVersion(Context context, int amvVersion) {

		SharedPreferences sharedPrefs = context.getSharedPreferences(
			"com.pelrolix.customerapp.cache", Context.MODE_PRIVATE);

		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putInt("f.amv.ud.on", amvVersion);
		e.commit();
	}

	public static int getAlvVersion(Context context) {
		return context.getSharedPreferences("com.pelrolix.customerapp.cache", Context.MODE_PRIVATE)
			.getInt("f.alv.ud.on", 0);
	}

	public static int getAmvVersion(Context context) {
		return context.getSharedPreferences("com.pelrolix.customerapp.cache", Context.MODE_PRIVATE)
			.getInt("f.amv.ud.on", 0);
	}
}
