/*
 * Runs a keyword search by putting a search list fragment for the module and keyword into the
 * container. The search button and a keyword passed in the intent both lead there.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.fragments.CmsListFragment;
import com.ixdelin.mobile.module.common.activities.BaseActivity;

/**
 * Searching an article module's ("intent_key_module_key") articles by a keyword; one given
 * ("intent_key_search_key") is searched at once.
 */
public class CmsSearchActivity extends BaseActivity {

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcms_activity_search);
        setUpToolbar();
        input = findViewById(R.id.search_input);
        findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a keyword of spaces alone is ignored by search.
                search(input.getText().toString().trim());
            }
        });
        String keyword = getIntent().getStringExtra("intent_key_search_key");
        if (!TextUtils.isEmpty(keyword)) {
            // The given keyword is shown in the box, so the member can edit it and search again.
            input.setText(keyword);
            search(keyword);
        }
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Replacing the fragment drops the previous search's list, so each search starts on a
        // fresh one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                CmsListFragment.newSearchInstance(getIntent().getStringExtra("intent_key_module_key"), keyword)).commitNow();
    }
}
