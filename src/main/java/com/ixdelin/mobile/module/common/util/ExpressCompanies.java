package com.ixdelin.mobile.module.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The names of the express companies, by the codes orders carry.
 */
public class ExpressCompanies {

    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("SF", "SF Express");
        NAMES.put("EMS", "EMS");
        NAMES.put("YTO", "YTO Express");
        NAMES.put("ZTO", "ZTO Express");
        NAMES.put("STO", "STO Express");
        NAMES.put("YD", "Yunda Express");
        NAMES.put("HTKY", "Best Express");
        NAMES.put("JD", "JD Logistics");
        NAMES.put("DBL", "Deppon");
        NAMES.put("YZPY", "China Post");
    }

    /** The company's name, or the code itself when it isn't known. */
    public static String getName(String code) {
        // Codes match case-sensitively; an unknown code comes back unchanged, and a null code
        // gives null.
        String name = NAMES.get(code);
        return name == null ? code : name;
    }
}
