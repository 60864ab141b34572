/*
 * Tests the address editor screen under Robolectric against a local backend that is shared by
 * every test. Before each test a member account is stored. The tests then walk the area picker by
 * clicking list rows, fill in and save the form, and check the backend's addresses collection. The
 * location test launches the picker screen from the intent the editor started. It gives the picker
 * a simulated GPS fix and then search text, and passes the picker's result back to the editor.
 * Saves and lookups finish asynchronously, so the tests poll a view condition with
 * Backend.idleUntil rather than asserting at once.
 */
package com.ixdelin.mobile.module.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.Screens;
import com.ixdelin.mobile.module.common.activities.AddAddressActivity;
import com.ixdelin.mobile.module.common.activities.LocationPickerActivity;
import com.ixdelin.mobile.module.common.adapter.PoiAddressAdapter;
import com.ixdelin.mobile.module.common.adapter.TipAdapter;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelDistrictItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {

    /**
     * Set once per class and reused by every test, so records from earlier tests remain; tests
     * count the collection first instead of assuming it is empty.
     */
    private static ShopBackend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.ensureStarted();
    }

    @Before
    public void logIn() throws Exception {
        // The old account is cleared first so this one replaces whatever an earlier test stored.
        // Its session token is what the first test expects as the new address's member.
        AccountStore.getInstance().clearAccount(context);
        AccountStore.getInstance().saveAccount(context, new JSONObject()
                .put("id", "9").put("type", 1).put("sessionToken", "address-member"));
    }

    /**
     * Clicks the first row whose label equals name. District rows are compared by their name field
     * and any other row by the item itself. If no row matches, the test fails rather than leaving
     * the picker unchanged.
     */
    private static void pick(Activity activity, int listId, String name) {
        ListView list = activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (name.equals(item instanceof WheelDistrictItem ? ((WheelDistrictItem) item).name : item)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Callers pass a value that is not a phone number here to reach the phone check.
     */
    private static void fill(Activity activity, String name, String tel, String street) {
        ((EditText) activity.findViewById(R.id.address_name_input)).setText(name);
        ((EditText) activity.findViewById(R.id.address_tel_input)).setText(tel);
        ((EditText) activity.findViewById(R.id.address_street_input)).setText(street);
    }

    @Test
    public void savesAnAddressWithItsAreaFromTheAreaDatabaseAndListsIt() throws Exception {
        // The count is taken before saving, so the new record sits at index before however many
        // earlier tests added.
        int before = backend.collection("addresses").size();
        final AddAddressActivity activity = Robolectric.buildActivity(AddAddressActivity.class).setup().get();

        activity.findViewById(R.id.address_area).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.address_area_picker).getVisibility());
        pick(activity, R.id.address_area_left, "广东省");
        // the cities in pinyin order, each initial shown once
        ListView cities = activity.findViewById(R.id.address_area_right);
        assertEquals("佛山市", ((WheelDistrictItem) cities.getAdapter().getItem(0)).name);
        assertEquals("深圳市", ((WheelDistrictItem) cities.getAdapter().getItem(2)).name);
        // The header letter G shows on row 1, the row where a new initial begins, while rows 0 and
        // 2 carry the city names checked above.
        assertEquals("G", ((TextView) cities.getAdapter().getView(1, null, cities).findViewById(R.id.district_catalog)).getText().toString());
        // The right list is reused: after a city is picked it lists that city's districts, so the
        // same list id is picked from again.
        pick(activity, R.id.address_area_right, "广州市");
        pick(activity, R.id.address_area_right, "天河区");
        // Province, city and district are joined with single spaces.
        assertEquals("广东省 广州市 天河区", ((TextView) activity.findViewById(R.id.address_area)).getText().toString());

        fill(activity, "Li Lei", "13800138000", "1 Tianhe Road");
        // Marking the address as default shows up later as a Default marker before the street in
        // the saved row, with a leading space.
        activity.findViewById(R.id.address_default).performClick();
        activity.findViewById(R.id.address_save).performClick();
        final ListView saved = activity.findViewById(R.id.address_list);
        // The list is looked up on the same activity after the save, and the test waits until it
        // has a row.
        Backend.idleUntil(() -> saved.getAdapter() != null && saved.getAdapter().getCount() > 0);

        JsonObject address = backend.collection("addresses").get(before).getAsJsonObject();
        assertEquals(440106, address.get("zoneCode").getAsInt());
        // The member stored with the address equals the session token saved in logIn.
        assertEquals("address-member", address.get("member").getAsString());
        View row = saved.getAdapter().getView(0, null, saved);
        assertEquals("Li Lei", ((TextView) row.findViewById(R.id.address_name)).getText().toString());
        assertEquals(" Default 1 Tianhe Road", ((TextView) row.findViewById(R.id.address_street)).getText().toString());

        // its edit button opens this screen on that address, which saves it in place
        row.findViewById(R.id.address_edit).performClick();
        // The edit click starts the editor again with an intent, which is captured here and used
        // to build a second editor.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        assertEquals("Li Lei", ((EditText) editor.findViewById(R.id.address_name_input)).getText().toString());
        fill(editor, "Han Meimei", "13800138000", "1 Tianhe Road");
        editor.findViewById(R.id.address_save).performClick();
        // The save is asynchronous, so the test waits for the editor to finish before reading its
        // result.
        Backend.idleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The collection grows by exactly one over the whole test, so the edit did not add a
        // second record.
        assertEquals(before + 1, backend.collection("addresses").size());
        // The name is read from the object fetched before the edit, so the test expects the edit
        // to change that stored record.
        assertEquals("Han Meimei", address.get("name").getAsString());
        // The result hands back an Address whose id matches the stored record's.
        assertEquals(address.get("id").getAsString(),
                ((Address) shadowOf(editor).getResultIntent().getSerializableExtra("address")).getId());
    }

    @Test
    public void refusesAnIncompleteAddressOrABadPhoneNumber() throws Exception {
        int before = backend.collection("addresses").size();
        AddAddressActivity activity = Robolectric.buildActivity(AddAddressActivity.class).setup().get();

        fill(activity, "Li Lei", "13800138000", "1 Tianhe Road");
        // With no area chosen, saving is refused with a toast even though the other three fields
        // are filled.
        activity.findViewById(R.id.address_save).performClick();
        assertEquals("Fill in the receiver, the area and the street", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.address_area).performClick();
        pick(activity, R.id.address_area_left, "北京市");
        pick(activity, R.id.address_area_right, "北京市");
        // For this province the right list offers a city with the province's own name and then its
        // districts. The area text below holds only two names, so that name is not shown twice.
        pick(activity, R.id.address_area_right, "朝阳区");
        assertEquals("北京市 朝阳区", ((TextView) activity.findViewById(R.id.address_area)).getText().toString());
        fill(activity, "Li Lei", "call me", "1 Tianhe Road");
        activity.findViewById(R.id.address_save).performClick();
        assertEquals("That is not a phone number", ShadowToast.getTextOfLatestToast());
        // The test gives any request time to land before counting, so a refused save that still
        // wrote a record would be caught.
        Backend.idleAWhile();
        assertEquals(before, backend.collection("addresses").size());
        // Picking the district closes the picker.
        assertTrue(activity.findViewById(R.id.address_area_picker).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aPlaceNearTheDeviceOrTypedFillsTheAddress() throws Exception {
        AddAddressActivity activity = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        activity.findViewById(R.id.address_locate).performClick();
        Intent toPicker = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationPickerActivity.class.getName(), toPicker.getComponent().getClassName());

        // the device stands by the Tianhe Sports Center
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and the fix simulated before the picker is built, so a location
        // is already there when the picker starts.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.1380);
        here.setLongitude(113.3215);
        shadowOf(locations).simulateLocation(here);
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, toPicker).setup().get();
        final RecyclerView places = picker.findViewById(R.id.location_list);
        // The test waits until the adapter is the nearby-places type, which shows the lookup has
        // finished.
        Backend.idleUntil(() -> places.getAdapter() instanceof PoiAddressAdapter);
        // within a kilometre and with an area code, the nearest first and marked current
        assertEquals(2, places.getAdapter().getItemCount());
        // Screens.layout lays out the picker so that the RecyclerView has child rows to read;
        // getChildAt returns nothing before a layout pass.
        Screens.layout(picker);
        assertEquals("Tianhe Sports Center", ((TextView) places.getChildAt(0).findViewById(R.id.address_name)).getText().toString());
        assertEquals(View.VISIBLE, places.getChildAt(0).findViewById(R.id.address_current).getVisibility());

        // typed: the places of that name anywhere, or the one "nothing found" row
        EditText search = picker.findViewById(R.id.location_search);
        search.setText("nowhere");
        // A search swaps the adapter for the tips type. With no match it holds the single
        // not-found row.
        Backend.idleUntil(() -> places.getAdapter() instanceof TipAdapter);
        assertEquals(1, places.getAdapter().getItemCount());
        assertTrue(Screens.text(Screens.layout(picker), "No address found") != null);
        search.setText("beijing");
        Backend.idleUntil(() -> Screens.text(Screens.layout(picker), "Beijing Road Walking Street") != null);
        // Clicking the first search result picks it and closes the picker.
        places.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());

        // Separately built activities are not linked, so the picker's result intent is handed to
        // the editor explicitly.
        shadowOf(activity).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("广东省 广州市 越秀区", ((TextView) activity.findViewById(R.id.address_area)).getText().toString());
        // The street field combines the picked place's road with its name.
        assertEquals("Beijing Road Beijing Road Walking Street",
                ((EditText) activity.findViewById(R.id.address_street_input)).getText().toString());
    }
}
