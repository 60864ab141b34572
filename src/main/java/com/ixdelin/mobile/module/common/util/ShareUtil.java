/*
 * Builds share links and sends share content, using a share domain stored in the "url_file"
 * preferences under "share_url". Before each share, shareWithDomain fetches the current domain
 * from ApiClient and stores or clears it. It then replaces the default domain in the share URL
 * with the fetched or stored one and dispatches the result either to InAppShare, which needs a
 * BaseActivity, or to a system chooser with plain text. A static flag ignores further share
 * requests until one second after the domain callback has run. The default domain is
 * ShareUrls.URL_FORMAT filled with the app_id string.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Domain;
import com.ixdelin.mobile.module.common.models.ShareContent;

import java.net.URLEncoder;

public class ShareUtil {

    /**
     * Blocks overlapping shares. It is set before the domain fetch and cleared by a delayed
     * Runnable in both callbacks.
     */
    private static boolean shareInProgress = false;

    public static String buildH5Url(Context context, String siteUrl, String path) {
        // The path is URL-encoded with its "/maxh5/" prefix, so "a/b" gives siteUrl +
        // "?src=%2Fmaxh5%2Fa%2Fb".
        return siteUrl + "?src=" + URLEncoder.encode("/maxh5/" + path);
    }

    /**
     * A success with an empty name clears the stored domain. A failure leaves it untouched.
     */
    public static void refreshShareDomain(final Context context) {
        ApiClient.getInstance().fetchDomain(new ApiClient.ApiCallback<Domain>() {
            @Override
            public void onSuccess(Domain domain) {
                if(domain != null && !TextUtils.isEmpty(domain.getcName())) {
                    saveShareDomain(context, domain.getcName());
                }else{
                    clearShareDomain(context);
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    public static String getShareBaseUrl(Activity activity) {
        return getSavedShareDomain(activity);
    }

    public static String buildMiniProgramPath(Activity activity, String page, String url) {
        // The url is fully encoded, so its own '?', '&' and '=' do not split the page's query.
        return page + "?url=" + URLEncoder.encode(url);
    }

    public static void shareContent(Activity activity, ShareContent shareContent) {
        share(activity, shareContent);
    }

    public static void share(final Context context, final ShareContent shareContent) {
        shareWithDomain(context, shareContent, true);
    }

    public static void shareWithDomain(final Context context, final ShareContent shareContent, final boolean needChat) {
        // A request made while a share is in progress is dropped without any callback.
        if (!shareInProgress) {
            shareInProgress = true;
            ApiClient.getInstance().fetchDomain(new ApiClient.ApiCallback<Domain>() {
                @Override
                public void onSuccess(Domain domain) {
                    if (domain != null && !TextUtils.isEmpty(domain.getcName())) {
                        saveShareDomain(context, domain.getcName());
                        // String.replace swaps every occurrence of the default domain. A URL
                        // without it passes unchanged. The caller's ShareContent is modified in
                        // place.
                        shareContent.setShareUrl(shareContent.getShareUrl().replace(getDefaultShareDomain(context), domain.getcName()));
                        dispatchShare(context, shareContent, needChat);
                    } else {
                        clearShareDomain(context);
                        // After clearing, getSavedShareDomain returns the default, so this
                        // replacement leaves the URL unchanged.
                        shareContent.setShareUrl(shareContent.getShareUrl().replace(getDefaultShareDomain(context), getSavedShareDomain(context)));
                        dispatchShare(context, shareContent, needChat);
                    }
                    Logger.log(shareContent.getShareUrl());
                    // new Handler() binds to the current thread's Looper, so this callback must
                    // run on a thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareInProgress = false;
                        }
                    }, 1000L);
                }

                @Override
                public void onFail(Throwable e) {
                    // Uses the last stored domain, so a domain fetched earlier still applies when
                    // this fetch fails.
                    shareContent.setShareUrl(shareContent.getShareUrl().replace(getDefaultShareDomain(context), getSavedShareDomain(context)));
                    dispatchShare(context, shareContent, needChat);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareInProgress = false;
                        }
                    }, 1000L);
                }
            });
        }
    }

    /**
     * An empty name stores the default domain instead.
     */
    public static void saveShareDomain(Context context, String cName) {
        if (TextUtils.isEmpty(cName)) {
            PrefsUtils.putValue(context, "url_file", "share_url", getDefaultShareDomain(context));
        } else {
            PrefsUtils.putValue(context, "url_file", "share_url", cName);
        }
    }

    public static void clearShareDomain(Context context) {
        PrefsUtils.removeValue(context, "url_file", "share_url");
    }

    public static String getSavedShareDomain(Context context) {
        // Falls back to the default both when nothing is stored and when an empty string is
        // stored.
        String spValue = PrefsUtils.getValue(context, "url_file", "share_url", getDefaultShareDomain(context));
        return TextUtils.isEmpty(spValue) ? getDefaultShareDomain(context) : spValue;
    }

    public static String getDefaultShareDomain(Context context) {
        return String.format(ShareUrls.URL_FORMAT, context.getString(R.string.app_id));
    }

    private static void shareInApp(Context context, ShareContent content) {
        // A context that is not a BaseActivity only gets a log line, and nothing is shared.
        if (context instanceof BaseActivity) {
            new InAppShare(((BaseActivity) context), content).execute();
        } else {
            Logger.log("=====share error,current activity should be extends common module BaseActivity !");
        }
    }

    public static void dispatchShare(Context context, ShareContent shareContent, boolean needChat) {
        if (needChat) {
            shareInApp(context, shareContent);
        } else {
            sendTextIntent(context, shareContent.getTitle(), shareContent.getShareUrl());
        }
    }

    private static void sendTextIntent(Context mContext, String title, String url) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The text is the URL alone, or the title and URL on two lines, such as "Title\nurl".
        if (TextUtils.isEmpty(title)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        }
        shareIntent.setType("text/plain");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(Intent.createChooser(shareIntent,
                mContext.getString(R.string.mcommon_share)));
    }

}
