package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A freight template: the ways to deliver, or, when regionSupport, the ways for each region
 * (area codes: a province ends in 0000, a city in 00).
 */
public class Freight {

    private boolean regionSupport;
    private boolean free;
    private List<FreightMode> freightModes;
    private List<Region> regions;

    public static class Region {
        private List<String> zoneCodes;
        private List<FreightMode> modes;
    }

    public boolean isRegionSupport() {
        return regionSupport;
    }

    public boolean isFree() {
        return free;
    }

    public Iterable<FreightMode> getFreightModes() {
        // Never null: a missing list gives a fresh empty one.
        return freightModes == null ? new ArrayList<FreightMode>() : freightModes;
    }

    /** The ways to deliver to that district, from the first region that holds it. */
    public Collection<FreightMode> getModeList(String zoneCode) {
        if (regions != null) {
            for (Region region : regions) {
                for (String code : region.zoneCodes) {
                    if (covers(code, zoneCode)) {
                        // The first match wins, so when two regions hold the same district, the
                        // one listed earlier is used.
                        return region.modes;
                    }
                }
            }
        }
        // Returns a new empty list when there are no regions or none covers the district.
        return new ArrayList<>();
    }

    private static boolean covers(String regionCode, String zoneCode) {
        // Runs before the null test, since equals with a null zoneCode just gives false.
        if (regionCode.equals(zoneCode)) {
            return true;
        }
        // Codes that are not six characters match only exactly, which the check above has done.
        if (zoneCode == null || zoneCode.length() != 6 || regionCode.length() != 6) {
            return false;
        }
        // Tested before the "00" case, because a province code also ends in "00". For example,
        // 110000 covers 110105.
        if (regionCode.endsWith("0000")) {
            return regionCode.substring(0, 2).equals(zoneCode.substring(0, 2));
        }
        // A city code covers the same first four digits, so 110100 covers 110105 but not 110205.
        return regionCode.endsWith("00") && regionCode.substring(0, 4).equals(zoneCode.substring(0, 4));
    }
}
