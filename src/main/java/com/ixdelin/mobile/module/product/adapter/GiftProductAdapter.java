/*
 * Shows the products of one gift tier, the entry at giftIndex in gifts, as checkable rows, each
 * priced at zero with a quantity of one. Checked state lives on the shared Gift.GiftProduct
 * objects: it is seeded from cart items whose gift id and conditions amount both match, then
 * changed by each row's checkbox listener. Checking a row is refused with a toast when the tier's
 * conditions amount exceeds totalAmount; otherwise it unchecks every product in all other tiers
 * and notifies the listener. A negative totalAmount hides the checkbox drawable and attaches no
 * listener, so rows are display-only.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.ixdelin.mobile.module.product.models.Gift;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GiftProductAdapter extends RecyclerView.Adapter<GiftProductAdapter.GiftViewHolder> {

    private Context context;
    /**
     * Position of the displayed tier in gifts; every row lookup goes through gifts.get(giftIndex).
     */
    private int  giftIndex;
    private List<Gift> gifts;
    private GiftSelectionListener listener;
    private Drawable checkedDrawable;
    private List<CartProductItem> cartItems;
    /**
     * Compared against the tier's conditions amount when a row is checked; a negative value turns
     * selection off entirely.
     */
    private int totalAmount;

    public GiftProductAdapter(Context context, int giftIndex, List<CartProductItem> cartItems, int totalAmount, List<Gift> gifts, GiftSelectionListener listener) {
        this.context = context;
        this.listener = listener;
        this.giftIndex = giftIndex;
        this.gifts = gifts;
        this.cartItems = cartItems;
        this.totalAmount = totalAmount;
        checkedDrawable = context.getResources().getDrawable(R.mipmap.ic_pay_selected);
        // Mutating before tinting gives this drawable its own state, so the color filter does not
        // spread to other users of the same resource.
        checkedDrawable.mutate();
        checkedDrawable.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Linear scan that needs both the gift id and the conditions amount to match, so the same
     * product listed under another tier does not count; a null or empty cart gives false.
     */
    private boolean isProductInCart(Gift.GiftProduct giftProduct, int conditionsAmount) {
        if (cartItems == null || cartItems.size() == 0) {
            return false;
        } else {
            for (CartProductItem item : cartItems) {
                if (item.getGiftId() == giftProduct.getId() && item.getConditionsAmount() == conditionsAmount) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the product count of the chosen tier only; giftIndex must be a valid index
        // into gifts.
        return gifts.get(giftIndex).getGiftProducts().size();
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.mproduct_item_product_gift, parent, false);
        return new GiftViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final GiftViewHolder holder, final int position) {
        final Gift.GiftProduct giftProduct = gifts.get(giftIndex).getGiftProducts().get(position);
        Picasso.with(this.context)
                .load(ImageUrls.buildResizedImageUrl(this.context, giftProduct.getProductCoverIcon(), 86, 86))
                .placeholder(R.mipmap.def_item)
                .into(holder.productImage);
        holder.titleText.setText(giftProduct.getProductTitle());
        holder.specText.setText(giftProduct.getProductSpecDesc());
        // Gift rows always show a price of zero formatted as yuan, and the quantity line below
        // always reads x1.
        holder.priceText.setText(String.format(context.getString(R.string.product_price), PriceDisplay.toYuan(0L)));
        PriceDisplay.applyPriceSpans(holder.priceText);
        holder.numberText.setText(String.valueOf("x" + 1));

        if (totalAmount < 0) {
            holder.checkBox.setButtonDrawable(null);
        } else {
            holder.checkBox.setTag(position);
            // Clearing the listener first stops the setChecked below, on a recycled holder, from
            // firing the previous row's listener and changing that row's product.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Only unchecked products are re-seeded, so a product still in the cart is checked
            // again on every bind even if the user unchecked it.
            if (!giftProduct.isChecked()) {
                if (isProductInCart(giftProduct, gifts.get(giftIndex).getConditionsAmount())) {
                    giftProduct.setChecked(true);
                } else {
                    giftProduct.setChecked(false);
                }
            }
            holder.checkBox.setChecked(giftProduct.isChecked());
            if (giftProduct.isChecked()) {
                holder.checkBox.setButtonDrawable(checkedDrawable);
            } else {
                holder.checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
            }
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // For example, a conditions amount of 200 with totalAmount 150 shows the
                    // toast; setChecked(false) then re-enters this listener with false, which
                    // stores false, restores the normal drawable and notifies the listener.
                    if (isChecked && gifts.get(giftIndex).getConditionsAmount() > totalAmount) {
                        Logger.showToast(context.getApplicationContext(), R.string.active_gift_toast_can_not_fetch);
                        buttonView.setChecked(false);
                        return;
                    }
                    giftProduct.setChecked(isChecked);
                    if (isChecked) {
                        holder.checkBox.setButtonDrawable(checkedDrawable);
                    } else {
                        holder.checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
                    }

                    if (isChecked) {
                        // Selection is exclusive across tiers but not within one: products of the
                        // same tier can be checked together, while every product of other tiers is
                        // cleared in the model only, with their rows redrawn when rebound.
                        for (int i = 0; i < gifts.size(); i++) {
                            if (i != giftIndex) {
                                for (Gift.GiftProduct gp : gifts.get(i).getGiftProducts()) {
                                    gp.setChecked(false);
                                }
                            }
                        }
                    }

                    if (listener != null) {
                        listener.onGiftSelected();
                    }
                }
            });
        }
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        CheckBox checkBox;
        ImageView productImage;
        TextView titleText;
        TextView specText;
        TextView priceText;
        TextView numberText;

        public GiftViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            titleText = (TextView) itemView.findViewById(R.id.product_title);
            priceText = (TextView) itemView.findViewById(R.id.product_price);
            numberText = (TextView) itemView.findViewById(R.id.product_number);
            specText = (TextView) itemView.findViewById(R.id.product_attr);
        }
    }

    /**
     * Called after each change that passes the amount check, and once more when a refused check is
     * reset.
     */
    public interface GiftSelectionListener {
        void onGiftSelected();
    }
}
