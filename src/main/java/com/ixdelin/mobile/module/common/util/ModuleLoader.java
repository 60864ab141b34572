/*
 * Builds the module list from the raw JSON resource's "formsetModule" object, one Module per key,
 * and keeps it in a static cache so later calls return the same list without re-reading. Any parse
 * or lookup error clears the cache and returns null, so the next call tries again.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 读取模块配置文件
 */
public class ModuleLoader {

    private static ArrayList<Module> cachedModules;

    public static ArrayList<Module> loadModules(Context context) {

        // A main_layout value of 0 means tab layout; only then can a module's hiddenTitle flag
        // take effect.
        boolean isTabLayout = context.getResources().getInteger(R.integer.main_layout) == 0;

        if (cachedModules == null) {
            cachedModules = new ArrayList<>();
            String modulesJSON = ResourceReader.readString(context.getResources().openRawResource(R.raw.custom));
            try {
                JSONObject module = new JSONObject(modulesJSON).getJSONObject("formsetModule");
                Iterator<String> moduleKeys = module.keys();
                while (moduleKeys.hasNext()) {
                    Module m = new Module();
                    String key = moduleKeys.next();
                    m.setModule(key);
                    m.setTitle(module.getJSONObject(key).getString("title"));
                    // Hidden modules all get order 1000 instead of their index; when not hidden,
                    // "index" is required, and a missing one makes getInt throw and fails the
                    // whole load.
                    if (module.getJSONObject(key).has("isHide")
                            && module.getJSONObject(key).optBoolean("isHide")) {
                        m.setOrder(1000);
                    } else {
                        m.setOrder(module.getJSONObject(key).getInt("index"));
                    }

                    m.setTag(key);
                    m.setFragmentClassFullName(context.getString(R.string.module_formset_full_fragment_class_name));
                    m.setActivityClassFullName(context.getString(R.string.module_formset_full_activity_class_name));
                    // Looks up a mipmap named "btn_" plus the key, e.g. key "news" looks for
                    // btn_news; getIdentifier returns 0 when no such resource exists, which
                    // selects the default icon.
                    int drawableResID = context.getResources().getIdentifier("btn_" + key,
                            "mipmap", context.getPackageName());
                    if (drawableResID == 0) {
                        drawableResID = R.mipmap.btn_formset_normal;
                    }
                    m.setDrawableResID(drawableResID);
                    m.setHiddenTitle(isTabLayout && module.getJSONObject(key).optBoolean("hiddenTitle", false));
                    m.setNavTitle(module.getJSONObject(key).optString("navTitle", ""));
                    m.setHiddenNavTitle(module.getJSONObject(key).optBoolean("hiddenNavTitle", false));
                    cachedModules.add(m);
                }
                return cachedModules;
            } catch (Exception e) {
                e.printStackTrace();
                cachedModules = null;
                return null;
            }

        } else {
            return cachedModules;
        }
    }

}
