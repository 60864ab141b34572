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
        String str1 = "";
        String str2 = "";
        //获取拼音的中文内容,并将其转换大写
        if (o1 != null && o1.name != null && o1.name.length() >= 1) {
            str1 = PinyinUtil.toPinyin(o1.name).toUpperCase();
        }
        if (o2 != null && o2.name != null && o2.name.length() >= 1) {
            str2 = PinyinUtil.toPinyin(o2.name).toUpperCase();
        }
        //判断是否有空字符串
        int compareResult = 0;
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            compareResult = 0;
        } else if (TextUtils.isEmpty(str1)) {
            compareResult = -1;
        } else if (TextUtils.isEmpty(str2)) {
            compareResult = 1;
        } else {
            //获得拼音的首个字母比较
            char ch_str1 = str1.charAt(0);
            char ch_str2 = str2.charAt(0);
            if (ch_str1 >= 'A' && ch_str1 <= 'Z') {
                if (ch_str2 >= 'A' && ch_str2 <= 'Z') {
                    compareResult = str1.compareTo(str2);
                } else { //判断第二个获取拼音字母是否是其它字符(0-9和特殊字符等)
                    compareResult = 1;
                }
            } else {
                if (ch_str2 >= 'A' && ch_str2 <= 'Z') {
                    compareResult = -1;
                } else {
                    compareResult = 0;
                }
            }
        }
        return compareResult;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return comparePinyin((WheelDistrictItem) o1, (WheelDistrictItem) o2);
    }

}
