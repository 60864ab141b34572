/*
 * Signs the member in with a country code, a phone and a password, and saves the account the
 * backend answers. The country list is parsed from a raw JSON resource with Gson and sorted by the
 * pinyin of the country names. Picking a country hides the list, and tapping the code view shows
 * it again. Submitting sends the code, phone and password through AccountManager.login. The answer
 * is saved through AccountStore and the screen finishes with RESULT_OK. Errors from the call or
 * from converting the answer are shown with Logger, and the screen stays open.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.account.api.callback.ApiCallback;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.adapter.CountryAdapter;
import com.ixdelin.mobile.module.common.models.CountryArea;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.ResourceReader;
import com.ixdelin.mobile.module.common.view.PinyinUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Signs the member in with the phone (after its country code, picked from the list in pinyin
 * order) and the password; the account the backend answers is kept by AccountStore.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Holds the picked country code, and its text is what login sends as the country code.
     */
    private TextView countryView;
    private ListView countryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_login);
        setUpToolbar(R.string.maccount_login_title);
        countryView = findViewById(R.id.login_country);
        countryList = findViewById(R.id.login_country_list);
        // One list object is parsed, sorted, given to the adapter and read by the click listener,
        // so a clicked position is also an index into this list.
        final List<CountryArea> countries = new Gson().fromJson(ResourceReader.readString(getResources().openRawResource(R.raw.countries)),
                new TypeToken<List<CountryArea>>() {}.getType());
        // Sorting runs before the adapter is set, so rows appear in pinyin order. The comparator
        // converts both names to pinyin on every comparison.
        Collections.sort(countries, new Comparator<CountryArea>() {
            @Override
            public int compare(CountryArea a, CountryArea b) {
                return PinyinUtil.toPinyin(a.getCountry()).compareTo(PinyinUtil.toPinyin(b.getCountry()));
            }
        });
        countryList.setAdapter(new CountryAdapter(this, countries));
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the country's code is kept, as the view's text, and the list is then hidden
                // until the code view is tapped again.
                countryView.setText(countries.get(position).getCode());
                countryList.setVisibility(View.GONE);
            }
        });
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryList.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The phone is trimmed but the password is sent as typed, so its leading or trailing
        // spaces count.
        String phone = ((EditText) findViewById(R.id.login_phone)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.login_password)).getText().toString();
        // An empty phone or password stops here with a toast, and no request is made.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            Logger.showToast(this, R.string.maccount_login_incomplete);
            return;
        }
        AccountManager.getInstance().login(countryView.getText().toString(), phone, password, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject account) {
                try {
                    // The Gson JsonObject is turned into an org.json JSONObject through its text,
                    // because saveAccount takes the latter. The result is set before finish so the
                    // caller receives RESULT_OK.
                    AccountStore.getInstance().saveAccount(LoginActivity.this, new JSONObject(account.toString()));
                    setResult(RESULT_OK);
                    finish();
                } catch (JSONException e) {
                    // If the conversion fails, the error is shown, nothing is saved, and the
                    // screen stays open without a result.
                    Logger.showError(LoginActivity.this, e);
                }
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(LoginActivity.this, e);
            }
        });
    }
}
