/*
 * Combines device facts read from android.os.Build with the app identity the caller passes in, and
 * flattens them into a string map that the API classes attach to each request as headers. The
 * constructor captures every value once. toParamMap then reads those fields and calls
 * buildSourceString to pack the app and OS details into one semicolon-separated "source" value.
 */
package app.request;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

public class RequestParams {
    private int osVersion;
    private String manufacturer;
    private String model;

    private String appId;
    private String appName;
    private String appVersion;
    private String token;
    private String deviceId;
    private int appBuild;

    public RequestParams(String appId, String deviceId, String packageName, int versionCode, String versionName, String token, String domainName, int domainVersion) {
        this.deviceId = deviceId;

        this.osVersion = Build.VERSION.SDK_INT;
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;

        this.appId = appId;
        this.appName = packageName;
        this.appBuild = versionCode;
        this.appVersion = versionName;

        // A null or empty token leaves the field null, so toParamMap leaves out the "token" key
        // instead of sending an empty value.
        if (!TextUtils.isEmpty(token))
            this.token = token;
    }

    public String buildSourceString() {
        // Example: package "a.b", build 12, version "1.0" on SDK 30 gives
        // "P=Android;APP_N=a.b;APP_B=12;APP_V=1.0;OS_V=30;MANU=…;M=…;". Every pair, including the
        // last, ends with a semicolon, and a null field is written as "null".
        StringBuilder builder = new StringBuilder()
                .append("P=Android;")
                .append("APP_N=").append(this.appName).append(";")
                .append("APP_B=").append(this.appBuild).append(";")
                .append("APP_V=").append(this.appVersion).append(";")

                .append("OS_V=").append(this.osVersion).append(";")
                .append("MANU=").append(this.manufacturer).append(";")
                .append("M=").append(this.model).append(";");

        return builder.toString();
    }

    //region Methods
    public HashMap<String, String> toParamMap() {
        HashMap<String, String> params = new HashMap<String, String>();
        // "appid" and "d" are put even when their values are null, since HashMap accepts null
        // values.
        params.put("appid", this.appId);
        params.put("d", this.deviceId);
        params.put("source", this.buildSourceString());

        if (this.token != null)
            params.put("token", this.token);

        return params;
    }
    //endregion
}
