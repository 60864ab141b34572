/*
 * Reads the order item and bill number from the launching intent, shows that product's row with
 * its after-sale button hidden, and keeps a list of picked picture URIs that the grid adapter
 * renders. addPicture opens the system content picker, and each URI it returns is appended to pics
 * before the adapter is refreshed. On submit, the typed reason and every picture in pics are sent
 * together with the order id, the product id and the mall id. The screen closes once the backend
 * confirms.
 */
package com.ixdelin.mobile.module.account.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.EditablePicAdapter;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Applies for after-sale service of an order's item ("order_item", "order_bill_num", "order_id",
 * "mall_id"): the reason and pictures picked from the device (EditablePicAdapter), sent together.
 */
public class AfterSaleApplyDetailActivity extends BaseActivity {

    /**
     * Ties the picker result back to this screen; onActivityResult ignores results that carry any
     * other request code.
     */
    private static final int REQUEST_PICTURE = 41;

    /**
     * The same list object goes to the adapter and is sent on submit; each entry is a content URI
     * string from the picker, and a picture picked twice is listed twice.
     */
    private final List<String> pics = new ArrayList<>();
    private EditablePicAdapter picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_after_sale_apply);
        setUpToolbar(R.string.maccount_service_apply_title);
        // Precondition: the intent must carry "order_item". It is used below, and again on submit,
        // without a null check.
        final Item item = (Item) getIntent().getSerializableExtra("order_item");
        ((TextView) findViewById(R.id.apply_bill_num)).setText(String.format(getString(R.string.ac_activity_my_order_no),
                getIntent().getStringExtra("order_bill_num")));
        Picasso.with(this).load(ImageUrls.buildResizedImageUrl(this, item.getCoverIcon(), 60, 60)).placeholder(R.mipmap.def_item)
                .into((ImageView) findViewById(R.id.item_sale_product_icon));
        ((TextView) findViewById(R.id.item_sale_product_title)).setText(item.getTitle());
        ((TextView) findViewById(R.id.item_sale_product_no)).setText(String.format(getString(R.string.ac_activity_my_order_product_no), item.getCount()));
        // The reused product row has its own after-sale button, which is hidden because this
        // screen is already the application.
        findViewById(R.id.sale_btn).setVisibility(View.GONE);

        GridView grid = findViewById(R.id.apply_pics);
        // Caps the thumbnail cache at 4 * 1024 * 1024 = 4,194,304 bytes, because sizeOf counts
        // each bitmap's bytes rather than entries. For example, a 500x500 ARGB_8888 bitmap
        // (1,000,000 bytes) uses about a quarter of the cache, and the least recently used entries
        // are evicted once the total passes the cap.
        picAdapter = new EditablePicAdapter(this, pics, new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        }, grid);
        grid.setAdapter(picAdapter);
        // The item is final so this listener can capture it for submit.
        findViewById(R.id.apply_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(item);
            }
        });
    }

    /** Lets the member pick a picture to add. */
    public void addPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing result intent or a result with no URI adds nothing.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            pics.add(data.getData().toString());
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The reason is read at the time of the tap and sent as typed, even when empty. A missing
     * "order_id" is sent as 0.
     */
    private void submit(Item item) {
        String reason = ((EditText) findViewById(R.id.apply_reason)).getText().toString();
        AccountManager.getInstance().applyAfterSale(getIntent().getIntExtra("order_id", 0), item.getProductId(),
                getIntent().getStringExtra("mall_id"), reason, pics, new ApiCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody result) {
                        Logger.showSuccess(AfterSaleApplyDetailActivity.this);
                        // Closes only after the backend confirms. On failure the screen stays open
                        // with the reason and pictures kept, so the member can submit again.
                        finish();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Logger.showError(AfterSaleApplyDetailActivity.this, e);
                    }
                });
    }
}
