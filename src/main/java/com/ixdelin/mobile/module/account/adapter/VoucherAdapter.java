/*
 * Renders a member's vouchers as RecyclerView cards and lets the user open a voucher's detail
 * screen or share a transferable one. onCreateViewHolder delegates to createItemViewHolder, whose
 * VoucherViewHolder looks up every card view once and attaches the share click handler.
 * onBindViewHolder delegates to bindItem, which fills in the value, status colours, usage text,
 * validity ranges, detail click and source label from the voucher at that position. The Activity
 * given to the constructor supplies strings, colours and resources and starts the detail and share
 * flows, and binding and the share handler both read the same voucher list by reference.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.VoucherDetailActivity;
import com.ixdelin.mobile.module.account.api.AccountManager;
import com.ixdelin.mobile.module.common.models.MemberVoucher;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.util.ShareUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class VoucherAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<MemberVoucher> vouchers;

    public VoucherAdapter(Activity activity, List<MemberVoucher> vouchers) {
        this.activity = activity;
        this.vouchers = vouchers;
    }

    @Override
    public int getItemCount() {
        // Reads the list's size without a null check, so the adapter must be built with a non-null
        // list.
        return vouchers.size();
    }

    public VoucherViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new VoucherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.maccount_item_member_voucher, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VoucherViewHolder) holder, position);
    }

    public void bindItem(final VoucherViewHolder holder, final int position) {
        final MemberVoucher voucher = vouchers.get(position);
        // A voucher type of 0 shows a money amount; every other type shows the text returned by
        // getDiscountStr.
        if (voucher.getVoucherType() == 0) {
            // The face value is held in hundredths and divided as a float, so 1250 becomes 12.5
            // before the format string is applied.
            String valueText = String.format(activity.getString(R.string.acc_activity_my_voucher_value), (float) voucher.getVoucherFaceValue() / 100);
            // Strips every ".00" from the formatted text, so a whole amount such as 15.00 displays
            // as 15; amounts with other decimals are left unchanged.
            valueText = valueText.replace(".00", "");
            holder.valueView.setText(valueText);
            PriceDisplay.applyPriceSpans(holder.valueView);
        } else {
            String valueText = String.format(activity.getString(R.string.text_voucher_discount), voucher.getDiscountStr());
            holder.valueView.setText(valueText);
        }

        Drawable drawable = holder.leftLayout.getBackground();
        // The left panel's background is tinted per status below, and mutate() keeps that colour
        // filter from reaching other views that share this drawable's state.
        drawable.mutate();

        // Holders are recycled, so the share button and status icon are hidden first and only the
        // branches that need them show them again; otherwise a reused card could keep another
        // voucher's button or stamp.
        holder.shareButton.setVisibility(View.GONE);
        holder.voucherIcon.setVisibility(View.GONE);
        if (voucher.getStatus() == 1) {
            //已使用
            holder.labelView.setBackgroundResource(R.drawable.bg_voucher_gray);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(R.string.acc_activity_my_voucher_used);
            drawable.setColorFilter(activity.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
            holder.voucherIcon.setVisibility(View.VISIBLE);
            holder.voucherIcon.setImageResource(R.mipmap.ic_voucher_use);
        } else if (voucher.getStatus() == 3) {
            //过期
            holder.labelView.setBackgroundResource(R.drawable.bg_voucher_gray);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(R.string.acc_activity_my_voucher_expired);
            drawable.setColorFilter(activity.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
            holder.voucherIcon.setVisibility(View.VISIBLE);
            holder.voucherIcon.setImageResource(R.mipmap.ic_voucher_past);
        } else if (voucher.getStatus() == 2) {
            if (voucher.isManJian()) {
                holder.statusView.setVisibility(View.VISIBLE);
                // For a threshold voucher, the status line shows the required spend, using the
                // same hundredths-to-float conversion and ".00" stripping as the face value.
                String text = String.format(activity.getString(R.string.acc_voucher_item_reach_money), (float) voucher.getManJianMoney() / 100).replace(".00", "");
                holder.statusView.setText(text);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
            // Use type 1 gets the yellow tint and label, and any other use type gets the red ones.
            if (voucher.getVoucherUseType() == 1) {
                drawable.setColorFilter(activity.getResources().getColor(R.color.voucher_color_yellow), PorterDuff.Mode.SRC_ATOP);
                holder.labelView.setBackgroundResource(R.drawable.bg_voucher_yellow);
            } else {
                drawable.setColorFilter(activity.getResources().getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
                holder.labelView.setBackgroundResource(R.drawable.bg_voucher_red);
            }

            if (voucher.isShareType()) {
                holder.shareButton.setText(R.string.text_voucher_transfer);
                holder.shareButton.setVisibility(View.VISIBLE);
            }
        } else if (voucher.getStatus() == 4) {
            //已赠送
            holder.labelView.setBackgroundResource(R.drawable.bg_voucher_gray);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(R.string.acc_activity_my_voucher_given);
            drawable.setColorFilter(activity.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
            holder.voucherIcon.setVisibility(View.VISIBLE);
            holder.voucherIcon.setImageResource(R.mipmap.ic_voucher_give);
        }
        holder.leftLayout.setBackgroundDrawable(drawable);

        holder.titleView.setText(voucher.getVoucherName());
        // The usage-range text depends on both give item type and use type: type 2 selects one
        // pair of strings and any other type the other pair. A logged-in user may see this text
        // replaced further down.
        if (voucher.getGiveItemType() == 2) {
            if (voucher.getVoucherUseType() == 1) {
                holder.descView.setText(R.string.activity_reserve_voucher_item_use_range_all);
            } else {
                holder.descView.setText(R.string.activity_reserve_voucher_item_use_range_some);
            }
        } else {
            if (voucher.getVoucherUseType() == 1) {
                holder.descView.setText(R.string.acc_activity_voucher_item_use_range_all);
            } else {
                holder.descView.setText(R.string.acc_activity_voucher_item_use_range_some);
            }
        }

        // Dates are shown as a two-digit year, month and day separated by slashes.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yy/MM/dd");

        // Starts with two spaces of padding, and each effective time appends "begin - end,", so
        // two ranges give "  A - B,C - D," before the final character is dropped; a null list of
        // times leaves only the padding.
        String expireText = "  ";
        if (voucher.getVoucherEffectiveTimes() != null) {
            for (MemberVoucher.VoucherEffectiveTime time : voucher.getVoucherEffectiveTimes()) {
                expireText = expireText + dateFormatter.format(new Date(time.getBegin())) + " - " + dateFormatter.format(new Date(time.getEnd())) + ",";
            }
        }
        // drop the last character (the trailing comma, or one padding space when there are no times)
        expireText = expireText.substring(0, expireText.length() - 1);
        holder.expireView.setText(String.format(activity.getString(R.string.acc_activity_my_voucher_valid_time), expireText));

        // The listener captures this bind's voucher and passes the whole object to
        // VoucherDetailActivity under the "voucher" extra, so MemberVoucher must be storable in an
        // Intent.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VoucherDetailActivity.class);
                intent.putExtra("voucher", voucher);
                activity.startActivity(intent);
            }
        });
        // Runs after the usage text is set because, for a voucher with give source 2, it
        // overwrites descView with the all-store or some-store text chosen by mall type.
        // Logged-out users see no source label.
        if (AccountManager.getInstance().isLoggedIn()) {
            holder.labelView.setVisibility(View.VISIBLE);
            if (voucher.getGiveSource() == 2) {
                holder.labelView.setText(R.string.voucher_label_plat);
                if (voucher.getMallType() == 1) {
                    holder.descView.setText(R.string.voucher_use_for_all_store);
                } else {
                    holder.descView.setText(R.string.voucher_use_for_some_store);
                }
            } else {
                holder.labelView.setText(R.string.voucher_label_store);
            }
        } else {
            holder.labelView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * A non-static inner class, so the share handler can read the adapter's vouchers and activity.
     */
    public class VoucherViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout leftLayout;
        private AutofitTextView valueView;
        private AutofitTextView statusView;
        private TextView titleView;
        private TextView shareButton;

        private TextView descView;
        private TextView expireView;
        private TextView labelView;
        private ImageView voucherIcon;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.voucher_left_layout);
            valueView = (AutofitTextView) itemView.findViewById(R.id.voucher_value);
            // setSizeToFit lets the value and status texts shrink to fit their views instead of
            // being cut off.
            valueView.setSizeToFit();
            statusView = (AutofitTextView) itemView.findViewById(R.id.voucher_status);
            statusView.setSizeToFit();
            titleView = (TextView) itemView.findViewById(R.id.voucher_title);
            shareButton = (TextView) itemView.findViewById(R.id.voucher_btn);
            descView = (TextView) itemView.findViewById(R.id.voucher_desc);
            expireView = (TextView) itemView.findViewById(R.id.voucher_expire);
            labelView = (TextView) itemView.findViewById(R.id.voucher_label);
            voucherIcon = (ImageView) itemView.findViewById(R.id.iv_icon);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time.
                    // NO_POSITION, which means the item was removed or is awaiting layout, ends
                    // the click so vouchers.get is never called with it.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    MemberVoucher voucher = vouchers.get(position);
                    // The share link combines the share base URL, the receive-by-code path and
                    // this voucher's giving code, and the same link is wrapped into a mini program
                    // path under the member common page.
                    String share = ShareUtil.getShareBaseUrl(activity) + "/voucher/receive/bycode?code=" + voucher.getGivingCode();
                    String miniProgramPath = ShareUtil.buildMiniProgramPath(activity, "/pages/member/common/index", share);
                    Logger.debug("shareUrl:" + share);
                    Logger.debug("miniPath:" + miniProgramPath);
                    // Shares with a fixed title, description and local image, turns on circle
                    // sharing with type 11 and the voucher id, and allows copying the link.
                    ShareUtil.shareContent(activity, new ShareContent.Builder()
                            .title(activity.getString(R.string.text_transfer_voucher_title))
                            .desc(activity.getString(R.string.text_transfer_voucher_desc))
                            .picUrl(null)
                            .imageRes(R.mipmap.ic_voucher_given)
                            .shareUrl(share)
                            .circleShare(true)
                            .circleShareType(11)
                            .circleShareId(voucher.getVoucherId())
                            .miniProgramPath(miniProgramPath)
                            .copyToShare(true)
                            .build());
                }
            });
        }
    }
}
