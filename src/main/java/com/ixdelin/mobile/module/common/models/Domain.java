/*
 * Carries one cName string, read through getcName; nothing in this class assigns it.
 */
package com.ixdelin.mobile.module.common.models;

public class Domain {

    private String cName;

    public String getcName() {
        return cName;
    }
}
