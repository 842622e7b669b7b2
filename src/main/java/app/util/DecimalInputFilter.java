package app.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Rejects the edit when the current text is not a decimal number
 * with a limited number of digits before and after the decimal point.
 */
public class DecimalInputFilter implements InputFilter {
    Pattern pattern;

    public DecimalInputFilter(int digits_BeforeZero, int digits_AfterZero) {
        // Both counts must be at least 1 for the pattern to compile. For (5,2), up to 4 digits
        // before and 1 after the point pass, e.g. "1234.5".
        pattern = Pattern.compile("[0-9]{0,"+(digits_BeforeZero -1)+"}+((\\.[0-9]{0,"+(digits_AfterZero -1)+"})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Checks dest, the text before this edit is applied.
        Matcher matcher = pattern.matcher(dest);
        if (!matcher.matches()) {
            return "";
        }
        return null;
    }
}
