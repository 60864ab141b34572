package com.ixdelin.mobile.module.common.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapter.AddressAdapter;
import com.ixdelin.mobile.module.common.adapter.DistrictAdapter;
import com.ixdelin.mobile.module.common.adapter.HighlightAreaAdapter;
import com.ixdelin.mobile.module.common.adapter.SelectAreaAdapter;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.AddressDbHelper;
import com.ixdelin.mobile.module.common.util.AddressHelper;
import com.ixdelin.mobile.module.common.util.DbConfig;
import com.ixdelin.mobile.module.common.util.InputChecks;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PinyinComparator;
import com.ixdelin.mobile.module.common.util.ResourceReader;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelDistrictItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adds an address, or edits the one handed on in "intent_address_key"; below the form, the
 * member's saved addresses. The area is picked from the province / city / district database.
 */
public class AddAddressActivity extends BaseActivity {

    private static final int REQUEST_EDIT = 11;
    private static final int REQUEST_LOCATION = 12;

    private Address address;
    private EditText nameInput, telInput, streetInput;
    private TextView areaText;
    private CheckBox defaultCheck;
    private View areaPicker;
    private ListView addressList;
    private SQLiteDatabase areaDb;
    private final ArrayList<WheelDistrictItem> provinces = new ArrayList<>();
    private ArrayList<WheelDistrictItem> rightItems = new ArrayList<>();
    private HighlightAreaAdapter provinceAdapter;
    private WheelDistrictItem province, city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_add_address);
        nameInput = findViewById(R.id.address_name_input);
        telInput = findViewById(R.id.address_tel_input);
        streetInput = findViewById(R.id.address_street_input);
        areaText = findViewById(R.id.address_area);
        defaultCheck = findViewById(R.id.address_default);
        areaPicker = findViewById(R.id.address_area_picker);
        addressList = findViewById(R.id.address_list);
        address = (Address) getIntent().getSerializableExtra("intent_address_key");
        if (address == null) {
            address = new Address();
            loadAddresses();
        } else {
            nameInput.setText(address.getName());
            telInput.setText(address.getTel());
            areaText.setText(address.getZoneAddress());
            streetInput.setText(address.getStreet());
            defaultCheck.setChecked(address.getId().equals(AccountStore.getInstance().getDefaultAddressId(this)));
        }
        openAreaDb();
        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaPicker();
            }
        });
        findViewById(R.id.address_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddAddressActivity.this, LocationPickerActivity.class), REQUEST_LOCATION);
            }
        });
        findViewById(R.id.address_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void openAreaDb() {
        areaDb = new AddressDbHelper(this, DbConfig.DB_NAME).getReadableDatabase();
        if (query("SELECT code, name FROM t_address_province ORDER BY id", null).isEmpty()) {
            areaDb.close();
            try {
                AddressHelper.importAreas(this, new JSONObject(ResourceReader.readString(getResources().openRawResource(R.raw.areas))));
            } catch (JSONException e) {
                Logger.showError(this, e);
            }
            areaDb = new AddressDbHelper(this, DbConfig.DB_NAME).getReadableDatabase();
        }
    }

    private ArrayList<WheelDistrictItem> query(String sql, String code) {
        ArrayList<WheelDistrictItem> rows = new ArrayList<>();
        Cursor cursor = areaDb.rawQuery(sql, code == null ? null : new String[]{code});
        while (cursor.moveToNext()) {
            rows.add(new WheelDistrictItem(String.valueOf(cursor.getLong(0)), cursor.getString(1)));
        }
        cursor.close();
        return rows;
    }

    private static ArrayList<String> names(ArrayList<WheelDistrictItem> rows) {
        ArrayList<String> names = new ArrayList<>();
        for (WheelDistrictItem row : rows) {
            names.add(row.name);
        }
        return names;
    }

    private void showAreaPicker() {
        provinces.clear();
        provinces.addAll(query("SELECT code, name FROM t_address_province ORDER BY id", null));
        provinceAdapter = new HighlightAreaAdapter(this, names(provinces), -1);
        ListView left = findViewById(R.id.address_area_left);
        final ListView right = findViewById(R.id.address_area_right);
        left.setAdapter(provinceAdapter);
        right.setAdapter(null);
        left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                province = provinces.get(position);
                city = null;
                provinceAdapter.setSelectedPosition(position);
                // the cities in pinyin order, under their initials
                rightItems = query("SELECT code, name FROM t_address_city WHERE provinceCode = ? ORDER BY id", province.code);
                Collections.sort(rightItems, new PinyinComparator());
                right.setAdapter(new DistrictAdapter(AddAddressActivity.this, rightItems));
            }
        });
        right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WheelDistrictItem picked = rightItems.get(position);
                if (city == null) {
                    city = picked;
                    ArrayList<WheelDistrictItem> towns = query("SELECT code, name FROM t_address_town WHERE cityCode = ? ORDER BY id", city.code);
                    if (!towns.isEmpty()) {
                        rightItems = towns;
                        right.setAdapter(new SelectAreaAdapter(AddAddressActivity.this, names(towns), -1));
                        return;
                    }
                } else {
                    ((SelectAreaAdapter) right.getAdapter()).update(names(rightItems), position);
                }
                address.setZoneCode(Integer.valueOf(picked.code));
                address.setZoneAddress(AddressHelper.formatAreaName(AddAddressActivity.this, province.name, city.name,
                        picked == city ? "" : picked.name));
                areaText.setText(address.getZoneAddress());
                areaPicker.setVisibility(View.GONE);
            }
        });
        areaPicker.setVisibility(View.VISIBLE);
    }

    private void save() {
        address.setName(nameInput.getText().toString().trim());
        address.setTel(telInput.getText().toString().trim());
        address.setStreet(streetInput.getText().toString().trim());
        if (TextUtils.isEmpty(address.getName()) || address.getZoneCode() == null || TextUtils.isEmpty(address.getStreet())) {
            Logger.showToast(this, R.string.mcommon_address_incomplete);
            return;
        }
        if (!InputChecks.isPhoneNumber(address.getTel())) {
            Logger.showToast(this, R.string.mcommon_address_bad_tel);
            return;
        }
        ApiClient.getInstance().post(address.getId() == null ? "addresses" : "addresses/" + address.getId(), address,
                Address.class, new ApiClient.ApiCallback<Address>() {
                    @Override
                    public void onSuccess(Address saved) {
                        AccountStore.getInstance().addAddressId(AddAddressActivity.this, saved.getId());
                        if (defaultCheck.isChecked()) {
                            AccountStore.getInstance().setDefaultAddressId(AddAddressActivity.this, saved.getId());
                        }
                        setResult(RESULT_OK, new Intent().putExtra("address", saved));
                        if (getIntent().hasExtra("intent_address_key")) {
                            finish();
                        } else {
                            address = new Address();
                            nameInput.setText("");
                            telInput.setText("");
                            areaText.setText("");
                            streetInput.setText("");
                            loadAddresses();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Logger.showError(AddAddressActivity.this, e);
                    }
                });
    }

    private void loadAddresses() {
        ApiClient.getInstance().getAddresses(new ApiClient.ApiCallback<MaxResponse<Address>>() {
            @Override
            public void onSuccess(MaxResponse<Address> result) {
                addressList.setAdapter(new AddressAdapter(AddAddressActivity.this, result.getResults(), new ArrayList<Address>()));
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(AddAddressActivity.this, e);
            }
        });
    }

    /** Fills the form with the place picked; its area named from the area database by its code. */
    private void usePlace(Address place) {
        address.setBuilding(place.getBuilding());
        address.setLatitude(place.getLatitude());
        address.setLongitude(place.getLongitude());
        address.setZoneCode(place.getZoneCode());
        address.setZoneAddress(place.getZoneAddress());
        Cursor cursor = areaDb.rawQuery("SELECT p.name, c.name, t.name FROM t_address_town t JOIN t_address_city c ON t.cityCode = c.code"
                + " JOIN t_address_province p ON c.provinceCode = p.code WHERE t.code = ?", new String[]{String.valueOf(place.getZoneCode())});
        if (cursor.moveToFirst()) {
            address.setZoneAddress(AddressHelper.formatAreaName(this, cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        areaText.setText(address.getZoneAddress());
        streetInput.setText(place.getStreet() + " " + place.getBuilding());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            loadAddresses();
        } else if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {
            usePlace((Address) data.getSerializableExtra("address"));
        }
    }

    @Override
    protected void onDestroy() {
        areaDb.close();
        super.onDestroy();
    }
}
