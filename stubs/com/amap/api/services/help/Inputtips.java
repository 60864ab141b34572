package com.amap.api.services.help;

import android.content.Context;
import android.net.Uri;

import com.amap.api.services.core.SearchServer;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's search SDK: suggestions for the text typed, from the search server
 * stand-in; the listener gets them with code 1000, or an empty list and an error code.
 */
public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        SearchServer.get(context, "assistant/inputtips?keywords=" + Uri.encode(query.keyword) + "&city=" + Uri.encode(query.city),
                "tips", new SearchServer.Answer() {
                    @Override
                    public void onAnswer(JSONArray list) {
                        List<Tip> tips = new ArrayList<>();
                        for (int i = 0; list != null && i < list.length(); i++) {
                            tips.add(new Tip(list.optJSONObject(i)));
                        }
                        listener.onGetInputtips(tips, list == null ? 1804 : 1000);
                    }
                });
    }
}
