package com.ixdelin.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.LoginActivity;
import com.ixdelin.mobile.module.common.util.AccountStore;

import org.robolectric.Robolectric;

/**
 * Signs a member in as a user does: on the sign-in screen, against the backend stand-in.
 */
public class SignIn {

    public static LoginActivity open() {
        // Started by the same link intent the routers use for the sign-in screen.
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent("ixdelin.action.goto", Uri.parse("yidianhong://module.account.login"))).setup().get();
    }

    public static void submit(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
    }

    /** Signs the seeded member Xiao Ming in; returns once the account is kept. */
    public static void asXiaoMing(final Context context) throws InterruptedException {
        // Cleared first, so the wait below can only be ended by this sign-in and not by an account
        // kept earlier.
        AccountStore.getInstance().clearAccount(context);
        submit(open(), "13900000007", "tea123");
        // Gives up after about 10 s without failing; a failed sign-in then shows up in the
        // caller's later asserts.
        Backend.idleUntil(() -> AccountStore.getInstance().getAccountId(context) != null);
    }
}
