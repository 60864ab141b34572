package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Emoji images by name: the mipmap resource of that name, decoded once.
 */
public class EmojiManager {

    private static EmojiManager instance;

    private final Context context;
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    private EmojiManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiManager(context);
        }
        return instance;
    }

    public Bitmap getBitmap(String name) {
        if (!bitmaps.containsKey(name)) {
            int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
            bitmaps.put(name, id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id));
        }
        return bitmaps.get(name);
    }
}
