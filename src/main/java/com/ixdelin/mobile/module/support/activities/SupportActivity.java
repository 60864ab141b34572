package com.ixdelin.mobile.module.support.activities;

import android.os.Bundle;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.support.R;
import com.ixdelin.mobile.module.support.fragments.SupportFragment;

/**
 * The support module on its own screen (a module link, or <app_id>://module.support.main with extra
 * mallId for a mall's agents): SupportFragment, given the intent's extras.
 */
public class SupportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msupport_activity_support);
        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // a fresh start. Adding it again would stack a second one.
        if (savedInstanceState == null) {
            SupportFragment fragment = new SupportFragment();
            fragment.setArguments(getIntent().getExtras());
            // commitNow adds the fragment before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        }
    }
}
