/*
 * Shows one message and marks it read on the backend if it is unread. The message comes in the
 * serializable extra "msg", and the screen shows its type label, its reformatted creation time and
 * its content. RESULT_OK is set only when the read call succeeds, which lets the message list
 * reload.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.account.models.MessageInfo;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.TimeUtils;

import okhttp3.ResponseBody;

/**
 * A message ("msg") in full; an unread one is marked read on the backend, and the result says so.
 */
public class MessageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_message_detail);
        setUpToolbar(R.string.maccount_message_detail_title);
        // The starter must put a MessageInfo under "msg". Type 1 is labelled system, 2 sale, and
        // any other value order. The time is parsed with milliseconds and a literal T, and shown
        // without them.
        MessageInfo message = (MessageInfo) getIntent().getSerializableExtra("msg");
        ((TextView) findViewById(R.id.message_type)).setText(message.getType() == 1 ? R.string.maccount_message_type_system
                : message.getType() == 2 ? R.string.maccount_message_type_sale : R.string.maccount_message_type_order);
        ((TextView) findViewById(R.id.message_time)).setText(
                TimeUtils.convertDateFormat(message.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss"));
        ((TextView) findViewById(R.id.message_content)).setText(message.getContent());
        // Messages already read make no call, so the result stays unset and the list does not
        // reload.
        if (!message.isRead()) {
            AccountManager.getInstance().readMessage(message.getId(), new ApiCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    // This result reaches the caller only if it is set before the screen finishes.
                    // Leaving before the answer arrives returns no RESULT_OK.
                    setResult(RESULT_OK);
                }

                @Override
                public void onFail(Throwable e) {
                    Logger.showError(MessageDetailActivity.this, e);
                }
            });
        }
    }
}
