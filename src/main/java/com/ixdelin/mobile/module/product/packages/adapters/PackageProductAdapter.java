/*
 * Renders each product package as a collapsible card and lets the user add the whole package to
 * the cart. RecyclerView calls onCreateViewHolder, which stores the parent's context in a field
 * that bindPackage, checkProductPurchasable and the click callbacks all read later, so a holder
 * must be created before binding. A title tap flips the package's expanded flag and rebinds every
 * row. That swaps the inner list between a vertical ProductAdapter with the add-to-cart button and
 * a horizontal ProductImageAdapter without it. Add-to-cart checks every product, converts them
 * with toPostedProducts and posts them through ProductApiClient.
 */
package com.ixdelin.mobile.module.product.packages.adapters;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.LoginHelper;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductPackageActivity;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.models.PackageProducts;
import com.ixdelin.mobile.module.product.models.PostedProduct;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class PackageProductAdapter extends RecyclerView.Adapter {

    /**
     * Backing list held by reference; its size drives getItemCount, and the expanded flag on each
     * element decides how that row is drawn.
     */
    private List<PackageProducts> packages;
    private Context context;

    public PackageProductAdapter(List<PackageProducts> packages) {
        this.packages = packages;
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    /**
     * Inflates the package row and captures the parent's context; this is the only place the
     * context field is assigned in this adapter.
     */
    public PackageProductAdapter.PackageViewHolder createWrapViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_package_complex_wrap, parent, false);
        return new PackageViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWrapViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindPackage((PackageViewHolder) viewHolder, position);
    }

    /**
     * Fills one row from packages at position. The shown price is the package price plus the first
     * product's price, and the saving is the original price minus the package price: with package
     * price 500, first product 3000 and original 4200, the row shows 3500 and saves 3700 before
     * toYuan formatting. getProducts() must have at least one element, since index 0 is read
     * unconditionally.
     */
    public void bindPackage(PackageViewHolder holder, int position) {
        final PackageProducts products = packages.get(position);
        holder.name.setText(products.getName());
        long price = products.getPrice() + products.getProducts().get(0).getPrice();
        long savePrice = products.getOriginalPrice() - products.getPrice();
        holder.price.setText(String.format(context.getString(R.string.product_price), PriceDisplay.toYuan(price)));
        holder.priceSave.setText(String.format(context.getString(R.string.pro_package_save_price), PriceDisplay.toYuan(savePrice)));
        PriceDisplay.applyPriceSpans(holder.price);
        PriceDisplay.applyPriceSpans(holder.priceSave);
        // The layout manager and inner adapter are replaced on every bind, so a recycled holder
        // never keeps the other state's list.
        if (products.isExpanded()) {
            holder.arrow.setImageResource(R.mipmap.ic_v_up);
            holder.addCart.setVisibility(View.VISIBLE);
            holder.complexRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            holder.complexRecyclerView.setAdapter(new ProductAdapter(products.getProducts()));
        } else {
            holder.arrow.setImageResource(R.mipmap.ic_v_down);
            holder.addCart.setVisibility(View.GONE);
            holder.complexRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.complexRecyclerView.setAdapter(new ProductImageAdapter(products.getProducts(), true));
        }

        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (products.isExpanded()) {
                    products.setExpanded(false);
                } else {
                    products.setExpanded(true);
                }
                // Rebinding the whole list reruns bindPackage for this row, which switches the
                // arrow, the button and the inner list; the listener itself changes no views.
                notifyDataSetChanged();
            }
        });

        holder.addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the first product that fails the checks; that check has already shown
                // its toast, and no request is sent.
                for (Product product : products.getProducts()) {
                    if (!checkProductPurchasable(product)) {
                        return;
                    }
                }
                ProductApiClient.getInstance().addToCart(toPostedProducts(products), new ProductApiClient.ResultCallback<ResponseBody>() {
                    @Override
                    public void onFail(Throwable error) {
                        Logger.showError(context, error);
                    }

                    @Override
                    public void onSuccess(ResponseBody body) {
                        // The success path casts the context to ProductPackageActivity, so this
                        // adapter must be hosted in that activity for the callback to complete.
                        Logger.showSuccess(context);
                        ((ProductPackageActivity)context).onAddedToCart();
                    }
                });
            }
        });
    }

    /**
     * Builds one cart entry per product, each with count 1, the package's object id as the special
     * offer id and the fixed offer type 5. The first entry added is flagged as master, and every
     * later entry is flagged non-master and carries the package price, so three products give
     * [master, member, member].
     */
    private ArrayList<PostedProduct> toPostedProducts(PackageProducts products) {
        ArrayList<PostedProduct> retList = new ArrayList<>();
        for (Product product : products.getProducts()) {
            PostedProduct postedProduct = new PostedProduct();
            postedProduct.setProductId(Integer.valueOf(product.getId()));
            postedProduct.setCustomAttrKey(product.getCustomAttrKey());
            postedProduct.setAttrText(product.getAttrText());
            postedProduct.setCount(1);
            postedProduct.setFreightId(product.getFreightId());
            postedProduct.setPrice(product.getPrice());
            postedProduct.setProductIcon(product.getCoverIcon());
            postedProduct.setTitle(product.getTitle());
            postedProduct.setSpecialOfferId(products.getObjectId());
            postedProduct.setSpecialOfferType(5);
            if (retList.isEmpty()) {
                postedProduct.setMasterProduct(true);
            } else {
                postedProduct.setMasterProduct(false);
                postedProduct.setActivityPackagePrice(products.getPrice());
            }

            retList.add(postedProduct);
        }
        return retList;
    }

    /**
     * Returns true only when the product is non-null and passes every check. A merchant account is
     * sent to login and rejected before the product is examined, and each failing check shows its
     * own toast.
     */
    private boolean checkProductPurchasable(Product product) {
        boolean purchasable = true;
        if (AccountStore.getInstance().isMerchant(context)) {
            LoginHelper.requestLogin(context);
            return false;
        }
        if (product != null) {
            //判断商品状态
            if (!product.isValid()) {
                Logger.showToast(context, R.string.activity_cart_not_valid);
                return false;
            }
            //判断库存状态
            if (product.getStockControl() == 1) {
                if (product.getStock() == 0) {
                    Logger.showToast(context, R.string.product_no_stock);
                    purchasable = false;
                } else if (1 > product.getStock()) {
                    Logger.showToast(context, R.string.activity_cart_no_more);
                    purchasable = false;
                } else if (product.isLimitBuy() && 1 > product.getLimitBuyNumber()) {
                    String message = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                    message = PriceDisplay.replaceProductUnit(context, message, product.getUnit());
                    Logger.showToast(context, message);
                    purchasable = false;
                }
            } else if (product.isLimitBuy() && 1 > product.getLimitBuyNumber()) {
                String message = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                message = PriceDisplay.replaceProductUnit(context, message, product.getUnit());
                Logger.showToast(context, message);
                purchasable = false;
            }
            //判断支付
            if (purchasable && !(context.getResources().getInteger(R.integer.pay_on_line) != 0 ||
                    context.getResources().getInteger(R.integer.pay_on_delivery) != 0 ||
                    (product.isIntegralExchangePermit() && product.getIntegralExchangeScale() == 100))) {
                // Reached only when no earlier check failed, both the online and on-delivery
                // payment resources are 0, and the product lacks integral exchange permission at
                // scale 100.
                Logger.showToast(context, R.string.activity_cart_not_support_integral);
                purchasable = false;
            }
        }
        return product != null && purchasable;
    }


    /**
     * Looks up the row's child views once at construction, so bindPackage does not search for them
     * on every bind.
     */
    public static class PackageViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView name;
        TextView price;
        TextView priceSave;
        ImageView arrow;
        View titleLayout;
        RecyclerView complexRecyclerView;
        TextView addCart;

        public PackageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            name = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.price);
            priceSave = (TextView) itemView.findViewById(R.id.price_save);
            arrow = (ImageView) itemView.findViewById(R.id.arrow);
            titleLayout = itemView.findViewById(R.id.title_layout);
            complexRecyclerView = (RecyclerView) itemView.findViewById(R.id.complex_recycler_view);
            addCart = (TextView) itemView.findViewById(R.id.add_cart);
        }
    }
}
