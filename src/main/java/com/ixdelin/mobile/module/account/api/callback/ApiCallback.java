package com.ixdelin.mobile.module.account.api.callback;

import com.ixdelin.mobile.module.common.api.ApiClient;

/**
 * The answer of an account call, on the main thread: onSuccess, or onFail.
 */
public interface ApiCallback<T> extends ApiClient.ApiCallback<T> {
}
