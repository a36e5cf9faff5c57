package app.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * One e-mail address check, under the names the callers use.
 */
public class EmailValidator {

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isEmail(String email) {
        return isValidEmail(email);
    }

    public static boolean isValid(String email) {
        return isValidEmail(email);
    }

    public static boolean isValidate(String email) {
        return isValidEmail(email);
    }
}
