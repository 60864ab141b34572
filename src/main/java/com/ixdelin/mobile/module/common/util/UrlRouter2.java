/*
 * Turns web links into in-app navigation. handleUrl inspects a URL and either starts an in-app
 * screen, the dialer, another app or a store page and returns true, or returns false so that
 * openWebPage shows the URL in WebViewActivity. Links on the three recognised hosts are dispatched
 * by their number of path segments to routeModuleLink and to the two-, three- and four-segment
 * routers. These mostly build an "ixdelin.action.goto" intent whose data is "<app_id>://<screen>",
 * and several of them query ApiClient first and start the screen from the callback. The static
 * module list from buildModules is built lazily and shared by the single-segment router and the
 * maxh5 delegation to UrlRouter.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Category;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.CommonCategoryMongo;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.common.models.ReserveCategory;
import com.ixdelin.mobile.module.common.models.SecondCategory;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Url路由：
 * 1、APP内部web页面跳转路由识别（包含拨打电话、intent协议等）
 * 2、扫码跳转识别路由（包含通过链接进入到App内某个模块（包括定制的模块））
 */

public class UrlRouter2 {
    /**
     * Millisecond stamp compared with the current time at the top of handleUrl; that check is also
     * the only place that writes it.
     */
    private static long lastRouteTime;

    // 模块列表
    private static ArrayList<Module> modules;

