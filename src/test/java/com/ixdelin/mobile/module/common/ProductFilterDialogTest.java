/*
 * Drives the product filter dialog on the home activity against the in-process test backend. Tags
 * are picked from grouped tag lists and a category or sub-category from an expandable list; OK
 * hands both to the listener and closes the dialog. The dialog loads tags and categories
 * asynchronously, so each step waits with Backend.idleUntil until the adapter is set. A
 * RecyclerView creates rows only once it is measured and laid out, and the helpers do that before
 * looking a row up by its text. Only rows inside the 1080 x 1920 area can be found, so a long list
 * has to be scrolled first.
 */
package com.ixdelin.mobile.module.common;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixdelin.mobile.Backend;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.common.util.ProductFilterDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ProductFilterDialogTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.ensureStarted();
    }

    /**
     * Measures at exactly 1080 wide and up to 1920 high, then lays the list out, so its adapter
     * binds the rows that fit.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Finds the first laid-out child that shows the text as a category name or a tag. For a tag
     * the TextView itself is returned as the click target, otherwise the whole row. Fails the test
     * when no visible row shows the text.
     */
    private static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.first_category_name, R.id.second_category_name, R.id.item_tag_text}) {
                TextView view = list.getChildAt(i).findViewById(id);
                if (view != null && text.equals(view.getText().toString())) {
                    return id == R.id.item_tag_text ? view : list.getChildAt(i);
                }
            }
        }
        throw new AssertionError(text + " not shown");
    }

    @Test
    public void filtersByChosenTagsAndSubCategory() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Holds the category id and the tags passed to the listener; the category level is not
        // checked.
        final Object[] applied = new Object[2];
        ProductFilterDialog filter = new ProductFilterDialog(activity, false, new ProductFilterDialog.OnFilterAppliedListener() {
            @Override
            public void onFilterApplied(int categoryId, ArrayList<String> selectedTags, int categoryLevel) {
                applied[0] = categoryId;
                applied[1] = selectedTags;
            }
        });
        filter.show();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView tags = dialog.findViewById(R.id.tag_recycler_view);
        // The tag groups arrive from the backend after the dialog is shown.
        Backend.idleUntil(() -> tags.getAdapter() != null);

        // only groups with tags are offered
        assertEquals(1, tags.getAdapter().getItemCount());
        // Each tag group row holds its own RecyclerView of tags.
        RecyclerView group = laidOut(tags).getChildAt(0).findViewById(R.id.item_tag_recycler_view);
        row(group, "Spicy").performClick();

        // Tapping the category label opens the category list.
        dialog.findViewById(R.id.tag_category_name).performClick();
        final RecyclerView categories = dialog.findViewById(R.id.recycler_view_category);
        Backend.idleUntil(() -> categories.getAdapter() != null);
        // "All" first, then the shown categories; the hidden one is left out
        assertEquals(3, categories.getAdapter().getItemCount());
        row(categories, "Tea").performClick();
        // Opening Tea adds its two sub-categories below it, so 3 rows become 5.
        assertEquals(5, categories.getAdapter().getItemCount());
        row(categories, "Black tea").performClick();

        assertEquals("Black tea", ((TextView) dialog.findViewById(R.id.tag_category_name)).getText().toString());
        dialog.findViewById(R.id.tag_ok).performClick();
        // Black tea's id reaches the listener together with the one tag chosen.
        assertEquals(12, applied[0]);
        assertEquals(Collections.singletonList("Spicy"), applied[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCategoryWithSubCategoriesFarDownTheListOpensThem() throws Exception {
        // a shop with many categories: the list scrolls, and the last one has a sub-category
        JsonArray shop = Backend.ensureStarted().collection("categories");
        List<JsonElement> added = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            added.add(JsonParser.parseString("{\"id\": " + (100 + i) + ", \"title\": \"Herbs " + i + "\", \"hidden\": false, \"secondary\": []}"));
        }
        added.add(JsonParser.parseString("{\"id\": 200, \"title\": \"Teaware\", \"hidden\": false, \"secondary\": [{\"id\": 201, \"name\": \"Cups\"}]}"));
        try {
            // The collection is changed while holding the backend object's lock, the same lock the
            // cleanup takes.
            synchronized (Backend.ensureStarted()) {
                added.forEach(shop::add);
            }
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            new ProductFilterDialog(activity, false, null).show();
            final Dialog dialog = ShadowDialog.getLatestDialog();
            Backend.idleUntil(() -> ((RecyclerView) dialog.findViewById(R.id.tag_recycler_view)).getAdapter() != null);
            dialog.findViewById(R.id.tag_category_name).performClick();
            final RecyclerView categories = dialog.findViewById(R.id.recycler_view_category);
            Backend.idleUntil(() -> categories.getAdapter() != null);
            // All, the two shown categories of the seed data and the 61 added ones make 64 rows.
            assertEquals(64, laidOut(categories).getAdapter().getItemCount());
            // Forty scrolls of 200 px bring the last row, Teaware, into the laid-out area.
            for (int i = 0; i < 40; i++) {
                categories.scrollBy(0, 200);
            }
            row(categories, "Teaware").performClick();
            // Its one sub-category, Cups, is added below it.
            assertEquals(65, categories.getAdapter().getItemCount());
            categories.scrollBy(0, 200);
            row(categories, "Cups");
            // Opening a category that has sub-categories doesn't choose it, so the label still
            // shows All.
            assertEquals("All", ((TextView) dialog.findViewById(R.id.tag_category_name)).getText().toString());
        } finally {
            synchronized (Backend.ensureStarted()) {
                added.forEach(shop::remove);
            }
        }
    }
}
