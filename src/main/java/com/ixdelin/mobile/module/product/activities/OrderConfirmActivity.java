/*
 * Gathers the products to order, loads the member's addresses and picks one, and passes it to
 * OrderConfirmAdapter, which works out each freight group's options and fees. Each time the
 * adapter reports fees, the total is summed from the groups' real prices. Results from the
 * voucher, pickup point, custom field and address screens come back through onActivityResult and
 * are passed on to the adapter. Submitting checks the address and the custom fields, then posts
 * one body with a map per group. It then reports the order and opens PayActivity only when
 * something is left to pay.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.activities.AddAddressActivity;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.adapter.AddressAdapter;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.OrderConfirmAdapter;
import com.ixdelin.mobile.module.product.adapter2.OrderReporter;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.models.DeliveryPoint;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.models.OrderFee;
import com.ixdelin.mobile.module.product.models.ProductData;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirms an order of the products handed on ("intent_key_product_data", or "product_data_list"
 * from the cart or the gift sheet): the delivery address, then per freight group the way to
 * deliver, voucher, points, balance, prepaid card and custom fields (OrderConfirmAdapter), and the
 * total. Submitting places the order on the backend and opens its payment.
 */
public class OrderConfirmActivity extends BaseActivity {

    /**
     * When the add-address screen returns, the addresses always reload, whatever its result.
     */
    private static final int REQUEST_ADDRESS_EDIT = 11;
    /**
     * Public codes for starting the voucher, pickup point and custom field screens;
     * onActivityResult routes their results by these values.
     */
    public static final int REQUEST_VOUCHER = 20;
    public static final int REQUEST_DELIVERY_POINT = 30;
    public static final int REQUEST_CUSTOM_FIELD = 444;

