/*
 * Lists the member's prepaid cards and, when one is tapped, loads that card's charges into a
 * second list below. The cards come from getPrePayCards. Each tap calls getPrePayCardCharges with
 * the tapped card's object id, replacing whatever history was shown. Failures of either call are
 * shown with Logger, and the lists stay as they were.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.PrePayCardAdapter;
import com.ixdelin.mobile.module.account.adapter.PrePayCardHistoryAdapter;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.account.models.PrePayCardChargeInfo;
import com.ixdelin.mobile.module.account.models.PrePayCardInfo;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.listener.OnItemClickListener;
import com.ixdelin.mobile.module.common.util.Logger;

import java.util.List;

/**
 * The member's prepaid cards (PrePayCardAdapter); the card picked shows its top-ups, spendings
 * and refunds below (PrePayCardHistoryAdapter).
 */
public class PrePayCardActivity extends BaseActivity {

    /**
     * Kept as a field because loadHistory sets its adapter long after onCreate has returned.
     */
    private RecyclerView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_prepay_card);
        setUpToolbar(R.string.maccount_per_pay_card_title);
        // Final so the answer callback can set the card adapter.
        final RecyclerView cardList = findViewById(R.id.card_list);
        cardList.setLayoutManager(new LinearLayoutManager(this));
        historyList = findViewById(R.id.history_list);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        AccountManager.getInstance().getPrePayCards(new ApiCallback<List<PrePayCardInfo>>() {
            @Override
            public void onSuccess(final List<PrePayCardInfo> cards) {
                // An empty answer shows the empty view, and the card list still gets an adapter,
                // one with no rows.
                findViewById(R.id.empty).setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
                PrePayCardAdapter adapter = new PrePayCardAdapter(cards);
                adapter.setListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The tapped position indexes the same cards list the adapter was built
                        // from.
                        loadHistory(cards.get(position));
                    }
                });
                cardList.setAdapter(adapter);
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(PrePayCardActivity.this, e);
            }
        });
    }

    private void loadHistory(PrePayCardInfo card) {
        AccountManager.getInstance().getPrePayCardCharges(card.getObjectId(), new ApiCallback<List<PrePayCardChargeInfo>>() {
            @Override
            public void onSuccess(List<PrePayCardChargeInfo> charges) {
                // Each answer replaces the history adapter. If two cards are tapped in quick
                // succession, the list shows the answer that arrives last, whichever card it
                // belongs to.
                historyList.setAdapter(new PrePayCardHistoryAdapter(charges));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(PrePayCardActivity.this, e);
            }
        });
    }
}
