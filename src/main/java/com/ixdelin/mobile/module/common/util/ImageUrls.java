package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Generate image url for Qiniu.
 */
public class ImageUrls {
    /**
     * Refreshed from the window whenever an Activity is passed; other contexts reuse the last
     * value and fill it from resources only when nothing is cached.
     */
    public static DisplayMetrics displayMetrics;

    public static String buildImageUrl(Context context, String url, int size, int which) {
        /* 获取屏幕宽度 */
        if (context instanceof Activity) {
            displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        } else if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        // Density comes from resources on every call, independent of displayMetrics.
        float scale = context.getResources().getDisplayMetrics().density;
        String tag = null;

        // Null or empty url returns null.
        if (TextUtils.isEmpty(url)) {
            tag = null;
        } else {
            String imgSrc;
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                imgSrc = "http://" + url;
            } else {
                imgSrc = url;
            }
            /* 用到了七牛生成图片缩略图 */
            String seg = imgSrc.concat("?imageView2/0/");

            String direction;
            int imgPix = 0;
            switch (which) {
                case 1: // 以宽为准
                    direction = "w";
                    if (size <= 0) {
                        imgPix = displayMetrics.widthPixels;
                    } else {
                        imgPix = (int) (size * scale + 0.5f);
                    }
                    break;
                case 2: // 以高为准
                    direction = "h";
                    if (size <= 0) {
                        imgPix = displayMetrics.heightPixels;
                    } else {
                        imgPix = (int) (size * scale + 0.5f);
                    }
                    break;
                default:
                    direction = "w";
            }

            imgSrc = seg.concat(direction).concat("/").concat(String.valueOf(imgPix));
            tag = imgSrc;
        }
        return tag;
    }

    public static String ensureHttpPrefix(String url) {
        String result;
        if (TextUtils.isEmpty(url)) {
            result = null;
        } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            result = url;
        } else {
            result = "http://" + url;
        }
        return result;
    }

    /**
     * 获取缩略图
     *
     * @param url    原图地址
     * @param width  缩略图宽度
     * @param height 缩略图高度，==0 时长宽等比缩放
     * @return 缩略图地址
     */
    public static String buildThumbnailUrl(String url, int width, int height) {
        String tag;
        if (TextUtils.isEmpty(url)) {
            tag = null;
        } else {
            String imgSrc;
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                imgSrc = "http://" + url;
            } else {
                imgSrc = url;
            }
            /* 用到了七牛生成图片缩略图 */
            String seg = imgSrc.concat("?imageView2/1/w/");

            String imgPixWidth;
            String imgPixHeight;

            // Width and height are raw pixels, not dp; a height of 0 omits the /h/ part, e.g.
            // (url, 200, 0) ends in "?imageView2/1/w/200".
            imgPixWidth = String.valueOf(width);
            imgPixHeight = String.valueOf(height);
            imgSrc = seg.concat(imgPixWidth);
            if (height != 0)
                imgSrc = imgSrc.concat("/h/").concat(imgPixHeight);

            tag = imgSrc;
        }
        return tag;
    }

    public static String buildResizedImageUrl(Context context, String url, int width, int height) {
        String result;
        // Width -1 with a positive height delegates to buildImageUrl as a screen-width, mode 0
        // URL; the height is not used.
        if (width == -1 && height > 0) {
            /* Use width as base. */
            result = buildImageUrl(context, url, -1, 1);
        } else {
            /* 获取屏幕宽度 */
            if (context instanceof Activity) {
                displayMetrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            } else if (displayMetrics == null) {
                displayMetrics = context.getResources().getDisplayMetrics();
            }
            float scale = context.getResources().getDisplayMetrics().density;

            if (TextUtils.isEmpty(url)) {
                result = null;
            } else {
                String imgSrc;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    imgSrc = "http://" + url;
                } else {
                    imgSrc = url;
                }
                /* 用到了七牛生成图片缩略图 */
                String seg = imgSrc.concat("?imageView2/1/w/");

                int imgPixWidth;
                int imgPixHeight;
                // Another negative width means screen width minus that many dp: 1080px wide, width
                // -20 at density 3 gives (int)(-59.5) = -59, so 1021.
                if (width == -1) { // 宽度取屏幕宽度
                    imgPixWidth = displayMetrics.widthPixels;
                } else if (width < 0) {
                    /* 屏幕宽度减去 width */
                    imgPixWidth = displayMetrics.widthPixels + (int) (width * scale + 0.5f);
                } else {
                    imgPixWidth = (int) (width * scale + 0.5f);
                }

                imgPixHeight = (int) (height * scale + 0.5f);

                imgSrc = seg.concat(String.valueOf(imgPixWidth));
                // Height 0 omits the height bound, so the image scales by width only.
                if (height != 0)
                    imgSrc = imgSrc.concat("/h/").concat(String.valueOf(imgPixHeight));
                result = imgSrc;
            }
        }

        return result;
    }

    public static boolean isApkUrl(String url) {
        // True only for http or https URLs ending exactly in ".apk"; a trailing query string or an
        // upper-case extension fails.
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://")) && url.endsWith(".apk");
    }
}
