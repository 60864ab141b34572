/*
 * Shows a list of RecommendUser entries in a RecyclerView, one row per user with nickname, level
 * name and a round avatar. onCreateViewHolder delegates to createItemViewHolder, which inflates
 * the row and caches its three views in a RecommendViewHolder. onBindViewHolder casts the holder
 * back and delegates to bindItem, which fills those views from the user at that position. The list
 * passed to the constructor is kept by reference and read on every count and bind.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.RecommendUser;
import com.ixdelin.mobile.module.common.util.CircleTransform;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecommendUserAdapter extends RecyclerView.Adapter {

    private List<RecommendUser> users;

    public RecommendUserAdapter(List<RecommendUser> users) {
        this.users = users;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView never asks bindItem for a position in it.
        return users == null ? 0 : users.size();
    }

    public RecommendViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.maccount_activity_view_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecommendViewHolder) holder, position);
    }

    public void bindItem(final RecommendViewHolder holder, final int position) {
        RecommendUser user = users.get(position);
        holder.nameView.setText(user.getNickName());
        holder.levelView.setText(user.getLevelName());
        Context context = holder.itemView.getContext();
        // Requests the avatar through a URL that ImageUrls builds for a 46 by 46 size, shows the
        // default head icon both while loading and on failure, and applies CircleTransform before
        // placing the image in the icon view.
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, user.getIcon(), 46, 46))
                .error(R.mipmap.ic_timeline_head)
                .placeholder(R.mipmap.ic_timeline_head)
                .transform(new CircleTransform())
                .into(holder.iconView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private TextView levelView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            levelView = (TextView) itemView.findViewById(R.id.tv_id);
        }
    }
}
