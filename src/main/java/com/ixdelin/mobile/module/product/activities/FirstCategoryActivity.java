package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.fragments.ProductCategoryFragment;

/**
 * A top-level category ("id") in the two-column category browser: the types on the left, the
 * chosen one's sub-categories and products on the right.
 */
public class FirstCategoryActivity extends BaseActivity {

    private ProductCategoryFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_fragment);
        fragment = new ProductCategoryFragment();
        Bundle args = new Bundle();
        // 0 when the intent carries no id.
        args.putInt("id", getIntent().getIntExtra("id", 0));
        args.putString("title", getIntent().getStringExtra("title"));
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so refreshCart can reach it straight after
        // onCreate.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
    }

    /** The cart changed: the product cards show the counts in the cart again. */
    public void refreshCart() {
        fragment.refreshCart();
    }
}
