/*
 * Binds a list of Cms articles into a RecyclerView row by row, choosing one of four row layouts
 * per item and filling in its images, title, counters, age, pinned tag and price. getItemViewType
 * picks a layout code from the item's type and image count. onCreateViewHolder turns that code
 * into an inflated view through inflateViewHolder, and onBindViewHolder passes the holder to
 * bindItem, which fills it. A tap on a row hands its Cms to an ArticleOpener built on the
 * adapter's Context, so that Context has to be an Activity.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.pay.ArticleOpener;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.TimeAgoFormatter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CmsListAdapter2 extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held as passed rather than copied, so the caller's changes show up only after the caller
     * notifies the adapter.
     */
    private List<Cms> items;

    public CmsListAdapter2(Context context, List<Cms> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Turns the codes from getItemViewType into layouts: 0 gives the plain item, 2 the
     * several-picture item, 3 the picture type and 4 the video type. Any other code falls back to
     * the plain item layout.
     */
    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int type) {
        View view;
        switch (type) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms, viewGroup, false);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_more_pic, viewGroup, false);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_pic_type, viewGroup, false);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_video_type, viewGroup, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms, viewGroup, false);
                break;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        final Cms cms = items.get(position);
        // Covers only run when there is at least one image; with none, the cover is hidden and the
        // side images are left as they were.
        if (cms.getImages() != null && cms.getImages().size() > 0) {
            holder.coverImage.setVisibility(View.VISIBLE);
            // Cms types 2 and 3 (view types 3 and 4) load the first image with width -1 and height
            // 150, while every other row asks for 96×60.
            if (cms.getType() == 2 || cms.getType() == 3) {
                //图片或视频类型
                Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, cms.getImages().get(0), -1, 150))
                        .placeholder(R.mipmap.def_item).into(holder.coverImage);
            } else {
                // View type 2 is only given when there are at least three images, so indexes 0 to
                // 2 are in range. The third image goes to the main cover and the first two go to
                // the side images.
                if (getItemViewType(position) == 2) {
                    Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, cms.getImages().get(2), 96, 60)).placeholder(R.mipmap.def_item).into(holder.coverImage);
                    Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, cms.getImages().get(0), 96, 60)).placeholder(R.mipmap.def_item).into(holder.sideImage1);
                    Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, cms.getImages().get(1), 96, 60)).placeholder(R.mipmap.def_item).into(holder.sideImage2);
                } else {
                    // Plain rows with one or two images show only the first.
                    Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, cms.getImages().get(0), 96, 60))
                            .placeholder(R.mipmap.def_item).into(holder.coverImage);
                }

            }
        } else {
            holder.coverImage.setVisibility(View.GONE);
        }

        holder.titleText.setText(cms.getTitle());

        holder.likeCount.setText(String.valueOf(cms.getClickNumber()));
        // Reset to visible first because a recycled holder may still be hidden from the row it
        // showed before.
        holder.commentCount.setVisibility(View.VISIBLE);
        // With comments supported, the count shows even at 0. Otherwise it shows only when above
        // 0: a count of 0 hides it, and 4 shows "4".
        if (cms.isSupportComment()) {
            holder.commentCount.setText(String.valueOf(cms.getReplyEnableCount()));
        } else {
            if (cms.getReplyEnableCount() > 0) {
                holder.commentCount.setText(String.valueOf(cms.getReplyEnableCount()));
            } else {
                holder.commentCount.setVisibility(View.GONE);
            }
        }



        // Formats the gap between now and the article's begin time.
        holder.timeText.setText(TimeAgoFormatter.timeAgo(context,
                System.currentTimeMillis(), cms.getBegin()));

        // Both branches set visibility so a recycled row never keeps another article's pinned tag.
        if (cms.isTop()) {
            holder.topTag.setVisibility(View.VISIBLE);
        } else {
            holder.topTag.setVisibility(View.GONE);
        }

        boolean isPay = cms.getIsPay();//是否收费


        // Purchase is checked before the pay flag, so a bought paid article shows neither tag nor
        // price. Only a paid article not yet bought shows the tag, and free articles hide both.
        if (cms.getPay()) {
            //已购买
            holder.payTag.setVisibility(View.GONE);
            holder.integralLayout.setVisibility(View.GONE);
        } else if (isPay) {
            long xIntegral = cms.getXIntegral();
            long yIntegral = cms.getYIntegral();
            holder.payTag.setVisibility(View.VISIBLE);
            // Example: x=50 and y=80 show the purchase tag, 50 as the price and 80 struck through.
            // x=50 and y=0 hide the original price. x=0 shows the free tag with no price row.
            if (xIntegral > 0) {
                //付费阅读
                holder.payTag.setText(R.string.cms_purchase_tag);
                holder.integralLayout.setVisibility(View.VISIBLE);
                holder.realIntegral.setText(String.format(context.getString(R.string.cms_item_pay_integral), xIntegral));//设置实付积分
                if (yIntegral > 0) {
                    holder.originalIntegral.setVisibility(View.VISIBLE);
                    holder.originalIntegral.setText(String.format(context.getString(R.string.cms_item_pay_integral), yIntegral));//设置原付积分
                    // The strike-through flag is ORed into the existing paint flags so the other
                    // flags stay set.
                    holder.originalIntegral.setPaintFlags(holder.originalIntegral.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.originalIntegral.setVisibility(View.GONE);
                }
            } else {
                //Free
                holder.payTag.setText(R.string.cms_pay_free);
                holder.integralLayout.setVisibility(View.GONE);
            }
        } else {
            holder.payTag.setVisibility(View.GONE);
            holder.integralLayout.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and captures this row's Cms, so a recycled view
        // opens the article it now shows. The cast throws if the Context is not an Activity.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleOpener articleOpener = new ArticleOpener((Activity) context);
                articleOpener.handleArticleClick(cms);
            }
        });

    }

    /**
     * Mapping: Cms type 2 gives 3 and type 3 gives 4; otherwise three or more images give 2, and
     * anything else gives 0. For example, type 1 with four images gives 2, type 2 with four images
     * gives 3, and type 1 with two images gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType() == 2 ? 3 : items.get(position).getType() == 3 ? 4 :
                items.get(position).getImages() != null &&
                        items.get(position).getImages().size() >= 3 ? 2 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    /**
     * One holder class serves all four layouts, holding every view any of them may carry. The side
     * images are only loaded for view type 2.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView coverImage;
        ImageView sideImage1;
        ImageView sideImage2;
        TextView titleText;
        TextView timeText;
        TextView likeCount;
        TextView commentCount;
        TextView topTag;
        TextView payTag;
        View integralLayout;
        TextView realIntegral;
        TextView originalIntegral;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            coverImage = view.findViewById(R.id.cms_image);
            sideImage1 = view.findViewById(R.id.cms_image1);
            sideImage2 = view.findViewById(R.id.cms_image2);
            titleText = view.findViewById(R.id.cms_title);
            likeCount = view.findViewById(R.id.cms_like);
            commentCount = view.findViewById(R.id.cms_comment);
            payTag = view.findViewById(R.id.cms_pay_befor);
            timeText = view.findViewById(R.id.cms_time);
            topTag = view.findViewById(R.id.cms_top);
            integralLayout = view.findViewById(R.id.cms_integral_layout);
            realIntegral = view.findViewById(R.id.cms_real_integral);
            originalIntegral = view.findViewById(R.id.cms_original_integral);
        }
    }

}
