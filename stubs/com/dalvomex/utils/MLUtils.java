package com.dalvomex.utils;

import java.util.UUID;

/**
 * Stand-in for the com.dalvomex SDK (not served): helpers.
 */
public class MLUtils {

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
