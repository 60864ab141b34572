/*
 * Shows vouchers in a RecyclerView, each with a button to claim it. Binding formats the value as a
 * money amount or a discount, adds an optional threshold line, shows the claim state, and lists
 * the validity periods. A tap prompts for login when no account id is stored or the account is a
 * merchant; otherwise it calls the platform or the regular claim endpoint, chosen by the
 * constructor flag. On success the holder is updated, the voucher is marked received, and every
 * row is rebound from the model. The context is captured when a holder is created, so binding
 * relies on createVoucherHolder having run first.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.LoginHelper;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.common.models.Voucher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import okhttp3.ResponseBody;

public class VoucherAdapter extends RecyclerView.Adapter{
    private List<Voucher> vouchers;
    /**
     * Decides for every row whether a tap calls receivePlatformVoucher or receiveVoucher.
     */
    private boolean platformVoucher;
    /**
     * Captured from the parent in createVoucherHolder and null until then; both bindVoucher and
     * the click handler read it.
     */
    private Context context;

    public VoucherAdapter(List<Voucher> vouchers, boolean platformVoucher) {
        this.vouchers = vouchers;
        this.platformVoucher = platformVoucher;
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    public VoucherHolder createVoucherHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mcommon_item_home_voucher, parent, false);
        return new VoucherHolder(view);
    }

    public void bindVoucher(final VoucherHolder holder, int position) {
        final Voucher voucher = vouchers.get(position);
        String value;
        // Type 0 shows a money amount, other types a discount
        if (voucher.getVoucherType() == 0) {
            // The face value is divided by 100, and every ".00" in the formatted text is removed,
            // so 1500 shows as a whole amount with no decimals when the format prints two places.
            value = String.format(context.getString(R.string.acc_activity_my_voucher_value), voucher.getFaceValue() / 100F)
                    .replace(".00", "");
            holder.valueText.setText(value);
            PriceDisplay.applyPriceSpans(holder.valueText);
        } else {
            value = String.format(context.getString(R.string.text_voucher_discount), voucher.getDiscountStr());
            holder.valueText.setText(value);
        }
        String status;
        // The threshold amount uses the same divide-by-100 and ".00" removal; without a threshold
        // the line is hidden.
        if (voucher.isManJian()) {
            holder.statusText.setVisibility(View.VISIBLE);
            status = String.format(context.getString(R.string.com_voucher_item_reach_money), voucher.getManJianMoney() / 100F)
                    .replace(".00", "");
            holder.statusText.setText(status);
        } else {
            holder.statusText.setVisibility(View.GONE);
        }
        // A received voucher shows the fetched label with a disabled button, and any other voucher
        // shows an enabled claim button.
        if (voucher.isReceived()) {
            holder.fetchButton.setText(R.string.com_activity_detail_voucher_item_fetched);
            holder.fetchButton.setEnabled(false);
        } else {
            holder.fetchButton.setText(R.string.com_activity_detail_voucher_item_click_fetch);
            holder.fetchButton.setEnabled(true);
        }

        // The listener is set again on each bind, so it captures the voucher and holder of the
        // current position.
        holder.fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing account id or a merchant account leads to a login request instead of a
                // claim.
                if (AccountStore.getInstance().getAccountId(context) == null || AccountStore.getInstance().isMerchant(context)) {
                    LoginHelper.requestLogin(context);
                } else {
                    if (platformVoucher) {
                        ApiClient.getInstance().receivePlatformVoucher(voucher.getObjectId(), new ApiClient.ApiCallback<ResponseBody>() {
                            @Override
                            public void onFail(Throwable e) {
                                Logger.showError(context, e);
                            }

                            @Override
                            public void onSuccess(ResponseBody result) {
                                // The holder is changed at once, and then notifyDataSetChanged
                                // rebinds from the model. That rebind sets the status line again
                                // from isManJian and shows the fetched state from isReceived.
                                holder.statusText.setVisibility(View.VISIBLE);
                                holder.fetchButton.setText(R.string.com_activity_detail_voucher_item_fetched);
                                holder.fetchButton.setEnabled(false);
                                voucher.setGet(true);
                                voucher.setReceived(true);
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        ApiClient.getInstance().receiveVoucher(voucher.getObjectId(), new ApiClient.ApiCallback<ResponseBody>() {
                            @Override
                            public void onFail(Throwable e) {
                                Logger.showError(context, e);
                            }

                            @Override
                            public void onSuccess(ResponseBody result) {
                                holder.statusText.setVisibility(View.VISIBLE);
                                holder.fetchButton.setText(R.string.com_activity_detail_voucher_item_fetched);
                                holder.fetchButton.setEnabled(false);
                                voucher.setGet(true);
                                voucher.setReceived(true);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
        holder.titleText.setText(voucher.getName());
        // Begin and end are passed to new Date as epoch milliseconds and printed as yy/MM/dd.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd");
        // Each period adds "begin - end," after the two leading spaces, and the trailing comma is
        // cut afterwards.
        String timeDesc = "  ";
        if (voucher.getEffectiveTimes() != null) {
            for (Voucher.EffectiveTime effectiveTime : voucher.getEffectiveTimes()) {
                timeDesc += simpleDateFormat.format(new Date(effectiveTime.getBegin())) + " - " + simpleDateFormat.format(new Date(effectiveTime.getEnd())) + ",";
            }
        }
        // Removes the last character: the final comma when there are periods, or one of the two
        // leading spaces when there are none.
        timeDesc = timeDesc.substring(0, timeDesc.length() - 1);
        holder.expireText.setText(String.format(context.getString(R.string.com_activity_order_voucher_valid_time), timeDesc));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVoucherHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVoucher((VoucherHolder) holder,position);
    }

    /**
     * Holds the row views looked up once; both autofit text views are set to size-to-fit in the
     * constructor.
     */
    public static class VoucherHolder extends RecyclerView.ViewHolder {
        private RelativeLayout leftLayout;
        private AutofitTextView valueText;
        private AutofitTextView statusText;
        private TextView titleText;
        private TextView descText;
        private TextView expireText;
        private TextView fetchButton;

        public VoucherHolder(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.voucher_left_layout);
            valueText = (AutofitTextView) itemView.findViewById(R.id.voucher_value);
            valueText.setSizeToFit();
            statusText = (AutofitTextView) itemView.findViewById(R.id.voucher_status);
            statusText.setSizeToFit();
            titleText = (TextView) itemView.findViewById(R.id.voucher_title);
            descText = (TextView) itemView.findViewById(R.id.voucher_desc);
            expireText = (TextView) itemView.findViewById(R.id.voucher_expire);
            fetchButton = (TextView) itemView.findViewById(R.id.voucher_btn);
        }
    }
}
