/*
 * Lists PrePayCardInfo cards as single-choice rows showing the card name and a selected or
 * unselected icon. A tap stores the row position in selectedIndex and rebinds every row, so only
 * that row shows the tinted selected icon. It then reports the position to an optional
 * OnItemClickListener. getSelectedIndex lets the host read the choice later.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.PrePayCardInfo;
import com.ixdelin.mobile.module.common.listener.OnItemClickListener;

import java.util.List;

public class PrePayCardAdapter extends RecyclerView.Adapter {

    private List<PrePayCardInfo> cards;
    private OnItemClickListener listener;
    /**
     * -1 means nothing is chosen yet, since no row position equals it.
     */
    private int selectedIndex = -1;

    public PrePayCardAdapter(List<PrePayCardInfo> cards) {
        this.cards = cards;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public PrePayCardViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PrePayCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.maccount_view_pre_pay_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((PrePayCardViewHolder) viewHolder, position);
    }

    public void bindHolder(PrePayCardViewHolder holder, int position) {
        PrePayCardInfo card = cards.get(position);
        Context context = holder.statusIcon.getContext();

        holder.content.setText(card.getName());
        if (position == selectedIndex) {
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // uses of the same resource.
            Drawable wrapDrawable = context.getResources().getDrawable(R.drawable.ic_unitary_selected).mutate();
            wrapDrawable.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
            holder.statusIcon.setImageDrawable(wrapDrawable);
        } else {
            // The unselected branch resets the icon because holders are recycled and may still
            // show the tint from a previously selected row.
            holder.statusIcon.setImageResource(R.drawable.ic_unitary_unselected);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class PrePayCardViewHolder extends RecyclerView.ViewHolder {
        private TextView content;
        private ImageView statusIcon;

        public PrePayCardViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the holder has no adapter position, this stores NO_POSITION (-1), which
                    // leaves no row selected and passes -1 on to the listener.
                    selectedIndex = getAdapterPosition();
                    // A full refresh is needed because the previously selected row, wherever it
                    // is, must switch back to the unselected icon.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(selectedIndex);
                    }
                }
            });
        }
    }
}
