package com.dalvomex.im;

/**
 * Stand-in for the com.dalvomex IM SDK (not served): a failed IM call.
 */
public class ParrotException extends Exception {

    public ParrotException(String message) {
        super(message);
    }
}