    private OrderConfirmAdapter adapter;
    private final ArrayList<Address> addresses = new ArrayList<>();
    /**
     * The address in use: null until addresses load, or when the member has none.
     */
    private Address address;
    private TextView addressView;
    private TextView totalView;
    private EditText remarkInput;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_order_confirm);
        setUpToolbar(R.string.pro_order_confirm_title);
        ArrayList<ProductData> products = (ArrayList<ProductData>) getIntent().getSerializableExtra("product_data_list");
        // Without a list, a single product under "intent_key_product_data" is wrapped in a
        // one-item list.
        if (products == null) {
            products = new ArrayList<>();
            products.add((ProductData) getIntent().getSerializableExtra("intent_key_product_data"));
        }
        addressView = findViewById(R.id.order_address);
        totalView = findViewById(R.id.order_total);
        remarkInput = findViewById(R.id.order_remark);
        adapter = new OrderConfirmAdapter(this, products);
        // The total is drawn again each time the adapter reports fees.
        adapter.setOnFeeLoadedListener(new OrderConfirmAdapter.OnFeeLoadedListener() {
            @Override
            public void onFeeLoaded(OrderFee orderFee) {
                showTotal(orderFee);
            }
        });
        ((ListView) findViewById(R.id.order_product_list)).setAdapter(adapter);
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAddress();
            }
        });
        findViewById(R.id.order_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        loadAddresses();
    }

    private void loadAddresses() {
        ApiClient.getInstance().getAddresses(new ApiClient.ApiCallback<MaxResponse<Address>>() {
            @Override
            public void onSuccess(MaxResponse<Address> result) {
                addresses.clear();
                addresses.addAll(result.getResults());
                String defaultId = AccountStore.getInstance().getDefaultAddressId(OrderConfirmActivity.this);
                // Starts from the first address, so it is used when nothing else matches; an empty
                // list gives null.
                Address chosen = addresses.isEmpty() ? null : addresses.get(0);
                for (Address a : addresses) {
                    // The address already in use wins and ends the search, which keeps the user's
                    // choice across reloads; the default wins only when the current one is absent.
                    // For example, with addresses A, B, C, default B and current C, B is taken at
                    // the second step, then C at the third, and the loop stops.
                    if (address != null && a.getId().equals(address.getId())) {
                        chosen = a;
                        break;
                    }
                    if (a.getId().equals(defaultId)) {
                        chosen = a;
                    }
                }
                setAddress(chosen);
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(OrderConfirmActivity.this, e);
            }
        });
    }

    private void setAddress(Address chosen) {
        address = chosen;
        // adapter.setAddress is only called with a real address, so when there is none the adapter
        // keeps what it had.
        if (address == null) {
            addressView.setText(R.string.pro_order_no_address);
        } else {
            addressView.setText(address.getName() + " " + address.getTel() + "\n" + address.getZoneAddress() + " " + address.getStreet());
            adapter.setAddress(address);
        }
    }

    /** The member's addresses to choose from; each can be edited, and a new one added. */
    private void chooseAddress() {
        ListView list = new ListView(this);
        // The dialog is built from the loaded addresses, so it is empty until loadAddresses has
        // finished.
        list.setAdapter(new AddressAdapter(this, addresses, new ArrayList<Address>()));
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.pro_order_choose_address)
                .setView(list)
                .setPositiveButton(R.string.pro_order_new_address, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Adding an address goes through REQUEST_ADDRESS_EDIT, and its return
                        // reloads the list.
                        startActivityForResult(new Intent(OrderConfirmActivity.this, AddAddressActivity.class), REQUEST_ADDRESS_EDIT);
                    }
                })
                .show();
        // The click listener can be set after show() because it is only used once the user taps a
        // row.
        list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // position indexes addresses directly, since the list shows them in that order.
                setAddress(addresses.get(position));
                dialog.dismiss();
            }
        });
    }

    private void showTotal(OrderFee orderFee) {
        // A long sum of each group's real price. For example, groups of 1250 and 800 give 2050,
        // which PriceDisplay.toYuan then formats.
        long total = 0;
        for (OrderFee.ItemsResult result : orderFee.getItemsResult()) {
            total += result.getRealPrice();
        }
        totalView.setText(String.format(getString(R.string.pro_order_total), PriceDisplay.toYuan(total)));
        PriceDisplay.applyPriceSpans(totalView);
    }

    private void submit() {
        if (address == null) {
            Logger.showToast(this, R.string.pro_order_no_address);
            return;
        }
        // Nothing is sent when a custom field fails the adapter's check.
        if (!adapter.validateCustomFields()) {
            return;
        }
        List<Object> groups = new ArrayList<>();
        // Group i pairs the i-th fee request with the i-th group's custom values, so both must
        // follow the same group order.
        for (int i = 0; i < adapter.getReqOrderFees().size(); i++) {
            java.util.Map<String, Object> group = new java.util.HashMap<>();
            group.put("fee", adapter.getReqOrderFees().get(i));
            group.put("customFields", adapter.getCustomFieldValues(i));
            groups.add(group);
        }
        java.util.Map<String, Object> body = new java.util.HashMap<>();
        body.put("addressId", address.getId());
        body.put("remark", remarkInput.getText().toString().trim());
        // Tells the backend whether the products came from the cart; false when the extra is
        // absent.
        body.put("fromCart", getIntent().getBooleanExtra("from_cart", false));
        body.put("groups", groups);
        ProductApiClient.getInstance().submitOrder(body, new ProductApiClient.ResultCallback<Order>() {
            @Override
            public void onSuccess(Order order) {
                // The order is reported before the screen is left.
                OrderReporter.reportOrder(OrderConfirmActivity.this, order);
                Intent intent = new Intent(OrderConfirmActivity.this, PayActivity.class);
                intent.putExtra("orderId", order.getId());
                intent.putExtra("bilNum", order.getBillNum());
                intent.putExtra("order_price", order.getRealPrice());
                intent.putExtra("order_subject", order.getBillNum());
                if (order.getRealPrice() > 0) {
                    // points and balance may have paid it all
                    startActivity(intent);
                }
                // The confirm screen closes whether or not payment was opened.
                finish();
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(OrderConfirmActivity.this, e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the result check, so a cancelled add-address screen still reloads the list.
        if (requestCode == REQUEST_ADDRESS_EDIT) {
            loadAddresses();
        }
        // Every other result needs RESULT_OK and data.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_VOUCHER) {
            // The voucher goes to the product position that the voucher screen sent back.
            adapter.setVoucher(data.getStringExtra("voucher_id"), data.getIntExtra("product_position", 0));
        } else if (requestCode == REQUEST_DELIVERY_POINT) {
            adapter.setDeliveryPoint((DeliveryPoint) data.getSerializableExtra("point"), data.getIntExtra("position", 0));
        } else if (requestCode == REQUEST_CUSTOM_FIELD) {
            String text = data.getStringExtra("intent_key_txt");
            // A missing text becomes an empty string, so the adapter never gets null.
            adapter.setCustomFieldValue(TextUtils.isEmpty(text) ? "" : text);
        }
    }
}
