/*
 * Rebuilds the address database from a nested JSON tree and turns a province, city and town name
 * triple into one display string. importAreas deletes the existing database file and opens a fresh
 * writable one through AddressDbHelper. It then walks the tree three levels deep: top-level
 * entries become province rows, their "districts" become city rows linked by the province code,
 * and those cities' "districts" become town rows linked by the city code. formatAreaName joins the
 * names while dropping repeated or empty parts, and picks the separator from the language that
 * ScreenType reports.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressHelper {

    /**
     * Expects the provinces at data.districts[0].districts. A JSONException stops the walk where
     * it occurs, rows already inserted stay, and the finally block closes the database either way.
     */
    public static void importAreas(Context ctx, JSONObject data){
        Logger.log("handleJson start...");
        // Removing the file first means no rows from an earlier import remain next to the new
        // ones.
        ctx.deleteDatabase(DbConfig.DB_NAME);
        AddressDbHelper dbHelper = new AddressDbHelper(ctx, DbConfig.DB_NAME);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try{
            // The ids are running counters across the whole import, not per parent. If the first
            // province has 3 cities, the second province's first city gets id 4.
            int provinceId = 0;
            int cityId = 0;
            int townId = 0;
            JSONArray provinces = data.getJSONArray("districts").getJSONObject(0).getJSONArray("districts");
            List<JSONObject> provinceList = new ArrayList<>();
            for (int i = 0; i < provinces.length(); i++) {
                provinceList.add(provinces.getJSONObject(i));
            }
            // Sorts by comparing adcode strings. For codes of equal length this matches numeric
            // order, so "110000" sorts before "120000" and gets the lower province id.
            Collections.sort(provinceList, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareAdcode((JSONObject) lhs, (JSONObject) rhs);
                }

                public int compareAdcode(JSONObject lhs, JSONObject rhs) {
                    return lhs.optString("adcode").compareTo(rhs.optString("adcode"));
                }
            });
            // The sorted list is wrapped again so the loop below reads provinces in sorted order.
            // Cities and towns keep their source order.
            provinces = new JSONArray(provinceList);
            for(int i = 0; i < provinces.length(); i++){
                JSONObject province = provinces.getJSONObject(i);
                String pCode = province.getString("adcode");
                // The running id is concatenated into the SQL text. The code and name are bound as
                // parameters, with the code parsed to a Long.
                db.execSQL("INSERT INTO \"t_address_province\" VALUES (" + (++provinceId)
                        + ", ?, ?);", new Object[]{Long.valueOf(pCode), province.getString("name")});

                // optJSONArray yields null when "districts" is missing or not an array, so such a
                // province simply gets no city rows.
                JSONArray cities = province.optJSONArray("districts");
                if(cities != null){
                    for(int j = 0; j < cities.length(); j++){
                        JSONObject city = cities.getJSONObject(j);
                        String cCode = city.getString("adcode");
                        db.execSQL("INSERT INTO \"t_address_city\" VALUES (" + (++cityId)
                                + ", ?, ?, ?);", new Object[]{Long.valueOf(cCode), city.getString("name"), Long.valueOf(pCode)});

                        JSONArray towns = city.optJSONArray("districts");
                        if(towns != null){
                            for (int k = 0; k < towns.length(); k++){
                                JSONObject town = towns.getJSONObject(k);
                                db.execSQL("INSERT INTO \"t_address_town\" VALUES (" + (++townId)
                                        + ", ?, ?, ?);",
                                        new Object[]{Long.valueOf(town.getString("adcode")), town.getString("name"), Long.valueOf(cCode)});
                            }
                        }
                    }
                }
            }
        } catch (JSONException e){
            Logger.log("e : " + e.getMessage());
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * cityName must not be null, because equals is called on it before the empty check. For
     * example, ("A", "A", "B") skips the city because it equals the province and appends the town,
     * giving "A-B". That becomes "AB" for zh and "A B" otherwise. A town is only added when
     * cityName is non-empty.
     */
    public static String formatAreaName(Context context,String provinceName, String cityName, String townName) {
        String areaName = provinceName;
        if (!cityName.equals(provinceName) && !TextUtils.isEmpty(cityName)) {
            areaName += "-" + cityName;
        }
        if (!TextUtils.isEmpty(townName) && !townName.equals(cityName) &&
                !townName.equals(provinceName) && !TextUtils.isEmpty(cityName)) {
            areaName += "-" + townName;
        }
        // Every hyphen is replaced, including any that were already inside a name.
        if("zh".equals(ScreenType.getLanguageForDB(context))){
            return areaName.replaceAll("-","");
        }else{
            return areaName.replaceAll("-"," ");
        }
    }
}
