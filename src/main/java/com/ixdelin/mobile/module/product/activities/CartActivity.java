package com.ixdelin.mobile.module.product.activities;

import android.os.Bundle;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.fragments.CartFragment;

/**
 * The cart on its own screen; its fragment is found by its tag like the cart tab's.
 */
public class CartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_fragment);
        // On a restore the fragment manager has already recreated the cart, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            // Tagged with the cart's name so it can be found by that tag, like the cart tab's.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new CartFragment(), getString(R.string.module_cart_name))
                    .commitNow();
        }
    }
}
