/*
 * Lists the member's messages from AccountManager.getMessages, showing the empty view when the
 * answer has none. The list loads in onCreate and loads again whenever request 1 returns
 * RESULT_OK. MessageDetailActivity sets that result only after it marks a message read.
 */
package com.ixdelin.mobile.module.account.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.MessageAdapter;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.account.models.MessageInfo;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.util.Logger;

import java.util.List;

/**
 * The member's messages (MessageAdapter), unread ones marked; a message read on its detail
 * screen (request 1) has the list loaded again.
 */
public class MessageCenterActivity extends BaseActivity {

    /**
     * Kept as a field because the answer callback and each reload set its adapter after onCreate
     * has returned.
     */
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_message_center);
        setUpToolbar(R.string.maccount_message_title);
        list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        loadMessages();
    }

    private void loadMessages() {
        AccountManager.getInstance().getMessages(new ApiCallback<List<MessageInfo>>() {
            @Override
            public void onSuccess(List<MessageInfo> messages) {
                // The empty view and the adapter come from the same answer, so an empty answer
                // shows the empty view and also clears the old rows.
                findViewById(R.id.empty).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                // Each load builds a fresh MessageAdapter, which replaces the previous one rather
                // than appending to it.
                list.setAdapter(new MessageAdapter(MessageCenterActivity.this, messages));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(MessageCenterActivity.this, e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a detail screen closed before its read call succeeded, leave the
        // list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadMessages();
        }
    }
}
