package app.util;

import java.util.regex.Pattern;

public class ValidationUtils {
    /*
     * @return true if the string only consists of alphabets, numbers and space (no special sign)
     */
    public static boolean isAlphanumeric(String string) {
        // Null input throws; an empty string fails.
        return Pattern.compile("^[A-Za-z0-9 ]+$")
                .matcher(string).matches();
    }

    public static boolean isPhoneNumber(String string) {
        // Optional leading "+", then 6 to 14 digits with no spaces.
        return Pattern.compile("^[+]?[0-9]{6,14}$")
                .matcher(string).matches();
    }

    public static boolean isEmail(String string) {
        return Pattern.compile("^([\\w\\.+\\-]+)@([\\w\\-]+)((\\.(\\w){2,})+)$")
                .matcher(string).matches();
    }

    public static boolean isNumeric(String string) {
        return Pattern.compile("^[0-9]+$").matcher(string).matches();
    }
}
