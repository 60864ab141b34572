package com.dalvomex;

import java.util.UUID;

/**
 * Stand-in for the com.dalvomex SDK (not served): this app installation and its id.
 */
public class MLInstallation {

    private static MLInstallation current;

    private final String installationId = UUID.randomUUID().toString();

    public static synchronized MLInstallation getCurrentInstallation() {
        if (current == null) {
            current = new MLInstallation();
        }
        return current;
    }

    public static String getCurrentInstallationId() {
        return getCurrentInstallation().getInstallationId();
    }

    public String getInstallationId() {
        return installationId;
    }
}
