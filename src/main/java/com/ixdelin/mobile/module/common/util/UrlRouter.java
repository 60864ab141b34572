/*
 * Routes in-app web links whose path contains a "maxh5" segment to native screens and reports
 * whether the link was taken over. handleUrl drops every path segment up to and including the
 * first "maxh5", then dispatches on how many remain: five, four, three or two go to the matching
 * segment handler, one goes to openModule, and any other count or any exception yields false. The
 * segment handlers each re-parse the link, build an Intent with the "ixdelin.action.goto" action,
 * an id extra from the last remaining segment and an optional title from the second varargs
 * element, then usually pick the screen by an app_id-scheme data URI. Member links are folded into
 * one key for openAccountPage, while category and article links query ApiClient first and start
 * the activity from its callback, after the handler has already returned true. The static modules
 * list is shared state written by handleUrl and read by openModule and the three-segment
 * reservation branch.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.api.ApiClient.ApiCallback;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.CommonCategoryMongo;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.common.models.ReserveCategory;
import com.ixdelin.mobile.module.common.models.SecondCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static, and handleUrl is the only public entry point.
 */
public class UrlRouter {

    /**
     * Module catalogue from the most recent handleUrl call; it is overwritten on each call and is
     * null until the first one, so openModule and the reservation-category branch depend on
     * handleUrl having set it before they run.
     */
    private static ArrayList<Module> modules;

