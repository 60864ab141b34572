/*
 * Renders a single-choice list of product types, highlighting one row at a time. The adapter holds
 * the selected position. A click on another row moves the selection, redraws every row and then
 * reports the new position to an optional listener. Each bind picks colors and the tag's
 * visibility only by comparing its position with the selection.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.product.R;

import java.util.List;

public class ProductTypeAdapter3 extends RecyclerView.Adapter<ProductTypeAdapter3.ProductTypeViewHolder> {

    private List<ProductType> types;
    private Context context;

    //选中Item的Position
    private int selectedPosition = 0;

    /**
     * Optional; when it is null, selection changes are only drawn.
     */
    OnTypeSelectedListener listener;

    /**
     * Receives the clicked view and its position, after the redraw has been requested.
     */
    public interface OnTypeSelectedListener {
        void onTypeClick(View view, int position);
    }

    public ProductTypeAdapter3(Context context, List<ProductType> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id does not identify which type sits in a row once the list
        // changes.
        return position;
    }


    public ProductTypeViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.mproduct_item_category_first, parent, false);
        return new ProductTypeViewHolder(rootView);
    }


    @Override
    public void onBindViewHolder(ProductTypeViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(final ProductTypeViewHolder holder, final int position) {
        ProductType type = types.get(position);
        holder.typeNameView.setText(type.getTitle());

        // The selected row shows its tag with highlight text on white, and all other rows hide the
        // tag and use major text on the main background. Both branches set every property, because
        // holders are recycled between selected and unselected rows.
        if (position == selectedPosition) {
            holder.selectTagView.setVisibility(View.VISIBLE);
            int color = context.getResources().getColor(R.color.text_color_high_light);
            holder.typeNameView.setTextColor(color);
            holder.typeNameView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.selectTagView.setVisibility(View.GONE);
            holder.typeNameView.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.typeNameView.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
        }

    }

    public class ProductTypeViewHolder extends RecyclerView.ViewHolder{

        View selectTagView;
        TextView typeNameView;


        public ProductTypeViewHolder(View itemView) {
            super(itemView);

            selectTagView = itemView.findViewById(R.id.type_model_select_tag);
            typeNameView = (TextView) itemView.findViewById(R.id.type_model_type_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time rather than captured when
                    // it is bound.
                    int position = getAdapterPosition();
                    // Clicking the row that is already selected does nothing, so the listener
                    // fires only on a change.
                    if (selectedPosition != position) {
                        selectedPosition = position;
                        // A full refresh redraws both the previously selected row and the newly
                        // selected one.
                        notifyDataSetChanged();
                        if(listener != null){
                            listener.onTypeClick(v, selectedPosition);
                        }
                    }
                }
            });

        }
 
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public ProductTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
