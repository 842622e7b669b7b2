/*
 * Formats amounts with exactly two decimals and no grouping, so 1234.5 becomes "1234.50", and
 * parses HTML into styled text.
 */
package app.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.text.DecimalFormat;

public class TextFormatUtils {

    public static String formatAmount(double amount) {
        return new DecimalFormat("0.00").format(amount);
    }

    public static Spanned parseHtml(String html) {
        Spanned spanned = null;
        // On Android N and later, legacy mode is used. Older versions pass HtmlTagHandler to
        // receive the tags that Html does not handle itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(html, null, new HtmlTagHandler());
        }

        return spanned;
    }

}
