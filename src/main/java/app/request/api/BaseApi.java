/*
 * Supplies the URL roots that the API classes start from. Each root's scheme and host are read
 * from string resources through the given Context. Every call returns a new Uri.Builder, so a
 * subclass can append its own path segments and build without affecting other requests.
 */
package app.request.api;

import android.content.Context;
import android.net.Uri;

import com.pelrolix.customerapp.R;

public class BaseApi {
    //region Functions
    protected static Uri.Builder buildPrimaryUri(Context context){
        // encodedAuthority takes the host string as already encoded, so a resource value such as
        // "host:8080" is used unchanged.
        Uri.Builder builder = new Uri.Builder()
                .scheme(context.getString(R.string.first_header_web_api_server))
                .encodedAuthority(context.getString(R.string.first_domain_web_api_server));

        return builder;
    }

    protected static Uri.Builder buildSecondaryUri(Context context){
        Uri.Builder builder = new Uri.Builder()
                .scheme(context.getString(R.string.second_header_web_api_server))
                .encodedAuthority(context.getString(R.string.second_domain_web_api_server));

        return builder;
    }

    protected static Uri.Builder buildXilnexUri(Context context){
        // This root also carries two fixed path segments from resources, name then version, and
        // callers' segments come after them.
        Uri.Builder builder = new Uri.Builder()
                .scheme(context.getString(R.string.xilnex_header_web_api_server))
                .encodedAuthority(context.getString(R.string.xilnex_domain_web_api_server))
                .appendPath(context.getString(R.string.xilnex_domain_name_web_api_server))
                .appendPath(context.getString(R.string.xilnex_domain_version_web_api_server));

        return builder;
    }
    //endregion
}
