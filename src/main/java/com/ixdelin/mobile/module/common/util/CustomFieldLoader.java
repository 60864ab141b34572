/*
 * Parses product and order custom field definitions from the raw custom JSON resource. Each list
 * is kept in a static field after its first successful parse. The raw text is read once and shared
 * by both loaders, so later calls neither reread the resource nor reparse the JSON.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.OrderCustomField;
import com.ixdelin.mobile.module.common.models.ProductCustomField;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomFieldLoader {
    /**
     * Null means not yet loaded or the last load failed. A non-null list is handed back as the
     * same instance on every later call, so changes a caller makes are seen by all.
     */
    private static ArrayList<ProductCustomField> productFields;
    private static ArrayList<OrderCustomField> orderFields;
    private static String rawJson;

    public static ArrayList<ProductCustomField> getProductCustomFields(Context context) {
        if (productFields == null) {
            productFields = new ArrayList<>();
            try {
                String customData = readCustomJson(context);

                JSONArray jsonArray = new JSONObject(customData).getJSONArray("productCustomFields");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ProductCustomField field = new ProductCustomField();
                    JSONObject jsonField = jsonArray.getJSONObject(i);
                    // Entries with isHide true are skipped. A missing key, text or unit becomes an
                    // empty string because optString defaults to empty.
                    if (jsonField.optBoolean("isHide")) continue;
                    field.setKey(jsonField.optString("key"));
                    field.setText(jsonField.optString("text"));
                    field.setUnit(jsonField.optString("unit"));
                    productFields.add(field);
                }

                return productFields;
            } catch (Exception e) {
                e.printStackTrace();
                // Resetting to null discards any fields added before the error, so the next call
                // retries the parse instead of returning a partial list.
                productFields = null;
                return null;
            }
        } else {
            return productFields;
        }
    }

    public static ArrayList<OrderCustomField> getOrderCustomFields(Context context) {
        if (orderFields == null) {
            orderFields = new ArrayList<>();
            try {
                String customData = readCustomJson(context);

                JSONArray jsonArray = new JSONObject(customData).getJSONArray("orderCustomFields");
                for (int i = 0; i < jsonArray.length(); i++) {
                    OrderCustomField field = new OrderCustomField();
                    JSONObject jsonField = jsonArray.getJSONObject(i);
                    field.setKey(jsonField.optString("key"));
                    field.setText(jsonField.optString("text"));
                    // A missing required flag reads as false.
                    field.setRequire(jsonField.optBoolean("required"));
                    orderFields.add(field);
                }

                return orderFields;
            } catch (Exception e) {
                e.printStackTrace();
                orderFields = null;
                return null;
            }
        } else {
            return orderFields;
        }
    }

    private static String readCustomJson(Context context) {
        if (rawJson == null) {
            // The text stays cached even if later parsing fails, so a malformed resource is not
            // read again.
            rawJson = ResourceReader.readString(context.getResources().openRawResource(R.raw.custom));
        }
        return rawJson;
    }
}
