/*
 * Orders WheelDistrictItem objects by the upper-cased pinyin of their names. Items with no name
 * sort first, then names whose pinyin starts with something other than A–Z, then letter-initial
 * names ordered alphabetically. The raw Comparator entry point casts both arguments and delegates
 * to comparePinyin.
 */
package com.ixdelin.mobile.module.common.util;

import android.text.TextUtils;

import com.ixdelin.mobile.module.common.view.PinyinUtil;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelDistrictItem;

import java.util.Comparator;

/**
 * Comparator for pinyin.
 */
public class PinyinComparator implements Comparator {

    public int comparePinyin(WheelDistrictItem o1, WheelDistrictItem o2) {
        //创建2个string存放汉字转换过来的拼音
        String leftPinyin = "";
        String rightPinyin = "";
        //获取拼音的中文内容,并将其转换大写
        if (o1 != null && o1.name != null && o1.name.length() >= 1) {
            leftPinyin = PinyinUtil.toPinyin(o1.name).toUpperCase();
        }
        if (o2 != null && o2.name != null && o2.name.length() >= 1) {
            rightPinyin = PinyinUtil.toPinyin(o2.name).toUpperCase();
        }
        //判断是否有空字符串
        int compareResult = 0;
        if (TextUtils.isEmpty(leftPinyin) && TextUtils.isEmpty(rightPinyin)) {
            compareResult = 0;
        } else if (TextUtils.isEmpty(leftPinyin)) {
            compareResult = -1;
        } else if (TextUtils.isEmpty(rightPinyin)) {
            compareResult = 1;
        } else {
            //获得拼音的首个字母比较
            char leftInitial = leftPinyin.charAt(0);
            char rightInitial = rightPinyin.charAt(0);
            if (leftInitial >= 'A' && leftInitial <= 'Z') {
                if (rightInitial >= 'A' && rightInitial <= 'Z') {
                    // Only when both initials are letters is the full pinyin compared. Example:
                    // "BEI" against "CHENG" gives a negative result, so "BEI" comes first.
                    compareResult = leftPinyin.compareTo(rightPinyin);
                } else { //判断第二个获取拼音字母是否是其它字符(0-9和特殊字符等)
                    // A letter-initial name always sorts after a digit- or symbol-initial one.
                    // Example: "BEI" against "1HAO" gives 1.
                    compareResult = 1;
                }
            } else {
                if (rightInitial >= 'A' && rightInitial <= 'Z') {
                    compareResult = -1;
                } else {
                    // Two non-letter-initial names compare as equal whatever follows, so their
                    // relative order is left to the sort.
                    compareResult = 0;
                }
            }
        }
        return compareResult;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be WheelDistrictItem or null; any other type throws
        // ClassCastException.
        return comparePinyin((WheelDistrictItem) o1, (WheelDistrictItem) o2);
    }

}
