/*
 * Loads an article's replies into a list shared with ReplyListAdapter and changes that list as the
 * member acts: a sent reply goes to its top, and a deleted one is removed by position. The adapter
 * gets the signed-in account id, which is null when signed out, and gets it again on every resume.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.adapter.ReplyListAdapter;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.LoginHelper;
import com.ixdelin.mobile.module.common.util.Logger;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * An article's ("id") replies, newest first (ReplyListAdapter), which the member likes or stops
 * liking; he writes one, and deletes his own. Signed out, he is sent to sign in to write.
 */
public class ReplyActivity extends BaseActivity {

    private final ArrayList<Reply> replies = new ArrayList<>();
    private ReplyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcms_activity_reply);
        setUpToolbar(R.string.cms_reply_title);
        adapter = new ReplyListAdapter(this, replies, AccountStore.getInstance().getAccountId(this));
        ((ListView) findViewById(R.id.reply_list)).setAdapter(adapter);
        final EditText input = findViewById(R.id.reply_input);
        findViewById(R.id.reply_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString().trim();
                // Blank or whitespace-only text is not sent.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // A null account id means he is signed out; he is sent to sign in, and his text
                // stays in the box for afterwards.
                if (AccountStore.getInstance().getAccountId(ReplyActivity.this) == null) {
                    LoginHelper.requestLogin(ReplyActivity.this);
                    return;
                }
                CmsApi.getInstance().postReply(getIntent().getStringExtra("id"), content, new CmsApi.ApiCallback<Reply>() {
                    @Override
                    public void onSuccess(Reply reply) {
                        // The box is cleared only after the server accepts the reply, so a failed
                        // send keeps the text.
                        input.setText("");
                        // Put first to keep the list newest first without reloading it.
                        replies.add(0, reply);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Logger.showError(ReplyActivity.this, e);
                    }
                });
            }
        });
        // Replies are fetched once per screen; after that, sent and deleted ones are kept up to
        // date in the local list rather than by fetching again.
        CmsApi.getInstance().getReplies(getIntent().getStringExtra("id"), new CmsApi.ApiCallback<MaxResponse<Reply>>() {
            @Override
            public void onSuccess(MaxResponse<Reply> result) {
                // Appended as given, since the server already returns them newest first.
                replies.addAll(result.getResults());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(ReplyActivity.this, e);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from signing in, the member may now like and delete
        adapter.setCurrentUserId(AccountStore.getInstance().getAccountId(this));
    }

    /**
     * Deletes the reply at position on the server, then removes it from the list; on failure the
     * list is left as it is.
     */
    public void deleteReply(final int position) {
        CmsApi.getInstance().deleteReply(replies.get(position).getId(), new CmsApi.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                replies.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(ReplyActivity.this, e);
            }
        });
    }
}
