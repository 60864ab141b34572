package com.ixdelin.mobile.module.common.util;

import android.telephony.PhoneNumberUtils;

import java.util.regex.Pattern;

/**
 * Check input information.
 */
public class InputChecks {

    private static Pattern phonePattern;
    private static Pattern digitsPattern;
    private static Pattern lettersPattern;

    public static boolean isPhoneNumber(String input) {

        boolean check = PhoneNumberUtils.isGlobalPhoneNumber(input);
        if (!check) {
            if (input.startsWith("199")) {
                check = true;
            }
        }
        return check;
    }

    public static boolean isDigitsOnly(String input) {

        if (phonePattern == null) {
            phonePattern = Pattern.compile("[0-9]*");
        }
        return phonePattern.matcher(input).matches();
    }

    public static boolean isLettersOnly(String input) {

        if (digitsPattern == null) {
            digitsPattern = Pattern.compile("[a-zA-Z]*");
        }
        return digitsPattern.matcher(input).matches();
    }

    public static boolean isAlphanumeric(String input) {

        if (lettersPattern == null) {
            lettersPattern = Pattern.compile("[a-zA-Z0-9]*");
        }
        return lettersPattern.matcher(input).matches();
    }

}
