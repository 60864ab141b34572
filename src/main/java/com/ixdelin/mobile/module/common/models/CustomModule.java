package com.ixdelin.mobile.module.common.models;

/**
 * A user-defined H5 module from the customModule and third_party sections of raw/custom.
 */
public class CustomModule extends Module {

    /**
     * Defaults to false, so a module built without the setter does not need identifying.
     */
    private boolean needIdentify;

    public boolean isNeedIdentify() {
        return needIdentify;
    }

    public void setNeedIdentify(boolean needIdentify) {
        this.needIdentify = needIdentify;
    }
}
