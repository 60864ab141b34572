package com.ixdelin.mobile.module.common;

import com.amap.api.maps.model.LatLng;
import com.ixdelin.mobile.module.common.models.DistScope;
import com.ixdelin.mobile.module.common.util.MapUtils;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AreaRulesTest {

    @Test
    public void districtsSortByPinyinWithOtherNamesFirst() {
        List<WheelDistrictItem> items = new ArrayList<>();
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

    private static DistScope point(double longitude, double latitude) {
        DistScope p = new DistScope();
        p.longitude = longitude;
        p.latitude = latitude;
        return p;
    }

    @Test
    public void deliveryAreaAndDistanceChecks() {
        List<DistScope> square = Arrays.asList(point(113.0, 23.0), point(114.0, 23.0), point(114.0, 24.0), point(113.0, 24.0));
        assertTrue(MapUtils.isInsidePolygon(point(113.5, 23.5), square));
        assertFalse(MapUtils.isInsidePolygon(point(114.5, 23.5), square));
        assertFalse(MapUtils.isInsidePolygon(point(113.5, 24.5), square));

        // one hundredth of a degree of latitude is about 1.1 km
        LatLng a = new LatLng(23.0, 113.0);
        assertTrue(MapUtils.isWithinDistance(a, new LatLng(23.01, 113.0), 1200));
        assertFalse(MapUtils.isWithinDistance(a, new LatLng(23.01, 113.0), 1000));
    }
}
