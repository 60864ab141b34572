package com.ixdelin.mobile.module.common.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapter.PoiAddressAdapter;
import com.ixdelin.mobile.module.common.adapter.TipAdapter;
import com.ixdelin.mobile.module.common.util.Logger;

import java.util.List;

/**
 * Picks an address by place: the places around the device's location (PoiAddressAdapter, the
 * nearest marked current), or those matching the text typed (TipAdapter). The place tapped is
 * returned as "address".
 */
public class LocationPickerActivity extends BaseActivity {

    private static final int NEARBY_RADIUS = 1000;

    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_location_picker);
        setUpToolbar(R.string.mcommon_address_locate);
        list = findViewById(R.id.location_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        ((EditText) findViewById(R.id.location_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().isEmpty()) {
                    searchNearby();
                } else {
                    searchTips(s.toString().trim());
                }
            }
        });
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            searchNearby();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        searchNearby();
    }

    /** The device's last known location, or null when there is none or it may not be read. */
    private Location lastLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            Logger.log("location not permitted");
        }
        return null;
    }

    private void searchNearby() {
        Location location = lastLocation();
        if (location == null) {
            list.setAdapter(new TipAdapter(this, null));
            return;
        }
        PoiSearch search = new PoiSearch(this, new PoiSearch.Query("", "", ""));
        search.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), NEARBY_RADIUS));
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                if (rCode == 1000) {
                    list.setAdapter(new PoiAddressAdapter(LocationPickerActivity.this, result.getPois()));
                } else {
                    Logger.showToast(LocationPickerActivity.this, R.string.mcommon_address_search_failed);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        });
        search.searchPOIAsyn();
    }

    private void searchTips(String text) {
        Inputtips inputtips = new Inputtips(this, new InputtipsQuery(text, ""));
        inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tips, int rCode) {
                if (rCode == 1000) {
                    list.setAdapter(new TipAdapter(LocationPickerActivity.this, tips));
                } else {
                    Logger.showToast(LocationPickerActivity.this, R.string.mcommon_address_search_failed);
                }
            }
        });
        inputtips.requestInputtipsAsyn();
    }
}
