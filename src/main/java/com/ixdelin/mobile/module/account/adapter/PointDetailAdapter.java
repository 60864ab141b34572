/*
 * Turns a list of PointDetail records into ListView rows showing a title, a formatted time and a
 * signed points amount. getView reuses row views through a holder kept in the view tag. It then
 * maps the record's integral type code, a two-character string, to a sign, a text color and a
 * string resource. Codes that add points get a plus sign and the highlight color, and codes that
 * deduct get a minus sign and the normal font color. Any code not listed falls to an unknown-type
 * title.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.PointDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PointDetailAdapter extends BaseAdapter {
    /**
     * Held by reference and read on every getCount, getItem and getView call; it must not be null,
     * since getCount calls size() on it without a check.
     */
    private List<PointDetail> details;
    private Context context;

    public PointDetailAdapter(Context context, List<PointDetail> details) {
        this.context = context;
        this.details = details;
    }


    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the PointDetail itself, so callers of getItem must cast it back; an index
        // outside 0 to getCount()-1 throws from the list.
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an item's id changes when rows before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointDetailViewHolder holder;
        // With no recycled row available, a new row is inflated, its three TextViews are looked up
        // once and stored in the tag so later reuse skips findViewById.
        if (convertView == null) {
            holder = new PointDetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_points_detail, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.item_point_detail_title);
            holder.time = (TextView) convertView.findViewById(R.id.item_point_detail_time);
            holder.event = (TextView) convertView.findViewById(R.id.item_point_detail_event);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated; the cast
            // holds because this adapter tags its rows only with PointDetailViewHolder.
            holder = (PointDetailViewHolder) convertView.getTag();
        }

        String symbol;
        String title;
        // The record is fetched once here, and every branch below reads its integral type through
        // it.
        PointDetail detail = details.get(position);
        // Each test calls getIntegralType().equals, so a record whose type is null throws a
        // NullPointerException here before any branch is chosen.
        if (detail.getIntegralType().equals("00")) {//注册
            symbol = "+";
            // Every branch sets the event color explicitly because the row may be recycled from
            // one that showed a deduction, and skipping it would carry over that color.
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_register_bonus);
        } else if (detail.getIntegralType().equals("01")) {//签到
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            // The current count picks the title: for a count of 3 the plural sign-in string is
            // formatted with 3 in its slot, while 1 or less, including 0, selects the single-day
            // string.
            int count = details.get(position).getCurrentNum();
            if (count > 1) {
                title = String.format(context.getString(R.string.activity_points_detail_sign_dailies), count);
            } else {
                title = context.getString(R.string.activity_points_detail_sign_daily);
            }
        } else if (detail.getIntegralType().equals("02")) {//积分兑换
            // Deductions pair a minus sign with normal_font_color; codes 04, 06, 13, 17, 18, 20,
            // 22, 24, 27, 37 and 39 follow the same pattern as this one.
            symbol = "-";
            holder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.activity_points_detail_point_exchange);
        } else if (detail.getIntegralType().equals("03")) {//奖励积分
            // Additions pair a plus sign with text_color_high_light, the pattern every other plus
            // branch before the fallback repeats.
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_encourage);
        } else if (detail.getIntegralType().equals("04")) {//消费积分
            symbol = "-";
            holder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.activity_points_detail_purchase);
        } else if (detail.getIntegralType().equals("05")) {//余额兑换积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_balance_exchange);
        } else if (detail.getIntegralType().equals("06")) {
            symbol = "-";
            holder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.activity_points_detail_shang);
        } else if (detail.getIntegralType().equals("07")) {
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_be_shang);
        } else if (detail.getIntegralType().equals("08")) {//评论积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_comment);
        } else if (detail.getIntegralType().equals("09")) {//分销赠送积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_distribution);
        } else if (detail.getIntegralType().equals("10")) {//推荐人获得积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_recommend_bonus);
        } else if (detail.getIntegralType().equals("11")) {//被推荐人获得积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_be_recommended_bonus);
        } else if (detail.getIntegralType().equals("12") || detail.getIntegralType().equals("23")) {//充值积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_recharge_bonus);
        } else if (detail.getIntegralType().equals("13")) {//内容积分消耗
            symbol = "-";
            holder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.activity_points_detail_cms_read_purchase);
        } else if (detail.getIntegralType().equals("14")) {//订单取消退款
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_order_cancel_return);
        } else if (detail.getIntegralType().equals("15")) {//积分商品退回积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_goods_return);
        } else if (detail.getIntegralType().equals("16")) {//其他操作增加积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_other_add);
        } else if (detail.getIntegralType().equals("17")) {//其他操作扣除积分
            symbol = "-";
            holder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.activity_points_detail_other_minus);
        } else if (detail.getIntegralType().equals("18")) {//退货或取消订单消耗积分
            symbol = "-";
            holder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.activity_points_detail_return_minus);
        } else if (detail.getIntegralType().equals("19")) {//兑换增加
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_change_adds);
        } else if (detail.getIntegralType().equals("20")) {//兑换扣除
            symbol = "-";
            holder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.activity_points_detail_change_minus);
        } else if (detail.getIntegralType().equals("21")) {//维修单积分增加
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_repair_add);
        } else if (detail.getIntegralType().equals("22")) {//维修单积分扣除
            symbol = "-";
            holder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.activity_points_detail_repair_minus);
        } else if (detail.getIntegralType().equals("24")) {//用户注销 删除积分
            symbol = "-";
            holder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.activity_points_detail_user_cancel_minus);
        } else if (detail.getIntegralType().equals("25")) {//用户注销 取消注销 返回积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_user_cancel_add);
        } else if (detail.getIntegralType().equals("26")) {//ios 增加积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_ios_sku_get);
        } else if (detail.getIntegralType().equals("27")) {//发红包扣积分
            symbol = "-";
            holder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.activity_points_detail_red_packet_send);
        } else if (detail.getIntegralType().equals("28")) {//收红包加积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_red_packet_get);
        } else if (detail.getIntegralType().equals("29")) {//红包退回加积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_red_packet_return);
        } else if (detail.getIntegralType().equals("30")) {//帖子获得积分加
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_send_post_get);
        } else if (detail.getIntegralType().equals("31")) {//评论加
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_post_comment_get);
        } else if (detail.getIntegralType().equals("32")) {//加精
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_post_essence_get);
        } else if (detail.getIntegralType().equals("33")) {//拼团退款加积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_group_return_get);
        } else if (detail.getIntegralType().equals("34")) {//预约取消退还积分 加积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_reserve_cancel_get);
        } else if (detail.getIntegralType().equals("35")) {//预约取消退还积分 加积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_points_detail_reserve_cancel_get);
        } else if (detail.getIntegralType().equals("37")) {//收到的分销积分被撤回 积分会扣除
            symbol = "-";
            holder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            // The titles for codes 37 to 40 come from maccount-prefixed strings rather than the
            // activity_points_detail ones used above.
            title = context.getString(R.string.maccount_distribute_get_cancel);
        } else if (detail.getIntegralType().equals("38")) {//分享获得积分
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.maccount_share_get);
        } else if (detail.getIntegralType().equals("39")) {//分享获得积分取消
            symbol = "-";
            holder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.maccount_share_get_cancel);
        } else if (detail.getIntegralType().equals("40")) {//营销活动奖励
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.maccount_marketing_campaign_encourage);
        } else {
            symbol = "+";
            holder.event.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.maccount_unknown_type);
        }
        // Title, time and event text are all set on every bind, so nothing from a recycled row's
        // earlier record survives.
        holder.title.setText(title);
        // A new SimpleDateFormat is built on each call with the default locale and time zone, and
        // it is used only within this call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The creation value is wrapped in a Date and printed with the pattern above:
        // year-month-day, then hours, minutes and seconds on a 24-hour clock.
        holder.time.setText(sdf.format(new Date(detail.getCreatedAt())));
        // The sign is a separate string placed before the amount, so a deduction with integral 50
        // reads -50 and an addition of 50 reads +50.
        holder.event.setText(symbol + detail.getIntegral());
        // The same view, new or recycled, is returned so the ListView can reuse it for later
        // positions.
        return convertView;
    }

    /**
     * Static so it holds no reference to the adapter; one instance lives in each inflated row's
     * tag.
     */
    static class PointDetailViewHolder {
        TextView title;
        TextView time;
        TextView event;
    }

}
