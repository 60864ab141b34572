/*
 * Shows a filter dialog whose right-hand panel holds two stacked panes, a tag pane and a category
 * pane, only one of which is visible at a time. Building the dialog immediately requests tag
 * groups. If any group has tags, the tag pane is shown; otherwise categories are requested and the
 * category pane is shown instead. Choices live in the dialog's fields and in the tag and category
 * models, and applyFilter reports the category id, level and selected tag names to the listener
 * before dismissing.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.category.CategoryAdapter;
import com.ixdelin.mobile.module.common.category.TagGroupAdapter;
import com.ixdelin.mobile.module.common.models.FirstCategory;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.models.TagGroup;
import com.ixdelin.mobile.module.common.widget.CustomDialog;

import java.util.ArrayList;

public class ProductFilterDialog {

    private Context context;
    private CustomDialog dialog;
    private FrameLayout rightContainer;
    private OnFilterAppliedListener listener;
    private TextView categoryNameText;
    private Button resetButton, okButton;
    private RecyclerView tagRecycler;
    private View tagView, categoryView;
    private RecyclerView categoryRecycler;
    private ImageView categoryBackButton;
    private ArrayList<TagGroup> tagGroups;
    private ArrayList<FirstCategory> firstCategories;
    /**
     * The current category choice; all three stay 0 until a category is clicked, and 0 is also
     * what reset writes back, matching the id 0 of the added "all" entry.
     */
    private int selectedPosition, selectedLevel, selectedCategoryId;
    private String selectedCategoryName;
    private boolean showAllCategories;
    /**
     * Gives every category row a 1dp top offset, converted to pixels for this context, as a thin
     * gap between rows.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.top = PriceDisplay.dpToPx(context, 1);
            outRect.right = 0;
        }
    };

    public ProductFilterDialog(Context context, boolean showAllCategories, OnFilterAppliedListener listener) {
        this.context = context;
        this.listener = listener;
        this.showAllCategories = showAllCategories;
        this.tagGroups = new ArrayList<>();
        this.firstCategories = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        dialog = new CustomDialog(context, R.style.TagFilterDialog);
        dialog.setContentView(R.layout.mcommon_dialog_product_filter);
        rightContainer = dialog.findViewById(R.id.right_container);
        // Touching the area left of the panel applies the current selection and closes; returning
        // false leaves the touch unconsumed.
        dialog.findViewById(R.id.left_side).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                applyFilter();
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        tagView = LayoutInflater.from(context).inflate(R.layout.mcommon_dialog_product_filter_tag, null);
        categoryNameText = tagView.findViewById(R.id.tag_category_name);
        resetButton = tagView.findViewById(R.id.tag_reset);
        okButton = tagView.findViewById(R.id.tag_ok);
        tagRecycler = tagView.findViewById(R.id.tag_recycler_view);

        categoryView = LayoutInflater.from(context).inflate(R.layout.mcommon_dialog_product_filter_category, null);
        categoryBackButton = categoryView.findViewById(R.id.category_back);
        categoryRecycler = categoryView.findViewById(R.id.recycler_view_category);

        // Both panes are added once here and later switched by visibility only, so switching never
        // re-inflates them.
        rightContainer.removeAllViews();
        rightContainer.addView(tagView);
        rightContainer.addView(categoryView);
        tagView.setVisibility(View.VISIBLE);
        categoryView.setVisibility(View.GONE);
        loadTagGroups();
    }

    private void loadTagGroups() {
        ApiClient.getInstance().fetchTagGroups(new ApiClient.ApiCallback<MaxResponse<TagGroup>>() {
            @Override
            public void onSuccess(MaxResponse<TagGroup> tagGroupMaxResponse) {
                // Groups with null or empty tag lists are dropped, e.g. three groups where one has
                // no tags leave two. If none remain, or the response is empty or fails, the dialog
                // falls back to categories only.
                if (tagGroupMaxResponse != null && tagGroupMaxResponse.getResults() != null && !tagGroupMaxResponse.getResults().isEmpty()) {
                    tagGroups.clear();
                    for (TagGroup tagGroup : tagGroupMaxResponse.getResults()) {
                        if (tagGroup.getProductTagEntities() != null && !tagGroup.getProductTagEntities().isEmpty()) {
                            tagGroups.add(tagGroup);
                        }
                    }

                    if (tagGroups.size() > 0) {
                        showTagView();
                    } else {
                        loadCategories();
                    }
                } else {
                    loadCategories();
                }

            }

            @Override
            public void onFail(Throwable e) {
                loadCategories();
            }
        });
    }

    private void loadCategories() {
        ApiClient.getInstance().fetchCategories(showAllCategories, new ApiClient.ApiCallback<MaxResponse<FirstCategory>>() {
            @Override
            public void onSuccess(MaxResponse<FirstCategory> firstCategoryMaxResponse) {
                if (firstCategoryMaxResponse != null && firstCategoryMaxResponse.getResults() != null && !firstCategoryMaxResponse.getResults().isEmpty()) {
                    // The list is rebuilt with a local "all" entry first (id 0, no subcategories,
                    // preselected), then the server categories; null subcategory lists become
                    // empty so loops over getSecondary never see null.
                    firstCategories.clear();
                    FirstCategory allCategory = new FirstCategory();
                    allCategory.setId(0);
                    allCategory.setTitle(context.getString(R.string.activity_product_all_type_title));
                    allCategory.setSelected(true);
                    allCategory.setSecondary(new ArrayList<SecondCategory>());
                    firstCategories.add(allCategory);
                    for (FirstCategory category : firstCategoryMaxResponse.getResults()) {
                        if (category.getSecondary() == null) {
                            category.setSecondary(new ArrayList<SecondCategory>());
                        }

                        firstCategories.add(category);
                    }

                    // An empty or null result changes neither pane.
                    showCategoryView();
                }
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(context, e);
            }
        });
    }

    private void showTagView() {
        tagView.setVisibility(View.VISIBLE);
        categoryView.setVisibility(View.GONE);
        // Each call sets a new adapter and new click listeners, replacing the previous ones.
        final TagGroupAdapter adapter = new TagGroupAdapter(tagGroups);
        tagRecycler.setAdapter(adapter);
        tagRecycler.setLayoutManager(new LinearLayoutManager(context));
        categoryNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Categories load lazily: the first tap fetches them and showCategoryView runs
                // from the callback; later taps reuse the loaded list.
                if (firstCategories.isEmpty()) {
                    loadCategories();
                } else {
                    showCategoryView();
                }
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the flags on every tag and every first- and second-level category,
                // including the "all" entry, and returns the choice to 0 with the "all" label; the
                // dialog stays open.
                for (TagGroup group : tagGroups) {
                    for (TagGroup.ProductTagEntity tagEntity : group.getProductTagEntities()) {
                        tagEntity.setSelected(false);
                    }
                }

                for (FirstCategory firstCategory : firstCategories) {
                    firstCategory.setSelected(false);
                    for (SecondCategory secondCategory : firstCategory.getSecondary()) {
                        secondCategory.setSelected(false);
                    }
                }

                selectedCategoryId = 0;
                selectedLevel = 0;
                selectedPosition = 0;
                categoryNameText.setText(R.string.activity_txt_all);
                adapter.notifyDataSetChanged();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter();
            }
        });
    }

    private void showCategoryView() {
        tagView.setVisibility(View.GONE);
        categoryView.setVisibility(View.VISIBLE);
        CategoryAdapter adapter = new CategoryAdapter(context, firstCategories);
        adapter.setClickListener(new CategoryAdapter.CategoryClickListener() {
            @Override
            public void onCategoryClick(int categoryId, String categoryName, int position, int level) {
                selectedCategoryId = categoryId;
                selectedLevel = level;
                selectedPosition = position;
                selectedCategoryName = categoryName;
                categoryNameText.setText(selectedCategoryName);
                if (tagGroups.isEmpty()) {
                    applyFilter();
                } else {
                    backToTags();
                }
            }
        });
        categoryRecycler.setAdapter(adapter);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The decoration instance is shared, so this check keeps repeated visits from stacking
        // extra 1dp gaps.
        if (categoryRecycler.getItemDecorationCount() == 0) {
            categoryRecycler.addItemDecoration(itemDecoration);
        }
        // A stored position of 0 is not passed on, leaving the adapter with the selection flags
        // already in the models.
        if (selectedPosition > 0) {
            adapter.setSelectedPosition(selectedPosition);
        }
        categoryBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToTags();
            }
        });
    }

    private void backToTags() {
        // Used by both the back button and category clicks; when tags exist, it hides the category
        // pane with a slide-out animation, otherwise it finishes the dialog.
        if (!tagGroups.isEmpty()) {
            tagView.setVisibility(View.VISIBLE);
            categoryView.setVisibility(View.GONE);
            categoryView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_right_out));
        } else {
            applyFilter();
        }
    }

    private void applyFilter() {
        if (listener != null) {
            // Tag names are gathered from the selected flags in group order, e.g. selected "red"
            // and "large" in the first group give ["red", "large"]. The category id and level are
            // sent even if no category was chosen, in which case both are 0.
            ArrayList<String> tags = new ArrayList<>();
            for (TagGroup group : tagGroups) {
                for (TagGroup.ProductTagEntity tagEntity : group.getProductTagEntities()) {
                    if (tagEntity.isSelected()) {
                        tags.add(tagEntity.getName());
                    }
                }
            }
            listener.onFilterApplied(selectedCategoryId, tags, selectedLevel);
        }

        // The dialog is dismissed even when there is no listener.
        dialog.dismiss();
        rightContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_right_out));
    }

    public void show() {
        // Plays the slide-in animation on the right panel each time the dialog is shown.
        dialog.show();
        rightContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_right_in));
    }

    /**
     * Receives the final selection; selectedTags may be empty, and categoryId 0 with level 0 is
     * the "all" choice or no choice at all.
     */
    public interface OnFilterAppliedListener {
        void onFilterApplied(int categoryId, ArrayList<String> selectedTags, int categoryLevel);
    }
}
