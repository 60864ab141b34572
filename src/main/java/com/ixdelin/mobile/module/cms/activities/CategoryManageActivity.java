/*
 * Lets the member choose which categories of an article module are his tabs, and in what order. On
 * start the module's categories are fetched and split by myCategories into his list and the rest,
 * and both grids are filled. Every move between the lists, deletion or finished drag goes through
 * picksChanged, which saves his ids as one comma-joined string under the module key and refreshes
 * both grids. myCategories is static, so another screen can build the same tab list from the saved
 * picks.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.adapter.MyCategoryAdapter;
import com.ixdelin.mobile.module.cms.adapter.RecommendCategoryAdapter;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.cms.pay.SessionState;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's categories of an article module ("module"): his tabs (MyCategoryAdapter), after
 * the module's index tab ("show_alias", when it has one), and the module's others
 * (RecommendCategoryAdapter). Tapping one of the others makes it his; in edit mode his are taken
 * off; tapping one of his returns it as the tab to show ("selected", the one showing now); his
 * are put in order by dragging them (the first stays put when SessionState.isShowIndex()).
 * His picks are kept on the device, in order, by module; until he picks, all the module's are his.
 */
public class CategoryManageActivity extends BaseActivity {

    /**
     * Preferences file holding, per module key, the comma-joined ids of the member's picks.
     */
    private static final String PREFS = "cms_categories";

    /**
     * Both lists are shared with their adapters, so they are changed here and the adapters are
     * only told to redraw.
     */
    private final ArrayList<CmsType> mine = new ArrayList<>();
    private final ArrayList<CmsType> others = new ArrayList<>();
    private MyCategoryAdapter myAdapter;
    private RecommendCategoryAdapter othersAdapter;
    private boolean editMode;

    /** The member's categories among all of a module's, after its index tab when indexName isn't null. */
    public static ArrayList<CmsType> myCategories(Context context, String module, List<CmsType> all, String indexName) {
        ArrayList<CmsType> mine = new ArrayList<>();
        if (indexName != null) {
            mine.add(new CmsType("", indexName));
        }
        // No saved value means he never picked for this module, so every category counts as his.
        String picked = PrefsUtils.getValue(context, PREFS, module, (String) null);
        if (picked == null) {
            mine.addAll(all);
            return mine;
        }
        // The saved order wins: for picks "b,a", all [a, b, c] and index name Home, the result is
        // [Home, b, a]; saved ids missing from all are dropped.
        for (String id : picked.split(",")) {
            for (CmsType type : all) {
                if (type.getId().equals(id)) {
                    mine.add(type);
                }
            }
        }
        return mine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcms_activity_category_manage);
        // OK is set up front, so leaving with back still reports OK, only without a "selected"
        // extra.
        setResult(RESULT_OK);
        setUpToolbar(R.string.cms_category_manage);
        myAdapter = new MyCategoryAdapter(mine, new MyCategoryAdapter.OnDeleteListener() {
            @Override
            public void onDelete(CmsType cmsType) {
                mine.remove(cmsType);
                others.add(cmsType);
                picksChanged();
            }
        }, new MyCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CmsType cmsType) {
                if (!editMode) {
                    // In edit mode a tap on one of his tabs does nothing here; outside it, the tap
                    // ends the screen with that tab's id.
                    setResult(RESULT_OK, new Intent().putExtra("selected", cmsType.getId()));
                    finish();
                }
            }
        });
        othersAdapter = new RecommendCategoryAdapter(others, new RecommendCategoryAdapter.OnRecommendItemClickListener() {
            @Override
            public void onItemClick(CmsType cmsType) {
                others.remove(cmsType);
                mine.add(cmsType);
                picksChanged();
            }
        });
        setUpList(R.id.my_categories, myAdapter);
        setUpList(R.id.recommend_categories, othersAdapter);
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView list, RecyclerView.ViewHolder row) {
                // Drag only: the swipe flags are 0, and the fixed first row gets no movement at
                // all.
                return fixed(row) ? 0 : makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean canDropOver(RecyclerView list, RecyclerView.ViewHolder row, RecyclerView.ViewHolder target) {
                // Keeps other rows from being dropped onto the fixed first slot, so that row stays
                // first.
                return !fixed(target);
            }

            @Override
            public boolean onMove(RecyclerView list, RecyclerView.ViewHolder row, RecyclerView.ViewHolder target) {
                // Moves the dragged category within the list: with [Home, a, b, c], dragging c (3)
                // onto a (1) gives [Home, c, a, b].
                mine.add(target.getAdapterPosition(), mine.remove(row.getAdapterPosition()));
                myAdapter.notifyItemMoved(row.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder row, int direction) {
            }

            @Override
            public void clearView(RecyclerView list, RecyclerView.ViewHolder row) {
                // Called when the drag ends, so the new order is saved once per drag rather than
                // at every step.
                super.clearView(list, row);
                picksChanged();
            }

            private boolean fixed(RecyclerView.ViewHolder row) {
                return SessionState.isShowIndex() && row.getAdapterPosition() == 0;
            }
        }).attachToRecyclerView(findViewById(R.id.my_categories));
        final TextView edit = findViewById(R.id.category_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode changes only how taps on his tabs act and what his adapter shows; a
                // tap on one of the others always makes it his.
                editMode = !editMode;
                edit.setText(editMode ? R.string.cms_category_done : R.string.cms_category_edit);
                myAdapter.setEditMode(editMode);
            }
        });
        CmsApi.getInstance().getCategories(getIntent().getStringExtra("module"), new CmsApi.ApiCallback<MaxResponse<CmsType>>() {
            @Override
            public void onSuccess(MaxResponse<CmsType> result) {
                // mine holds the same objects as the results, so contains below finds them and the
                // remaining ones become the others.
                mine.addAll(myCategories(CategoryManageActivity.this, getIntent().getStringExtra("module"),
                        result.getResults(), getIntent().getStringExtra("show_alias")));
                for (CmsType type : mine) {
                    // Marks only the tab whose id equals the "selected" extra; with no such extra,
                    // none is marked.
                    type.setSelected(type.getId().equals(getIntent().getStringExtra("selected")));
                }
                for (CmsType type : result.getResults()) {
                    if (!mine.contains(type)) {
                        others.add(type);
                    }
                }
                myAdapter.notifyDataSetChanged();
                othersAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(CategoryManageActivity.this, e);
            }
        });
    }

    private void setUpList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = findViewById(id);
        // Both grids show four categories per row.
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.setAdapter(adapter);
    }

    /** Keeps the member's picks (the index tab isn't one) and shows both lists again. */
    private void picksChanged() {
        StringBuilder ids = new StringBuilder();
        for (CmsType type : mine) {
            // Empty ids, such as the index tab's, are skipped, so [Home, c, a, b] is saved as
            // "c,a,b".
            if (!type.getId().isEmpty()) {
                ids.append(ids.length() > 0 ? "," : "").append(type.getId());
            }
        }
        PrefsUtils.putValue(this, PREFS, getIntent().getStringExtra("module"), ids.toString());
        myAdapter.notifyDataSetChanged();
        othersAdapter.notifyDataSetChanged();
    }
}
