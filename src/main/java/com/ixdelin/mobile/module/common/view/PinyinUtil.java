/*
 * Builds a string by replacing each char of text with its first pinyin reading from pinyin4j, in
 * lower case and without tone marks. Any char with no reading is kept as is.
 */
package com.ixdelin.mobile.module.common.view;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese characters in pinyin (lower case, no tones); other characters stay as they are.
 */
public class PinyinUtil {

    public static String toPinyin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder builder = new StringBuilder();
        // Works one char at a time, so a character stored as two chars gets no reading and its two
        // halves are copied unchanged.
        for (char c : text.toCharArray()) {
            String[] spellings = null;
            try {
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            }
            // For a character with several readings only the first listed one is used, whatever
            // the word around it.
            builder.append(spellings != null && spellings.length > 0 ? spellings[0] : String.valueOf(c));
        }
        return builder.toString();
    }
}
