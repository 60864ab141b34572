/*
 * Shows the product home page as a vertical list of areas fetched from the backend, with a title,
 * a search button that opens SearchActivity, and an empty view. onCreateView hands the areas field
 * to a new adapter and starts both a cart load and an area fetch. loadAreas refills that field in
 * place on success and keeps it on failure. When the page becomes visible with no areas it fetches
 * again, and refreshCart redraws every row after a cart reload.
 */
package com.ixdelin.mobile.module.product.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.fragment.BaseFragment;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.CartReloader;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.adapter.HomeAreaAdapter;
import com.ixdelin.mobile.module.product.adapter2.ProductCartManager;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.models.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * The product module's home page: the areas the backend lists (banners, quick menu, adverts,
 * articles and product areas), in order.
 */
public class ProductFragment extends BaseFragment {

    /**
     * Belongs to the fragment rather than to its view, so areas already loaded survive a view
     * rebuild; the same instance is handed to each new adapter.
     */
    private final ArrayList<Area> areas = new ArrayList<>();
    private HomeAreaAdapter adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mproduct_fragment_product, container, false);
        // A missing arguments bundle, a missing title or an empty one all fall back to the
        // module's name string.
        String title = getArguments() == null ? null : getArguments().getString("title");
        ((TextView) view.findViewById(R.id.title)).setText(TextUtils.isEmpty(title) ? getString(R.string.module_product_name) : title);
        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        emptyView = view.findViewById(R.id.empty);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeAreaAdapter(areas);
        recyclerView.setAdapter(adapter);
        // The manager is created and dropped at once; this fragment keeps no reference to it.
        new ProductCartManager(getActivity()).loadCart();
        loadAreas();
        return view;
    }

    private void loadAreas() {
        ProductApiClient.getInstance().getHomeAreas(new ProductApiClient.ResultCallback<List<Area>>() {
            @Override
            public void onSuccess(List<Area> result) {
                // Refilled in place instead of reassigned, since the field is final and is the
                // list the adapter was given.
                areas.clear();
                areas.addAll(result);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(areas.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(Throwable e) {
                // A failure keeps whatever areas were there, so the empty view shows only if
                // nothing was loaded before or the last result was empty.
                checkNetwork();
                emptyView.setVisibility(areas.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        // Fetches again only when nothing is held, e.g. after a failed or empty first fetch; a
        // page that has areas is not fetched again each time it is shown.
        if (isVisibleToUser && areas.isEmpty()) {
            loadAreas();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((RecyclerView) getView().findViewById(R.id.recycler_view)).setAdapter(null);
    }

    /** The cart changed: the product cards show the counts in the cart again. */
    public void refreshCart() {
        // The callback redraws every row, not only the product cards.
        CartReloader.reload(getActivity(), new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
