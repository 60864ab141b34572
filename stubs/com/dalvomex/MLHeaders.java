package com.dalvomex;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the com.dalvomex SDK (not served): the headers of every SDK request.
 */
class MLHeaders {

    static Map<String, String> create() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-ML-Installation", MLInstallation.getCurrentInstallationId());
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
