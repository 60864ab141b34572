/*
 * Checks input strings for a valid phone number and for character classes. The three regex
 * patterns are compiled on first use and then reused.
 */
package com.ixdelin.mobile.module.common.util;

import android.telephony.PhoneNumberUtils;

import java.util.regex.Pattern;

/**
 * Check input information.
 */
public class InputChecks {

    private static Pattern digitsPattern;
    private static Pattern lettersPattern;
    private static Pattern alphanumericPattern;

    public static boolean isPhoneNumber(String input) {

        // Numbers the platform check rejects are still accepted when they begin with "199".
        boolean check = PhoneNumberUtils.isGlobalPhoneNumber(input);
        if (!check) {
            if (input.startsWith("199")) {
                check = true;
            }
        }
        return check;
    }

    public static boolean isDigitsOnly(String input) {

        if (digitsPattern == null) {
            // Because the pattern uses "*", an empty string matches, so isDigitsOnly("") returns
            // true; the same holds for the letter and alphanumeric checks.
            digitsPattern = Pattern.compile("[0-9]*");
        }
        return digitsPattern.matcher(input).matches();
    }

    public static boolean isLettersOnly(String input) {

        if (lettersPattern == null) {
            lettersPattern = Pattern.compile("[a-zA-Z]*");
        }
        return lettersPattern.matcher(input).matches();
    }

    public static boolean isAlphanumeric(String input) {

        if (alphanumericPattern == null) {
            alphanumericPattern = Pattern.compile("[a-zA-Z0-9]*");
        }
        return alphanumericPattern.matcher(input).matches();
    }

}
