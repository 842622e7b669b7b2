/*
 * Adds bullets and line breaks for list tags, which Html.fromHtml hands to this handler.
 */
package app.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * List tags for Html.fromHtml before Android N, which ignores them: each list item starts on a new
 * line with a bullet.
 */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if ("li".equalsIgnoreCase(tag) && opening) {
            // Empty output, or output already ending in a newline, gets no extra break, so list
            // items leave no blank lines between them.
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
            output.append("\u2022 ");
        } else if (("ul".equalsIgnoreCase(tag) || "ol".equalsIgnoreCase(tag)) && !opening) {
            // Closing a list ends the line, so the text after it starts on its own line.
            output.append('\n');
        }
    }
}
