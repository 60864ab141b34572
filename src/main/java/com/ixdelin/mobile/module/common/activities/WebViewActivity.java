/*
 * Opens a web page in a WebViewFragment, taking the URL and title from intent_key_url and
 * intent_key_title or, when no intent_key_url is given, from content and title. A page flagged
 * need_identify requires a stored account id. Without one the user is sent to login and this
 * activity closes before any layout is set. The back arrow and the back key first let the fragment
 * step back through its own history.
 */
package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.fragment.WebViewFragment;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.LoginHelper;

/**
 * Shows a web page: links opened by UrlRouter2.openWebPage (intent_key_url, intent_key_title)
 * and the custom H5 modules (content, title, is_hide_bar, need_identify).
 */
public class WebViewActivity extends BaseActivity {

    private WebViewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before setContentView, so a user who is not logged in never sees the
        // page.
        if (getIntent().getBooleanExtra("need_identify", false)
                && TextUtils.isEmpty(AccountStore.getInstance().getAccountId(this))) {
            LoginHelper.requestLogin(this);
            finish();
            return;
        }
        setContentView(R.layout.mcommon_activity_web_view);

        String url = getIntent().getStringExtra("intent_key_url");
        String title = getIntent().getStringExtra("intent_key_title");
        // The fallback applies only when the extra is absent, not when it is empty.
        if (url == null) {
            url = getIntent().getStringExtra("content");
            title = getIntent().getStringExtra("title");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setVisibility(getIntent().getBooleanExtra("is_hide_bar", false) ? View.GONE : View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy; it is looked up instead.
        if (savedInstanceState == null) {
            fragment = WebViewFragment.newInstance(url, title);
            getSupportFragmentManager().beginTransaction().add(R.id.web_container, fragment).commit();
        } else {
            fragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.web_container);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when there is no fragment or the fragment has no page to go
        // back to.
        if (fragment == null || !fragment.goBack()) {
            super.onBackPressed();
        }
    }
}
