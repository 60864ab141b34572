/*
 * Shows each package as a titled row with a horizontal strip of product images. The context field
 * is set when a holder is created and read during binding. detailMode is passed unchanged to every
 * ProductImageAdapter, where it decides whether image taps open the tapped product's detail page
 * or the package page for the first product.
 */
package com.ixdelin.mobile.module.product.packages.adapters;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.PackageProducts;

import java.util.List;

public class PackageSimpleAdapter extends RecyclerView.Adapter {

    private List<PackageProducts> packages;
    private Context context;
    /**
     * Fixed at construction, so the same value applies to every row.
     */
    private boolean detailMode;

    public PackageSimpleAdapter(List<PackageProducts> packages, boolean detailMode) {
        this.packages = packages;
        this.detailMode = detailMode;
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    public PackageSimpleAdapter.PackageSimpleViewHolder createPackageSimpleViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_package_simple_wrap, parent, false);
        return new PackageSimpleAdapter.PackageSimpleViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPackageSimpleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindPackageSimpleViewHolder((PackageSimpleAdapter.PackageSimpleViewHolder) viewHolder, position);
    }

    /**
     * Builds a new inner adapter and layout manager on each bind, so a recycled holder never keeps
     * the previous package's images.
     */
    public void bindPackageSimpleViewHolder(PackageSimpleAdapter.PackageSimpleViewHolder holder, int position) {
        PackageProducts products = packages.get(position);
        holder.name.setText(products.getName());
        holder.recyclerView.setAdapter(new ProductImageAdapter(products.getProducts(), detailMode));
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * Holds the title and inner list, looked up once from the inflated row.
     */
    public static class PackageSimpleViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView name;
        RecyclerView recyclerView;

        public PackageSimpleViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            name = (TextView) itemView.findViewById(R.id.name);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        }
    }
}
