/*
 * Fills a ListView with CMS articles and picks one of five row layouts for each item from its
 * secondary heading, its type and its image count. getItemViewType chooses the layout. getView
 * inflates each layout once and caches its child views in a holder stored under a per-layout tag
 * key. On every call it then binds the title, click count, comment count, relative time, pin
 * marker and pay or integral price. Rows with a secondary heading use a separate holder and show
 * only that heading's name.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.models.CmsSecondary;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.TimeAgoFormatter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CmsListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Cms> cmsList;

    public CmsListAdapter(Context context, ArrayList<Cms> cmsList) {
        this.context = context;
        this.cmsList = cmsList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and the other methods
        // never touch it.
        return cmsList == null ? 0 : cmsList.size();
    }

    @Override
    public Object getItem(int position) {
        return cmsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The order of checks settles overlaps: a secondary heading wins first, then item type 2 or 3,
     * and only then three or more images. A type 1 item with 4 images and no secondary heading
     * gives 2, while a type 2 item with 4 images gives 3.
     */
    @Override
    public int getItemViewType(int position) {
        if(cmsList.get(position).getCmsSecondary() != null)
            return 1;
        else if (cmsList.get(position).getType() == 2){
                // 纯图片
                return 3;

        }else if (cmsList.get(position).getType() == 3){
            // 视频
            return 4;
        }else if (cmsList.get(position).getImages() != null && cmsList.get(position).getImages().size() >= 3){
            // 多图
            return 2;
        }else{
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the highest value getItemViewType returns (4), because ListView uses
        // those values as indices into its recycle bins.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every type except the secondary heading shares CmsViewHolder; only the layout and the
        // tag key differ.
        if(getItemViewType(position) != 1){

            CmsViewHolder holder;
            // ListView hands back a recycled row only for the same view type, so the holder is
            // made and tagged on first inflation and read back by the same key afterward.
            if (convertView == null) {
                holder = new CmsViewHolder();
                View view = null;
                switch (getItemViewType(position)){
                    case 0:
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms, parent, false);
                        break;
                    case 2:
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_more_pic, parent, false);
                        // Only the multi-picture layout has the two extra image slots; in other
                        // holders they stay null and are read only for view type 2.
                        holder.imageOne = view.findViewById(R.id.cms_image1);
                        holder.imageTwo = view.findViewById(R.id.cms_image2);
                        break;
                    case 3:
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_pic_type, parent, false);
                        break;
                    case 4:
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms_video_type, parent, false);
                        break;
                    default:
                        view = LayoutInflater.from(context).inflate(R.layout.mcms_item_cms, parent, false);
                        break;
                }
                // Binding below uses these views without null checks, so each layout inflated
                // above needs all of these ids.
                holder.coverImage = view.findViewById(R.id.cms_image);
                holder.titleView = view.findViewById(R.id.cms_title);
                holder.likeView = view.findViewById(R.id.cms_like);
                holder.commentView = view.findViewById(R.id.cms_comment);
                holder.payBeforeView = view.findViewById(R.id.cms_pay_befor);
                holder.timeView = view.findViewById(R.id.cms_time);
                holder.topView = view.findViewById(R.id.cms_top);
                holder.integralLayout = view.findViewById(R.id.cms_integral_layout);
                holder.realIntegralView = view.findViewById(R.id.cms_real_integral);
                holder.originalIntegralView = view.findViewById(R.id.cms_original_integral);
                // The tag key mirrors the layout choice above, so the recycled branch reads the
                // holder back under the matching key.
                switch (getItemViewType(position)){
                    case 0:
                        view.setTag(R.id.cms_item, holder);
                        break;
                    case 2:
                        view.setTag(R.id.cms_item_more_pic, holder);
                        break;
                    case 3:
                        view.setTag(R.id.cms_item_pic_type, holder);
                        break;
                    case 4:
                        view.setTag(R.id.cms_item_video_type, holder);
                        break;
                    default:
                        view.setTag(R.id.cms_item, holder);
                        break;
                }
                convertView = view;
            } else {
                switch (getItemViewType(position)){
                    case 0:
                        holder = (CmsViewHolder) convertView.getTag(R.id.cms_item);
                        break;
                    case 2:
                        holder = (CmsViewHolder) convertView.getTag(R.id.cms_item_more_pic);
                        break;
                    case 3:
                        holder = (CmsViewHolder) convertView.getTag(R.id.cms_item_pic_type);
                        break;
                    case 4:
                        holder = (CmsViewHolder) convertView.getTag(R.id.cms_item_video_type);
                        break;
                    default:
                        holder = (CmsViewHolder) convertView.getTag(R.id.cms_item);
                        break;
                }

            }

            // Visibility is reset on every bind because a recycled row may still carry the state
            // of the item it showed before.
            Cms cms = cmsList.get(position);
            boolean hasImage = false;
            if (cms.getImages() != null && cms.getImages().size() > 0) {
                holder.coverImage.setVisibility(View.VISIBLE);
                hasImage = true;
            } else {
                holder.coverImage.setVisibility(View.GONE);
                hasImage = false;
            }
            if(hasImage){
                // Picture and video items load only their first image into the cover, at a
                // different size.
                if(cms.getType() == 2 || cms.getType() == 3) {
                    Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, cms.getImages().get(0), -1, 150)).placeholder(R.drawable.def_item).into(holder.coverImage);
                } else {
                    // View type 2 guarantees at least three images, so indices 0 to 2 exist. The
                    // third image goes to the cover slot and the first two go to imageOne and
                    // imageTwo.
                    if(getItemViewType(position) == 2){
                        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, cms.getImages().get(2), 96, 60)).placeholder(R.drawable.def_item).into(holder.coverImage);
                        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, cms.getImages().get(0), 96, 60)).placeholder(R.drawable.def_item).into(holder.imageOne);
                        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, cms.getImages().get(1), 96, 60)).placeholder(R.drawable.def_item).into(holder.imageTwo);
                    }else{
                        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, cms.getImages().get(0), 96, 60)).placeholder(R.drawable.def_item).into(holder.coverImage);
                    }

                }
            }
            holder.titleView.setText(cms.getTitle());
            holder.likeView.setText(String.valueOf(cms.getClickNumber()));

            // Made visible first so that a row recycled from an item whose comment view was hidden
            // shows it again.
            holder.commentView.setVisibility(View.VISIBLE);
            // When comments are supported, the count shows even at 0. Otherwise it shows only when
            // positive: a count of 0 hides the view and a count of 2 shows "2".
            if (cms.isSupportComment()) {
                holder.commentView.setText(String.valueOf(cms.getReplyEnableCount()));
            } else {
                if (cms.getReplyEnableCount() > 0) {
                    holder.commentView.setText(String.valueOf(cms.getReplyEnableCount()));
                } else {
                    holder.commentView.setVisibility(View.GONE);
                }
            }
            // The text is relative to the time of binding, so it is recomputed each time the row
            // is rebound.
            holder.timeView.setText(TimeAgoFormatter.timeAgo(context, System.currentTimeMillis(), cms.getBegin()));
            if (cms.isTop()) {
                holder.topView.setVisibility(View.VISIBLE);
            } else {
                holder.topView.setVisibility(View.GONE);
            }
            // When getPay is true, the pay tag and integral layout are hidden whatever getIsPay
            // says. Otherwise getIsPay decides whether a price tag appears.
            boolean isPay = cms.getIsPay();
            boolean isOnline = cms.getPay();
            if (isOnline) {
                holder.payBeforeView.setVisibility(View.GONE);
                holder.integralLayout.setVisibility(View.GONE);

            } else {
                if (isPay) {
                    long xIntegral = cms.getXIntegral();
                    long yIntegral = cms.getYIntegral();
                    holder.payBeforeView.setVisibility(View.VISIBLE);
                    // With x 50 and y 80, the row shows the purchase tag, 50 as the price and 80
                    // struck through. With x 0, it shows the free tag and hides the integral
                    // layout.
                    if (xIntegral > 0) {
                        holder.payBeforeView.setText(R.string.cms_purchase_tag);
                        holder.integralLayout.setVisibility(View.VISIBLE);
                        holder.realIntegralView.setText(String.format(context.getString(R.string.cms_item_pay_integral), xIntegral));
                        if (yIntegral > 0) {
                            holder.originalIntegralView.setVisibility(View.VISIBLE);
                            holder.originalIntegralView.setText(String.format(context.getString(R.string.cms_item_pay_integral), yIntegral));
                            // ORs the strike-through bit into the current paint flags so the other
                            // flags stay set.
                            holder.originalIntegralView.setPaintFlags(holder.originalIntegralView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        } else {
                            holder.originalIntegralView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.payBeforeView.setText(R.string.cms_pay_free);
                        holder.integralLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.payBeforeView.setVisibility(View.GONE);
                    holder.integralLayout.setVisibility(View.GONE);
                }
            }
        } else {

            // Secondary heading rows have their own layout and keep their holder under the plain
            // view tag.
            SecondaryViewHolder holder = null;
            if(convertView == null){
                convertView = View.inflate(context, R.layout.mcms_item_secondary_title, null);
                holder = new SecondaryViewHolder();
                holder.iconView = convertView.findViewById(R.id.iv_icon);
                holder.titleView = convertView.findViewById(R.id.tv_secondary_title);
                convertView.setTag(holder);
            }else{
                holder = (SecondaryViewHolder) convertView.getTag();
            }

            // Not null here, since getItemViewType returns 1 only when this secondary heading
            // exists.
            CmsSecondary cmsSecondary = cmsList.get(position).getCmsSecondary();
            holder.titleView.setText(cmsSecondary.getName());

        }
        return convertView;
    }

    /**
     * Caches the child views of one article row so that binding avoids repeated findViewById
     * calls.
     */
    static class CmsViewHolder {
        ImageView coverImage;
        TextView titleView;
        TextView likeView;
        TextView commentView;
        TextView payBeforeView;
        TextView timeView;
        TextView topView;
        View integralLayout;
        TextView realIntegralView;
        TextView originalIntegralView;
        ImageView imageOne;
        ImageView imageTwo;
    }

    static class SecondaryViewHolder {
        ImageView iconView;
        TextView titleView;
    }
}
