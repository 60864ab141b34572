/*
 * Collects a score, text and pictures for each product of an order and sends them all in one
 * request. The rows live in CommentAdapter2. When a row asks for a picture, openImagePicker
 * remembers which row it is and the pictures it has so far, then the system picker runs.
 * onActivityResult appends the chosen picture's URI and hands the list back to the adapter. The
 * remembered row and list survive recreation through the saved state.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.collection.LruCache;
import android.view.View;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.CommentAdapter2;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.models.ProductData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Comments on the products of an order ("product_data_list", order "bill_num"): a score, a text
 * and pictures for each, sent together.
 */
public class CommentActivity extends BaseActivity {

    /**
     * Request code that picks out the picker's result in onActivityResult.
     */
    private static final int REQUEST_PICTURE = 40;

    private CommentAdapter2 adapter;
    /**
     * Row and pictures of the pick in progress. They are set in openImagePicker and read when the
     * picture comes back, so they must outlive the picker.
     */
    private int pickingPosition;
    private ArrayList<String> pickingPics;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity may be recreated while the picker is in front; restoring these here lets
        // the returning picture land on the right row.
        if (savedInstanceState != null) {
            pickingPosition = savedInstanceState.getInt("picking_position");
            pickingPics = savedInstanceState.getStringArrayList("picking_pics");
        }
        setContentView(R.layout.mproduct_activity_comment);
        setUpToolbar(R.string.pro_comment_title);
        ArrayList<ProductData> products = (ArrayList<ProductData>) getIntent().getSerializableExtra("product_data_list");
        // The cache limit is counted in bytes because sizeOf returns each bitmap's byte count. 8 *
        // 1024 * 1024 is 8,388,608 bytes, so two 1000x1000 ARGB_8888 bitmaps of 4,000,000 bytes
        // each fit, and a third pushes the least recently used one out.
        adapter = new CommentAdapter2(this, products, getIntent().getStringExtra("bill_num"), new LruCache<String, Bitmap>(8 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        });
        ((ListView) findViewById(R.id.comment_list)).setAdapter(adapter);
        findViewById(R.id.comment_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** Lets the user pick a picture for the comment at itemPosition, which has pics so far. */
    public void openImagePicker(int itemPosition, ArrayList<String> pics) {
        pickingPosition = itemPosition;
        // A copy, so adding the new picture leaves the row's own list alone until updatePics hands
        // the new one over.
        pickingPics = new ArrayList<>(pics);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("picking_position", pickingPosition);
        outState.putStringArrayList("picking_pics", pickingPics);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data URI, leaves the row as it was.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            pickingPics.add(data.getData().toString());
            adapter.updatePics(pickingPosition, pickingPics);
        }
    }

    private void submit() {
        // A null list means some product still lacks a score, so nothing is sent.
        List<Comment> comments = adapter.getComments();
        if (comments == null) {
            Logger.showToast(this, R.string.pro_comment_need_score);
            return;
        }
        ProductApiClient.getInstance().postComments(new ArrayList<>(comments), new ProductApiClient.ResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                Logger.showSuccess(CommentActivity.this);
                // RESULT_OK tells the caller that the comments were posted.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(CommentActivity.this, e);
            }
        });
    }
}