    /**
     * Handles a single segment after "maxh5": first the special names historyback, jump and
     * scanner, then a few mall aliases mapped to module keys, then the activity of the first entry
     * in modules whose key matches. Returns true once a matching module is found, even if its
     * activity class cannot be loaded, and false when no module matches.
     */
    private static boolean openModule(Context context, String string) {
        Uri uri = Uri.parse(string);
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        // Removes the prefix up to and including "maxh5"; for the path [a, maxh5, mallcart]
        // indexOf gives 1, so two removals leave [mallcart].
        int i = segments.indexOf("maxh5");
        for (int j = 0; j < i + 1; j++) {
            segments.remove(0);
        }
        // handleUrl only calls this method when exactly one segment remains, so this is the whole
        // route.
        String moduleName = segments.get(0);
        if (moduleName.equals("historyback")) {
            // The cast requires an Activity context; any other Context throws ClassCastException,
            // which handleUrl catches and turns into false.
            Activity activity = (Activity) context;
            activity.finish();
            return true;
        }
        // Aliasing happens after the historyback check and before the module lookup, so a link to
        // mallcart matches a module registered as mcart.
        if (moduleName.equals("mallorder")) {
            moduleName = "morder";
        } else if (moduleName.equals("mallcart")) {
            moduleName = "mcart";
        } else if (moduleName.equals("mallCategory")) {
            moduleName = "mcategory";
        } else if (moduleName.equals("mallReserveCategory")) {
            moduleName = "mrcategory";
        }
        // Text after the first "?"; with no query indexOf returns -1, the substring starts at 0
        // and data becomes the whole link. It is only forwarded to CustomModule activities.
        String data = string.substring(string.indexOf("?") + 1);
        // A jump link starts an implicit Intent whose action is the Android_Action query
        // parameter; if starting it throws, the method reports false. A jump link without that
        // parameter falls through to the module lookup.
        if (moduleName.equals("jump") && !TextUtils.isEmpty(uri.getQueryParameter("Android_Action"))) {
            try {
                String action = uri.getQueryParameter("Android_Action");
                Intent intent = new Intent(action);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (moduleName.equals("scanner")) {
            // scanner opens the scan screen through the app_id scheme rather than through the
            // module list.
            Intent intent = new Intent();
            intent.setAction("ixdelin.action.goto");
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://app.scan"));
            context.startActivity(intent);
            return true;
        }
        // The first module with an equal key wins, so list order settles duplicates. A null
        // modules list throws here, which handleUrl turns into false.
        for (Module module : modules) {
            if (module.getModule().equals(moduleName)) {
                String className = module.getActivityClassFullName();
                try {
                    Class<?> cls = Class.forName(className);
                    Intent intent = new Intent(context, cls);
                    // Extras every module receives; CustomModule and CmsModule instances get their
                    // own additional extras below.
                    intent.putExtra("module", module.getModule());
                    intent.putExtra("title", module.getNavTitle());
                    intent.putExtra("content", module.getContent());
                    if (module instanceof CustomModule) {
                        CustomModule customModule = (CustomModule) module;
                        intent.putExtra("is_hide_bar", customModule.isHideBar());
                        intent.putExtra("need_identify", customModule.isNeedIdentify());
                        intent.putExtra("need_data", data);
                    }
                    if (module instanceof CmsModule) {
                        CmsModule cmsModule = (CmsModule) module;
                        intent.putExtra("show_category", cmsModule.isShowCategory());
                        intent.putExtra("layout", cmsModule.getLayout());
                        intent.putExtra("show_index", cmsModule.isShowIndex());
                        intent.putExtra("show_alias", cmsModule.getShowAlias());
                    }
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Public entry point: url[0] is the link and an optional url[1] is a title for the segment
     * handlers. url must hold at least one element, since url[0] is read outside the try block.
     * moduleList is stored in the shared field first, so later routing in this call sees it.
     * Returns false for links without a "maxh5" segment, for unsupported segment counts and
     * whenever a handler throws while this method is running.
     */
    public static boolean handleUrl(final Context context, ArrayList<Module> moduleList, String... url) {
        String string = url[0];
        Uri uri = Uri.parse(string);
        modules = moduleList;
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        Logger.debug("shouldOverrideUrlLoading segments : " + segments);
        if (segments != null && !segments.isEmpty() && segments.contains("maxh5")) {
            // The try covers the segment removal and every handler call, so index errors from
            // short or unexpected paths end as false instead of propagating.
            try {
                int i = segments.indexOf("maxh5");
                for (int j = 0; j < i + 1; j++) {
                    segments.remove(0);
                }
                    // Dispatch by the number of path segments following "maxh5"
                    if (segments.size() == 5) {
                        return openSupportChat(context, url);
                    } else if (segments.size() == 4) {
                        return openFourSegmentLink(context,url);
                    } else if (segments.size() == 3) {
                        return openThreeSegmentLink(context,url);
                    } else if (segments.size() == 2) {
                        return openTwoSegmentLink(context,url);
                    } else if (segments.size() == 1) {
                        // openModule receives only the link, so a title in url[1] is not used for
                        // single-segment links.
                        return openModule(context, url[0]);
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Handles five remaining segments; only a path starting mall/support is routed, with the fifth
     * segment used both as the id extra and as user_id. title is null when only the link is
     * passed. Other five-segment links return false.
     */
    private static boolean openSupportChat(final Context context, String... url) {
        final String string = url[0];
        Uri uri = Uri.parse(string);
        final String title;
        if (url.length >= 2) title = url[1];
        else title = null;
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        int i = segments.indexOf("maxh5");
        for (int j = 0; j < i + 1; j++) {
            segments.remove(0);
        }
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(4));
        intent.putExtra("title", title);
        if (segments.get(0).equals("mall")) {
            if (segments.get(1).equals("support")) {
                // A merchant account gets a login request instead of the chat screen; either way
                // the link counts as handled.
                if (AccountStore.getInstance().isMerchant(context)) {
                    LoginHelper.requestLogin(context);
                } else {
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.support.chat"));
                    intent.putExtra("user_id", segments.get(4));
                    // Unlike the four-segment support route, this one adds isMall=true.
                    intent.putExtra("isMall", true);
                    context.startActivity(intent);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Maps an account key built by the segment handlers, for example member/mall/voucher becoming
     * mallvoucher, to an account screen. With no stored account id it requests login and still
     * returns true; with an account it returns false only when the key matches no branch.
     */
    private static boolean openAccountPage(Context context, String string) {
        boolean result = true;
        if (TextUtils.isEmpty(AccountStore.getInstance().getAccountId(context))) {
            LoginHelper.requestLogin(context);
        } else {
            Intent intent = new Intent();
            intent.setAction("ixdelin.action.goto");
            // Each branch sets an app_id-scheme data URI on the goto Intent and starts it; several
            // keys share one screen and differ only by an extra.
            if (string.equals("profile")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.info"));
                context.startActivity(intent);
            } else if (string.equals("balance")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.mybalance"));
                // balance is the only branch that replaces the goto action, with
                // ixdelin.action.balance, after setting the data.
                intent.setAction("ixdelin.action.balance");
                context.startActivity(intent);
            } else if (string.equals("integral")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.integral"));
                context.startActivity(intent);
            } else if (string.equals("favorite")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.favor"));
                context.startActivity(intent);
            } else if (string.equals("prepaycard")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.prepaycard"));
                context.startActivity(intent);
            } else if (string.equals("reserveorder")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.reserve"));
                context.startActivity(intent);
            } else if (string.equals("mallreserveorder")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.reserve"));
                // Same screen as reserveorder, told apart only by the fixed mallId extra.
                intent.putExtra("mallId", "fakeId");
                context.startActivity(intent);
            } else if (string.equals("qrcode")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.card"));
                context.startActivity(intent);
            } else if (string.equals("income")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.income"));
                context.startActivity(intent);
            } else if (string.equals("afterSaleService")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.service"));
                context.startActivity(intent);
            } else if (string.equals("mallafterSaleService")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.service"));
                // The mall variants of after-sale service and vouchers reuse the plain screens and
                // add only a boolean extra.
                intent.putExtra("is_bbc", true);
                context.startActivity(intent);
            } else if (string.equals("setting")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.setting"));
                context.startActivity(intent);
            } else if (string.equals("voucher")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.voucher"));
                context.startActivity(intent);
            } else if (string.equals("mallvoucher")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.voucher"));
                intent.putExtra("from_bbc", true);
                context.startActivity(intent);
            } else if (string.equals("buylevel")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.levelbuy"));
                context.startActivity(intent);
            } else if (string.equals("timeline") && context.getResources().getInteger(R.integer.circle) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.timeline"));
                context.startActivity(intent);
            } else if (string.equals("gambleorder") && context.getResources().getInteger(R.integer.gamble) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.gamble"));
                context.startActivity(intent);
            } else if (string.equals("order") && context.getResources().getInteger(R.integer.order) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.order"));
                context.startActivity(intent);
            } else if (string.equals("mallproductorder") && context.getResources().getInteger(R.integer.border) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.morder"));
                context.startActivity(intent);
            } else if (string.equals("forum") && context.getResources().getInteger(R.integer.forum) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.forum"));
                context.startActivity(intent);
            } else if (string.equals("formset")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.formset"));
                context.startActivity(intent);
            } else if (string.equals("cashierorder") && context.getResources().getInteger(R.integer.cashier) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.cashierorder"));
                context.startActivity(intent);
            } else if (string.equals("mallcashierorder") && context.getResources().getInteger(R.integer.business) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.mcashierorder"));
                context.startActivity(intent);
            } else if (string.equals("messageCenter")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.message.center"));
                context.startActivity(intent);
            } else {
                // Reached for unknown keys and for gated keys whose resource value is 1001 or
                // more.
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Handles four remaining segments keyed on the first: member, mall, support, forum and gamble.
     * The id extra defaults to the fourth segment and some branches override it. Returns true for
     * any mall path, even when no inner branch starts an activity, and false for unknown first
     * segments or forum paths other than board.
     */
    private static boolean openFourSegmentLink(final Context context, String... url) {
        final String string = url[0];
        Uri uri = Uri.parse(string);
        final String title;
        if (url.length >= 2) title = url[1];
        else title = null;
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        int i = segments.indexOf("maxh5");
        for (int j = 0; j < i + 1; j++) {
            segments.remove(0);
        }
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(3));
        intent.putExtra("title", title);
        if (segments.get(0).equals("member")) {
            // The last three segments are joined into the account key, e.g.
            // member/mall/reserve/order gives mallreserveorder.
            return openAccountPage(context, segments.get(1).concat(segments.get(2)).concat(segments.get(3)));
        } else if (segments.get(0).equals("mall")) {
            if (segments.get(1).equals("reservation")) {
                if (segments.get(2).equals("category")) {
                    // The screen is chosen from the flag of the category fetched for the fourth
                    // segment; this method returns true at once and the activity is started from
                    // the callback. The Intent is final so the callback can finish filling it.
                    ApiClient.getInstance().getReserveCategory(segments.get(3), new ApiCallback<ReserveCategory>() {
                        @Override
                        public void onSuccess(ReserveCategory reserveCategory) {
                            // A null result counts as flag 0: flag 0 opens the plain category
                            // screen, 1 the typed one, and any other value the typed one with the
                            // flag passed on, so flag 3 gives module.reserve.type.category plus
                            // category_flag=3.
                            int flag = reserveCategory != null ? reserveCategory.getFlag() : 0;
                            if (flag == 0) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.reserve.category"));
                            } else if (1 == flag) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.reserve.type.category"));
                            } else {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.reserve.type.category"));
                                intent.putExtra("category_flag", flag);
                            }
                            // The fetched name is only a fallback: a title from url[1] is kept,
                            // while a missing or empty one is replaced.
                            if (TextUtils.isEmpty(intent.getStringExtra("title")) && reserveCategory != null)
                                intent.putExtra("title", reserveCategory.getName());
                            context.startActivity(intent);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // On failure the plain category screen opens with the extras already
                            // set.
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.reserve.category"));
                            context.startActivity(intent);
                        }
                    });
                } else if (segments.get(2).equals("product")) {
                    // search opens the reservation search; any other fourth segment is treated as
                    // a product id for the detail screen. Search text and tag come from the text
                    // and tag query parameters.
                    if (segments.get(3).equals("search")) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.reserve.search"));
                        intent.putExtra("search", Uri.decode(uri.getQueryParameter("text")));
                        intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
                        context.startActivity(intent);
                    } else {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.reserve.detail"));
                        intent.putExtra("mallId", "fakeId");
                        context.startActivity(intent);
                    }
                } else if (segments.get(2).equals("order")) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.reserve.order"));
                    intent.putExtra("mallId", "fakeId");
                    context.startActivity(intent);
                } else if (segments.get(2).equals("hot")) {
                    // An index fourth segment opens the area screen with area_index 8; any other
                    // value is passed as boutique_id to the category screen. Both take their title
                    // from the areaName query parameter, replacing any title from url[1].
                    if (segments.get(3).equals("index")){
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.reserve.area"));
                        intent.putExtra("title", Uri.decode(uri.getQueryParameter("areaName")));
                        intent.putExtra("area_index", 8);
                    }else {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.reserve.category"));
                        intent.putExtra("title", Uri.decode(uri.getQueryParameter("areaName")));
                        intent.putExtra("boutique_id", segments.get(3));
                        intent.putExtra("second_category_form_home", true);
                    }
                    context.startActivity(intent);
                }
                // Reached for every reservation path, including third segments this chain does not
                // recognise, which start nothing.
                return true;
            } else if (segments.get(1).equals("product")) {
                try {
                    // The category named by the fourth segment decides the screen: flag 2 opens
                    // the platform super-category screen with parentType 1, flag 1 opens it with
                    // parentType 2, and anything else or a null result opens the plain business
                    // category. A successful lookup also replaces the id extra with the category's
                    // own id.
                    ApiClient.getInstance().getMallCategory(segments.get(3), new ApiCallback<SecondCategory>() {
                        @Override
                        public void onSuccess(SecondCategory secondCategory) {
                            if (secondCategory != null) {
                                intent.putExtra("id", secondCategory.getId());
                                if (secondCategory.getFlag() == 2) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.platform.super.category"));
                                    intent.putExtra("parentType", 1);
                                } else if (secondCategory.getFlag() == 1) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.platform.super.category"));
                                    intent.putExtra("parentType", 2);
                                } else intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                            } else intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                            if (TextUtils.isEmpty(intent.getStringExtra("title")) && secondCategory != null)
                                intent.putExtra("title", secondCategory.getName());
                            context.startActivity(intent);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                            context.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // Covers an exception thrown while issuing the request by opening the plain
                    // business category straight away.
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                    context.startActivity(intent);
                }
                return true;
            }
            // Mall paths whose second segment is neither reservation nor product still count as
            // handled.
            return true;
        } else if (segments.get(0).equals("support")) {
            // Same merchant check as the five-segment mall/support route, but the user id here is
            // the fourth segment and no isMall extra is set.
            if (AccountStore.getInstance().isMerchant(context)) {
                LoginHelper.requestLogin(context);
            } else {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.support.chat"));
                intent.putExtra("user_id", segments.get(3));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("forum")) {
            // Only forum/board is routed, with the segment after board as the board id; other
            // forum paths fall through to the final false.
            if (segments.get(1).equals("board")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.forum.board"));
                intent.putExtra("intent_key_board_id", segments.get(2));
                context.startActivity(intent);
                return true;
            }
        }else if (segments.get(0).equals("gamble")){
            // gamble overrides the id with the third segment, so the fourth one is not passed on.
            intent.putExtra("id",segments.get(2));
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.gamble.product.detail"));
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Handles three remaining segments keyed on the first: member, anything containing article,
     * product, mall, forum, gamble, reservation, mallshop and mallpay. The id extra defaults to
     * the third segment. Most branches return true even when no inner case matches; member returns
     * openAccountPage's result and an unknown first segment returns false.
     */
    private static boolean openThreeSegmentLink(final Context context, String... url) {
        final String string = url[0];
        Uri uri = Uri.parse(string);
        final String title;
        if (url.length >= 2) title = url[1];
        else title = null;
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        int i = segments.indexOf("maxh5");
        for (int j = 0; j < i + 1; j++) {
            segments.remove(0);
        }
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(2));
        intent.putExtra("title", title);
        if (segments.get(0).equals("member")) {
            // The key is the last two segments joined, e.g. member/mall/voucher gives mallvoucher.
            return openAccountPage(context, segments.get(1).concat(segments.get(2)));
        } else if (segments.get(0).contains("article")) {
            if (segments.get(1).equals("category")) {
                intent.putExtra("intent_key_module_key", segments.get(0));
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.category"));
                context.startActivity(intent);
            } else if (segments.get(1).equals("article")) {
                if (segments.get(2).equals("search")) {
                    intent.putExtra("intent_key_module_key", segments.get(0));
                    intent.putExtra("intent_key_search_key", Uri.decode(uri.getQueryParameter("text")));
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.search"));
                    context.startActivity(intent);
                } else {
                    // The article is fetched first so the screen can match its type: 3 opens the
                    // video detail, 2 the picture detail, anything else the plain detail, which is
                    // also the failure fallback.
                    ApiClient.getInstance().getCms(segments.get(2), new ApiCallback<Cms>() {
                        @Override
                        public void onSuccess(Cms cms) {
                            if (cms.getType() == 3) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.video.detail"));
                                context.startActivity(intent);
                            } else if (cms.getType() == 2) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.pic.detail"));
                                context.startActivity(intent);
                            } else {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.detail"));
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.detail"));
                            context.startActivity(intent);
                        }
                    });
                }
            }
            return true;
        } else if (segments.get(0).equals("product")) {
            if (segments.get(1).equals("category")) {
                // all opens the full product list without a lookup; other values are category ids
                // resolved like mall categories, with flag 2 giving the super-category screen with
                // parentType 1, flag 1 the same screen with parentType 2, and anything else the
                // plain product category.
                if (segments.get(2).equals("all")) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.all"));
                    context.startActivity(intent);
                } else {
                    try {
                        ApiClient.getInstance().getProductCategory(segments.get(2), new ApiCallback<SecondCategory>() {
                            @Override
                            public void onSuccess(SecondCategory secondCategory) {
                                if (secondCategory != null) {
                                    intent.putExtra("id", secondCategory.getId());
                                    if (secondCategory.getFlag() == 2) {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.super.category"));
                                        intent.putExtra("parentType", 1);
                                    } else if (secondCategory.getFlag() == 1) {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.super.category"));
                                        intent.putExtra("parentType", 2);
                                    } else intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.category"));
                                } else intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.category"));
                                if (TextUtils.isEmpty(intent.getStringExtra("title")) && secondCategory != null)
                                    intent.putExtra("title", secondCategory.getName());
                                context.startActivity(intent);
                            }

                            @Override
                            public void onFail(Throwable e) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.category"));
                                context.startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.category"));
                        context.startActivity(intent);
                    }
                }
            }
            return true;
        } else if (segments.get(0).equals("mall")) {
            // The third segment is tested before the second, so mall/product/search opens business
            // search rather than product detail. For support and pay the second segment is a mall
            // id, sent as mallId while the default id extra is removed.
            if (segments.get(2).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.search"));
                intent.putExtra("search", Uri.decode(uri.getQueryParameter("text")));
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
                context.startActivity(intent);
                return true;
            } else if (segments.get(2).equals("support")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.support.main"));
                intent.removeExtra("id");
                intent.putExtra("mallId", segments.get(1));
                context.startActivity(intent);
                return true;
            } else if (segments.get(2).equals("pay")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.cashier.input"));
                intent.removeExtra("id");
                intent.putExtra("mallId", segments.get(1));
                context.startActivity(intent);
                return true;
            } else if (segments.get(1).equals("product")) {
                // mall/product/<id> opens the business detail with the id extra taken from the
                // third segment.
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.detail"));
                context.startActivity(intent);
                return true;
            } else if (segments.get(1).equals("labelProduct")) {
                // The serial screen takes its title from the areaName query parameter, replacing
                // any title from url[1].
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.serial"));
                intent.putExtra("title", Uri.decode(uri.getQueryParameter("areaName")));
                context.startActivity(intent);
                return true;
            }
            // Other mall paths start nothing but still report true.
            return true;
        } else if (segments.get(0).equals("forum")) {
            // forum/post/<id> passes the id as postId as well as the default id extra; other forum
            // paths return true without starting anything.
            if (segments.get(1).equals("post")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.forum.post"));
                intent.putExtra("postId", segments.get(2));
                context.startActivity(intent);
                return true;
            }
            return true;
        } else if (segments.get(0).equals("gamble")) {
            if (segments.get(1).equals("product")) {
                // gamble/product/all opens the full list; any other third segment is a product id
                // sent as intent_key_product_id.
                if (segments.get(2).equals("all")){
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.gamble.all"));
                    context.startActivity(intent);
                }else {
                    intent.putExtra("intent_key_product_id", segments.get(2));
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.gamble.detail"));
                    context.startActivity(intent);
                }
            }
            return true;
        } else if (segments.get(0).equals("reservation")) {
            if (segments.get(1).equals("order")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.reserve.order"));
                context.startActivity(intent);
                return true;
            } else {
                if (segments.get(1).equals("category")) {
                    // Reservation category links reuse the activity of the module registered as
                    // reservation in the shared modules list, started by class name with the
                    // module extras, while the default id from the third segment stays on the
                    // Intent. If no such module exists or its class cannot be loaded, nothing
                    // starts but the link still counts as handled.
                    for (Module module : modules) {
                        if (module.getModule().equals("reservation")) {
                            String className = module.getActivityClassFullName();
                            try {
                                Class<?> cls = Class.forName(className);
                                intent.setClassName(context, cls.getName());
                                intent.putExtra("module", module.getModule());
                                intent.putExtra("title", module.getNavTitle());
                                intent.putExtra("content", module.getContent());
                                context.startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                }
                return true;
            }
        } else if (segments.get(0).equals("mallshop")) {
            if (segments.get(1).equals("category")) {
                // Self-shop categories follow the fetched flag: 2 opens the first-level screen, 1
                // the second-level one, and anything else, a null result or a failure opens the
                // list screen.
                ApiClient.getInstance().getSelfShopCategory(segments.get(2), new ApiCallback<CommonCategoryMongo>() {
                    @Override
                    public void onSuccess(CommonCategoryMongo commonCategoryMongo) {
                        if (commonCategoryMongo != null) {
                            if (commonCategoryMongo.getFlag() == 2) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.self.first.category"));
                            } else if (commonCategoryMongo.getFlag() == 1){
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.self.second.category"));
                            } else intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.self.list.category"));
                        } else intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.self.list.category"));
                        if (TextUtils.isEmpty(intent.getStringExtra("title")) && commonCategoryMongo != null)
                            intent.putExtra("title", commonCategoryMongo.getName());
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.self.list.category"));
                        context.startActivity(intent);
                    }
                });
            } else if (segments.get(2).equals("introduction")){
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.shop.introduce"));
                intent.putExtra("id",segments.get(1));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("mallpay")) {
            // The whole varargs array, link and optional title, is handed to
            // PayHelper.startBbcPay.
            PayHelper.startBbcPay(context, url);
            return true;
        }
        return false;
    }

    /**
     * Handles two remaining segments keyed on the first; the id extra defaults to the second
     * segment. Every recognised first segment returns true even when its inner choice starts
     * nothing, as for gamble paths other than cart or mall paths other than panicList and
     * groupList; member returns openAccountPage's result and unknown first segments return false.
     */
    private static boolean openTwoSegmentLink(final Context context, String... url) {
        final String string = url[0];
        Uri uri = Uri.parse(string);
        final String title;
        if (url.length >= 2) title = url[1];
        else title = null;
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        int i = segments.indexOf("maxh5");
        for (int j = 0; j < i + 1; j++) {
            segments.remove(0);
        }
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(1));
        intent.putExtra("title", title);
        if (segments.get(0).equals("product")) {
            if (segments.get(1).equals("hotProduct")) {
                // hotProduct replaces the String id with the int 0, changing the extra's type for
                // this screen.
                intent.putExtra("id", 0);
                // The area comes from the areaType and areaName query parameters rather than from
                // the path.
                String area_key = uri.getQueryParameter("areaType");
                intent.putExtra("title", Uri.decode(uri.getQueryParameter("areaName")));
                intent.putExtra("area_key", area_key);
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.serial"));
                context.startActivity(intent);
            } else if (segments.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.search"));
                intent.putExtra("search", Uri.decode(uri.getQueryParameter("text")));
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
                context.startActivity(intent);
            } else {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.detail"));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("member")) {
            // The single remaining segment is the whole account key, e.g. member/profile gives
            // profile.
            return openAccountPage(context, segments.get(1));
        } else if (segments.get(0).equals("shop")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.detail"));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("forum")) {
            // Every two-segment forum link opens search using the text query parameter; the second
            // segment only survives as the id extra.
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.forum.search"));
            intent.putExtra("query", Uri.decode(uri.getQueryParameter("text")));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("reservation")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.reserve.detail"));
            context.startActivity(intent);
            return true;
        }else if (segments.get(0).equals("gamble")) {
            if (segments.get(1).equals("cart"))   {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.gamble.cart"));
                context.startActivity(intent);
            }
            return true;
        }else if (segments.get(0).equals("order")){
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.order.detail"));
            context.startActivity(intent);
            return true;
        }else if (segments.get(0).equals("mallorder")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.order.detail"));
            context.startActivity(intent);
            return true;
        }else if (segments.get(0).equals("mallshop")) {
            if (segments.get(1).equals("search")){
                intent.putExtra("search", Uri.decode(uri.getQueryParameter("text")));
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.self.search"));
                context.startActivity(intent);
            }else {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.shop"));
                context.startActivity(intent);
            }
            return true;
        }else if (segments.get(0).equals("mall")) {
            // panicList and groupList open the business category screen with a fixed area_key and
            // drop the id extra, which here would only hold the list name.
            if (segments.get(1).equals("panicList")){
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                intent.putExtra("area_key", "home_panic");
                intent.putExtra("title", Uri.decode(uri.getQueryParameter("areaName")));
                intent.removeExtra("id");
                context.startActivity(intent);
            }else if (segments.get(1).equals("groupList")){
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                intent.putExtra("area_key", "home_group");
                intent.putExtra("title", Uri.decode(uri.getQueryParameter("areaName")));
                intent.removeExtra("id");
                context.startActivity(intent);
            }
            return true;
        }else if (segments.get(0).equals("pay")) {
            // Two-segment pay links go to startB2cPay, unlike three-segment mallpay links, which
            // go to startBbcPay; both receive the full varargs.
            PayHelper.startB2cPay(context, url);
            return true;
        }
        return false;
    }
}
