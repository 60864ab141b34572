package com.dalvomex.im;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the com.dalvomex IM SDK (not served): the IM client of this installation. It talks to
 * the backend stand-in over HTTP: a message is sent with a POST; the messages of the conversation being
 * received are polled for, at once, every few seconds and after each message sent. Answers arrive on
 * the main thread.
 */
public class MLParrot {

    private static final long POLL_INTERVAL_MS = 3000;

    private static MLParrot instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean inited;
    private String serverUrl;
    private String loggedInInstallation;
    private String sessionToken;

    private String peerId;
    private DataHandler<JSONArray> receiver;
    /** The time of the newest message received from the peer. */
    private long since;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            fetch();
            mainHandler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    public static synchronized MLParrot getInstance() {
        if (instance == null) {
            instance = new MLParrot();
        }
        return instance;
    }

    /** Starts the client against the IM server at serverUrl. */
    public void init(String serverUrl) {
        this.serverUrl = serverUrl;
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    /** Binds this installation to the user of that session. */
    public void login(String installationId, String sessionToken) {
        loggedInInstallation = installationId;
        this.sessionToken = sessionToken;
    }

    public void logOut(String installationId, DataHandler<Void> handler) {
        if (loggedInInstallation == null || !loggedInInstallation.equals(installationId)) {
            handler.onError(new ParrotException("not logged in: " + installationId));
            return;
        }
        loggedInInstallation = null;
        sessionToken = null;
        handler.onSuccess(null);
    }

    public void destroy() {
        stopReceiving();
        inited = false;
        loggedInInstallation = null;
        sessionToken = null;
    }

    /** Sends a message of a type to peerId; handler hears whether the server kept it. */
    public void sendMessage(final String peerId, int type, String content, final DataHandler<Void> handler) {
        if (!inited || loggedInInstallation == null) {
            handler.onError(new ParrotException("not logged in"));
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("peer", peerId).put("type", type).put("content", content);
        } catch (JSONException e) {
            handler.onError(new ParrotException(e.getMessage()));
            return;
        }
        Request request = request("im/messages")
                .post(RequestBody.create(MediaType.parse("application/json"), message.toString())).build();
        call(request, new DataHandler<String>() {
            @Override
            public void onSuccess(String body) {
                handler.onSuccess(null);
                if (peerId.equals(MLParrot.this.peerId)) {
                    fetch();
                }
            }

            @Override
            public void onError(ParrotException e) {
                handler.onError(e);
            }
        });
    }

    /** Receives the conversation with peerId, from its start: handler gets each batch of new messages. */
    public void startReceiving(String peerId, DataHandler<JSONArray> handler) {
        stopReceiving();
        this.peerId = peerId;
        receiver = handler;
        since = 0;
        poll.run();
    }

    public void stopReceiving() {
        mainHandler.removeCallbacks(poll);
        peerId = null;
        receiver = null;
    }

    private void fetch() {
        if (peerId == null || !inited || loggedInInstallation == null) {
            return;
        }
        final String peer = peerId;
        call(request("im/messages?peer=" + peer + "&since=" + since).get().build(), new DataHandler<String>() {
            @Override
            public void onSuccess(String body) {
                if (!peer.equals(peerId)) {
                    return;
                }
                try {
                    // answers to polls that crossed may repeat messages: only the newer ones are new
                    JSONArray all = new JSONArray(body);
                    JSONArray fresh = new JSONArray();
                    for (int i = 0; i < all.length(); i++) {
                        long timestamp = all.getJSONObject(i).getLong("timestamp");
                        if (timestamp > since) {
                            fresh.put(all.getJSONObject(i));
                        }
                    }
                    for (int i = 0; i < fresh.length(); i++) {
                        since = Math.max(since, fresh.getJSONObject(i).getLong("timestamp"));
                    }
                    if (fresh.length() > 0) {
                        receiver.onSuccess(fresh);
                    }
                } catch (JSONException e) {
                    receiver.onError(new ParrotException(e.getMessage()));
                }
            }

            @Override
            public void onError(ParrotException e) {
                if (peer.equals(peerId)) {
                    receiver.onError(e);
                }
            }
        });
    }

    private Request.Builder request(String path) {
        Request.Builder builder = new Request.Builder().url(serverUrl + path);
        if (sessionToken != null) {
            builder.header("X-Session-Token", sessionToken);
        }
        return builder;
    }

    /** Runs request; handler gets the body of a 2xx answer, else the server's errorMessage, on the main thread. */
    private void call(Request request, final DataHandler<String> handler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handler, null, new ParrotException(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(handler, body, null);
                    } else {
                        deliver(handler, null, new ParrotException(new JSONObject(body).optString("errorMessage", response.message())));
                    }
                } catch (JSONException e) {
                    deliver(handler, null, new ParrotException(response.message()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final DataHandler<String> handler, final String body, final ParrotException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    handler.onSuccess(body);
                } else {
                    handler.onError(error);
                }
            }
        });
    }
}