    // 构建common模块数据
    public static ArrayList<Module> buildModules(Context context) {
        // Entries are appended in a fixed order: built-in modules, then article modules, more
        // built-ins, custom and loaded modules, and finally the cart, category and mall entries.
        // routeModuleLink takes the first entry whose key matches, so an earlier entry hides a
        // later one with the same key.
        ArrayList<Module> modules = new ArrayList<>();

        // Titles can be hidden only when the main_layout integer is 0. Every built-in entry ANDs
        // this with its own tab_mode_hidden_title boolean, so any other layout value passes false
        // for all of them.
        boolean isShowTitle = context.getResources().getInteger(R.integer.main_layout) == 0;
        // A built-in module is listed only when its integer resource is below 1001, and the same
        // value is passed as the second constructor argument. For example, 3 adds the product
        // module with 3, while 1001 or more leaves it out of both the list and link routing.
        if (context.getResources().getInteger(R.integer.product) < 1001) {
            modules.add(new Module("product", context.getResources().getInteger(R.integer.product),
                    context.getString(R.string.module_product_full_fragment_class_name),
                    context.getString(R.string.module_product_full_activity_class_name),
                    context.getString(R.string.module_product_name),
                    context.getString(R.string.activity_main_tab_product),
                    R.mipmap.btn_product_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_product)));
        }
        if (context.getResources().getInteger(R.integer.order) < 1001) {
            // Each built-in entry takes the link key, the resource integer, fragment and activity
            // class names, module name, tab label, icon and title flag; routeModuleLink reads the
            // key, the activity class name, nav title and content.
            modules.add(new Module("order", context.getResources().getInteger(R.integer.order),
                    context.getString(R.string.module_order_full_fragment_class_name),
                    context.getString(R.string.module_order_full_activity_class_name),
                    context.getString(R.string.module_order_name),
                    context.getString(R.string.activity_main_tab_order),
                    R.mipmap.btn_order_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_order)));
        }
        if (context.getResources().getInteger(R.integer.account) < 1001) {
            // The link key "member" is paired with the account resources, so a single-segment
            // "/member" link opens the account module's activity.
            modules.add(new Module("member", context.getResources().getInteger(R.integer.account),
                    context.getString(R.string.module_account_full_fragment_class_name),
                    context.getString(R.string.module_account_full_activity_class_name),
                    context.getString(R.string.module_account_name),
                    context.getString(R.string.activity_main_tab_account),
                    R.mipmap.btn_member_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_account)));
        }
        if (context.getResources().getInteger(R.integer.shop) < 1001) {
            modules.add(new Module("shop", context.getResources().getInteger(R.integer.shop),
                    context.getString(R.string.module_store_full_fragment_class_name),
                    context.getString(R.string.module_store_full_activity_class_name),
                    context.getString(R.string.module_store_name),
                    context.getString(R.string.activity_main_tab_shop),
                    R.mipmap.btn_shop_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_shop)));
        }
        if (context.getResources().getInteger(R.integer.coupon) < 1001) {
            modules.add(new Module("coupon", context.getResources().getInteger(R.integer.coupon),
                    context.getString(R.string.module_coupon_full_fragment_class_name),
                    context.getString(R.string.module_coupon_full_activity_class_name),
                    context.getString(R.string.module_coupon_name),
                    context.getString(R.string.activity_main_tab_coupon),
                    R.mipmap.btn_coupon_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_coupon)));
        }
        if (context.getResources().getInteger(R.integer.reserve) < 1001) {
            // The key "reservation" uses the reserve resources; keys and resource names also
            // differ for mall, morder, mcart, mcategory and mallshop below.
            modules.add(new Module("reservation", context.getResources().getInteger(R.integer.reserve),
                    context.getString(R.string.module_reserve_full_fragment_class_name),
                    context.getString(R.string.module_reserve_full_activity_class_name),
                    context.getString(R.string.module_reserve_name),
                    context.getString(R.string.activity_main_tab_reserve),
                    R.mipmap.btn_reservation_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_reserve)));
        }
        if (context.getResources().getInteger(R.integer.support) < 1001) {
            modules.add(new Module("support", context.getResources().getInteger(R.integer.support),
                    context.getString(R.string.module_support_full_fragment_class_name),
                    context.getString(R.string.module_support_full_activity_class_name),
                    context.getString(R.string.module_support_name),
                    context.getString(R.string.activity_main_tab_support),
                    R.mipmap.btn_support_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_support)));
        }
        if (context.getResources().getInteger(R.integer.live) < 1001) {
            modules.add(new Module("live", context.getResources().getInteger(R.integer.live),
                    context.getString(R.string.module_live_full_fragment_class_name),
                    context.getString(R.string.module_live_full_activity_class_name),
                    context.getString(R.string.module_live_name),
                    context.getString(R.string.activity_main_tab_live),
                    R.mipmap.btn_live_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_live)));
        }
        if (context.getResources().getInteger(R.integer.cashier) < 1001) {
            modules.add(new Module("cashier", context.getResources().getInteger(R.integer.cashier),
                    context.getString(R.string.module_cashier_full_fragment_class_name),
                    context.getString(R.string.module_cashier_full_activity_class_name),
                    context.getString(R.string.module_cashier_name),
                    context.getString(R.string.activity_main_tab_cashier),
                    R.mipmap.btn_cashier_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_cashier)));
        }

        /************************* 文章支持 ************************/
        ArrayList<Module> articleModules = ArticleModuleProvider.loadModules(context);
        // Article modules come from ArticleModuleProvider and sit between the cashier and gamble
        // entries; a null or empty result adds nothing.
        Logger.debug("articleModules : " + articleModules);
        if (articleModules != null && !articleModules.isEmpty()) {
            modules.addAll(articleModules);
        }

        if (context.getResources().getInteger(R.integer.gamble) < 1001) {
            modules.add(new Module("gamble", context.getResources().getInteger(R.integer.gamble),
                    context.getString(R.string.module_gamble_full_fragment_class_name),
                    context.getString(R.string.module_gamble_full_activity_class_name),
                    context.getString(R.string.module_gamble_name),
                    context.getString(R.string.activity_main_tab_gamble),
                    R.mipmap.btn_gamble_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_gamble)));
        }
        if (context.getResources().getInteger(R.integer.im) < 1001) {
            modules.add(new Module("im", context.getResources().getInteger(R.integer.im),
                    context.getString(R.string.module_im_full_fragment_class_name),
                    context.getString(R.string.module_im_full_activity_class_name),
                    context.getString(R.string.module_im_name),
                    context.getString(R.string.activity_main_tab_im),
                    R.mipmap.btn_im_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_im)));
        }
        if (context.getResources().getInteger(R.integer.circle) < 1001) {
            modules.add(new Module("circle", context.getResources().getInteger(R.integer.circle),
                    context.getString(R.string.module_circle_full_fragment_class_name),
                    context.getString(R.string.module_circle_full_activity_class_name),
                    context.getString(R.string.module_circle_name),
                    context.getString(R.string.activity_main_tab_circle),
                    R.mipmap.btn_circle_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_circle)));
        }
        if (context.getResources().getInteger(R.integer.forum) < 1001) {
            modules.add(new Module("forum", context.getResources().getInteger(R.integer.forum),
                    context.getString(R.string.module_forum_full_fragment_class_name),
                    context.getString(R.string.module_forum_full_activity_class_name),
                    context.getString(R.string.module_forum_name),
                    context.getString(R.string.activity_main_tab_forum),
                    R.mipmap.btn_forum_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_forum)));
        }
        if (context.getResources().getInteger(R.integer.feed) < 1001) {
            modules.add(new Module("feed", context.getResources().getInteger(R.integer.feed),
                    context.getString(R.string.module_feed_full_fragment_class_name),
                    context.getString(R.string.module_feed_full_activity_class_name),
                    context.getString(R.string.module_feed_name),
                    context.getString(R.string.activity_main_tab_feed),
                    R.mipmap.btn_feed_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_feed)));
        }

        /************************* 用户自定义模块 ************************/
        ArrayList<Module> customModules = CustomModuleLoader.getCustomModules(context);
        // Custom modules follow the built-in feed entry. Only CustomModule instances receive the
        // hide-bar, identify and need_data extras in routeModuleLink.
        Logger.debug("customModules : " + customModules);
        if (customModules != null && !customModules.isEmpty()) {
            modules.addAll(customModules);
        }

        // ModuleLoader results follow the custom modules, so a loaded module whose key repeats a
        // custom one is never reached by routeModuleLink's first-match loop.
        ArrayList<Module> loadModules = ModuleLoader.loadModules(context);
        Logger.debug("customModules : " + loadModules);
        if (loadModules != null && !loadModules.isEmpty()) {
            modules.addAll(loadModules);
        }

        // The cart, category and mall entries come after every custom and loaded module, so a
        // custom module using one of these keys takes precedence in routeModuleLink.
        if (context.getResources().getInteger(R.integer.pcart) < 1001) {
            modules.add(new Module("pcart", context.getResources().getInteger(R.integer.pcart),
                    context.getString(R.string.module_cart_full_fragment_class_name),
                    context.getString(R.string.module_cart_full_activity_class_name),
                    context.getString(R.string.module_cart_name),
                    context.getString(R.string.activity_main_tab_pcart),
                    R.mipmap.btn_pcart_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_pcart)));
        }

        if (context.getResources().getInteger(R.integer.pcategory) < 1001) {
            modules.add(new Module("pcategory", context.getResources().getInteger(R.integer.pcategory),
                    context.getString(R.string.module_category_full_fragment_class_name),
                    context.getString(R.string.module_category_full_activity_class_name),
                    context.getString(R.string.module_category_name),
                    context.getString(R.string.activity_main_tab_pcategory),
                    R.mipmap.btn_pcategory_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_pcategory)));
        }

        if (context.getResources().getInteger(R.integer.business) < 1001) {
            // The key "mall" is backed by the business resources.
            modules.add(new Module("mall", context.getResources().getInteger(R.integer.business),
                    context.getString(R.string.module_business_full_fragment_class_name),
                    context.getString(R.string.module_business_full_activity_class_name),
                    context.getString(R.string.module_business_name),
                    context.getString(R.string.activity_main_tab_business),
                    R.mipmap.btn_mall_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_business)));
        }

        if (context.getResources().getInteger(R.integer.border) < 1001) {
            // The keys morder, mcart, mcategory and mallshop map to the border, bcart, bcategory
            // and bshop resources respectively.
            modules.add(new Module("morder", context.getResources().getInteger(R.integer.border),
                    context.getString(R.string.module_border_full_fragment_class_name),
                    context.getString(R.string.module_border_full_activity_class_name),
                    context.getString(R.string.module_border_name),
                    context.getString(R.string.activity_main_tab_border),
                    R.mipmap.btn_morder_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_border)));
        }
        if (context.getResources().getInteger(R.integer.bcart) < 1001) {
            modules.add(new Module("mcart", context.getResources().getInteger(R.integer.bcart),
                    context.getString(R.string.module_bcart_full_fragment_class_name),
                    context.getString(R.string.module_bcart_full_activity_class_name),
                    context.getString(R.string.module_bcart_name),
                    context.getString(R.string.activity_main_tab_bcart),
                    R.mipmap.btn_mcart_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_bcart)));
        }
        if (context.getResources().getInteger(R.integer.bcategory) < 1001) {
            modules.add(new Module("mcategory", context.getResources().getInteger(R.integer.bcategory),
                    context.getString(R.string.module_bcategory_full_fragment_class_name),
                    context.getString(R.string.module_bcategory_full_activity_class_name),
                    context.getString(R.string.module_bcategory_name),
                    context.getString(R.string.activity_main_tab_bcategory),
                    R.mipmap.btn_mcategory_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_bcategory)));
        }

        if (context.getResources().getInteger(R.integer.mrcategory) < 1001) {
            modules.add(new Module("mrcategory", context.getResources().getInteger(R.integer.mrcategory),
                    context.getString(R.string.module_mrcategory_full_fragment_class_name),
                    context.getString(R.string.module_mrcategory_full_activity_class_name),
                    context.getString(R.string.module_mrcategory_name),
                    context.getString(R.string.activity_main_tab_mrcategory),
                    R.mipmap.btn_mrcategory_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_mrcategory)));
        }

        if (context.getResources().getInteger(R.integer.bshop) < 1001) {
            modules.add(new Module("mallshop", context.getResources().getInteger(R.integer.bshop),
                    context.getString(R.string.module_bshop_full_fragment_class_name),
                    context.getString(R.string.module_bshop_full_activity_class_name),
                    context.getString(R.string.module_bshop_name),
                    context.getString(R.string.activity_main_tab_bshop),
                    R.mipmap.btn_mallshop_normal,
                    isShowTitle && context.getResources().getBoolean(R.bool.tab_mode_hidden_title_bshop)));
        }

        // A new list is allocated on each call; the shared cache keeps whichever list was assigned
        // to it last.
        return modules;
    }

    /**
     * Passes the URL and title to handleUrl as params[0] and params[1]. When no route claims the
     * link, it opens WebViewActivity with the URL and title under intent_key_url and
     * intent_key_title.
     */
    public static void openWebPage(Context context, String url, String title) {
        // 处理网页链接
        boolean isSucceed = handleUrl(context, url, title);
        // False also results from the time check in handleUrl, from an unmatched host or path, or
        // from a routing exception caught there; all of these end in the web view.
        if (!isSucceed) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("intent_key_url", url);
            intent.putExtra("intent_key_title", title);
            context.startActivity(intent);
        }
    }

    /**
     * 单段路径链接的处理：Android_Action跳转、扫一扫、模块入口
     */
    private static boolean routeModuleLink(Context context, String url) {
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();

        // Builds the shared module cache on first use, or again if an earlier build produced an
        // empty list.
        if (modules == null || modules.isEmpty()) {
            modules = buildModules(context);
        }

        String key = segments.get(0);

        // Everything after the first "?" is passed on as need_data for custom modules. With no
        // "?", indexOf gives -1, the substring starts at 0 and the whole URL is passed.
        String needData = url.substring(url.indexOf("?") + 1);
        // "jump" is handled here only when Android_Action is non-empty; without it, "jump"
        // continues to the module lookup like any other key.
        if (key.equals("jump") && !TextUtils.isEmpty(uri.getQueryParameter("Android_Action"))) {
            try {
                String action = uri.getQueryParameter("Android_Action");
                // The action string becomes a bare intent pinned to this app's package, so only
                // this app's activities can resolve it. Any failure to start, such as no matching
                // activity, returns false and the caller falls back to the web view.
                Intent actionIntent = new Intent(action);
                actionIntent.setPackage(context.getPackageName());
                context.startActivity(actionIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (key.equals("scanner")) {
            // The scanner screen is reached through the goto action with the data URI
            // "<app_id>://app.scan".
            Intent intent = new Intent("ixdelin.action.goto");
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://app.scan"));
            context.startActivity(intent);
            return true;
        } else {
            // The first module whose key equals the segment wins, and the comparison is
            // case-sensitive.
            for (Module module : modules) {
                if (module.getModule().equals(key)) {
                    @SuppressWarnings("rawtypes") Class activityClass;
                    String activityClassFullName = module.getActivityClassFullName();
                    try {
                        // The activity is loaded by its configured full class name. If the class
                        // is missing, the stack trace is printed and nothing starts, but the
                        // method still returns true so no web page opens.
                        activityClass = Class.forName(activityClassFullName);
                        Intent intent = new Intent(context, activityClass);
                        // Every matched module passes its key, nav title and content under module,
                        // title and content.
                        intent.putExtra("module", module.getModule());
                        intent.putExtra("title", module.getNavTitle());
                        intent.putExtra("content", module.getContent());
                        // The CustomModule and CmsModule checks are independent, so a module of
                        // both kinds would receive both sets of extras.
                        if (module instanceof CustomModule) {
                            CustomModule customModule = (CustomModule) module;
                            intent.putExtra("is_hide_bar", customModule.isHideBar());
                            intent.putExtra("need_identify", customModule.isNeedIdentify());
                            intent.putExtra("need_data", needData);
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
        }
        // Reached only when no module matched: a bare cashier link shows the no-config toast and
        // returns true instead of opening the page.
        if ("https://www.leapcloud.cn/cashier".equals(url)) {
            Logger.showToast(context, context.getString(R.string.scan_cashier_no_config));
            return true;
        }
        return false;
    }

    /**
     * Entry point for routing. params[0] is the URL and must be present; params[1] is an optional
     * title forwarded to the segment routers. True means the URL was consumed and a screen was
     * started or scheduled; false means the caller should load it as a web page.
     */
    public static boolean handleUrl(Context context, String... params) {
        // If the stored stamp is under 1000 ms old, the stamp is refreshed and the call returns
        // false without inspecting the URL.
        if (System.currentTimeMillis() - lastRouteTime < 1000L) {
            lastRouteTime = System.currentTimeMillis();
            return false;
        }
        String url = params[0];
        // TextUtils.isEmpty covers null, so trimming happens only for non-empty input; a null URL
        // is logged and then rejected on the following check.
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
        }
        Logger.debug("shouldOverrideUrlLoading url : " + url);
        if (url == null) return false;

        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();

        // getHost is null for strings without an authority, such as tel: and intent: links, which
        // then reach the scheme checks below.
        String host = uri.getHost();
        // The host comparison ignores case. Only these three hosts get segment routing, and a path
        // with no segments or more than four falls through to false.
        if (host != null && (host.equalsIgnoreCase("www.ixdelin.cn") || host.equalsIgnoreCase("www.leapcloud.cn") || host.equalsIgnoreCase("www.shop.example"))) {
            Logger.debug("shouldOverrideUrlLoading segments : " + segments);
            // Runtime exceptions thrown synchronously by any router are printed here, and control
            // continues to the final return false.
            try {
                if (segments != null && !segments.isEmpty()) {
                    int size = segments.size();
                    // The segment count selects the router: /member/info has two and goes to
                    // routeTwoSegmentUrl, while /member/m/order has three and goes to
                    // routeThreeSegmentUrl.
                    if (size == 4) {
                        return routeFourSegmentUrl(context, params);
                    } else if (size == 3) {
                        return routeThreeSegmentUrl(context, params);
                    } else if (size == 2) {
                        return routeTwoSegmentUrl(context, params);
                    } else if (size == 1) {
                        return routeModuleLink(context, url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.startsWith(WebView.SCHEME_TEL)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            context.startActivity(intent);
            return true;
        } else if (url.startsWith("intent:")) {//处理intent协议识别
            Intent intent;
            try {
                // Intent.parseUri builds an Intent from the intent: URI. A malformed URI throws
                // URISyntaxException, which is ignored, so the method returns false.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // 仅允许可被浏览器打开的页面，不允许指定组件
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared, resolution depends only on the action,
                // data, categories and package carried by the URI.
                intent.setComponent(null);
                intent.setSelector(null);
                // resolveActivity returns null when no installed activity accepts the intent, and
                // in that case startActivity is skipped.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    return true;
                }
                // 没有安装应用，跳转到应用市场
                Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + intent.getPackage()));
                // The store page is built from the package named in the intent: URI. If nothing
                // handles market: links either, the method ends with false.
                if (marketIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(marketIntent);
                    return true;
                }
            } catch (URISyntaxException ignored) {
            }
        } else {
            // For any other host or scheme, a path containing a "maxh5" segment is delegated to
            // UrlRouter, together with the shared module list and the original params.
            if (segments != null && segments.contains("maxh5")) {
                if (modules == null || modules.isEmpty()) {
                    modules = buildModules(context);
                }
                return UrlRouter.handleUrl(context, modules, params);
            }
        }
        return false;
    }

    /**
     * Opens an account sub-page chosen by type; it serves /member/{type} links and three-segment
     * /member links whose last two segments are joined. A missing account id triggers a login
     * request and returns true for every type, so a logged-out user never reaches the web
     * fallback.
     */
    private static boolean openAccountPage(Context context, String type) {
        if (TextUtils.isEmpty(AccountStore.getInstance().getAccountId(context))) {
            LoginHelper.requestLogin(context);
            return true;
        } else {
            // A fresh intent is built for each call; its data URI has the form
            // "<app_id>://module.account.<page>".
            Intent intent = new Intent();
            intent.setAction("ixdelin.action.goto");
            // Every branch reuses the goto action set above and changes only the data URI, except
            // balance.
            if (type.equals("info")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.info"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("balance")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.mybalance"));
                // Balance alone replaces the goto action with ixdelin.action.balance.
                intent.setAction("ixdelin.action.balance");
                context.startActivity(intent);
                return true;
            } else if (type.equals("integral")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.integral"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("favor")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.favor"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("prepaycard")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.prepaycard"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("reserve")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.reserve"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("mreserve")) {
                // mreserve opens the same reserve screen as reserve and adds a mallId extra.
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.reserve"));
                intent.putExtra("mallId", "fakeId");
                context.startActivity(intent);
                return true;
            } else if (type.equals("card")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.card"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("income")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.income"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("service")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.service"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("mservice")) {
                // mservice shares the service screen with service and adds is_bbc set to true.
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.service"));
                intent.putExtra("is_bbc", true);
                context.startActivity(intent);
                return true;
            } else if (type.equals("setting")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.setting"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("voucher")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.voucher"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("message")) {
                // 消息中心
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.message.center"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("timeline") && context.getResources().getInteger(R.integer.circle) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.timeline"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("gamble") && context.getResources().getInteger(R.integer.gamble) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.gamble"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("order") && context.getResources().getInteger(R.integer.order) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.order"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("morder") && context.getResources().getInteger(R.integer.border) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.morder"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("forum") && context.getResources().getInteger(R.integer.forum) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.forum"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("formset")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.formset"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("cashierorder") && context.getResources().getInteger(R.integer.cashier) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.cashierorder"));
                context.startActivity(intent);
                return true;
            } else if (type.equals("mcashierorder") && context.getResources().getInteger(R.integer.business) < 1001) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.mcashierorder"));
                context.startActivity(intent);
                return true;
            }
            // Unknown types, and gated types whose module is off, return false so the link opens
            // as a web page.
            return false;
        }
    }

    /**
     * Handles four-segment paths. /mall/{x}/category/{id} looks up a mall category through the API
     * before choosing a screen, and paths starting with gamble open a gamble product detail. It
     * returns true as soon as a route is chosen, even though the mall activity starts later from
     * the callback.
     */
    private static boolean routeFourSegmentUrl(final Context context, final String... params) {
        Uri uri = Uri.parse(params[0]);
        // The optional title is params[1]; handleUrl passes its params through unchanged, so
        // openWebPage's title arrives here.
        final String title = params.length >= 2 ? params[1] : null;
        List<String> segments = uri.getPathSegments();
        // Base intent shared by both branches: the goto action, an id taken from the fourth
        // segment and the caller's title, which may be null.
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(3));
        intent.putExtra("title", title);
        if (segments.get(0).equals("mall") && segments.get(2).equals("category")) {
            try {
                // The callbacks capture the final intent and context; onSuccess and onFail each
                // set the data URI and start the activity after this method has already returned
                // true.
                ApiClient.getInstance().getMallCategory(segments.get(3), new ApiClient.ApiCallback<SecondCategory>() {

                    @Override
                    public void onSuccess(SecondCategory result) {
                        if (result != null) {
                            // The id extra is replaced by the id from the response.
                            intent.putExtra("id", result.getId());
                            // Flag 2 opens the super category screen with parentType 1, and flag 1
                            // opens it with parentType 2. Any other flag, or a null result, opens
                            // the plain business category.
                            if (result.getFlag() == 2) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.platform.super.category"));
                                intent.putExtra("parentType", 1);
                            } else if (result.getFlag() == 1) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.platform.super.category"));
                                intent.putExtra("parentType", 2);
                            } else {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                            }
                        } else {
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                        }
                        // The response's name fills the title only when the caller gave none or an
                        // empty one.
                        if (result != null && TextUtils.isEmpty(intent.getStringExtra("title"))) {
                            intent.putExtra("title", result.getName());
                        }
                        // CLEAR_TOP is added on the callback paths; the synchronous exception path
                        // below starts the activity without it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // If the request call itself throws, the plain business category still opens with
                // the id taken from the path.
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                context.startActivity(intent);
            }

            return true;
        } else if (segments.get(0).equals("gamble")) {
            // The gamble detail uses the third segment as id, overwriting the fourth-segment id;
            // for /gamble/a/42/b the id is "42".
            intent.putExtra("id", segments.get(2));
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.gamble.product.detail"));
            context.startActivity(intent);
            return true;
        }

        // Other four-segment paths return false and open as web pages.
        return false;
    }

    /**
     * Handles three-segment paths by the first segment, then by the second or third. Each branch
     * starts a goto intent whose id extra defaults to the third segment. Category links for
     * products, mall shops, reservations and self shops query ApiClient and start the screen from
     * the callback, while this method returns true immediately.
     */
    private static boolean routeThreeSegmentUrl(final Context context, final String... params) {
        Uri uri = Uri.parse(params[0]);
        final String title = params.length >= 2 ? params[1] : null;
        List<String> segments = uri.getPathSegments();
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(2));
        intent.putExtra("title", title);
        if (segments.get(0).equals("member")) {
            // The last two segments are joined into a single account type, so /member/m/order
            // becomes "morder" and /member/m/service becomes "mservice".
            return openAccountPage(context, segments.get(1) + segments.get(2));
        } else if (segments.get(0).contains("article")) {
            if (segments.get(1).equals("search")) {
                intent.putExtra("intent_key_module_key", segments.get(0));
                // The search term is URL-decoded from the path, so a third segment of
                // hello%20world searches for "hello world".
                intent.putExtra("intent_key_search_key", Uri.decode(segments.get(2)));
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.search"));
                context.startActivity(intent);
            } else {
                // Any non-search article path opens the CMS category screen, with the third
                // segment as its id.
                intent.putExtra("intent_key_module_key", segments.get(0));
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.category"));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("product")) {
            if (segments.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.search"));
                intent.putExtra("search", Uri.decode(segments.get(2)));
                // The tag query parameter is decoded too and passed as the tag extra.
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
                context.startActivity(intent);
            } else if (segments.get(1).equals("category")) {
                // The literal id "all" opens the full product list without an API call.
                if (segments.get(2).equals("all")) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.all"));
                    context.startActivity(intent);
                } else {
                    try {
                        ApiClient.getInstance().getProductCategory(segments.get(2), new ApiClient.ApiCallback<SecondCategory>() {

                            @Override
                            public void onSuccess(SecondCategory result) {
                                if (result != null) {
                                    intent.putExtra("id", result.getId());
                                    // Same flag mapping as for mall categories: 2 gives parentType
                                    // 1, 1 gives parentType 2, and anything else opens the plain
                                    // product category.
                                    if (result.getFlag() == 2) {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.super.category"));
                                        intent.putExtra("parentType", 1);
                                    } else if (result.getFlag() == 1) {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.super.category"));
                                        intent.putExtra("parentType", 2);
                                    } else {
                                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.category"));
                                    }
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.category"));
                                }
                                if (result != null && TextUtils.isEmpty(intent.getStringExtra("title"))) {
                                    intent.putExtra("title", result.getName());
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onFail(Throwable e) {
                                // On failure the product category opens with the raw id from the
                                // path, because the id extra was never replaced.
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.category"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
            // The second segment is checked first (search, product, support), and the third is
            // tested only if none of those match; so /mall/search/support is a search, not a
            // support link.
            if (segments.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.search"));
                intent.putExtra("search", Uri.decode(segments.get(2)));
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
                context.startActivity(intent);
            } else if (segments.get(1).equals("product")) {
                // /mall/product/{id} opens the business detail with that id.
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.detail"));
                context.startActivity(intent);
            } else if (segments.get(1).equals("support")) {
                // When the account store reports a merchant account, login is requested instead
                // and no chat opens.
                if (AccountStore.getInstance().isMerchant(context)) {
                    LoginHelper.requestLogin(context);
                    return true;
                }
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.support.chat"));
                // The third segment is passed as user_id, and isMall is set to true.
                intent.putExtra("user_id", segments.get(2));
                intent.putExtra("isMall", true);
                context.startActivity(intent);
            } else if (segments.get(2).equals("introduction")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.shop.introduce"));
                intent.putExtra("id", segments.get(1));
                context.startActivity(intent);
            } else if (segments.get(2).equals("support")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.support.main"));
                // The support main screen receives the mall id as mallId, and the default id extra
                // is removed.
                intent.removeExtra("id");
                intent.putExtra("mallId", segments.get(1));
                context.startActivity(intent);
            } else {
                try {
                    // Any other third segment is treated as a numeric shop category id. A
                    // non-numeric value makes Integer.valueOf throw, and the catch below turns
                    // that into the plain business category with from_shop set.
                    ApiClient.getInstance().getShopCategory(Integer.valueOf(segments.get(2)), new ApiClient.ApiCallback<Category>() {

                        @Override
                        public void onSuccess(Category result) {
                            if (result != null) {
                                intent.putExtra("id", result.getId());
                                // Categories with a second level open the second-category screen
                                // with the mall object id, the category id as a string and the
                                // category name. All other cases open the business category with
                                // from_shop set.
                                if (result.hasSecond()) {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.second.category"));
                                    intent.putExtra("intent_key_mall_id", result.getMallObjectId());
                                    intent.putExtra("intent_key_category_id", String.valueOf(result.getId()));
                                    intent.putExtra("intent_key_category_name", result.getName());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                } else {
                                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                                    intent.putExtra("from_shop", true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                }
                            } else {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                                intent.putExtra("from_shop", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                            intent.putExtra("from_shop", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                    intent.putExtra("from_shop", true);
                    context.startActivity(intent);
                }
            }
            return true;
        } else if (segments.get(0).equals("forum")) {
            // Every forum link needs a signed-in account; without one, login is requested and true
            // is returned, so no page opens.
            if (TextUtils.isEmpty(AccountStore.getInstance().getAccountId(context))) {
                LoginHelper.requestLogin(context);
                return true;
            }

            // Board id, post id and query are each passed under their own extra key, in addition
            // to the default id.
            if (segments.get(1).equals("board")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.forum.board"));
                intent.putExtra("intent_key_board_id", segments.get(2));
                context.startActivity(intent);
            } else if (segments.get(1).equals("post")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.forum.post"));
                intent.putExtra("postId", segments.get(2));
                context.startActivity(intent);
            } else if (segments.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.forum.search"));
                // The raw third segment is used as the query, without the URL-decoding applied to
                // product and mall searches.
                intent.putExtra("query", segments.get(2));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("gamble")) {
            if (segments.get(1).equals("product")) {
                intent.putExtra("intent_key_product_id", segments.get(2));
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.gamble.detail"));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("reservation")) {
            if (segments.get(1).equals("order")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.reserve.order"));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("mreservation")) {
            if (segments.get(1).equals("order")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.reserve.order"));
                // The mall variant opens the same reserve order screen and adds a mallId extra.
                intent.putExtra("mallId", "fakeId");
                context.startActivity(intent);
            } else if (segments.get(1).equals("category")) {
                // This request has no local try; a synchronous exception reaches the catch in
                // handleUrl, which then returns false.
                ApiClient.getInstance().getReserveCategory(segments.get(2), new ApiClient.ApiCallback<ReserveCategory>() {

                    @Override
                    public void onSuccess(ReserveCategory result) {
                        // A null result counts as flag 0. Flag 0 opens the reserve category, flag
                        // 1 the type category, and any other value the type category with the flag
                        // passed on; for example, flag 3 adds category_flag 3.
                        int flag = result != null ? result.getFlag() : 0;
                        if (flag == 0) {
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.reserve.category"));
                        } else if (1 == flag) {
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.reserve.type.category"));
                        } else {
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.reserve.type.category"));
                            intent.putExtra("category_flag", flag);
                        }
                        if (result != null && TextUtils.isEmpty(intent.getStringExtra("title"))) {
                            intent.putExtra("title", result.getName());
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.reserve.category"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                });
            }
            return true;
        } else if (segments.get(0).equals("mallshop")) {
            if (segments.get(1).equals("category")) {
                // Self-shop categories map flag 2 to the first-level screen, flag 1 to the
                // second-level screen, and anything else, or a null result, to the list screen.
                // Unlike the other category lookups, no CLEAR_TOP flag is added.
                ApiClient.getInstance().getSelfShopCategory(segments.get(2), new ApiClient.ApiCallback<CommonCategoryMongo>() {

                    @Override
                    public void onSuccess(CommonCategoryMongo result) {
                        if (result != null) {
                            if (result.getFlag() == 2) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.self.first.category"));
                            } else if (result.getFlag() == 1) {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.self.second.category"));
                            } else {
                                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.self.list.category"));
                            }
                        } else {
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.self.list.category"));
                        }
                        if (result != null && TextUtils.isEmpty(intent.getStringExtra("title"))) {
                            intent.putExtra("title", result.getName());
                        }
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.self.list.category"));
                        context.startActivity(intent);
                    }
                });
            } else if (segments.get(1).equals("search")) {
                // Self-shop search passes the raw third segment as the search term.
                intent.putExtra("search", segments.get(2));
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.self.search"));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("mallpay")) {
            // Payment links pass the full params, URL and optional title, to PayHelper's bbc
            // payment entry.
            PayHelper.startBbcPay(context, params);
            return true;
        }

        // Unmatched first segments return false, so the URL opens as a web page.
        return false;
    }

    /**
     * Handles two-segment paths keyed on the first segment. The id extra defaults to the second
     * segment, so /product/42 opens the product detail with id "42". The article branch fetches
     * the item first and picks a screen by its type in the callback.
     */
    private static boolean routeTwoSegmentUrl(final Context context, final String... params) {
        Uri uri = Uri.parse(params[0]);
        final String title = params.length >= 2 ? params[1] : null;
        List<String> segments = uri.getPathSegments();
        final Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.putExtra("id", segments.get(1));
        intent.putExtra("title", title);
        // Article search opens without a search term; any other second segment is treated as an
        // item id and looked up with getCms.
        if (segments.get(0).contains("article")) {
            if (segments.get(1).equals("search")) {
                intent.putExtra("intent_key_module_key", segments.get(0));
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.search"));
                context.startActivity(intent);
            } else {
                ApiClient.getInstance().getCms(segments.get(1), new ApiClient.ApiCallback<Cms>() {
                    @Override
                    public void onSuccess(Cms result) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Type 3 opens the video detail, type 2 the picture detail, and every
                        // other type the plain detail; a failed request also opens the plain
                        // detail.
                        if (result.getType() == 3) {
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.video.detail"));
                            context.startActivity(intent);
                        } else if (result.getType() == 2) {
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
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                });
            }
            return true;
        } else if (segments.get(0).equals("product")) {
            if (segments.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.search"));
                // Product and mall search links start with an empty search string; only the tag
                // comes from the query.
                intent.putExtra("search", "");
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
                context.startActivity(intent);
            } else if (segments.get(1).equals("hotProductPage")) {
                // The string id is replaced by the int 0, and the caller's title is replaced by
                // the decoded areaName query parameter.
                intent.putExtra("id", 0);
                String areaKey = uri.getQueryParameter("areaType");
                intent.putExtra("title", Uri.decode(uri.getQueryParameter("areaName")));
                intent.putExtra("area_key", areaKey);
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.serial"));
                context.startActivity(intent);
            } else {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.product.detail"));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("member")) {
            return openAccountPage(context, segments.get(1));
        } else if (segments.get(0).equals("mall")) {
            if (segments.get(1).equals("search")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.search"));
                intent.putExtra("search", "");
                intent.putExtra("tag", Uri.decode(uri.getQueryParameter("tag")));
                context.startActivity(intent);
            } else if (segments.get(1).equals("hotProductPage")) {
                String areaKey = uri.getQueryParameter("areaType");
                String areaName = uri.getQueryParameter("areaName");

                // The areaType query parameter picks the screen. Panic and group open the business
                // category with a home_ area key, brand opens the serial screen, boutique opens
                // the reserve category, and new opens the reserve area with index 8. Any other
                // value starts nothing but still returns true.
                if ("home_area_panic".equals(areaKey)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                    intent.putExtra("area_key", "home_panic");
                    intent.putExtra("title", Uri.decode(areaName));
                    // removeExtra drops the default id, so these screens get only the area key and
                    // the title.
                    intent.removeExtra("id");
                    context.startActivity(intent);
                } else if ("home_area_group".equals(areaKey)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.category"));
                    intent.putExtra("area_key", "home_group");
                    intent.putExtra("title", Uri.decode(areaName));
                    intent.removeExtra("id");
                    context.startActivity(intent);
                } else if ("home_area_brand".equals(areaKey)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.serial"));
                    intent.putExtra("title", Uri.decode(areaName));
                    // brandId replaces the default id; if the parameter is absent,
                    // getQueryParameter returns null and the extra holds null.
                    intent.putExtra("id", uri.getQueryParameter("brandId"));
                    context.startActivity(intent);
                } else if ("home_area_boutique".equals(areaKey)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.reserve.category"));
                    intent.putExtra("title", Uri.decode(areaName));
                    intent.putExtra("boutique_id", uri.getQueryParameter("boutiqueId"));
                    intent.putExtra("second_category_form_home", true);
                    context.startActivity(intent);
                } else if ("home_area_new".equals(areaKey)) {
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.reserve.area"));
                    intent.putExtra("title", Uri.decode(areaName));
                    intent.putExtra("area_index", 8);
                    context.startActivity(intent);
                }
            } else {
                // Any other second segment is taken as a mall id and opens the business shop page.
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.shop"));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("shop")) {
            // The shop, forum, reservation, order and morder links each open one screen, with the
            // second segment as the id.
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.detail"));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("forum")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.forum.search"));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("reservation")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.reserve.detail"));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("mreservation")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.reserve.detail"));
            intent.putExtra("mallId", "fakeId");
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("gamble")) {
            // Only "all" and "cart" start a screen; other gamble links still return true.
            if (segments.get(1).equals("all")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.gamble.all"));
                context.startActivity(intent);
            } else if (segments.get(1).equals("cart")) {
                intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.gamble.cart"));
                context.startActivity(intent);
            }
            return true;
        } else if (segments.get(0).equals("order")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.order.detail"));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("morder")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.order.detail"));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("support")) {
            // As in the three-segment support route, a merchant account gets a login request
            // instead of a chat.
            if (AccountStore.getInstance().isMerchant(context)) {
                LoginHelper.requestLogin(context);
                return true;
            }
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.support.chat"));
            intent.putExtra("user_id", segments.get(1));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("mallshop")) {
            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.shop.self.search"));
            context.startActivity(intent);
            return true;
        } else if (segments.get(0).equals("pay")) {
            // Two-segment pay links go to PayHelper's b2c payment entry with the full params.
            PayHelper.startB2cPay(context, params);
            return true;
        }

        // Any other first segment returns false, which sends openWebPage to the web view.
        return false;
    }
}
