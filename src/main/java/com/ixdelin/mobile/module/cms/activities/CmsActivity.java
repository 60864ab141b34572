package com.ixdelin.mobile.module.cms.activities;

import android.os.Bundle;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.fragments.CmsFragment;
import com.ixdelin.mobile.module.common.activities.BaseActivity;

/**
 * An article module's screen on its own, as More and links open it: CmsFragment given the
 * module's extras.
 */
public class CmsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcms_activity_fragment);
        // On re-creation the fragment manager restores the fragment itself; adding another would
        // stack a second one.
        if (savedInstanceState == null) {
            CmsFragment fragment = new CmsFragment();
            // The activity's extras become the fragment's arguments as they are.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        }
    }
}
