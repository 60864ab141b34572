/*
 * Builds the article module list from the "article" object in the raw resource custom, once per
 * process, and keeps it in static fields together with a lookup map by tag. Each key of that
 * object becomes a CmsModule whose module name and tag are the key. Its order, alias, validity and
 * flags are read from optional fields with defaults, its class names come from string resources,
 * and its icon is a mipmap named "btn_" plus the key, with a fallback. hasModules and getCmsModule
 * both go through loadModules, so whichever is called first triggers the parse.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.Module;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ArticleModuleProvider {

    /**
     * Null means either not loaded yet or the last load failed. In both cases the next call parses
     * again.
     */
    private static ArrayList<Module> modules = null;
    private static Map<String, CmsModule> modulesByTag;

    public static boolean hasModules(Context ctx) {
        ArrayList<Module> modules = loadModules(ctx);
        return modules != null && modules.size() > 0;
    }

    public static ArrayList<Module> loadModules(Context ctx) {
        // Read on every call but used only while building. When main_layout is 0 the JSON
        // hiddenTitle value is kept; otherwise hiddenTitle is always false.
        boolean isTabLayout =  ctx.getResources().getInteger(R.integer.main_layout) == 0;
        if (modules == null) {
            modules = new ArrayList<>();
            modulesByTag = new HashMap<>();
            InputStream inputStream = ctx.getResources().openRawResource(R.raw.custom);
            String custom = ResourceReader.readString(inputStream);
            try {
                JSONObject article = new JSONObject(custom).getJSONObject("article");
                // Modules are added in key iteration order and are not sorted here; the order
                // value is only stored.
                Iterator<String> keys = article.keys();
                while (keys.hasNext()) {
                    CmsModule m = new CmsModule();
                    String key = keys.next();
                    m.setModule(key);
                    m.setTitle(article.getJSONObject(key).getString("title"));
                    // A hidden module gets order 1000 whatever its index. Otherwise "index" is
                    // required, and a missing one throws and discards the whole load.
                    if(article.getJSONObject(key).has("isHide") && article.getJSONObject(key).optBoolean("isHide")){
                        m.setOrder(1000);
                    }else {
                        m.setOrder(article.getJSONObject(key).getInt("index"));
                    }
                    if (article.getJSONObject(key).has("showCategories")) {
                        m.setShowCategory(article.getJSONObject(key).getBoolean("showCategories"));
                    }
                    if(article.getJSONObject(key).has("layout")){
                        m.setLayout(article.getJSONObject(key).getInt("layout"));
                    }
                    if(article.getJSONObject(key).has("showIndex")){
                        m.setShowIndex(article.getJSONObject(key).getBoolean("showIndex"));
                    }
                    // A missing or empty showAlias both fall back to the cms_tab_homepage string.
                    if(article.getJSONObject(key).has("showAlias")){
                        String showAlias = article.getJSONObject(key).getString("showAlias");
                        if(TextUtils.isEmpty(showAlias)){
                            showAlias = ctx.getString(R.string.cms_tab_homepage);
                        }
                        m.setShowAlias(showAlias);
                    } else {
                        m.setShowAlias(ctx.getString(R.string.cms_tab_homepage));
                    }
                    if(article.getJSONObject(key).has("validity")){
                        m.setValidity(article.getJSONObject(key).getString("validity"));
                    }
                    // forever defaults to true when the field is absent.
                    if(article.getJSONObject(key).has("forever")){
                        m.setForever(article.getJSONObject(key).getBoolean("forever"));
                    } else {
                        m.setForever(true);
                    }
                    m.setTag(key);
                    m.setFragmentClassFullName(ctx.getString(R.string.module_cms_full_fragment_class_name));
                    m.setActivityClassFullName(ctx.getString(R.string.module_cms_full_activity_class_name));
                    // getIdentifier returns 0 when no mipmap is found, so a key "news" without
                    // btn_news falls back to btn_article_normal.
                    int drawableResID = ctx.getResources().getIdentifier("btn_" + key, "mipmap", ctx.getPackageName());
                    if (drawableResID == 0) {
                        drawableResID = R.mipmap.btn_article_normal;
                    }
                    m.setDrawableResID(drawableResID);
                    m.setHiddenTitle(isTabLayout && article.getJSONObject(key).optBoolean("hiddenTitle", false));
                    m.setNavTitle(article.getJSONObject(key).optString("navTitle", ""));
                    m.setHiddenNavTitle(article.getJSONObject(key).optBoolean("hiddenNavTitle", false));
                    modules.add(m);
                    modulesByTag.put(key, m);
                }
                return modules;
            } catch (Exception e) {
                e.printStackTrace();
                modules = null;
                return null;
            }
        }
        return modules;
    }

    /**
     * Returns null when no modules load, the tag is empty, or no module has that tag.
     */
    public static CmsModule getCmsModule(Context ctx, String tag) {
        CmsModule cmsModule;
        if (hasModules(ctx) && !TextUtils.isEmpty(tag) && modulesByTag.containsKey(tag))
            cmsModule = modulesByTag.get(tag);
        else
            cmsModule = null;
        return cmsModule;
    }

}
