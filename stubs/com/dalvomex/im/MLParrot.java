package com.dalvomex.im;

/**
 * Stand-in for the com.dalvomex IM SDK (not served): the IM client of this installation.
 */
public class MLParrot {

    private static MLParrot instance;

    private boolean inited;
    private String loggedInInstallation;

    public static synchronized MLParrot getInstance() {
        if (instance == null) {
            instance = new MLParrot();
        }
        return instance;
    }

    public boolean isInited() {
        return inited;
    }

    public void logOut(String installationId, DataHandler<Void> handler) {
        if (loggedInInstallation == null || !loggedInInstallation.equals(installationId)) {
            handler.onError(new ParrotException("not logged in: " + installationId));
            return;
        }
        loggedInInstallation = null;
        handler.onSuccess(null);
    }

    public void destroy() {
        inited = false;
        loggedInInstallation = null;
    }
}
