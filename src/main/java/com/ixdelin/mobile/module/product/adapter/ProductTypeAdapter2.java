/*
 * Backs a ListView of product types and highlights the row whose type id equals selectedTypeId
 * with a visible tag, highlight text colour and white background. Other rows use the major text
 * colour on the main background with the tag hidden. A selected id of 0 passed to the constructor
 * defaults the selection to the first type, and setSelectedTypeId redraws the list after changing
 * it. getView reuses recycled rows through a tag-stored holder.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.product.R;

import java.util.List;

/**
 * 商品类型列表适配器
 */
public class ProductTypeAdapter2 extends BaseAdapter {

    private Context context;
    private List<ProductType> productTypes;
    /**
     * Rows are highlighted by matching this against ProductType ids, not list positions.
     */
    private int selectedTypeId;

    /**
     * Passing 0 selects the first type's id. If the list is null or empty, selectedTypeId stays 0.
     */
    public ProductTypeAdapter2(Context context, List<ProductType> productTypes, int selectedTypeId) {
        this.context = context;
        this.productTypes = productTypes;
        if(selectedTypeId == 0) {
            if (productTypes != null && productTypes.size() > 0)
                this.selectedTypeId = productTypes.get(0).getId();
        } else {
            this.selectedTypeId = selectedTypeId;
        }
    }

    /**
     * Calls notifyDataSetChanged so every visible row recomputes its highlight.
     */
    public void setSelectedTypeId(int selectedTypeId) {
        this.selectedTypeId = selectedTypeId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return productTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return productTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductTypeViewHolder viewHolder;
        // A new row is inflated and its views are cached in a tag only when there is no recycled
        // view. Recycled views reuse the cached holder and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mproduct_item_type_model_type, parent, false);
            viewHolder = new ProductTypeViewHolder();
            viewHolder.selectTag = convertView.findViewById(R.id.type_model_select_tag);
            viewHolder.typeName = (TextView) convertView.findViewById(R.id.type_model_type_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductTypeViewHolder) convertView.getTag();
        }
        ProductType type = productTypes.get(position);
        viewHolder.typeName.setText(type.getTitle());
        // Both branches set visibility and colours, so a recycled row never keeps the previous
        // row's highlight.
        if (type.getId() == selectedTypeId) {
            viewHolder.selectTag.setVisibility(View.VISIBLE);
            viewHolder.typeName.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            viewHolder.typeName.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.selectTag.setVisibility(View.GONE);
            viewHolder.typeName.setTextColor(context.getResources().getColor(R.color.r_color_major));
            viewHolder.typeName.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
        }

        return convertView;
    }

    class ProductTypeViewHolder {
        View selectTag;
        TextView typeName;
    }
}
