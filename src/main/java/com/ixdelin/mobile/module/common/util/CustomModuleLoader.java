/*
 * Builds the list of configurable modules from two objects in the raw custom JSON resource,
 * customModule and third_party. Each key becomes a CustomModule with a title, order, content
 * address, login requirement, icon and title-bar flags. The list is built on the first call and
 * afterwards returned from a static field. A failure in the customModule section discards
 * everything and returns null. A failure in the third_party section keeps and returns whatever was
 * added so far.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.os.Environment;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class CustomModuleLoader {
    private static ArrayList<Module> modules;
    /**
     * Root folder for module bundles on shared external storage, used to build the paths for
     * content mode 3.
     */
    public static final String storageDir = Environment.getExternalStorageDirectory() + "/.vendorapp/";

    public static ArrayList<Module> getCustomModules(Context context) {
        // This is read on every call but only applied while building, so the cached list keeps the
        // hiddenTitle values computed on the first call.
        boolean isTabLayout = context.getResources().getInteger(R.integer.main_layout) == 0;
        if (modules == null) {
            modules = new ArrayList<>();

            String customData = ResourceReader.readString(context.getResources().openRawResource(R.raw.custom));
            try {
                JSONObject customModules = new JSONObject(customData).getJSONObject("customModule");

                Iterator<String> iterator = customModules.keys();

                while (iterator.hasNext()) {
                    CustomModule module = new CustomModule();
                    String key = iterator.next();
                    module.setModule(key);
                    // title is read with getString, so a module without it throws and aborts this
                    // whole section. The same holds for index on modules that are not hidden.
                    module.setTitle(customModules.getJSONObject(key).getString("title"));
                    //隐藏模块的排序属性，index必填
                    if (customModules.getJSONObject(key).has("isHide") && customModules.getJSONObject(key).optBoolean("isHide")) {
                        //排序设为最大
                        module.setOrder(1000);
                    } else {
                        module.setOrder(customModules.getJSONObject(key).getInt("index"));
                    }
                    if (!customModules.getJSONObject(key).has("switch")) {
                        module.setContent(customModules.getJSONObject(key).optString("url"));
                    } else if (customModules.getJSONObject(key).getInt("switch") == 1) {
                        module.setContent(customModules.getJSONObject(key).optString("url"));
                    } else if (customModules.getJSONObject(key).getInt("switch") == 2) {
                        module.setContent("file:///android_asset/" + key + ".html");
                    } else if (customModules.getJSONObject(key).getInt("switch") == 3) {
                        module.setContent("file:///" + storageDir + key + "/" + customModules.getJSONObject(key).getLong("timestamp")
                                + "/" + customModules.getJSONObject(key).getString("entrance"));
                    }
                    //设置是否隐藏标题栏
                    if (customModules.getJSONObject(key).optBoolean("isHideBar")) {
                        module.setHideBar(true);
                    }
                    //是否需要登陆
                    if (customModules.getJSONObject(key).optBoolean("needIdentify") || !customModules.getJSONObject(key).has("needIdentify")) {
                        module.setNeedIdentify(true);
                    }
                    module.setTag(key);
                    module.setFragmentClassFullName(context.getString(R.string.module_custom_full_fragment_class_name));
                    module.setActivityClassFullName(context.getString(R.string.module_custom_full_activity_class_name));
                    // Looks up a mipmap named btn_ plus the key. getIdentifier returns 0 when none
                    // exists, and that selects the generic icon.
                    int resId = context.getResources().getIdentifier("btn_" + key, "mipmap",
                            context.getPackageName());
                    if (resId == 0) {
                        resId = R.mipmap.btn_custom_normal;
                    }
                    module.setDrawableResID(resId);
                    // hiddenTitle only takes effect when the main layout integer is 0; in any
                    // other layout it is false.
                    module.setHiddenTitle(isTabLayout && customModules.getJSONObject(key).optBoolean("hiddenTitle", false));
                    module.setNavTitle(customModules.getJSONObject(key).optString("navTitle", ""));
                    module.setHiddenNavTitle(customModules.getJSONObject(key).optBoolean("hiddenNavTitle", false));
                    modules.add(module);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Nulling the cache here makes the next call rebuild everything from scratch.
                modules = null;
                return null;
            }


            try {
                // A missing third_party object throws into the catch below, which still returns
                // and caches the custom modules already built.
                JSONObject thirdPartyModule = new JSONObject(customData).getJSONObject("third_party");
                Iterator<String> iterator = thirdPartyModule.keys();

                while (iterator.hasNext()) {
                    CustomModule module = new CustomModule();
                    String key = iterator.next();
                    module.setModule(key);
                    module.setTitle(thirdPartyModule.getJSONObject(key).getString("title"));
                    //隐藏模块的排序属性，index必填
                    if (thirdPartyModule.getJSONObject(key).has("isHide") && thirdPartyModule.getJSONObject(key).optBoolean("isHide")) {
                        //排序设为最大
                        module.setOrder(1000);
                    } else {
                        module.setOrder(thirdPartyModule.getJSONObject(key).getInt("index"));
                    }
                    // Third-party content comes only from h5url, which is read with getString and
                    // so is required.
                    module.setContent(thirdPartyModule.getJSONObject(key).getString("h5url"));
                    //设置是否隐藏标题栏
                    if (thirdPartyModule.getJSONObject(key).optBoolean("isHideBar")) {
                        module.setHideBar(true);
                    }
                    //第三方模块一定需要登陆
                    module.setNeedIdentify(true);
                    module.setTag(key);
                    module.setFragmentClassFullName(context.getString(R.string.module_custom_full_fragment_class_name));
                    module.setActivityClassFullName(context.getString(R.string.module_custom_full_activity_class_name));
                    int resId = context.getResources().getIdentifier("btn_" + key, "mipmap",
                            context.getPackageName());
                    if (resId == 0) {
                        resId = R.mipmap.btn_custom_normal;
                    }
                    module.setDrawableResID(resId);
                    module.setHiddenTitle(isTabLayout && thirdPartyModule.getJSONObject(key).optBoolean("hiddenTitle", false));
                    module.setNavTitle(thirdPartyModule.getJSONObject(key).optString("navTitle", ""));
                    module.setHiddenNavTitle(thirdPartyModule.getJSONObject(key).optBoolean("hiddenNavTitle", false));
                    modules.add(module);
                }

                // The list is not sorted here; the order values are only stored on each module.
                return modules;
            } catch (Exception e) {
                e.printStackTrace();
                return modules;
            }
        } else {
            return modules;
        }
    }
}
