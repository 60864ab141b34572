package com.ixdelin.mobile.module.cms.activities;

import android.os.Bundle;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.fragments.CmsListFragment;
import com.ixdelin.mobile.module.common.activities.BaseActivity;

/**
 * A category's page ("id" of the module "intent_key_module_key", titled "title"): its banners,
 * its articles and its sub-categories' under their names (CmsListFragment, expanded).
 */
public class CmsCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcms_activity_category);
        setUpToolbar(getIntent().getStringExtra("title"));
        // On re-creation the fragment is restored by the manager; adding again would put a second
        // one on top.
        if (savedInstanceState == null) {
            CmsListFragment list = CmsListFragment.newInstance(getIntent().getStringExtra("id"), true, true);
            // Added to the arguments newInstance made, so the fragment gets the module along with
            // the id.
            list.getArguments().putString("module", getIntent().getStringExtra("intent_key_module_key"));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, list).commitNow();
        }
    }
}
