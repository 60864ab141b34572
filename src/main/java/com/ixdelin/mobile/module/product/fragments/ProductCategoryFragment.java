/*
 * Fills a left list of product types and a right multi-type list, both held in ArrayLists that the
 * adapters read directly. Picking a type clears the right side and fires a banner request and a
 * sub-category request together; products are then fetched one sub-category at a time, each answer
 * appended in order, and a type-6 item is appended last. A counter bumped on every pick lets
 * answers that belong to an earlier pick be ignored, so fast switching does not mix two
 * categories.
 */
package com.ixdelin.mobile.module.product.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.fragment.BaseFragment;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.MultiplyItem;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.CartReloader;
import com.ixdelin.mobile.module.product.adapter.ProductMultiTypeAdapter;
import com.ixdelin.mobile.module.product.adapter.ProductTypeAdapter3;
import com.ixdelin.mobile.module.product.api.ProductApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-column category browser: product types on the left; on the right the chosen type's
 * banners, its sub-categories, and each sub-category's first products. Given a category "id",
 * it shows that category's right-hand side alone.
 */
public class ProductCategoryFragment extends BaseFragment {

    /**
     * How many products each sub-category shows under its header.
     */
    private static final int PRODUCTS_A_CATEGORY = 3;

    /**
     * Shared with the two adapters, so both lists are changed in place and followed by a notify.
     */
    private final ArrayList<ProductType> types = new ArrayList<>();
    private final ArrayList<MultiplyItem> items = new ArrayList<>();
    private ProductTypeAdapter3 typeAdapter;
    private ProductMultiTypeAdapter itemAdapter;
    private TextView emptyView;
    /** Answers of an older choice are dropped. */
    private int loadId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mproduct_fragment_product_category, container, false);
        if (getArguments() != null && getArguments().getString("title") != null) {
            ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString("title"));
        }
        emptyView = view.findViewById(R.id.empty);
        RecyclerView typeList = view.findViewById(R.id.type_recycler_view);
        typeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        typeAdapter = new ProductTypeAdapter3(getActivity(), types);
        typeAdapter.setOnTypeSelectedListener(new ProductTypeAdapter3.OnTypeSelectedListener() {
            @Override
            public void onTypeClick(View v, int position) {
                showCategory(types.get(position).getId());
            }
        });
        typeList.setAdapter(typeAdapter);
        RecyclerView itemList = view.findViewById(R.id.recycler_view);
        itemList.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemAdapter = new ProductMultiTypeAdapter(getActivity(), items);
        itemList.setAdapter(itemAdapter);
        // getInt gives 0 when no id is passed, which selects the full two-column mode.
        int categoryId = getArguments() == null ? 0 : getArguments().getInt("id");
        if (categoryId > 0) {
            // With a fixed category the type column is hidden and never loaded.
            typeList.setVisibility(View.GONE);
            showCategory(categoryId);
        } else {
            loadTypes();
        }
        return view;
    }

    private void loadTypes() {
        // Asks for the first 100 types only.
        ProductApiClient.getInstance().getProductTypes(0, 100, new ProductApiClient.ResultCallback<MaxResponse<ProductType>>() {
            @Override
            public void onSuccess(MaxResponse<ProductType> result) {
                types.clear();
                for (ProductType type : result.getResults()) {
                    // The all-categories entry and hidden types are left out of the column.
                    if (!type.isAllCategory() && !type.isHide()) {
                        types.add(type);
                    }
                }
                typeAdapter.notifyDataSetChanged();
                emptyView.setVisibility(types.isEmpty() ? View.VISIBLE : View.GONE);
                if (!types.isEmpty()) {
                    // The first remaining type is shown straight away; with none, only the empty
                    // view appears.
                    showCategory(types.get(0).getId());
                }
            }

            @Override
            public void onFail(Throwable e) {
                checkNetwork();
            }
        });
    }

    private void showCategory(int categoryId) {
        // Every pick takes a new id; the callbacks compare it to loadId and drop answers from an
        // older pick.
        final int id = ++loadId;
        items.clear();
        itemAdapter.notifyDataSetChanged();
        ProductApiClient.getInstance().getSecondCategoryBannerList(String.valueOf(categoryId), new ProductApiClient.ResultCallback<List<NewBanner>>() {
            @Override
            public void onSuccess(List<NewBanner> banners) {
                if (id == loadId && banners != null && !banners.isEmpty()) {
                    MultiplyItem item = new MultiplyItem(0);
                    item.setBannerList(banners);
                    // Inserted at position 0 so the banners sit on top even when the
                    // sub-categories answered first.
                    items.add(0, item);
                    itemAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable e) {
                // A banner failure is only logged; the rest of the category still loads.
                Logger.log("category banners: " + e.getMessage());
            }
        });
        ProductApiClient.getInstance().getSecondCategories(categoryId, 0, 100, 0, "+seq", new ProductApiClient.ResultCallback<MaxResponse<SecondCategory>>() {
            @Override
            public void onSuccess(MaxResponse<SecondCategory> result) {
                if (id != loadId) {
                    return;
                }
                List<SecondCategory> categories = result.getResults();
                if (categories == null || categories.isEmpty()) {
                    // With no sub-categories only the type-6 item is added.
                    items.add(new MultiplyItem(6));
                    itemAdapter.notifyDataSetChanged();
                    return;
                }
                MultiplyItem grid = new MultiplyItem(1);
                grid.setChildren(categories);
                items.add(grid);
                itemAdapter.notifyDataSetChanged();
                // Product loading starts only after the sub-category grid is in place.
                loadCategoryProducts(id, categories, 0);
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(getActivity(), e);
            }
        });
    }

    /** Adds, in order, each sub-category's header and first products, then the end. */
    private void loadCategoryProducts(final int id, final List<SecondCategory> categories, final int index) {
        // Past the last sub-category the type-6 item is appended, once per pick because the chain
        // runs one step at a time.
        if (index >= categories.size()) {
            items.add(new MultiplyItem(6));
            itemAdapter.notifyDataSetChanged();
            return;
        }
        final SecondCategory category = categories.get(index);
        // Requests one sub-category's first products, then recurses into the next from the
        // callback, so rows keep the sub-category order; with sub-categories A and B where B
        // fails, the list becomes grid, A's header, A's rows, then the type-6 item.
        ProductApiClient.getInstance().getProducts(category.getId(), 0, PRODUCTS_A_CATEGORY, "priorOrder,-onlineTime",
                new ProductApiClient.ResultCallback<MaxResponse<Product>>() {
                    @Override
                    public void onSuccess(MaxResponse<Product> result) {
                        if (id != loadId) {
                            // A newer pick has already cleared the list, so the stale chain stops
                            // here without adding anything.
                            return;
                        }
                        // A sub-category with no products gets no header.
                        if (result.getResults() != null && !result.getResults().isEmpty()) {
                            MultiplyItem header = new MultiplyItem(4);
                            header.setSecondCategory(category);
                            items.add(header);
                            for (Product product : result.getResults()) {
                                MultiplyItem row = new MultiplyItem(2);
                                row.setProduct(product);
                                items.add(row);
                            }
                            itemAdapter.notifyDataSetChanged();
                        }
                        loadCategoryProducts(id, categories, index + 1);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A failed sub-category is skipped and the chain goes on, so the type-6
                        // item is still reached.
                        loadCategoryProducts(id, categories, index + 1);
                    }
                });
    }

    /**
     * Detaches the item adapter from its RecyclerView as the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((RecyclerView) getView().findViewById(R.id.recycler_view)).setAdapter(null);
    }

    /** The cart changed: the product cards show the counts in the cart again. */
    public void refreshCart() {
        // Once CartReloader.reload runs its callback the product rows are redrawn; the lists
        // themselves are not loaded again.
        CartReloader.reload(getActivity(), new Runnable() {
            @Override
            public void run() {
                itemAdapter.notifyDataSetChanged();
            }
        });
    }
}
