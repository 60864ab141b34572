/*
 * Opens the sign-in screen through the app's goto action, with a uri whose scheme is the app_id
 * string and whose host names the account login module.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.ixdelin.mobile.module.common.R;


/**
 * Sends the user to the account module's sign-in screen.
 */
public class LoginHelper {

    public static void requestLogin(Context context) {
        Intent intent = new Intent("ixdelin.action.goto");
        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.login"));
        context.startActivity(intent);
    }
}
