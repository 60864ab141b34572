/*
 * Shows a list of claimable vouchers; each row has a value, an optional spend threshold, a title,
 * a use scope and validity ranges. Binding tints the left panel by whether the voucher is already
 * claimed and by its use type. Tapping the claim button calls the product API for a signed-in,
 * non-merchant account; on success the voucher is marked claimed and the list refreshed. In every
 * other case the button asks for login. The context captured when holders are created is used by
 * every bind and click.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.LoginHelper;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.api.ProductApiClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import okhttp3.ResponseBody;

public class VoucherAdapter extends RecyclerView.Adapter {
    private List<Voucher> vouchers;
    private Context context;

    public VoucherAdapter(List<Voucher> vouchers) {
        // The list is kept as given; getItemCount reads its size directly, so it must not be null.
        this.vouchers = vouchers;
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    public VoucherViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_detail_get_voucher, parent, false);
        return new VoucherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVoucher((VoucherViewHolder) holder, position);
    }

    public static class VoucherViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout leftLayout;
        private AutofitTextView valueText;
        private AutofitTextView statusText;
        private TextView titleText;
        private TextView descText;
        private TextView expireText;
        private TextView buttonText;

        public VoucherViewHolder(View view) {
            super(view);

            leftLayout = (RelativeLayout) view.findViewById(R.id.voucher_left_layout);
            valueText = (AutofitTextView) view.findViewById(R.id.voucher_value);
            // Both the value and status texts shrink to fit their width.
            valueText.setSizeToFit();
            statusText = (AutofitTextView) view.findViewById(R.id.voucher_status);
            statusText.setSizeToFit();
            titleText = (TextView) view.findViewById(R.id.voucher_title);
            descText = (TextView) view.findViewById(R.id.voucher_desc);
            expireText = (TextView) view.findViewById(R.id.voucher_expire);
            buttonText = (TextView) view.findViewById(R.id.voucher_btn);
        }
    }

    public void bindVoucher(final VoucherViewHolder holder, int position) {
        final Voucher voucher = vouchers.get(position);

        // Type 0 shows a money amount, with the face value held in hundredths, so 1550 becomes
        // 15.5. Any other type shows the discount text from the voucher.
        if (voucher.getVoucherType() == 0) {
            String valueStr = String.format(context.getString(R.string.pro_activity_order_voucher_value), ((float) voucher.getFaceValue()) / 100);
            // Any ".00" in the formatted text is removed, so a whole amount rendered with two
            // decimals, such as 10.00, shows as 10.
            valueStr = valueStr.replace(".00", "");
            holder.valueText.setText(valueStr);
            PriceDisplay.applyPriceSpans(holder.valueText);
        } else {
            String valueStr = String.format(context.getString(R.string.text_voucher_discount), voucher.getDiscountStr());
            holder.valueText.setText(valueStr);
        }

        Drawable background = holder.leftLayout.getBackground();
        // Mutated so the color filter below changes only this row's background and not other views
        // sharing the same drawable state.
        background.mutate();
        // Threshold vouchers show the minimum spend, also held in hundredths and with ".00"
        // dropped; other vouchers hide the status text.
        if (voucher.isManJian()) {
            holder.statusText.setVisibility(View.VISIBLE);
            String statusStr = String.format(context.getString(R.string.pro_voucher_item_reach_money), ((float) voucher.getManJianMoney()) / 100);
            statusStr = statusStr.replace(".00", "");
            holder.statusText.setText(statusStr);
        } else {
            holder.statusText.setVisibility(View.GONE);
        }

        // Claimed vouchers get a disabled button and a grey panel. Unclaimed ones get an enabled
        // button and a yellow panel for use type 1, red otherwise.
        if (voucher.isGet()) {
            holder.buttonText.setText(R.string.pro_activity_detail_voucher_item_fetched);
            holder.buttonText.setEnabled(false);
            background.setColorFilter(context.getResources().getColor(R.color.voucher_color_gray), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.buttonText.setText(R.string.pro_activity_detail_voucher_item_click_fetch);
            holder.buttonText.setEnabled(true);
            if (voucher.getUseType() == 1) {
                background.setColorFilter(context.getResources().getColor(R.color.voucher_color_yellow), PorterDuff.Mode.SRC_ATOP);
            } else {
                background.setColorFilter(context.getResources().getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
            }
        }

        holder.leftLayout.setBackgroundDrawable(background);

        holder.buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when an account id is present and the account is not a
                // merchant; in any other case the login prompt is shown.
                if (AccountStore.getInstance().getAccountId(context) != null && !AccountStore.getInstance().isMerchant(context)) {
                    ProductApiClient.getInstance().receiveVoucher(voucher.getObjectId(), new ProductApiClient.ResultCallback<ResponseBody>() {
                        @Override
                        public void onFail(Throwable fault) {
                            // On failure the error is logged and shown to the user, and the row is
                            // left unchanged.
                            Logger.log("receiveVoucher throwable : " + fault.getMessage());
                            Logger.showError(context, fault);
                        }

                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            // Updates this holder at once, then records the claim on the voucher
                            // so the full rebind from notifyDataSetChanged keeps the claimed
                            // state.
                            holder.statusText.setVisibility(View.VISIBLE);
                            holder.statusText.setText(R.string.pro_activity_detail_voucher_item_fetched);
                            holder.buttonText.setText(R.string.pro_activity_detail_voucher_item_fetched);
                            holder.buttonText.setEnabled(false);
                            voucher.setGet(true);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    LoginHelper.requestLogin(context);
                }
            }
        });

        holder.titleText.setText(voucher.getName());

        // Use type 1 shows the all-range text; any other value shows the limited-range text.
        if (voucher.getUseType() == 1) {
            holder.descText.setText(R.string.pro_activity_voucher_item_use_range_all);
        } else {
            holder.descText.setText(R.string.pro_activity_voucher_item_use_range_some);
        }

        // Each validity range is appended as begin - end with a trailing comma, after two leading
        // spaces. The last character is then cut, so two ranges become "  A - B,C - D". With no
        // ranges, the two spaces shrink to one.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
        String time = "  ";
        if (voucher.getEffectiveTimes() != null) {
            for (Voucher.EffectiveTime effectiveTime : voucher.getEffectiveTimes()) {
                time += dateFormat.format(new Date(effectiveTime.getBegin())) + " - " + dateFormat.format(new Date(effectiveTime.getEnd())) + ",";
            }
        }

        time = time.substring(0, time.length() - 1);
        holder.expireText.setText(String.format(context.getString(R.string.pro_activity_order_voucher_valid_time), time));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
