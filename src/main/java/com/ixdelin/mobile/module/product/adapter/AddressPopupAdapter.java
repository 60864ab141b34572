/*
 * Shows a list of addresses in a RecyclerView, each row a street name beside a pin icon. The row
 * whose id equals the id given at construction gets a highlight-tinted pin and highlight text;
 * every other row gets the plain pin and major color. onCreateViewHolder must run before binding,
 * because it stores the context and the tinted drawable that onBindViewHolder reads. Row taps go
 * to the optional listener.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.product.R;

import java.util.List;

public class AddressPopupAdapter extends RecyclerView.Adapter<AddressPopupAdapter.AddressViewHolder> {

    private List<Address> addresses;
    /**
     * Compared against each address id with equals; if this is null, no row is highlighted.
     */
    private String selectedId;
    private Context context;
    private Drawable pinDrawable;
    private OnAddressClickListener listener;

    public AddressPopupAdapter(List<Address> addresses, String selectedId, OnAddressClickListener listener) {
        this.addresses = addresses;
        this.selectedId = selectedId;
        this.listener = listener;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reset on every holder creation, along with pinDrawable; binding reads both.
        context = parent.getContext();
        // Pin icon tinted with the highlight color, used for the selected address
        pinDrawable = context.getResources().getDrawable(R.drawable.ic_self_locate);
        // mutate stops the color filter below from spreading to other uses of the same icon
        // resource.
        pinDrawable.mutate();
        pinDrawable.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_popup_address, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        final Address address = addresses.get(position);
        holder.addressText.setText(address.getStreet());
        if (address.getId().equals(selectedId)) {
            holder.pinIcon.setImageDrawable(pinDrawable);
            holder.addressText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        } else {
            holder.addressText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            // Setting the plain icon again is needed because a recycled holder may still show the
            // tinted pin from an earlier bind.
            holder.pinIcon.setImageResource(R.drawable.ic_self_locate);
        }
        // A new click listener on each bind captures this row's address, replacing the one left by
        // the recycled view.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAddressClick(address);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView pinIcon;
        TextView addressText;

        public AddressViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            pinIcon = (ImageView) itemView.findViewById(R.id.popup_map_pin);
            addressText = (TextView) itemView.findViewById(R.id.address);
        }
    }

    public interface OnAddressClickListener {
        void onAddressClick(Address address);
    }
}
