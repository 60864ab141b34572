/*
 * Shows a two-pane product category screen: a list of top-level product types and a three-column
 * grid that shows either the selected type's second-level categories or its products, with up to
 * five banners on top. Control runs from onCreateView to initViews and loadProductTypes, then
 * setupTypeList and refreshContent, then loadBanners, onBannersLoaded and loadTypeItems, ending in
 * showTypeContent, which fills the grid. All per-type state lives in HashMaps keyed by type id,
 * and resetTypeData must create those entries before any other method reads them. A shopping cart
 * listener and onResume keep the cart badge in sync.
 */
package com.ixdelin.mobile.module.product.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.adapter.HeaderFooterAdapter;
import com.ixdelin.mobile.module.common.fragment.BaseFragment;
import com.ixdelin.mobile.module.common.helper.CategoryHelper;
import com.ixdelin.mobile.module.common.util.FooterViews;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.TitleUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.CategoryAdapter;
import com.ixdelin.mobile.module.product.adapter.ProductHomeAdapter;
import com.ixdelin.mobile.module.product.adapter.ProductTypeAdapter2;
import com.ixdelin.mobile.module.product.adapter2.ProductCartManager;
import com.ixdelin.mobile.module.product.adapter2.ShoppingCart;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.activities.CartActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TypeModuleFragment extends BaseFragment {
    private Context context;
    private Toolbar toolbar;
    private Button cartNumButton;
    private ProgressBar progressBar;
    private RecyclerView typeRecyclerView;
    private ListView typeListView;
    private TextView emptyView;

    private View rootView;
    private ProductTypeAdapter2 typeListAdapter;
    private List<ProductType> productTypes;

    private ProductHomeAdapter productAdapter;
    private CategoryAdapter secondCategoryAdapter;

    /**
     * -1 means no type has been picked yet; setupTypeList uses this to select the first type once
     * the type list arrives.
     */
    private int selectedTypeId = -1;
    /**
     * getSecondCount() on this type picks the mode everywhere: above 0 shows second categories,
     * otherwise products.
     */
    private ProductType currentType;
    /**
     * Each map is keyed by type id; the lists in the first three are the ones handed to the
     * adapters, so replacing a list needs a later setData call.
     */
    private HashMap<Integer, List<Product>> productMap;
    private HashMap<Integer, List<NewBanner>> bannerMap;
    private HashMap<Integer, List<SecondCategory>> secondCategoryMap;
    /**
     * True while a scroll-triggered page load is in flight; loadTypeItems also reads it to decide
     * between appending and replacing.
     */
    private HashMap<Integer, Boolean> loadingFlags;
    /**
     * Set once the end-of-list notice has been shown, so scrolling again at the bottom does not
     * repeat it.
     */
    private HashMap<Integer, Boolean> noMoreFlags;
    /**
     * 0 means the server total is not yet known; loadedCounts is the offset for the next page
     * request.
     */
    private HashMap<Integer, Integer> totalCounts;
    private HashMap<Integer, Integer> loadedCounts;

    private void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(R.id.title);
        TitleUtils.setTextOrDefault(context, titleView, R.bool.hidden_nav_title_pcategory, R.string.activity_main_tab_pcategory, R.string.activity_main_nav_pcategory);

        toolbar.findViewById(R.id.cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, CartActivity.class));
            }
        });
        toolbar.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchActivity.class));
            }
        });

        cartNumButton = (Button) view.findViewById(R.id.cart_num);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        typeRecyclerView = (RecyclerView) view.findViewById(R.id.type_module_types_recyclerview);
        typeListView = (ListView) view.findViewById(R.id.type_module_types_listview);
        emptyView = (TextView) view.findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);
        emptyView.setText(R.string.pro_empty_view_no_category);

        // The maps are built only once per fragment instance, so a recreated view reuses the same
        // objects and their cached entries.
        if (productTypes == null) {
            productTypes = new ArrayList<>();
            secondCategoryMap = new HashMap<>();
            bannerMap = new HashMap<>();
            productMap = new HashMap<>();
            loadingFlags = new HashMap<>();
            noMoreFlags = new HashMap<>();
            totalCounts = new HashMap<>();
            loadedCounts = new HashMap<>();
        }

        // Both branches refetch; on a rebuilt view the old types are cleared first because
        // loadProductTypes appends to the list.
        if (productTypes.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            loadProductTypes();
        } else {
            productTypes.clear();
            loadProductTypes();
        }
    }

    /**
     * Fetches banners for one type and then hands off to onBannersLoaded, but only if that type is
     * still selected when the reply arrives, so a late reply for a type the user left does not
     * drive the grid.
     */
    private void loadBanners(final int categoryId) {
        ProductApiClient.getInstance().getSecondCategoryBannerList(String.valueOf(categoryId), new ProductApiClient.ResultCallback<List<NewBanner>>() {
            @Override
            public void onFail(Throwable t) {
                // On failure loading still continues, so items appear without banners.
                if (categoryId == selectedTypeId) {
                    onBannersLoaded();
                }
                Logger.log("getSecondCategoryBannerList throwable : " + t.getMessage());
            }

            @Override
            public void onSuccess(List<NewBanner> result) {
                // Relies on resetTypeData having created this entry before the request; the map
                // lookup returns null otherwise.
                bannerMap.get(categoryId).clear();
                // At most five banners are shown
                if (result != null && result.size() >= 5) {
                    bannerMap.get(categoryId).addAll(result.subList(0, 5));
                } else if (result != null) {
                    bannerMap.get(categoryId).addAll(result);
                } else {
                    bannerMap.put(categoryId, new ArrayList<NewBanner>());
                }
                if (categoryId == selectedTypeId) {
                    onBannersLoaded();
                }
            }
        });
    }

    /**
     * Builds each adapter once, around the selected type's current lists, then installs a
     * three-column grid, spacing and paging.
     */
    private void setupRecyclerView() {
        if (secondCategoryAdapter == null) {
            secondCategoryAdapter = new CategoryAdapter(context, bannerMap.get(selectedTypeId), secondCategoryMap.get(selectedTypeId));
        }

        if (productAdapter == null) {
            productAdapter = new ProductHomeAdapter(context, bannerMap.get(selectedTypeId), productMap.get(selectedTypeId));
        }

        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        typeRecyclerView.setLayoutManager(layoutManager);
        // Second-category cells (view type other than 0) take one of three spans, so three sit in
        // a row; the banner header and every product row take all three.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return currentType.getSecondCount() > 0 && secondCategoryAdapter.getItemViewType(position) != 0 ? 1 : 3;
            }
        });

        if (currentType.getSecondCount() > 0) {
            typeRecyclerView.setAdapter(secondCategoryAdapter);
        } else {
            typeRecyclerView.setAdapter(FooterViews.createFooterAdapter(context, productAdapter));
        }
        // Spacing depends on mode and on whether banners exist, because a banner shifts all grid
        // positions by one.
        typeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                if (currentType.getSecondCount() > 0) {
                    if (bannerMap.get(selectedTypeId) != null && bannerMap.get(selectedTypeId).size() > 0) {
                        // Position 0 is the banner, so positions 1 to 3 form the first row and get
                        // the top gap.
                        if (recyclerView.getChildAdapterPosition(view) < 4) {
                            outRect.top = PriceDisplay.dpToPx(context, 10);
                        }
                        if (recyclerView.getChildAdapterPosition(view) > 0) {
                            // For example, position 5 gives (5 - 1) % 3 = 1, the middle column,
                            // which gets 3dp on each side; the left column gets 6dp on its right
                            // and the right column 6dp on its left.
                            if ((recyclerView.getChildAdapterPosition(view) - 1) % 3 == 0) {
                                outRect.right = PriceDisplay.dpToPx(context, 6);
                            } else if ((recyclerView.getChildAdapterPosition(view) - 1) % 3 == 1) {
                                outRect.left = PriceDisplay.dpToPx(context, 3);
                                outRect.right = PriceDisplay.dpToPx(context, 3);
                            } else {
                                outRect.left = PriceDisplay.dpToPx(context, 6);
                            }
                        }
                    } else {
                        // Without banners the grid starts at position 0, so the column is position
                        // % 3 directly.
                        if (recyclerView.getChildAdapterPosition(view) < 3) {
                            outRect.top = PriceDisplay.dpToPx(context, 10);
                        }
                        if (recyclerView.getChildAdapterPosition(view) % 3 == 0) {
                            outRect.right = PriceDisplay.dpToPx(context, 6);
                        } else if (recyclerView.getChildAdapterPosition(view) % 3 == 1) {
                            outRect.left = PriceDisplay.dpToPx(context, 3);
                            outRect.right = PriceDisplay.dpToPx(context, 3);
                        } else {
                            outRect.left = PriceDisplay.dpToPx(context, 6);
                        }
                    }
                } else {
                    // In product mode only the first row gets a top gap: the banner and the first
                    // product, or just the first product.
                    if (bannerMap.get(selectedTypeId) != null && bannerMap.get(selectedTypeId).size() > 0) {
                        if (recyclerView.getChildAdapterPosition(view) < 2) {
                            outRect.top = PriceDisplay.dpToPx(context, 10);
                        }
                    } else {
                        if (recyclerView.getChildAdapterPosition(view) < 1) {
                            outRect.top = PriceDisplay.dpToPx(context, 10);
                        }
                    }
                    // A one-pixel bottom gap separates product rows.
                    outRect.bottom = 1;
                }
            }
        });
        // Loads the next page once the list can no longer scroll down
        typeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list is at its bottom edge.
                if (!recyclerView.canScrollVertically(1)) {
                    if (currentType.getSecondCount() > 0) {
                        // The get calls unbox Integer and Boolean values, so they need the entries
                        // made by resetTypeData. For example, a total of 40 with 30 loaded marks a
                        // load in flight and requests the page starting at 30.
                        if (totalCounts.get(selectedTypeId) > secondCategoryMap.get(selectedTypeId).size()
                                && !loadingFlags.get(selectedTypeId)) {
                            loadingFlags.put(selectedTypeId, true);
                            progressBar.setVisibility(View.VISIBLE);
                            loadTypeItems(selectedTypeId);
                        } else if (totalCounts.get(selectedTypeId) > 0 && !loadingFlags.get(selectedTypeId) && !noMoreFlags.get(selectedTypeId)) {
                            noMoreFlags.put(selectedTypeId, true);
                            Logger.showToast(context, R.string.toast_no_more);
                        }
                    } else {
                        if (totalCounts.get(selectedTypeId) > productMap.get(selectedTypeId).size()
                                && !loadingFlags.get(selectedTypeId)) {
                            loadingFlags.put(selectedTypeId, true);
                            progressBar.setVisibility(View.VISIBLE);
                            loadTypeItems(selectedTypeId);
                        } else if (totalCounts.get(selectedTypeId) > 0 && !loadingFlags.get(selectedTypeId) && !noMoreFlags.get(selectedTypeId)) {
                            noMoreFlags.put(selectedTypeId, true);
                            // In product mode the notice goes into the footer text rather than a
                            // toast, if the footer view is present.
                            View footerView = rootView.findViewById(R.id.load_more_footer);
                            if (footerView != null) {
                                ((TextView) footerView).setText(R.string.load_more_end_text_product);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests product types with the arguments 0 and 100, keeps those that are neither the
     * all-category entry nor hidden, and appends them to productTypes, so callers clear the list
     * before calling again.
     */
    private void loadProductTypes() {
        ProductApiClient.getInstance().getProductTypes(0, 100, new ProductApiClient.ResultCallback<MaxResponse<ProductType>>() {
            @Override
            public void onSuccess(MaxResponse<ProductType> result) {
                // getResults() is iterated directly, so a null result list would throw here.
                for (ProductType type : result.getResults()) {
                    if (!type.isAllCategory() && !type.isHide()) {
                        productTypes.add(type);
                    }
                }
                setupTypeList();
                progressBar.setVisibility(View.GONE);
                if (productTypes.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.pro_empty_view_no_category);
                    typeListView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    typeListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // A failure still leaves either the empty view or the existing list visible, and
                // then calls checkNetwork.
                progressBar.setVisibility(View.GONE);
                if (productTypes.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.pro_empty_view_no_category);
                    typeListView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    typeListView.setVisibility(View.VISIBLE);
                }

                checkNetwork();
            }
        });
    }

    /**
     * The first call picks the first type, creates its map entries and builds the grid; later
     * calls keep the current selection. With no types, selectedTypeId stays -1 and currentType
     * stays null.
     */
    private void setupTypeList() {
        if (selectedTypeId == -1) {
            if (productTypes != null && productTypes.size() > 0) {
                selectedTypeId = productTypes.get(0).getId();
                currentType = productTypes.get(0);
                resetTypeData();
                setupRecyclerView();
            }
        } else {
            setupRecyclerView();
        }

        // Built once around the productTypes list object itself, so later refills of that list
        // reach the same adapter.
        if (typeListAdapter == null) {
            typeListAdapter = new ProductTypeAdapter2(context, productTypes, selectedTypeId);
        }

        typeListView.setAdapter(typeListAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the already selected type does nothing.
                if (productTypes.get(position).getId() != selectedTypeId) {
                    // The old type's lists are cleared and pushed into both adapters so the grid
                    // empties at once, before the selection moves.
                    bannerMap.get(selectedTypeId).clear();
                    secondCategoryMap.get(selectedTypeId).clear();
                    productMap.get(selectedTypeId).clear();
                    if (secondCategoryAdapter != null) {
                        secondCategoryAdapter.setData(bannerMap.get(selectedTypeId), secondCategoryMap.get(selectedTypeId));
                    }
                    if (productAdapter != null) {
                        productAdapter.setData(bannerMap.get(selectedTypeId), productMap.get(selectedTypeId));
                    }
                    selectedTypeId = productTypes.get(position).getId();
                    currentType = productTypes.get(position);
                    typeListAdapter.setSelectedTypeId(selectedTypeId);
                    // refreshContent resets the new type's entries, so each switch fetches banners
                    // and items again.
                    refreshContent();
                    // Reports the chosen type's id, title and its recommend and banner flags to
                    // CategoryHelper, with a final argument of 0.
                    CategoryHelper.onCategorySelected(context, String.valueOf(selectedTypeId), productTypes.get(position).getTitle(), productTypes.get(position).isRecommend(), productTypes.get(position).isBanner(), 0);
                }
            }
        });

        refreshContent();
    }

    /**
     * Because resetTypeData puts a fresh empty banner list in place, loadTypeContentIfNeeded
     * always goes on to fetch banners when reached from here.
     */
    private void refreshContent() {
        resetTypeData();
        emptyView.setVisibility(View.GONE);
        typeListView.setVisibility(View.VISIBLE);

        if (selectedTypeId != -1) {
            loadTypeContentIfNeeded();
        }
    }

    /**
     * Swaps adapter and layout manager only when the grid holds the other mode's adapter, then
     * always passes the selected type's current lists through setData, since resetTypeData and a
     * null banner reply replace list objects.
     */
    private void showTypeContent() {
        if (currentType.getSecondCount() > 0) {
            if (!(typeRecyclerView.getAdapter() instanceof CategoryAdapter)) {
                typeRecyclerView.setAdapter(secondCategoryAdapter);
                GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
                typeRecyclerView.setLayoutManager(layoutManager);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return currentType.getSecondCount() > 0 && secondCategoryAdapter.getItemViewType(position) != 0 ? 1 : 3;
                    }
                });
            }
            secondCategoryAdapter.setData(bannerMap.get(selectedTypeId), secondCategoryMap.get(selectedTypeId));
            // The empty view text differs by mode: no categories here, no products below.
            if (bannerMap.get(selectedTypeId).isEmpty() && secondCategoryMap.get(selectedTypeId).isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.pro_empty_view_no_category);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            // Product mode is recognised by the grid holding a HeaderFooterAdapter, the
            // footer-wrapped product adapter.
            if (!(typeRecyclerView.getAdapter() instanceof HeaderFooterAdapter)) {
                typeRecyclerView.setAdapter(FooterViews.createFooterAdapter(context, productAdapter));
                GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
                typeRecyclerView.setLayoutManager(layoutManager);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return currentType.getSecondCount() > 0 && secondCategoryAdapter.getItemViewType(position) != 0 ? 1 : 3;
                    }
                });
            }
            productAdapter.setData(bannerMap.get(selectedTypeId), productMap.get(selectedTypeId));
            if (bannerMap.get(selectedTypeId).isEmpty() && productMap.get(selectedTypeId).isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.pro_empty_view_no_product);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both modes act the same: cached banners go straight to display, otherwise banners are
     * fetched first.
     */
    private void loadTypeContentIfNeeded() {
        if (currentType.getSecondCount() > 0) {
            if (bannerMap.get(selectedTypeId) != null && !bannerMap.get(selectedTypeId).isEmpty()) {
                showTypeContent();
            } else {
                loadBanners(selectedTypeId);
            }
        } else {
            if (bannerMap.get(selectedTypeId) != null && !bannerMap.get(selectedTypeId).isEmpty()) {
                showTypeContent();
            } else {
                loadBanners(selectedTypeId);
            }
        }
    }

    /**
     * Runs after banners arrive or fail: cached items are shown, otherwise the first page of items
     * is requested with the progress bar visible.
     */
    private void onBannersLoaded() {
        if (currentType.getSecondCount() > 0) {
            if (secondCategoryMap.get(selectedTypeId) != null && !secondCategoryMap.get(selectedTypeId).isEmpty()) {
                showTypeContent();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                loadTypeItems(selectedTypeId);
            }
        } else {
            if (productMap.get(selectedTypeId) != null && !productMap.get(selectedTypeId).isEmpty()) {
                showTypeContent();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                loadTypeItems(selectedTypeId);
            }
        }
    }

    /**
     * Requests 15 items starting at loadedCounts for this type: second categories sorted by
     * "+seq", or products sorted by "priorOrder,-onlineTime". Replies are stored under categoryId,
     * while showTypeContent renders whichever type is selected when the reply arrives.
     */
    private void loadTypeItems(final int categoryId) {
        if (currentType.getSecondCount() > 0) {
            ProductApiClient.getInstance().getSecondCategories(categoryId, loadedCounts.get(categoryId), 15, 0, "+seq", new ProductApiClient.ResultCallback<MaxResponse<SecondCategory>>() {
                @Override
                public void onSuccess(MaxResponse<SecondCategory> result) {
                    // Only the first reply after a reset sets the total; for example, a count of
                    // 40 stays 40 for every later page.
                    if (totalCounts.get(categoryId) == 0) {
                        totalCounts.put(categoryId, result.getCount());
                    }
                    if (result.getResults() != null && result.getResults().size() > 0) {
                        // A false flag marks a first load, which replaces the list; a true flag
                        // marks a scroll page, which appends and ends the in-flight state. For
                        // example, pages of 15, 15 and 10 against a total of 40 give loaded counts
                        // of 15, 30 and 40.
                        if (!loadingFlags.get(categoryId)) {
                            secondCategoryMap.get(categoryId).clear();
                        } else {
                            loadingFlags.put(categoryId, false);
                        }
                        secondCategoryMap.get(categoryId).addAll(result.getResults());
                        loadedCounts.put(categoryId, secondCategoryMap.get(categoryId).size());
                    } else {
                        // An empty page leaves the list untouched and only ends the in-flight
                        // state.
                        loadingFlags.put(categoryId, false);
                    }
                    progressBar.setVisibility(View.GONE);
                    showTypeContent();
                }

                @Override
                public void onFail(Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    // Clearing the flag on failure lets the next scroll to the bottom try the same
                    // page again.
                    loadingFlags.put(categoryId, false);
                    showTypeContent();
                }
            });
        } else {
            ProductApiClient.getInstance().getProducts(categoryId, loadedCounts.get(categoryId), 15, "priorOrder,-onlineTime", new ProductApiClient.ResultCallback<MaxResponse<Product>>() {
                @Override
                public void onSuccess(MaxResponse<Product> result) {
                    if (totalCounts.get(categoryId) == 0) {
                        totalCounts.put(categoryId, result.getCount());
                    }
                    if (result.getResults() != null && result.getResults().size() > 0) {
                        if (!loadingFlags.get(categoryId)) {
                            productMap.get(categoryId).clear();
                        } else {
                            loadingFlags.put(categoryId, false);
                        }
                        productMap.get(categoryId).addAll(result.getResults());
                        loadedCounts.put(categoryId, productMap.get(categoryId).size());
                    } else {
                        loadingFlags.put(categoryId, false);
                    }
                    progressBar.setVisibility(View.GONE);
                    showTypeContent();
                }

                @Override
                public void onFail(Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    loadingFlags.put(categoryId, false);
                    showTypeContent();
                }
            });
        }
    }

    // Resets the cached lists, counters and flags of the selected type
    private void resetTypeData() {
        // New list objects are stored rather than the old ones cleared, so adapters keep their
        // previous lists until setData is called.
        bannerMap.put(selectedTypeId, new ArrayList<NewBanner>());
        secondCategoryMap.put(selectedTypeId, new ArrayList<SecondCategory>());
        bannerMap.put(selectedTypeId, new ArrayList<NewBanner>());
        productMap.put(selectedTypeId, new ArrayList<Product>());
        // Zero total and zero offset make the next loadTypeItems call fetch the first page and
        // record the server total.
        totalCounts.put(selectedTypeId, 0);
        loadedCounts.put(selectedTypeId, 0);
        loadingFlags.put(selectedTypeId, false);
        noMoreFlags.put(selectedTypeId, false);
    }

    /**
     * Builds a new ProductCartManager on each call and binds the cart count to the badge button.
     */
    public void updateCartBadge() {
        new ProductCartManager(context).bindCartBadge(cartNumButton);
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        // Retries the type list when the page becomes visible after an error was shown and no
        // types were loaded.
        if (isVisibleToUser && errorShown && productTypes.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            loadProductTypes();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context must be set before initViews, which uses it for titles, intents and adapters.
        context = getActivity();
        rootView = inflater.inflate(R.layout.mproduct_fragment_type_module, container, false);
        new ProductCartManager(context).loadCart();
        initViews(rootView);
        // Registered here and removed in onDestroy with the same listener object.
        ShoppingCart.getInstance(context).addListener(cartNumListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter releases the grid's hold on the adapters when the fragment is
        // destroyed.
        typeRecyclerView.setAdapter(null);
        ShoppingCart.getInstance(context).removeListener(cartNumListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge on return, covering cart changes made in other screens.
        updateCartBadge();
    }

    /**
     * Created with the fragment, so the same instance is both added and removed on the shared
     * ShoppingCart.
     */
    private ShoppingCart.CartListener cartNumListener = new ShoppingCart.CartListener() {
        @Override
        public void onCartChanged() {
            updateCartBadge();
        }
    };
}
