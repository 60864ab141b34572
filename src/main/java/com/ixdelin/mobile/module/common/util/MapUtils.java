/*
 * Map helpers built on the AMap SDK. They check for an AMap API key in the manifest meta-data,
 * test whether two points lie within a straight-line distance, and test whether a point lies
 * inside a polygon given as an ordered list of vertices.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.ixdelin.mobile.module.common.models.DistScope;

import java.util.List;

public class MapUtils {

    public static boolean hasAmapApiKey(Context context) {
        boolean hasKey = false;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // If the application has no meta-data, metaData is null and the resulting
            // NullPointerException is caught, so the method returns false.
            String value = applicationInfo.metaData.getString("com.amap.api.v2.apikey");
            if (!TextUtils.isEmpty(value)) {
                hasKey = true;
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
        }
        return hasKey;
    }

    public static boolean isWithinDistance(LatLng start, LatLng end, float distance) {
        // The bound is strict: a distance exactly equal to the limit returns false.
        return AMapUtils.calculateLineDistance(start, end) < distance;
    }

    public static boolean isInsidePolygon(DistScope location, List<DistScope> lines) {
        int intersectCount = 0;
        int size = lines.size();
        // Ray casting with longitude as the x axis. j trails i by one vertex, and i % size wraps
        // the last edge back to vertex 0 to close the polygon. An empty list skips the loop and
        // returns false.
        for (int j = 0, i = 1; i <= size; i++) {
            DistScope p1 = lines.get(j);
            DistScope p2 = lines.get(i % size);
            // Edges with no longitude span are skipped, which also prevents a division by zero in
            // the tx formula.
            if (p1.longitude == p2.longitude) {
                j = i;
                continue;
            }
            if (location.longitude < Math.min(p1.longitude, p2.longitude)) {
                j = i;
                continue;
            }
            // The range is half-open, [min, max), so a vertex shared by two edges is counted for
            // only one of them.
            if (location.longitude >= Math.max(p1.longitude, p2.longitude)) {
                j = i;
                continue;
            }
            // tx is the latitude at which the edge crosses the point's longitude; an edge counts
            // when that crossing lies above the point. Example: square (lon,lat)
            // (0,0),(2,0),(2,2),(0,2) with point (1,1): the bottom edge gives tx 0, the top edge
            // gives tx 2, so one hit means inside.
            double tx = (location.longitude - p1.longitude) * (p2.latitude - p1.latitude) / (p2.longitude - p1.longitude) + p1.latitude;
            if (tx > location.latitude) {
                intersectCount++;
            }
            j = i;
        }
        return intersectCount % 2 == 1 ;
    }
}
