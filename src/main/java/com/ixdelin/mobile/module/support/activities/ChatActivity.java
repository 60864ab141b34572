/*
 * Runs one customer chat. onCreate resolves the agent id and title from the intent, binds the
 * messages list to MessageAdapter, wires the send button and emoji keyboard, then starts
 * receiving. Incoming batches are appended and the list scrolls to the newest message. Sending
 * goes through onSendMessage, which the send button calls with type 0 and the adapter calls as
 * OnSendMessageListener. The MLParrot singleton is initialised once per process, logged in on each
 * open and told to stop receiving in onDestroy.
 */
package com.ixdelin.mobile.module.support.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvomex.MLInstallation;
import com.dalvomex.im.DataHandler;
import com.dalvomex.im.MLParrot;
import com.dalvomex.im.ParrotException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.adapter.EmojiAdapter;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.EmojiManager;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.LoginHelper;
import com.ixdelin.mobile.module.support.R;
import com.ixdelin.mobile.module.support.adapters.MessageAdapter;
import com.ixdelin.mobile.module.support.listeners.OnSendMessageListener;
import com.ixdelin.mobile.module.support.models.Member;
import com.ixdelin.mobile.module.support.models.Message;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The member's chat with a customer-service agent (extra member from the support list, or user_id and
 * title from a support link): the conversation (MessageAdapter) through the IM client MLParrot, which
 * sends each message to the backend and polls it for new ones, the agent's replies among them; text
 * with emojis from the emoji keyboard (EmojiAdapter). Needs a signed-in member.
 */
public class ChatActivity extends BaseActivity implements OnSendMessageListener {

    /**
     * Owned here and handed to MessageAdapter, which reads this same list; only the receive
     * callback adds to it, followed by notifyDataSetChanged.
     */
    private final List<Message> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private RecyclerView messageList;
    private EditText input;
    private String agentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isMerchant is true for this context, the screen asks for a login and finishes
        // before any layout is set, so nothing below runs.
        if (AccountStore.getInstance().isMerchant(this)) {
            LoginHelper.requestLogin(this);
            finish();
            return;
        }
        setContentView(R.layout.msupport_activity_chat);
        Member member = (Member) getIntent().getSerializableExtra("member");
        // A member extra takes precedence; without it, user_id and title come from the intent, and
        // both may be null if neither is present.
        agentId = member != null ? member.getId() : getIntent().getStringExtra("user_id");
        setUpToolbar(member != null ? member.getNickName() : getIntent().getStringExtra("title"));
        messageList = findViewById(R.id.chat_messages);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this, messages, this);
        messageList.setAdapter(adapter);
        input = findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendMessage(input.getText().toString(), 0);
            }
        });
        setUpEmojis();
        receive();
    }

    private void receive() {
        MLParrot parrot = MLParrot.getInstance();
        // init runs only once, and later screens reuse the initialised client; login and
        // startReceiving still run on every open.
        if (!parrot.isInited()) {
            parrot.init(getString(R.string.api_base_url));
        }
        parrot.login(MLInstallation.getCurrentInstallationId(), AccountStore.getInstance().getSessionToken(this));
        parrot.startReceiving(agentId, new DataHandler<JSONArray>() {
            @Override
            public void onSuccess(JSONArray received) {
                // Each batch arrives as a JSON array and Gson parses it into Message objects via a
                // TypeToken, which are then appended; earlier messages are never replaced.
                List<Message> fresh = new Gson().fromJson(received.toString(), new TypeToken<List<Message>>() {}.getType());
                messages.addAll(fresh);
                adapter.notifyDataSetChanged();
                // Scrolls to the last index so the newest message stays in view.
                messageList.scrollToPosition(messages.size() - 1);
            }

            @Override
            public void onError(ParrotException e) {
                Logger.showToast(ChatActivity.this, e.getMessage());
            }
        });
    }

    /** The keyboard's emojis go into the input as [name]; its delete key takes the last emoji or letter. */
    private void setUpEmojis() {
        EmojiManager.init(this);
        final GridView emojiGrid = findViewById(R.id.chat_emojis);
        final EmojiAdapter emojiAdapter = new EmojiAdapter(this,
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.msupport_emojis))), 0);
        emojiGrid.setAdapter(emojiAdapter);
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String emoji = (String) emojiAdapter.getItem(position);
                String text = input.getText().toString();
                // The regex drops a trailing [name] token, or else the last single character:
                // "hi[smile]" becomes "hi", "hi" becomes "h", and empty text stays empty.
                EmojiManager.setEmojiText(input, emoji == null ? text.replaceFirst("(\\[\\w+\\]|.)$", "") : text + "[" + emoji + "]");
                // Puts the cursor after the last character so typing continues at the end.
                input.setSelection(input.length());
            }
        });
        findViewById(R.id.chat_emoji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the grid between VISIBLE and GONE, so hiding it also frees its space.
                emojiGrid.setVisibility(emojiGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    /** Sends the message; the kept message and any reply come back through the receiving. */
    @Override
    public void onSendMessage(String content, int type) {
        MLParrot.getInstance().sendMessage(agentId, type, content, new DataHandler<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The input is cleared only on success, so a failed send leaves the text in place
                // for a retry.
                input.setText("");
            }

            @Override
            public void onError(ParrotException e) {
                Logger.showToast(ChatActivity.this, e.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stopped here because the receive callback writes to this activity's list and views.
        MLParrot.getInstance().stopReceiving();
        super.onDestroy();
    }
}
