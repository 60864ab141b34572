/*
 * Sorts district items with PinyinComparator and checks the order it produces: the empty name
 * first, then a name starting with a digit, then the Chinese names in pinyin order, and the Latin
 * name last.
 */
package com.ixdelin.mobile.module.common;

import com.ixdelin.mobile.module.common.util.PinyinComparator;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelDistrictItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AreaRulesTest {

    @Test
    public void districtsSortByPinyinWithOtherNamesFirst() {
        List<WheelDistrictItem> items = new ArrayList<>();
        // Every item gets the same id "0", so only the names decide the order.
        for (String name : new String[]{"天河区", "Zhuhai", "朝阳区", "", "1号区", "东城区"}) {
            items.add(new WheelDistrictItem("0", name));
        }
        Collections.sort(items, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (WheelDistrictItem item : items) {
            names.add(item.name);
        }
        assertEquals(Arrays.asList("", "1号区", "朝阳区", "东城区", "天河区", "Zhuhai"), names);
    }
}
