/*
 * Loads the member levels into MemberLevelAdapter, with this activity set as its buy-click
 * listener. onBuyClick remembers the chosen level and opens PayActivity with a random bill number,
 * the level's name and its price. When payment returns RESULT_OK, buyLevel is sent with that
 * level's id. The returned level is stored as "level" in AccountStore, and the adapter reloads the
 * current amount.
 */
package com.ixdelin.mobile.module.account.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.MemberLevelAdapter;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.account.models.MemberLevel;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.listener.OnBuyClickListener;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * Member levels for sale (module.account.levelbuy, MemberLevelAdapter): a level above the
 * member's is paid in PayActivity, then becomes the member's on the backend and in the kept account.
 */
public class LevelBuyActivity extends BaseActivity implements OnBuyClickListener {

    /**
     * Ties PayActivity's result back to this screen, and onActivityResult ignores other codes.
     */
    private static final int REQUEST_PAY = 19;

    /**
     * The same list handed to the adapter; onBuyClick looks a level up by the adapter's position
     * in it.
     */
    private List<MemberLevel> levels;
    private MemberLevelAdapter adapter;
    /**
     * Set in onBuyClick and read when the payment result returns; it is null until the first buy
     * tap.
     */
    private MemberLevel paying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_levelbuy);
        setUpToolbar(R.string.maccount_level_buy_title);
        final RecyclerView list = findViewById(R.id.level_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        AccountManager.getInstance().getMemberLevels(new ApiCallback<MaxResponse<MemberLevel>>() {
            @Override
            public void onSuccess(MaxResponse<MemberLevel> result) {
                levels = result.getResults();
                adapter = new MemberLevelAdapter(levels, LevelBuyActivity.this);
                adapter.setListener(LevelBuyActivity.this);
                list.setAdapter(adapter);
                // Called after the adapter is attached, and again after a successful purchase.
                adapter.loadCurrentAmount();
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(LevelBuyActivity.this, e);
            }
        });
    }

    @Override
    public void onBuyClick(int position) {
        paying = levels.get(position);
        Intent intent = new Intent(this, PayActivity.class);
        // A fresh random bill number is made on each tap. It goes only to PayActivity and is not
        // sent to buyLevel.
        intent.putExtra("bilNum", UUID.randomUUID().toString());
        intent.putExtra("order_subject", paying.getName());
        // The level's amount is passed as a long under "order_price".
        intent.putExtra("order_price", (long) paying.getAmount());
        startActivityForResult(intent, REQUEST_PAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled payment leaves the backend and the stored account unchanged.
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            AccountManager.getInstance().buyLevel(paying.getId(), new ApiCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject level) {
                    try {
                        // Gson's JsonObject is re-parsed from its text into an org.json JSONObject
                        // for AccountStore. A parse failure is reported the same way as a network
                        // failure, and the adapter is then not refreshed.
                        AccountStore.getInstance().putAccountValue(LevelBuyActivity.this, "level", new JSONObject(level.toString()));
                        // Runs after the new level is stored.
                        adapter.loadCurrentAmount();
                    } catch (JSONException e) {
                        Logger.showError(LevelBuyActivity.this, e);
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    Logger.showError(LevelBuyActivity.this, e);
                }
            });
        }
    }
}
