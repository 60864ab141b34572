package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji images by name: the mipmap resource of that name, decoded once. In a text an emoji is
 * written [name].
 */
public class EmojiManager {

    private static EmojiManager instance;

    /**
     * Names are word characters only, so a bracketed text with spaces or dashes stays plain text.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[(\\w+)\\]");

    private final Context context;
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    private EmojiManager(Context context) {
        // The application context, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiManager(context);
        }
        return instance;
    }

    public Bitmap getBitmap(String name) {
        // containsKey, not a null check: names without a resource are stored as null and not
        // looked up again. Decoded bitmaps stay for the app's lifetime.
        if (!bitmaps.containsKey(name)) {
            int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
            bitmaps.put(name, id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id));
        }
        return bitmaps.get(name);
    }

    /** Makes the emoji images ready for setEmojiText. */
    public static void init(Context context) {
        getInstance(context);
    }

    /** Shows text on textView, each [name] of a known emoji as its image. */
    public static void setEmojiText(TextView textView, String text) {
        SpannableString shown = new SpannableString(text);
        Matcher m = EMOJI.matcher(text);
        while (m.find()) {
            // instance must already exist; call init first, or this throws NullPointerException.
            Bitmap bitmap = instance.getBitmap(m.group(1));
            // Unknown names stay as their bracketed text.
            if (bitmap != null) {
                shown.setSpan(new ImageSpan(instance.context, bitmap), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(shown);
    }
}
