package com.ixdelin.mobile.module.common.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.Logger;

import java.util.Locale;

/**
 * Where a store is: "intent_key_name", "intent_key_address" and its coordinates
 * ("intent_key_latitude", "intent_key_longitude"), with a button that hands the route to a map
 * app, unless "intent_key_not_need_guide". The AMap map view itself is not part of this build
 * (its renderer is native code).
 */
public class StoreMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_store_map);
        final String name = getIntent().getStringExtra("intent_key_name");
        // Missing coordinates default to 0, which is a real point, not "unknown". The label and
        // the map link both use it as given.
        final double latitude = getIntent().getDoubleExtra("intent_key_latitude", 0);
        final double longitude = getIntent().getDoubleExtra("intent_key_longitude", 0);
        ((TextView) findViewById(R.id.store_name)).setText(name);
        ((TextView) findViewById(R.id.store_address)).setText(getIntent().getStringExtra("intent_key_address"));
        ((TextView) findViewById(R.id.store_location)).setText(String.format(Locale.US, "%.6f, %.6f", latitude, longitude));
        View guide = findViewById(R.id.store_guide);
        guide.setVisibility(getIntent().getBooleanExtra("intent_key_not_need_guide", false) ? View.GONE : View.VISIBLE);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pin is placed at the map's centre point. Locale.US keeps a dot as the
                // decimal separator, so 31.23 prints as "31.230000". A comma-decimal locale would
                // add commas that split the coordinates. The name is URI-encoded so spaces or
                // brackets cannot break the "(label)" part.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US,
                        "geo:%f,%f?q=%f,%f(%s)", latitude, longitude, latitude, longitude, Uri.encode(name))));
                // With no app able to take ACTION_VIEW, startActivity would throw
                // ActivityNotFoundException, so a toast is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Logger.showToast(StoreMapActivity.this, R.string.mcommon_no_map_app);
                }
            }
        });
    }
}
