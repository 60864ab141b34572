package com.ixdelin.mobile.module.common;

import android.content.Context;
import android.view.View;

import com.ixdelin.mobile.module.common.util.ImTimestampUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The red dots of the IM, support and member (voucher) modules, and the main screen's global dot.
 * The unread flags themselves live in ImTimestampUtils.
 */
public class RedPointManager {

    private static RedPointManager instance;

    private final Map<String, OnRedPointListener> imListeners = new LinkedHashMap<>();
    /** One listener per place that registers it: a screen or row created again replaces its old one. */
    private final Map<Class<?>, OnRedPointListener> supportListeners = new LinkedHashMap<>();
    private final Map<Class<?>, OnRedPointListener> voucherListeners = new LinkedHashMap<>();
    private View redPointView;

    public interface OnRedPointListener {
        void onChange(boolean updated);
    }

    public static synchronized RedPointManager getInstance() {
        if (instance == null) {
            instance = new RedPointManager();
        }
        return instance;
    }

    public void addImListener(String key, OnRedPointListener listener) {
        imListeners.put(key, listener);
    }

    public void addSupportListener(OnRedPointListener listener) {
        supportListeners.put(listener.getClass(), listener);
    }

    public void addVoucherListener(OnRedPointListener listener) {
        voucherListeners.put(listener.getClass(), listener);
    }

    public View getRedPointView() {
        return redPointView;
    }

    public void setRedPointView(View redPointView) {
        this.redPointView = redPointView;
    }

    public void onImModuleClick() {
        if (redPointView != null) {
            ImTimestampUtils.setRecentTs(redPointView.getContext(), false);
        }
        notify(new ArrayList<>(imListeners.values()), false);
    }

    public void onSupportModuleClick() {
        if (redPointView != null) {
            ImTimestampUtils.setSupportRecentTs(redPointView.getContext(), false);
        }
        notify(new ArrayList<>(supportListeners.values()), false);
    }

    /** Whether the support agents have messages the member hasn't read, as the agent list found; its dots follow. */
    public void setSupportUnread(Context context, boolean unread) {
        ImTimestampUtils.setSupportRecentTs(context, unread);
        notify(new ArrayList<>(supportListeners.values()), unread);
    }

    private void notify(List<OnRedPointListener> listeners, boolean updated) {
        for (OnRedPointListener listener : listeners) {
            listener.onChange(updated);
        }
    }
}
