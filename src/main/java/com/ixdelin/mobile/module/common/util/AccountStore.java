/*
 * Keeps the signed-in account as one JSON object, held in memory by a lazily created singleton and
 * persisted to the app-private file account.txt after passing through AccountCipher. readAccount
 * loads and caches that object on first use, and each getter reads through it, turning any failure
 * into a default such as null, "" or "0". Most setters edit the cached object in place and then
 * call saveAccount, which rewrites the whole file, re-caches the object and drops the cached id.
 * clearAccount empties both caches, deletes the file, logs out of the IM service and wipes the
 * cart preference files.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalvomex.MLInstallation;
import com.dalvomex.im.DataHandler;
import com.dalvomex.im.MLParrot;
import com.dalvomex.im.ParrotException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountStore {
    /**
     * Created on the first getInstance call; nothing in the class resets it afterwards.
     */
    private static AccountStore instance;
    /**
     * Id memoized by getAccountId; saveAccount and clearAccount set it back to null so the next
     * call rereads it from the JSON.
     */
    private String cachedId;
    /**
     * readAccount hands out this same instance, so edits made to a returned object are visible to
     * every later read even before they are saved.
     */
    private JSONObject accountJson;

    private AccountStore() {
    }

    public static AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    /**
     * apply() writes each cleared preference file in the background, so the data may still be on
     * disk briefly after this returns.
     */
    private void clearCartCaches(Context context) {
        context.getSharedPreferences("cart", Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences("cart_b2b2c", Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences("danmaka_file", Context.MODE_PRIVATE).edit().clear().apply();
    }


    /**
     * Reads account[key][nestedKey], e.g. ("level", "id") yields the id inside the level object; a
     * missing account, a missing key or a non-object value all end as null.
     */
    public Object getNestedValue(Context context, String key, String nestedKey) {
        Object value = null;
        try {
            JSONObject account = readAccount(context);
            value = account.getJSONObject(key).get(nestedKey);
        } catch (Exception e) {
        }
        return value;
    }

    public void clearAccount(Context context) {
        // Memory caches go first, so later reads fall back to the file, which the next step
        // deletes.
        accountJson = null;
        cachedId = null;
        boolean result = context.deleteFile("account.txt");
        Logger.log("========account file is delete:" + result);
        // IM logout and the cart wipe run whether or not the file was deleted.
        logOutParrot();
        clearCartCaches(context);
    }

    /**
     * Writes the caller's text as given and only then parses it; if parsing fails, the file
     * already holds the new text while the cache keeps the old object, and false is returned.
     */
    public boolean saveAccountText(Context context, String jsonData) {
        boolean result = false;
        String content = jsonData.toString();
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("account.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(AccountCipher.encrypt(content));
            outputStreamWriter.close();
            JSONObject jsonObject = new JSONObject(jsonData);
            AccountStore.getInstance().accountJson = jsonObject;
            result = true;
        } catch (IOException e) {
            Logger.log("Exception ======= File write failed: " + e.toString());
        } catch (JSONException e) {
            Logger.log("Exception ======= fail to json format: " + e.toString());
        }

        return result;
    }

    /**
     * put single value
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public boolean putAccountValue(Context context, String key, Object value) {
        // Returns true once the value is put, whatever saveAccount reports; false only when
        // readAccount returns null or put throws.
        try {
            JSONObject account = readAccount(context);
            account.put(key, value);
            saveAccount(context, account);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public boolean saveAccount(Context context, JSONObject jsonObject) {
        boolean result = false;
        // Dropped before writing so getAccountId rereads the id from the new object.
        cachedId = null;
        String content = jsonObject.toString();
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("account.txt", Context.MODE_PRIVATE));
            // MODE_PRIVATE replaces any previous contents with the whole object, passed through
            // AccountCipher.encrypt.
            outputStreamWriter.write(AccountCipher.encrypt(content));
            outputStreamWriter.close();
            // Cache is replaced only after a successful close; on IOException the old cache stays,
            // though callers that edited it in place have already changed it.
            AccountStore.getInstance().accountJson = jsonObject;
            result = true;
        } catch (IOException e) {
            Logger.log("Exception ======= File write failed: " + e.toString());
        }

        return result;
    }

    /**
     * LogOut MLParrot server of IM
     */
    public void logOutParrot() {

        // Only an initialized IM client is torn down; otherwise nothing happens.
        if (MLParrot.getInstance() != null && MLParrot.getInstance().isInited()) {
            // Local ImManager state and the unread count are reset before the server call, so they
            // are cleared even if logOut or destroy throw below.
            com.ixdelin.mobile.module.common.ImManager.getInstance().clear();
            com.ixdelin.mobile.module.common.ImManager.getInstance().unreadCount = 0;
            com.ixdelin.mobile.module.common.ImManager.getInstance().release();
            com.ixdelin.mobile.module.common.ImManager.getInstance().reset();
            try {
                String installationId = MLInstallation.getCurrentInstallation().getInstallationId();
                // logOut reports asynchronously and its errors are ignored; destroy runs right
                // after the call without waiting for onSuccess.
                MLParrot.getInstance().logOut(installationId, new DataHandler<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        Logger.log("MLParrot logOut!!!");
                    }

                    @Override
                    public void onError(ParrotException e) {
                    }
                });
                MLParrot.getInstance().destroy();
            } catch (Exception e) {

            }
        }
    }

    // 读取失败时也返回 true
    public boolean isMerchant(Context context) {
        try {
            JSONObject account = readAccount(context);
            // Type 4 counts as merchant; a readable account with no type field, or any other type,
            // gives false.
            if (account.has("type") && account.getInt("type") == 4) {
                return true;
            }
            return false;
        } catch (Exception e) {
        }
        return true;
    }

    public boolean setIntegral(Context context, String integral) {
        try {
            JSONObject account = readAccount(context);
            // Only an existing integral field is updated, stored as a string; when absent nothing
            // is saved, yet true is still returned.
            if (account != null && account.has("integral")) {
                account.put("integral", integral);
                saveAccount(context, account);
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public String getAccountId(Context context) {
        String id = null;
        // On the first call, or after saveAccount or clearAccount, the id field is read; a failed
        // read leaves the cache null and returns null, so the next call retries.
        if (cachedId == null) {
            try {
                JSONObject account = readAccount(context);
                id = account.getString("id");
                cachedId = id;
                return id;
            } catch (Exception e) {
            }
        } else {
            return cachedId;
        }
        return id;
    }

    public boolean setDefaultAddressId(Context context, String addressId) {
        try {
            JSONObject jsonObject = readAccount(context);
            // Saves only when the stored id is missing, empty or different, so repeating the
            // current value skips a file write.
            if (!jsonObject.has("defaultAddressId") || TextUtils.isEmpty(jsonObject.getString("defaultAddressId")) || !jsonObject.getString("defaultAddressId").equals(addressId)) {
                jsonObject.put("defaultAddressId", addressId);
                saveAccount(context, jsonObject);
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public String getNickName(Context context) {
        String name = "";
        try {
            JSONObject account = readAccount(context);
            name = account.getString("nickName");
            return name == null ? "" : name;
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * add receipt address id to addressIds
     *
     * @param context
     * @param addressId
     * @return 操作是否成功
     */
    public boolean addAddressId(Context context, String addressId) {
        try {
            JSONObject jsonObject = readAccount(context);
            JSONArray jArray;
            if (jsonObject.has("addressIds")) {
                jArray = jsonObject.getJSONArray("addressIds");
                for (int i = 0; i < jArray.length(); i++) {
                    // Integer.valueOf throws for a non-numeric id, giving false. getInt also
                    // accepts numeric strings, so ids appended as strings still match: with
                    // addressIds [12, "34"], adding "34" returns true without writing.
                    if (Integer.valueOf(addressId) == jArray.getInt(i)) {
                        return true;
                    }
                }
            } else {
                jArray = new JSONArray();
            }
            // New ids are appended as the caller's string, not as a number.
            jArray.put(addressId);
            jsonObject.put("addressIds", jArray);
            saveAccount(context, jsonObject);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public String getIntegral(Context context) {
        String integral = null;
        try {
            JSONObject account = readAccount(context);
            if (account != null && account.has("integral")) {
                integral = account.getString("integral");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return integral == null ? "0" : integral;
    }

    /**
     * remove receipt address id from addressIds
     *
     * @param context
     * @param addressId
     * @return
     */
    public boolean removeAddressId(Context context, String addressId) {

        try {
            JSONObject jsonObject = readAccount(context);
            // getJSONArray throws when addressIds is absent, so removal then reports false without
            // saving.
            JSONArray jArray = jsonObject.getJSONArray("addressIds");
            for (int i = 0; i < jArray.length(); i++) {
                if (Integer.valueOf(addressId) == jArray.getInt(i)) {
                    // The element is removed through JSONArray's private values list obtained by
                    // reflection; if that field is absent the exception is caught and false
                    // returned. Only the first match is removed.
                    Field field = JSONArray.class.getDeclaredField("values");
                    field.setAccessible(true);
                    List storage = (List) field.get(jArray);
                    storage.remove(i);
                    break;
                }
            }
            // Saved and reported as true even when no entry matched.
            saveAccount(context, jsonObject);
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    public Object getAccountValue(Context context, String key) {
        try {
            JSONObject account = readAccount(context);
            // get throws for a missing key, giving null; the stored object is returned as is, e.g.
            // a JSONObject for nested data.
            return account.get(key);

        } catch (Exception e) {
        }
        return null;
    }

    public String getIcon(Context context) {
        String icon = "";
        try {
            JSONObject account = readAccount(context);
            icon = account.getString("icon");
            return icon == null ? "" : icon;
        } catch (Exception e) {
        }
        return icon;
    }

    public String getSessionToken(Context context) {
        String token = "";
        try {
            JSONObject account = readAccount(context);
            token = account.getString("sessionToken");
            return token == null ? "" : token;
        } catch (Exception e) {
        }
        return token;
    }

    public String getDefaultAddressId(Context context) {
        String defaultAddressId = "";
        try {
            JSONObject jsonObject = readAccount(context);
            if (jsonObject.has("defaultAddressId")) {
                defaultAddressId = jsonObject.getString("defaultAddressId");
            }
        } catch (Exception e) {
        }
        return defaultAddressId;
    }

    public JSONObject readAccount(Context context) {
        JSONObject jsonObject = null;
        // Disk is read only while nothing is cached; once parsed, later calls return the same
        // object without touching the file.
        if (accountJson == null) {
            try {
                InputStream inputStream = context.openFileInput("account.txt");
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString;
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine drops line breaks, so the lines are joined without separators
                    // before AccountCipher.decrypt.
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                    }
                    inputStream.close();
                    String cipherText = stringBuilder.toString();
                    //decrpt
                    jsonObject = new JSONObject(AccountCipher.decrypt(cipherText));
                    // Cached only after a successful parse; a missing file, read error or bad JSON
                    // returns null and leaves the cache empty, so the next call tries the file
                    // again.
                    accountJson = jsonObject;
                }
            } catch (FileNotFoundException e) {
                Logger.log("Exception ======= File not found: " + e.toString());
            } catch (IOException e) {
                Logger.log("Exception ======= Can not read file: " + e.toString());
            } catch (JSONException e) {
                Logger.log("Exception ======= Json exception " + e.toString());
            }
        } else {
            jsonObject = accountJson;
        }
        return jsonObject;
    }

}
