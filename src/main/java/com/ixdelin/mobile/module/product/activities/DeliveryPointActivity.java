/*
 * Lists the pickup points for one freight group of an order, near a chosen address, and returns
 * the one tapped. Addresses and points load side by side at start. The points list belongs to this
 * activity and is shared with DeliveryPointAdapter, so each load refills it in place and notifies
 * the adapter. Picking another address from the list the header toggles changes addressId, redraws
 * the header and list, and loads points for that address. The result carries the point and the
 * caller's "position", so the caller knows which group it belongs to.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.AddressPopupAdapter;
import com.ixdelin.mobile.module.product.adapter.DeliveryPointAdapter;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.models.DeliveryPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Pickup points for a freight group ("position") of an order, nearest to an address first
 * ("address_id", switchable from the member's addresses); the chosen one ("selected_id") goes back
 * as "point".
 */
public class DeliveryPointActivity extends BaseActivity {

    /**
     * Filled in place and never replaced, since pointAdapter holds this same list.
     */
    private final ArrayList<DeliveryPoint> points = new ArrayList<>();
    private final ArrayList<Address> addresses = new ArrayList<>();
    private DeliveryPointAdapter pointAdapter;
    private RecyclerView addressList;
    private TextView addressView;
    /**
     * The address the points are searched around. It starts from the intent and changes when the
     * user picks another.
     */
    private String addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_delivery_point);
        setUpToolbar(R.string.pro_delivery_point_title);
        addressId = getIntent().getStringExtra("address_id");
        addressView = findViewById(R.id.address);
        addressList = findViewById(R.id.address_list);
        addressList.setLayoutManager(new LinearLayoutManager(this));
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header toggles the address list between shown and gone.
                addressList.setVisibility(addressList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        RecyclerView pointList = findViewById(R.id.recycler_view);
        pointList.setLayoutManager(new LinearLayoutManager(this));
        pointAdapter = new DeliveryPointAdapter(points, new DeliveryPointAdapter.OnPointClickListener() {
            @Override
            public void onPointClick(DeliveryPoint point) {
                Intent result = new Intent();
                result.putExtra("point", point);
                // Echoes the group index the caller sent, which OrderConfirmActivity uses to set
                // the point on that group.
                result.putExtra("position", getIntent().getIntExtra("position", 0));
                setResult(RESULT_OK, result);
                finish();
            }
        });
        // Marks the point chosen before, if the caller sent one.
        pointAdapter.setSelectedId(getIntent().getStringExtra("selected_id"));
        pointList.setAdapter(pointAdapter);
        // Neither load waits for the other, because the points use addressId from the intent, not
        // the loaded addresses.
        loadAddresses();
        loadPoints();
    }

    private void loadAddresses() {
        ApiClient.getInstance().getAddresses(new ApiClient.ApiCallback<MaxResponse<Address>>() {
            @Override
            public void onSuccess(MaxResponse<Address> result) {
                addresses.clear();
                addresses.addAll(result.getResults());
                showAddresses();
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(DeliveryPointActivity.this, e);
            }
        });
    }

    private void showAddresses() {
        // Writes the header for the address whose id matches. If none matches, the header keeps
        // its earlier text.
        for (Address address : addresses) {
            if (address.getId().equals(addressId)) {
                addressView.setText(address.getZoneAddress() + " " + address.getStreet());
            }
        }
        // A new adapter is built on each call so it gets the current addressId.
        addressList.setAdapter(new AddressPopupAdapter(addresses, addressId, new AddressPopupAdapter.OnAddressClickListener() {
            @Override
            public void onAddressClick(Address address) {
                addressId = address.getId();
                addressList.setVisibility(View.GONE);
                showAddresses();
                // Points are fetched again for the newly chosen address.
                loadPoints();
            }
        }));
    }

    private void loadPoints() {
        ProductApiClient.getInstance().getDeliveryPoints(addressId, new ProductApiClient.ResultCallback<List<DeliveryPoint>>() {
            @Override
            public void onSuccess(List<DeliveryPoint> result) {
                // The old points are dropped before the new ones are added, so switching addresses
                // never mixes results.
                points.clear();
                points.addAll(result);
                pointAdapter.notifyDataSetChanged();
                // The empty view shows when the address has no pickup points.
                findViewById(R.id.empty).setVisibility(points.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(DeliveryPointActivity.this, e);
            }
        });
    }
}
