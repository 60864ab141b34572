/*
 * Binds a list of BalanceDetail records to list rows, one row per record in list order. getView
 * reuses each row's views through a tag holder. It maps the record's use-type code to a title
 * resource, a sign and a text colour, then fills in the creation time and the amount. The list
 * passed to the constructor is stored as given and read on every call, so changes to it appear at
 * the next getCount and getView calls.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.BalanceDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BalanceDetailAdapter extends BaseAdapter {

    private List<BalanceDetail> balanceDetails;
    private Context context;

    public BalanceDetailAdapter(Context context, List<BalanceDetail> balanceDetails) {
        this.balanceDetails = balanceDetails;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the backing list, so the list given to the constructor
        // must be non-null.
        return balanceDetails.size();
    }

    @Override
    public Object getItem(int i) {
        return balanceDetails.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so a record's id changes if records are inserted or removed
        // ahead of it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BalanceDetailViewHolder balanceDetailViewHolder = null;
        // A null view means there is no recycled row. A new row is inflated, its three TextViews
        // are looked up once, and they are kept in the tag. Recycled rows skip the lookups and
        // take the holder from the tag.
        if (view == null) {
            balanceDetailViewHolder = new BalanceDetailViewHolder();
            // Passing the parent with attachToRoot false applies the layout's own layout params
            // while leaving it to the list to attach the row.
            view = LayoutInflater.from(context).inflate(R.layout.maccount_item_points_detail, viewGroup, false);

            balanceDetailViewHolder.title = (TextView) view.findViewById(R.id.item_point_detail_title);
            balanceDetailViewHolder.time = (TextView) view.findViewById(R.id.item_point_detail_time);
            balanceDetailViewHolder.event = (TextView) view.findViewById(R.id.item_point_detail_event);
            view.setTag(balanceDetailViewHolder);
        } else {
            balanceDetailViewHolder = (BalanceDetailViewHolder) view.getTag();
        }
        BalanceDetail balanceDetail = balanceDetails.get(i);
        // The sign starts empty, so a code that matches no branch shows the amount without a plus
        // or minus.
        String eventType = "";
        // Every branch, including the final else, assigns title, so it is always set before
        // setText.
        String title;
        // 获取详情类型
        if (balanceDetail.getUseType().equals("01")) {
            // Each comparison is an exact string match, so "1" does not match "01". Plus-signed
            // branches use the highlight colour and minus-signed ones the normal font colour. The
            // colour is set in every branch because a recycled row keeps the colour of the record
            // it showed before.
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_balance_in);
        } else if (balanceDetail.getUseType().equals("02")) {
            eventType = "-";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.activity_balance_detail_balance_out);
        } else if (balanceDetail.getUseType().equals("03")) {
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_integral_in);
        } else if (balanceDetail.getUseType().equals("04") ||
                balanceDetail.getUseType().equals("11") ) {
            // Codes "04" and "11" share one title and a minus sign.
            eventType = "-";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.activity_balance_detail_purchase_out);
        } else if (balanceDetail.getUseType().equals("05")) {
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_refund);
        } else if (balanceDetail.getUseType().equals("07") ||
                balanceDetail.getUseType().equals("12")) {
            // Codes "07" and "12" share the goods-return title.
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_goods_return);
        } else if (balanceDetail.getUseType().equals("08")) {
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_change_return);
        } else if (balanceDetail.getUseType().equals("09")) {
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_repair_return);
        } else if (balanceDetail.getUseType().equals("10") ||
                balanceDetail.getUseType().equals("14")) {
            // Codes "10" and "14" share one title and a plus sign.
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_group_failed_return);
        } else if (balanceDetail.getUseType().equals("13")) {
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_user_cancel_order);
        } else if (balanceDetail.getUseType().equals("15")) {
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_group_discount_return);
        } else if (balanceDetail.getUseType().equals("16") ||
                balanceDetail.getUseType().equals("17")) {
            // Codes "16" and "17" both take their title from an activity_points_detail string
            // resource rather than a balance one.
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_reserve_cancel_get);
        } else if (balanceDetail.getUseType().equals("18")) {
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.maccount_distribute_get);
        }else if (balanceDetail.getUseType().equals("19")) {
            // In the run from 18 to 29, codes 19, 21, 23, 26 and 28 are minus entries and the rest
            // are plus. Together with 02, 04 and 11, these are all the minus codes.
            eventType = "-";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.maccount_distribute_get_cancel);
        }else if (balanceDetail.getUseType().equals("20")) {
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.maccount_admin_add);
        }else if (balanceDetail.getUseType().equals("21")) {
            eventType = "-";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.maccount_admin_minus);
        }else if (balanceDetail.getUseType().equals("22")) {
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.maccount_group_distribute_get);
        }else if (balanceDetail.getUseType().equals("23")) {
            eventType = "-";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.maccount_poundage_out);
        }else if (balanceDetail.getUseType().equals("24")) {
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.maccount_poundage_out_cancel);
        }else if (balanceDetail.getUseType().equals("25")) {
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.maccount_share_get);
        }else if (balanceDetail.getUseType().equals("26")) {
            eventType = "-";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.maccount_share_get_cancel);
        }else if (balanceDetail.getUseType().equals("27")) {
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.maccount_system_excel_import_plus);
        }else if (balanceDetail.getUseType().equals("28")) {
            eventType = "-";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.maccount_system_excel_import_minus);
        }else if (balanceDetail.getUseType().equals("29")) {
            eventType = "+";
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.maccount_float_return);
        }else {
            // Any other code, including 06, which has no branch, and anything above 29, gets the
            // unknown-type title, an empty sign and the highlight colour.
            title = context.getString(R.string.maccount_unknown_type);
            balanceDetailViewHolder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        }
        balanceDetailViewHolder.title.setText(title);

        // The pattern formats in the device's default time zone, and getCreatedAt is passed to the
        // Date constructor as epoch milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        balanceDetailViewHolder.time.setText(simpleDateFormat.format(new Date(balanceDetail.getCreatedAt())));
        // Casting to double before dividing by 100 keeps the fraction, and %.2f prints two
        // decimals in the default locale. For example, a use balance of 1234 with code "01" shows
        // as +12.34, and with code "02" as -12.34.
        balanceDetailViewHolder.event.setText(eventType + String.format("%1$.2f", (double) balanceDetail.getUseBalance() / 100));
        return view;
    }

    /**
     * One instance lives in each row's tag and holds that row's three TextViews, so a recycled row
     * is rebound without findViewById.
     */
    static class BalanceDetailViewHolder {
        TextView title;
        TextView time;
        TextView event;
    }
}
