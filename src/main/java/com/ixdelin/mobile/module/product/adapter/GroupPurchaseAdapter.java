/*
 * Shows one group purchase as a short list: position 0 is the product row, position 1 is the group
 * state row, and an optional position 2 is a product area row that appears only while setArea
 * holds a non-null area. All rows bind from the single GroupPurchase passed in. Every bind step
 * uses the context captured when holders are created, so binding relies on onCreateViewHolder
 * having run first. The state row chooses what to show from the purchase status and runs a
 * countdown while status is 1. When that countdown ends, the status becomes 3, the
 * GroupEndListener is told and every row is rebound. A shared expanded flag and one
 * PartakerAdapter drive the collapsible participant list, so the open or closed state survives
 * rebinding.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.ixdelin.mobile.module.common.models.GroupRule;
import com.ixdelin.mobile.module.common.util.CircleTransform;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.IntentUtils;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter2.ProductAreaView;
import com.ixdelin.mobile.module.product.adapter2.ProductCartManager;
import com.ixdelin.mobile.module.product.models.GroupPurchase;
import com.ixdelin.mobile.module.product.models.ProductArea;
import com.squareup.picasso.Picasso;

public class GroupPurchaseAdapter extends RecyclerView.Adapter {
    private GroupPurchase groupPurchase;
    private Context context;
    /**
     * Created once in the constructor from the partaker list, and attached again to the
     * participant list each time it is expanded.
     */
    private PartakerAdapter partakerAdapter;
    /**
     * Whether the participant list is open. It is kept on the adapter rather than the holder, so a
     * rebind, such as the one after the countdown ends, restores the same state.
     */
    private boolean expanded;
    private ProductArea productArea;
    /**
     * May be null; the countdown end handler checks for null before calling it.
     */
    private GroupEndListener listener;

    public GroupPurchaseAdapter(GroupPurchase groupPurchase, GroupEndListener listener) {
        this.groupPurchase = groupPurchase;
        this.listener = listener;
        partakerAdapter = new PartakerAdapter(groupPurchase.getPartakers());
    }

    @Override
    public int getItemCount() {
        // With an area set, the list has product, group state and area rows; without one, only the
        // first two.
        return productArea != null ? 3 : 2;
    }

    /**
     * Stores the parent's context for all later bind calls, then inflates by view type: 1 gives
     * the product layout, 2 the people layout, and any other value the product area layout.
     */
    public GroupViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = (viewType == 1) ? inflater.inflate(R.layout.mproduct_item_group_purchase_product, parent, false) :
                (viewType == 2) ? inflater.inflate(R.layout.mproduct_item_group_purchase_people, parent, false) :
                        inflater.inflate(R.layout.mproduct_item_product_area, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GroupViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps position to view type 1, 2 or 3, matching the layout choice in createHolder and the
        // dispatch in bindItem.
        return position == 0 ? 1 : position == 1 ? 2 : 3;
    }

    /**
     * One holder class serves all three layouts. findViewById returns null for ids absent from the
     * inflated layout, so for a given row only the fields of the matching section are usable.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        //product
        View productLayout;
        ImageView productPic;
        TextView productTitle;
        TextView groupCount;
        TextView productPrice;
        ImageView resultPic;

        //people
        LinearLayout picContainer;
        TextView picDesc;
        LinearLayout timerLayout;
        TextView timerDay;
        CountdownView countdown;
        LinearLayout controlLayout;
        ImageView controlArrow;
        RecyclerView partakerRecycler;

        public GroupViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            productLayout = rootView.findViewById(R.id.product_layout);
            productPic = (ImageView) rootView.findViewById(R.id.top_product_pic);
            productTitle = (TextView) rootView.findViewById(R.id.top_product_title);
            groupCount = (TextView) rootView.findViewById(R.id.group_count);
            productPrice = (TextView) rootView.findViewById(R.id.top_product_price);
            resultPic = (ImageView) rootView.findViewById(R.id.group_result_pic);

            picContainer = (LinearLayout) rootView.findViewById(R.id.group_pic_container);
            picDesc = (TextView) rootView.findViewById(R.id.group_pic_desc);
            timerLayout = (LinearLayout) rootView.findViewById(R.id.group_timer_layout);
            timerDay = (TextView) rootView.findViewById(R.id.group_timer_day);
            countdown = (CountdownView) rootView.findViewById(R.id.group_timer_countdown);

            controlLayout = (LinearLayout) rootView.findViewById(R.id.group_control_layout);
            controlArrow = (ImageView) rootView.findViewById(R.id.group_control_arrow);

            partakerRecycler = (RecyclerView) rootView.findViewById(R.id.group_recycler_view);
        }
    }

    public void bindItem(GroupViewHolder holder, int position) {
        if (position == 0) {
            bindProduct(holder);
        } else if (position == 1) {
            bindGroupState(holder);
        } else {
            // For the area row, a new ProductAreaView is built on every bind, with the fast cart
            // flag read for type 5, and bound onto the holder's root view.
            ProductAreaView productAreaView = new ProductAreaView(ProductCartManager.isFastCartTypeEnabled(context, 5));
            productAreaView.bind(holder.rootView, productArea);
        }
    }

    private void bindProduct(GroupViewHolder holder) {
        // The icon is requested resized to 60 by 60, with a default image shown while it loads.
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, groupPurchase.getProductIcon(), 60, 60))
                .placeholder(R.drawable.def_item).into(holder.productPic);
        holder.productTitle.setText(groupPurchase.getProductTitle());
        holder.groupCount.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_group_total_person), groupPurchase.getCurrentPerson()));
        holder.productPrice.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_product_price), PriceDisplay.toYuan(groupPurchase.getGroupPrice())));
        PriceDisplay.applyPriceSpans(holder.productPrice);

        // Status 2 shows the success badge, status 3 the fail badge, and any other status hides
        // the badge.
        if (groupPurchase.getStatus() == 2) {
            holder.resultPic.setVisibility(View.VISIBLE);
            holder.resultPic.setImageResource(R.drawable.ic_group_purchase_success);
        } else if (groupPurchase.getStatus() == 3) {
            holder.resultPic.setVisibility(View.VISIBLE);
            holder.resultPic.setImageResource(R.drawable.ic_group_purchase_fail);
        } else {
            holder.resultPic.setVisibility(View.GONE);
        }

        holder.productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from building or starting the detail intent is printed rather than
                // thrown out of the click.
                try {
                    context.startActivity(IntentUtils.getProductDetailIntent(context, String.valueOf(groupPurchase.getProductId())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one avatar cell. A nonzero image resource is shown as is; otherwise the avatar URL is
     * loaded at 38 by 38 and cropped to a circle. The title view is shown only for the host and is
     * kept INVISIBLE rather than GONE for others, so every cell keeps the same height.
     */
    private View createAvatarView(String avatar, boolean isHost, int image) {
        // Inflated without a parent, so the cell's size comes from the width and height the caller
        // passes to addView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_group_purchase_people_avatar, null);
        View titleView = itemView.findViewById(R.id.group_people_title);
        ImageView avatarView = (ImageView) itemView.findViewById(R.id.group_people_avatar);

        if (image != 0) {
            avatarView.setImageResource(image);
        } else {
            Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, avatar, 38, 38)).transform(new CircleTransform())
                    .placeholder(R.drawable.ic_user).into(avatarView);
        }

        if (isHost) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }

        return itemView;
    }

    /**
     * Fills the avatar strip from the partaker list and does nothing when the list is null or
     * empty. With isProduct true, at most 5 real avatars are shown plus one placeholder cell, so 8
     * partakers give 5 avatars and 1 placeholder. With false, up to 6 real avatars are shown and
     * no placeholder.
     */
    private void bindPartakers(GroupViewHolder holder, boolean isProduct) {
        if (groupPurchase.getPartakers() != null && groupPurchase.getPartakers().size() > 0) {
            int count = groupPurchase.getPartakers().size();
            int displayCount;
            if (isProduct) {
                displayCount = count > 5 ? 5 : count;
            } else {
                displayCount = count > 6 ? 6 : count;
            }

            // Cleared first because the same holder can be bound again, which would otherwise
            // stack extra avatars.
            holder.picContainer.removeAllViews();

            for (int i = 0; i < displayCount; i++) {
                // Index 0 is treated as the host; each cell is 50 dp wide and 60 dp high.
                holder.picContainer.addView(createAvatarView(groupPurchase.getPartakers().get(i).getMemberIcon(), i == 0, 0),
                        PriceDisplay.dpToPx(context, 50), PriceDisplay.dpToPx(context, 60));
            }

            if (isProduct) {
                holder.picContainer.addView(createAvatarView(null, false, R.drawable.ic_group_purchase_who),
                        PriceDisplay.dpToPx(context, 50), PriceDisplay.dpToPx(context, 60));
            }
        }
    }

    /**
     * Binds the people row by status. Status 1 shows avatars, a progress text and a running
     * countdown; status 2 shows avatars without a timer; status 3 shows the fail text with a grey
     * countdown at zero. The expand arrow and participant list are handled the same way for every
     * status.
     */
    private void bindGroupState(final GroupViewHolder holder) {
        if (groupPurchase.getStatus() == 1) {
            bindPartakers(holder, true);

            // True once the partaker count reaches the rule's floor, for example 3 partakers with
            // floor 3. The text then shows the joined count and any amount back; otherwise it
            // shows how many people are still needed.
            if (groupPurchase.getPartakers().size() - groupPurchase.getRule().getFloor() >= 0) {
                String desc = "";
                // Picks the first price tier whose range holds the current count: floor is
                // inclusive, ceil is exclusive, and a ceil of -1 means no upper limit. If the
                // group price equals that tier's price, nothing is appended; otherwise the
                // difference is, so a group price of 1000 and a tier price of 800 pass 200 to
                // toYuan. With no matching tier, desc stays empty.
                for (GroupRule.PriceRule priceRule : groupPurchase.getRule().getPriceRules()) {
                    if (groupPurchase.getCurrentPerson() >= priceRule.getFloor() &&
                            (groupPurchase.getCurrentPerson() < priceRule.getCeil() || priceRule.getCeil() == -1)) {
                        if (groupPurchase.getGroupPrice() == priceRule.getPrice()) {
                            desc = "";
                        } else {
                            desc = String.format(context.getString(R.string.product_group_purchase_reserve_return), PriceDisplay.toYuan(groupPurchase.getGroupPrice() - priceRule.getPrice()));
                        }
                        break;
                    }
                }
                String pic_desc = String.format(context.getString(R.string.pro_group_purchase_adapter_person_count), groupPurchase.getCurrentPerson()).concat(desc);
                SpannableString spannableString = new SpannableString(pic_desc);
                // Colors as many leading characters as the count has digits, so 12 colors the
                // first two. This lines up only when the formatted text begins with the count.
                spannableString.setSpan(new ForegroundColorSpan(0xFFFF7700), 0, String.valueOf(groupPurchase.getCurrentPerson()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.picDesc.setText(spannableString);
            } else {
                // Target group size minus the partakers so far, so a group of 5 with 2 partakers
                // needs 3 more.
                int needPerson = groupPurchase.getGroupPerson() - groupPurchase.getPartakers().size();
                String desc = String.format(context.getString(R.string.pro_group_purchase_adapter_left_person_count), needPerson);
                SpannableString spannableString = new SpannableString(desc);

                // Finds the first place the number's text appears in the formatted string and
                // colors just those digits.
                int index = desc.indexOf("" + needPerson);
                spannableString.setSpan(new ForegroundColorSpan(0xFFFF7700), index, index + String.valueOf(needPerson).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.picDesc.setText(spannableString);
            }

            holder.timerLayout.setVisibility(View.VISIBLE);
            // Orange digit backgrounds and suffix text for a running timer.
            DynamicConfig.Builder builder = new DynamicConfig.Builder();
            DynamicConfig.BackgroundInfo backgroundInfo = new DynamicConfig.BackgroundInfo();
            backgroundInfo.setColor(Integer.valueOf(0xFFFF7700));
            builder.setSuffixTextColor(0xFFFF7700).setBackgroundInfo(backgroundInfo);
            holder.countdown.dynamicShow(builder.build());
            // The deadline is creation time plus the interval read as minutes, so 30 becomes
            // 1,800,000 ms. The remaining time is that deadline minus the current system time
            // taken from the same object. With creation 0, interval 30 and current time 600,000,
            // the timer starts at 1,200,000 ms. When nothing remains, the timer is not started.
            if ((groupPurchase.getCreatedAt() + groupPurchase.getGroupTimeInterval() * 60 * 1000 - groupPurchase.getCurrentSystemTime()) > 0) {
                holder.countdown.start(groupPurchase.getCreatedAt() + groupPurchase.getGroupTimeInterval() * 60 * 1000 - groupPurchase.getCurrentSystemTime());
                holder.countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        // On expiry the status is set to 3 before rebinding, so the next bind
                        // takes the fail branch and the grey timer.
                        groupPurchase.setStatus(3);
                        if (listener != null) {
                            listener.onGroupEnd();
                        }
                        // Rebinds all rows, so the product row also picks up the fail badge.
                        notifyDataSetChanged();
                    }
                });
            }

            // Read after start; a count above zero days shows the day label beside the timer,
            // otherwise the label is hidden.
            if (holder.countdown.getDay() > 0) {
                holder.timerDay.setVisibility(View.VISIBLE);
                holder.timerDay.setText(String.format(context.getString(R.string.time_days), holder.countdown.getDay()));
            } else {
                holder.timerDay.setVisibility(View.GONE);
            }
        } else if (groupPurchase.getStatus() == 2) {
            // Status 2 shows up to 6 real avatars with no placeholder and hides both timer views.
            bindPartakers(holder, false);
            holder.picDesc.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_person_count), groupPurchase.getCurrentPerson()));
            holder.timerLayout.setVisibility(View.GONE);
            holder.timerDay.setVisibility(View.GONE);
        } else if (groupPurchase.getStatus() == 3) {
            bindPartakers(holder, true);
            holder.picDesc.setText(R.string.pro_group_purchase_adapter_fail);
            holder.timerLayout.setVisibility(View.VISIBLE);
            holder.timerDay.setVisibility(View.GONE);
            // Status 3 keeps the timer visible, but stopped at zero and recolored grey.
            holder.countdown.start(0L);
            DynamicConfig.Builder builder = new DynamicConfig.Builder();
            DynamicConfig.BackgroundInfo backgroundInfo = new DynamicConfig.BackgroundInfo();
            backgroundInfo.setColor(Integer.valueOf(0xFF9b9b9b));
            builder.setSuffixTextColor(0xFF9b9b9b).setBackgroundInfo(backgroundInfo);
            holder.countdown.dynamicShow(builder.build());
        }

        // Restores the arrow and list from the shared flag on every bind.
        if (expanded) {
            holder.controlArrow.setImageResource(R.drawable.ic_little_arrow_up);
            setupPartakerList(holder);
        } else {
            holder.controlArrow.setImageResource(R.drawable.ic_little_arrow_down);
            holder.partakerRecycler.setVisibility(View.GONE);
        }

        // Toggles the shared flag and updates only this holder, without notifying the adapter.
        holder.controlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expanded = !expanded;
                if (expanded) {
                    holder.controlArrow.setImageResource(R.drawable.ic_little_arrow_up);
                    setupPartakerList(holder);
                } else {
                    holder.controlArrow.setImageResource(R.drawable.ic_little_arrow_down);
                    holder.partakerRecycler.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the participant list with the shared adapter and sets its height to 40 dp per
     * partaker, so 4 partakers give 160 dp and every row gets space.
     */
    private void setupPartakerList(GroupViewHolder holder) {
        holder.partakerRecycler.setVisibility(View.VISIBLE);
        holder.partakerRecycler.setAdapter(partakerAdapter);
        holder.partakerRecycler.setLayoutManager(new LinearLayoutManager(context));
        holder.partakerRecycler.getLayoutParams().height = PriceDisplay.dpToPx(context, groupPurchase.getPartakers().size() * 40);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Called when a running countdown reaches zero, after the status has been changed to 3.
     */
    public interface GroupEndListener {
        void onGroupEnd();
    }

    /**
     * Only stores the area; getItemCount returns 3 from then on while the area is non-null.
     */
    public void setArea(ProductArea area) {
        this.productArea = area;
    }
}
