/*
 * Lists every group participant, one row each with avatar, nickname and a formatted time. The
 * constructor's list is used as given, with null replaced by an empty list. The bind step uses the
 * context captured when holders are created. The first entry is styled as the group leader with
 * the start time; all other rows show the join time.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.util.CircleTransform;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.TimeUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.GroupPurchase;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PartakerAdapter extends RecyclerView.Adapter {
    private List<GroupPurchase.Partaker> partakers;
    private Context context;

    public PartakerAdapter(List<GroupPurchase.Partaker> partakers) {
        this.partakers = partakers;
        // A null list becomes empty, so getItemCount returns 0 rather than failing.
        if (this.partakers == null) {
            this.partakers = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return partakers.size();
    }

    /**
     * Records the parent's context, which bindPartaker needs for resources, strings and image
     * loading.
     */
    public PartakerViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_group_purchase_people_detail, parent, false);
        return new PartakerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPartaker((PartakerViewHolder) holder, position);
    }

    public static class PartakerViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView avatarImage;
        TextView nameText;
        TextView timeText;
        RelativeLayout itemLayout;

        public PartakerViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            avatarImage = (ImageView) rootView.findViewById(R.id.people_detail_avatar);
            nameText = (TextView) rootView.findViewById(R.id.people_detail_name);
            timeText = (TextView) rootView.findViewById(R.id.people_detail_time);
            itemLayout = (RelativeLayout) rootView.findViewById(R.id.people_detail_layout);
        }
    }

    public void bindPartaker(PartakerViewHolder holder, int position) {
        GroupPurchase.Partaker partaker = partakers.get(position);
        // The avatar is fetched resized to 27 by 27 and cropped to a circle, with the user icon as
        // placeholder.
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, partaker.getMemberIcon(), 27, 27))
                .transform(new CircleTransform()).placeholder(R.drawable.ic_user).into(holder.avatarImage);

        // Row 0 is the leader: it gets the main background, a leader-formatted name and a
        // start-group time. Other rows use the normal background, the plain nickname and an attend
        // time. Both times are formatted as yyyy-MM-dd HH:mm:ss.
        if (position == 0) {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.partaker_bg_color_main));
            holder.nameText.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_leader), partaker.getMemberNick()));
            holder.timeText.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_start_group),
                    TimeUtils.formatDate(partaker.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        } else {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.partaker_bg_color_normal));
            holder.nameText.setText(partaker.getMemberNick());
            holder.timeText.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_attend_group),
                    TimeUtils.formatDate(partaker.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
