package com.ixdelin.mobile.module.common.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixdelin.mobile.module.common.R;

/**
 * The common module's base screen: screens that share from inside the app extend it.
 */
public class BaseActivity extends AppCompatActivity {

    /** The screen's toolbar, whose back button closes the screen. */
    protected Toolbar setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationContentDescription(R.string.mcommon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return toolbar;
    }

    /** The screen's toolbar with its title. */
    protected Toolbar setUpToolbar(CharSequence title) {
        Toolbar toolbar = setUpToolbar();
        ((TextView) toolbar.findViewById(R.id.title)).setText(title);
        return toolbar;
    }

    protected Toolbar setUpToolbar(int title) {
        return setUpToolbar(getText(title));
    }
}
