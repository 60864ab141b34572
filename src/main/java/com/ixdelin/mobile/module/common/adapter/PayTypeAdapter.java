/*
 * Builds and shows the payment options of a list view, with one selected option marked by a tinted
 * check icon. The constructor adds the built-in options enabled by integer resources and flags the
 * first one added. setPayTypeIds then filters and reorders those options by id, and
 * addThirdPartyPays appends channels with id 7 that are drawn from a remote icon url and a plain
 * name. Each PayType's selected flag and selectedIndex are kept in step: getView reads the flag,
 * and the getters read the index.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.ThridPay;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PayTypeAdapter extends BaseAdapter {
    private Context context;

    /**
     * Index into payTypes of the selected option. The getters read it without a bounds check, so
     * they throw on an empty list.
     */
    private int selectedIndex;
    private List<PayType> payTypes;

    /**
     * Tinted once in loadPayTypes with the highlight text color, then shared by every selected
     * row.
     */
    private Drawable selectedIcon;

    public PayTypeAdapter(Context context) {
        this.context = context;

        loadPayTypes();
    }

    /**
     * Linear scan that returns the first option with a matching id, or null. Because third-party
     * entries all share id 7, only the first of them can match.
     */
    private PayType findPayTypeById(int id){
        PayType payType = null;

        for (PayType type : payTypes){
            if (id == type.id){
                payType = type;
                break;
            }
        }

        return payType;
    }

    /**
     * Points selectedIndex at the first flagged option. If no option is flagged, it flags index 0
     * and selects it. A null or empty list is left unchanged.
     */
    private void ensureSelection() {
        if (null != payTypes && !payTypes.isEmpty()) {
            for (PayType type : payTypes) {
                if (type.selected) {
                    // PayType does not override equals, so indexOf finds this same instance.
                    selectedIndex = payTypes.indexOf(type);
                    return;
                }
            }

            payTypes.get(0).selected = true;
            selectedIndex = 0;
        }
    }

    // Ids: 2 Alipay, 3 WeChat, 5 UnionPay, 6 PayPal, 7 third party
    private void loadPayTypes(){
        // Each built-in option is added only when its resource equals 1, and it is flagged only if
        // the list is still empty. For example, with only the second and third enabled, the id 3
        // option is flagged, and selectedIndex stays at its default of 0, which is that option's
        // position.
        payTypes = new ArrayList<>();
        if (context.getResources().getInteger(R.integer.pay_support_alipay) == 1) {
            PayType alipayType = new PayType();

            alipayType.iconRes = R.mipmap.ic_pay_with_alipay;
            alipayType.nameRes = R.string.alipay_pay_type;
            alipayType.selected = true;
            alipayType.id = 2;

            payTypes.add(alipayType);
        }

        if (context.getResources().getInteger(R.integer.pay_support_wechat) == 1) {
            PayType wechatPayType = new PayType();

            wechatPayType.iconRes = R.mipmap.ic_pay_with_wechat;
            wechatPayType.nameRes = R.string.wechat_pay_type;
            if (payTypes.size() == 0) {
                wechatPayType.selected = true;
            }
            wechatPayType.id = 3;

            payTypes.add(wechatPayType);
        }

        if (context.getResources().getInteger(R.integer.pay_support_unionpay) == 1) {
            PayType unionPayType = new PayType();

            unionPayType.iconRes = R.mipmap.ic_pay_with_unionpay;
            unionPayType.nameRes = R.string.union_pay_type;
            if (payTypes.size() == 0) {
                unionPayType.selected = true;
            }
            unionPayType.id = 5;

            payTypes.add(unionPayType);
        }

        if (context.getResources().getInteger(R.integer.pay_support_paypal) == 1) {
            PayType payPalType = new PayType();

            payPalType.iconRes = R.mipmap.ic_pay_with_paypal;
            payPalType.nameRes = R.string.paypal_pay_type;
            if (payTypes.size() == 0) {
                payPalType.selected = true;
            }
            payPalType.id = 6;

            payTypes.add(payPalType);
        }

        selectedIcon = context.getResources().getDrawable(R.mipmap.ic_pay_selected);
        selectedIcon.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
    }

    public PayType getSelectedPayType() {
        return payTypes.get(selectedIndex);
    }

    /**
     * The flag is cleared at the old index before it is set at the new one, so exactly one option
     * stays flagged. The new index is not range-checked.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (payTypes == null || payTypes.size() == 0) {
            return;
        }

        payTypes.get(this.selectedIndex).selected = false;
        payTypes.get(selectedIndex).selected = true;

        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * A null id list changes nothing, and an empty one removes every option.
     */
    public void setPayTypeIds(ArrayList<String> payTypeIds){
        if (payTypeIds == null){
            return;
        }

        if (payTypeIds.size() == 0){
            payTypes.clear();
            selectedIndex = 0;
        }else {
            List<PayType> types = new ArrayList<>();
            for (String id : payTypeIds){
                // Ids are parsed with Integer.valueOf and looked up in the current list, so
                // unknown ids are dropped and the result follows the order of payTypeIds. For
                // example, ids ["5","2"] over loaded options 2, 3 and 5 give [5, 2], and the flag
                // that id 2 already had moves selectedIndex to 1.
                PayType payType = findPayTypeById(Integer.valueOf(id));
                if (payType != null){
                    types.add(payType);
                }
            }

            payTypes = types;
            ensureSelection();
        }
        notifyDataSetChanged();
    }

    /**
     * Each channel gets id 7 and a channel key prefixed with "thirdparty.". A channel is flagged
     * only when it is added to an empty list, which matches selectedIndex 0.
     */
    public void addThirdPartyPays(List<ThridPay> thridPays) {
        if (thridPays == null || thridPays.isEmpty()) {
            return;
        }

        for (ThridPay thridPay : thridPays) {
            PayType payType = new PayType();

            payType.iconUrl = thridPay.getIcon();
            payType.name = thridPay.getChannelName();
            payType.id = 7;
            payType.url = thridPay.getUrl();
            payType.channelKey = "thirdparty." + thridPay.getChannelKey();

            if (payTypes.size() == 0) {
                payType.selected = true;
            }
            payTypes.add(payType);
        }

        notifyDataSetChanged();
    }

    public int getSelectedPayTypeId() {
        return payTypes.get(selectedIndex).id;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return payTypes == null ? 0 : payTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayTypeHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_type, parent, false);
            viewHolder = new PayTypeHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.pay_type_icon);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.pay_type_text);
            viewHolder.selectView = (ImageView) convertView.findViewById(R.id.pay_type_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PayTypeHolder) convertView.getTag();
        }

        PayType type = payTypes.get(position);

        // Id 7 rows load their icon with Picasso from the url after ensureHttpPrefix and show the
        // name string; built-in rows use the resource icon and name.
        if (7 == type.id) {
            Picasso.with(context).load(ImageUrls.ensureHttpPrefix(type.iconUrl)).into(viewHolder.iconView);
            viewHolder.textView.setText(type.name);
        } else {
            viewHolder.iconView.setImageResource(type.iconRes);
            viewHolder.textView.setText(type.nameRes);
        }

        // Both branches set the image, so a recycled row never keeps a stale check mark.
        if (type.selected) {
            viewHolder.selectView.setImageDrawable(selectedIcon);
        } else {
            viewHolder.selectView.setImageResource(R.mipmap.ic_pay_normal);
        }

        return convertView;
    }

    /**
     * Which fields are used depends on id: only id 7 entries fill iconUrl, name, url and
     * channelKey, while built-in entries use iconRes and nameRes.
     */
    public class PayType {
        public int iconRes;
        public String iconUrl;
        public int nameRes;
        public String name;
        public boolean selected;
        public int id;
        public String url;
        public String channelKey;
    }

    static class PayTypeHolder {
        ImageView iconView;
        TextView textView;
        ImageView selectView;
    }
}
