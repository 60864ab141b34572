/*
 * A RecyclerView adapter showing service terms as rows of title and text, with each row's service
 * icon tinted in the primary colour when its holder is created.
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

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.TermsInfo;

import java.util.List;

public class TermsAdapter extends RecyclerView.Adapter<TermsAdapter.TermsViewHolder> {

    private Context context;
    private List<TermsInfo> terms;

    public TermsAdapter(Context context, List<TermsInfo> terms) {
        this.context = context;
        this.terms = terms;
    }

    @Override
    public int getItemCount() {
        return terms.size();
    }

    @Override
    public TermsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TermsViewHolder holder, int position) {
        bindTerms(holder, position);
    }

    public TermsViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_service_bottom_sheet, parent, false);
        return new TermsViewHolder(itemView);
    }

    public void bindTerms(TermsViewHolder holder, int position) {
        TermsInfo info = terms.get(position);
        holder.title.setText(info.getTitle());
        holder.subtitle.setText(info.getText());
    }

    public static class TermsViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView subtitle;

        public TermsViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.service_title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);

            ImageView serviceIcon = (ImageView) itemView.findViewById(R.id.service_icon);
            Drawable drawable = serviceIcon.getDrawable();
            // mutate gives this icon its own drawable state, so the colour filter does not spread
            // to other views using the same resource.
            drawable.mutate();
            drawable.setColorFilter(itemView.getContext().getResources().getColor(R.color.color_primary), PorterDuff.Mode.SRC_ATOP);
            serviceIcon.setImageDrawable(drawable);
        }
    }
}
