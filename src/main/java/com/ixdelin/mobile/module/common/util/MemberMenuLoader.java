/*
 * Loads the member-center menu from the raw "custom" JSON resource into a list cached in a static
 * field. The resource is parsed only on the first call. While parsing, the loader records whether
 * any entry points to the "voucher" or "mvoucher" page, and hasVoucher reports the first of these.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.MemberMenuItem;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility class to load custom functions on member center.
 */
public class MemberMenuLoader {

    //Keep a instance.
    private static ArrayList<MemberMenuItem> memberMenu;
    /**
     * Set to true only while loadMemberMenu parses a "voucher" page entry, so hasVoucher reads
     * false until the menu has been loaded.
     */
    private static boolean voucherEnabled;
    private static boolean mvoucherEnabled;



    /**
     * Load member menu from the raw custom resource.
     */
    public static ArrayList<MemberMenuItem> loadMemberMenu(Context ctx) {

        // The list is assigned before parsing starts. If parsing fails, the cached list is left
        // empty and non-null, and the resource is not read again on later calls.
        if(memberMenu == null) {

            memberMenu = new ArrayList<>();

            InputStream inputStream = ctx.getResources().openRawResource(R.raw.custom);
            String json = ResourceReader.readString(inputStream);

            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("member_menu");
                for (int i=0; i<jsonArray.length(); i++) {
                    MemberMenuItem memberMenuItem = new MemberMenuItem();
                    // "icon", "name", "oname", "page", "visible" and "split" are required; a
                    // missing one throws and empties the whole menu in the catch below.
                    memberMenuItem.setIcon(jsonArray.getJSONObject(i).getString("icon"));
                    memberMenuItem.setName(jsonArray.getJSONObject(i).getString("name"));
                    memberMenuItem.setOname(jsonArray.getJSONObject(i).getString("oname"));
                    memberMenuItem.setPage(jsonArray.getJSONObject(i).getString("page"));
                    if(memberMenuItem.getPage().equals("voucher")) {
                        voucherEnabled = true;
                    }
                    if(memberMenuItem.getPage().equals("mvoucher")) {
                        mvoucherEnabled = true;
                    }
                    memberMenuItem.setVisible(jsonArray.getJSONObject(i).getBoolean("visible"));
                    memberMenuItem.setSplit(jsonArray.getJSONObject(i).getBoolean("split"));
                    // "type" is optional, and optInt returns 0 when it is absent.
                    memberMenuItem.setType(jsonArray.getJSONObject(i).optInt("type"));
                    // "memberLevelHide" is optional. An absent or empty array leaves the item's
                    // level list unset, while a non-empty one is copied as integers.
                    if(jsonArray.getJSONObject(i).has("memberLevelHide")) {
                        JSONArray jsonBlackList = jsonArray.getJSONObject(i).getJSONArray("memberLevelHide");
                        if(jsonBlackList.length() > 0) {
                            ArrayList<Integer> levelBlackName = new ArrayList<>();
                            for (int j=0; j<jsonBlackList.length(); j++) {
                                levelBlackName.add(jsonBlackList.getInt(j));
                            }
                            memberMenuItem.setLevelBlackName(levelBlackName);
                        }
                    }
                    memberMenu.add(memberMenuItem);
                }
            } catch (Exception ex) {
                // A single bad entry discards all entries added before it, so callers get either
                // the full menu or an empty one.
                memberMenu.clear();
            }
        }

        return memberMenu;
    }

    public static boolean hasVoucher() {
        return voucherEnabled;
    }

}
