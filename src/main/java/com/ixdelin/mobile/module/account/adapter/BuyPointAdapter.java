/*
 * Lists purchasable point packages and starts payment for one when its price is tapped. Each row
 * shows the package's icon, title and price. A price tap stores the row's position in
 * selectedPosition, then launches PayActivity for a result with that package's details.
 * addIntegralAndFinish adds the selected package's integral to the count kept in AccountStore and
 * closes the activity, so it relies on a price tap having set the position first.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.BuyIntegralActivity;
import com.ixdelin.mobile.module.account.models.BuyPoint;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.UUID;

public class BuyPointAdapter extends BaseAdapter {

    private Activity activity;
    private List<BuyPoint> buyPoints;
    /**
     * Index of the package whose price was tapped last. It stays 0, the first package, until a tap
     * sets it.
     */
    private int selectedPosition;

    public BuyPointAdapter(Activity activity, List<BuyPoint> buyPoints) {
        this.activity = activity;
        this.buyPoints = buyPoints;
    }

    public void addIntegralAndFinish() {
        // The stored value may come back as an Integer, Long or String. Null or any other type
        // counts as 0, and a non-numeric string makes Long.parseLong throw NumberFormatException.
        // For example, a stored "120" plus a 50-point package is written back as 170L.
        long integral = 0;
        Object value = AccountStore.getInstance().getAccountValue(activity, "integral");
        if (value != null) {
            if (value instanceof Integer) {
                integral = ((Integer) value).intValue();
            } else if (value instanceof Long) {
                integral = ((Long) value).longValue();
            } else if (value instanceof String) {
                integral = Long.parseLong((String) value);
            }
        }
        integral += buyPoints.get(selectedPosition).getIntegral();
        AccountStore.getInstance().putAccountValue(activity, "integral", integral);
        activity.finish();
    }

    @Override
    public int getCount() {
        return buyPoints.size();
    }

    @Override
    public Object getItem(int i) {
        return buyPoints.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        BuyPointViewHolder buyPointViewHolder = null;
        if (view == null) {
            buyPointViewHolder = new BuyPointViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.maccount_item_buy_points, viewGroup, false);
            buyPointViewHolder.icon = (ImageView) view.findViewById(R.id.item_buy_icon);
            buyPointViewHolder.pointNo = (TextView) view.findViewById(R.id.item_buy_point_no);
            buyPointViewHolder.price = (TextView) view.findViewById(R.id.item_buy_point_price);
            view.setTag(buyPointViewHolder);
        } else {
            buyPointViewHolder = (BuyPointViewHolder) view.getTag();
        }
        final BuyPoint buyPoint = buyPoints.get(position);
        // Requests a 40 by 40 version of the icon, and shows the built-in coin drawable if loading
        // fails.
        Picasso.with(activity).load(ImageUrls.buildResizedImageUrl(activity, buyPoint.getIcon(), 40, 40))
                .error(R.drawable.ic_integral_coins).into(buyPointViewHolder.icon);
        buyPointViewHolder.pointNo.setText(String.valueOf(buyPoint.getTitle()));
        buyPointViewHolder.price.setText(String.format("￥%1$.2f", PriceDisplay.toYuan(buyPoint.getPrice())));
        // A new listener is set on every bind because a recycled row would otherwise keep the
        // previous row's position and package.
        buyPointViewHolder.price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                Intent intent = new Intent(activity, PayActivity.class);
                intent.putExtra("payType", 13);
                // A fresh random UUID goes out as bilNum on every tap, so two taps on the same
                // package send different values.
                intent.putExtra("bilNum", UUID.randomUUID().toString());
                intent.putExtra("order_subject", buyPoint.getTitle());
                intent.putExtra("order_price", (long) buyPoint.getPrice());
                intent.putExtra("objectId", buyPoint.getObjectId());
                activity.startActivityForResult(intent, BuyIntegralActivity.REQUEST_PAY);
            }
        });
        return view;
    }

    static class BuyPointViewHolder {
        ImageView icon;
        TextView pointNo;
        TextView price;
    }
}
