package com.ixdelin.mobile.module.common;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ProductFilterDialogTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.ensureStarted();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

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
        final Object[] applied = new Object[2];
        ProductFilterDialog filter = new ProductFilterDialog(activity, false, new ProductFilterDialog.OnFilterAppliedListener() {
            @Override
            public void onFilterApplied(int categoryId, ArrayList<String> selectedTags, int subCategoryId) {
                applied[0] = categoryId;
                applied[1] = selectedTags;
            }
        });
        filter.show();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView tags = dialog.findViewById(R.id.tag_recycler_view);
        Backend.idleUntil(() -> tags.getAdapter() != null);

        // only groups with tags are offered
        assertEquals(1, tags.getAdapter().getItemCount());
        RecyclerView group = laidOut(tags).getChildAt(0).findViewById(R.id.item_tag_recycler_view);
        row(group, "Spicy").performClick();

        dialog.findViewById(R.id.tag_category_name).performClick();
        final RecyclerView categories = dialog.findViewById(R.id.recycler_view_category);
        Backend.idleUntil(() -> categories.getAdapter() != null);
        // "All" first, then the shown categories; the hidden one is left out
        assertEquals(3, categories.getAdapter().getItemCount());
        row(categories, "Tea").performClick();
        assertEquals(5, categories.getAdapter().getItemCount());
        row(categories, "Black tea").performClick();

        assertEquals("Black tea", ((TextView) dialog.findViewById(R.id.tag_category_name)).getText().toString());
        dialog.findViewById(R.id.tag_ok).performClick();
        assertEquals(12, applied[0]);
        assertEquals(Collections.singletonList("Spicy"), applied[1]);
        assertFalse(dialog.isShowing());
    }
}
