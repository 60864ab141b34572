package com.dalvomex.im;

/**
 * Stand-in for the com.dalvomex IM SDK (not served): the answer of an IM call.
 */
public interface DataHandler<T> {

    void onSuccess(T result);

    void onError(ParrotException e);
}
