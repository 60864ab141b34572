package com.ixdelin.mobile.module.common.util;

public class DbConfig {

    /** The province / city / district database built by AddressHelper. */
    public static final String DB_NAME = "address.db";
}
