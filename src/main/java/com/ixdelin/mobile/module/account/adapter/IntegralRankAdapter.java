/*
 * Shows a points ranking in a RecyclerView, one row per entry with its rank number, nickname,
 * points and avatar. Avatars load through Universal Image Loader using one options object built in
 * the constructor and shared by every row. The rank shown is the list position, so the caller's
 * ordering decides it.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.IntegralRank;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class IntegralRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<IntegralRank> ranks;
    private DisplayImageOptions options;

    public IntegralRankAdapter(List<IntegralRank> ranks) {
        this.ranks = ranks;
        initOptions();
    }

    // display options for the rank avatars
    private void initOptions() {
        // Memory and disk caching are on, and the same head icon covers an empty URI, loading and
        // failure. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        // resetViewBeforeLoading clears a recycled view so it never flashes another user's avatar.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.ic_timeline_head)
                .showImageOnLoading(R.mipmap.ic_timeline_head)
                .showImageOnFail(R.mipmap.ic_timeline_head)
                .considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
    }

    @Override
    public int getItemCount() {
        return ranks.size();
    }

    public RankViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.maccount_item_integral_ranking,
                parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RankViewHolder.
        bindRank(((RankViewHolder) holder), position);
    }

    public void bindRank(RankViewHolder viewHolder, int position) {
        final IntegralRank rank = ranks.get(position);
        // Positions start at 0, so the first entry shows "1".
        viewHolder.indexView.setText(String.valueOf(position + 1));
        viewHolder.nameView.setText(rank.getNickName());
        viewHolder.integralView.setText(String.valueOf(rank.getIntegral()));
        // The icon URL is passed through ensureHttpPrefix before loading.
        ImageLoader.getInstance().displayImage(ImageUrls.ensureHttpPrefix(rank.getIcon()),viewHolder.icon,options);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Looks up its four views once, when the holder is created.
     */
    public  class RankViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView indexView;
        private TextView nameView;

        private TextView integralView;

        public RankViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv);
            indexView = (TextView) itemView.findViewById(R.id.tv_index);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            integralView = (TextView) itemView.findViewById(R.id.tv_integral);
        }
    }
}
