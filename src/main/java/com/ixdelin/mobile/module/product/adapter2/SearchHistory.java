/*
 * Keeps recent searches and a layout choice in two separate preference files. Each keyword is a
 * key whose value is the time it was last added, so adding it again moves it to the front. Reading
 * the list returns the ten newest keywords and deletes every older one from storage.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

public class SearchHistory {
    public static int getLayout(Context context) {
        // Returns 0 when no layout has been saved.
        return getLayoutPrefs(context).getInt("layout", 0);
    }

    public static void setLayout(Context context, int layout) {
        getLayoutPrefs(context).edit().putInt("layout", layout).commit();
    }

    public static void addKeyword(Context context, String keyword) {
        SharedPreferences.Editor editor = getHistoryPrefs(context).edit();
        // Adding an existing keyword overwrites its timestamp, so duplicates never appear.
        editor.putLong(keyword, System.currentTimeMillis()).commit();
    }

    public static ArrayList<String> getKeywords(Context context) {
        final ArrayList<String> keywords = new ArrayList<>();
        SharedPreferences historyPrefs = getHistoryPrefs(context);
        Map<String, ?> prefsMap = historyPrefs.getAll();
        if (prefsMap != null && !prefsMap.isEmpty()) {
            Set<? extends Map.Entry<String, ?>> entries = prefsMap.entrySet();

            if (!entries.isEmpty()) {
                ArrayList<KeywordEntry> entryList = new ArrayList<KeywordEntry>();

                for (Map.Entry<String, ?> entry : entries) {
                    KeywordEntry keywordEntry = new KeywordEntry();
                    keywordEntry.keyword = entry.getKey();
                    // Every value in this file is expected to be a Long written by addKeyword, and
                    // the cast throws ClassCastException for any other type.
                    keywordEntry.time = (Long) entry.getValue();
                    entryList.add(keywordEntry);
                }

                // Sorts newest first. Because the sort is stable, entries with equal times keep
                // their map iteration order.
                Collections.sort(entryList, new Comparator<KeywordEntry>() {
                    @Override
                    public int compare(KeywordEntry lhs, KeywordEntry rhs) {
                        if (lhs.time > rhs.time) {
                            return -1;
                        }else if (lhs.time < rhs.time) {
                            return 1;
                        }else {
                            return 0;
                        }
                    }
                });

                SharedPreferences.Editor removeEditor = historyPrefs.edit();
                for (KeywordEntry keywordEntry : entryList) {
                    // The first ten entries are returned and every later entry is removed. For
                    // example, with 12 stored keywords, the two oldest are deleted in a single
                    // commit.
                    if (keywords.size() < 10) {
                        keywords.add(keywordEntry.keyword);
                    }else {
                        removeEditor.remove(keywordEntry.keyword);
                    }
                }
                removeEditor.commit();
            }
        }

        return keywords;
    }

    static class KeywordEntry {
        public String keyword;
        public Long time;
    }

    public static void clearKeywords(Context context) {
        getHistoryPrefs(context).edit().clear().commit();
    }

    private static SharedPreferences getHistoryPrefs(Context context) {
        return context.getSharedPreferences("searchHistory", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getLayoutPrefs(Context context) {
        return context.getSharedPreferences("searchHistoryLayout", Context.MODE_PRIVATE);
    }
}
