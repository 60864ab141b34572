/*
 * Builds the order-confirmation list: products are grouped by freight id, each product gets one
 * row, and the last row of each group also shows a footer with delivery mode, points, balance,
 * prepaid card, voucher, discounts, a summary and custom fields. Each group has a ReqOrderFee in
 * reqOrderFees. That list shares its index with groupedProducts, freightModes, customFieldValues
 * and the items results of orderFee. Switch, delivery-mode and voucher changes edit that request
 * and call requestOrderFee. requestOrderFee posts copies of every request and, on success,
 * replaces orderFee, redraws the list and notifies the listener. setAddress loads each group's
 * freight template and re-requests fees once the last template call has answered.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.InputCustomFieldActivity;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.Freight;
import com.ixdelin.mobile.module.common.models.FreightMode;
import com.ixdelin.mobile.module.common.models.OrderCustomField;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.CustomFieldLoader;
import com.ixdelin.mobile.module.common.util.DeliveryTypeText;
import com.ixdelin.mobile.module.common.util.ImageUrls;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.PriceDisplay;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.DeliveryPointActivity;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.product.activities.OrderVoucherListActivity;
import com.ixdelin.mobile.module.product.api.ProductApiClient;
import com.ixdelin.mobile.module.product.models.DeliveryPoint;
import com.ixdelin.mobile.module.product.models.OrderFee;
import com.ixdelin.mobile.module.product.models.ProductData;
import com.ixdelin.mobile.module.product.models.ReqOrderFee;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ProductData> products;
    /**
     * One fee request per freight group, at the same index as groupedProducts; footer controls
     * edit these in place and requestOrderFee sends copies of all of them.
     */
    private List<ReqOrderFee> reqOrderFees;
    /**
     * Products split by freight id, in the order each id first appears, because the grouping map
     * is a LinkedHashMap.
     */
    private List<List<ProductData>> groupedProducts;
    /**
     * Delivery modes offered per group. Each starts as a single mode with express -10 and is
     * rebuilt when setAddress loads that group's freight template.
     */
    private List<List<FreightMode>> freightModes;
    /**
     * Account id sent with every fee request; "0" when the account store returns an empty id.
     */
    private String userId;
    /**
     * Stays null until setAddress is called with a non-null address; the self-fetch click and the
     * template callbacks read it.
     */
    private Address address;
    private OnFeeLoadedListener feeListener;
    /**
     * Latest fee result. It starts as an empty OrderFee with one blank ItemsResult per group, so
     * footers can bind before the first server response.
     */
    private OrderFee orderFee;
    /**
     * Template requests started by the latest setAddress call; once freightResponseCount reaches
     * this value, fees are fetched again.
     */
    private int freightRequestCount;
    private int freightResponseCount;
    /**
     * Row text view whose custom-field input screen is open; set by setCustomFieldTarget before
     * launch and written by setCustomFieldValue when the result comes back.
     */
    private TextView customFieldView;
    /**
     * Products flattened in group order, so each group's rows are contiguous; getCount, getItem
     * and getView index rows through this list, not through products.
     */
    private List<ProductData> flatProducts;
    /**
     * Group index and field index of the pending custom-field edit, i.e. the cell of
     * customFieldValues that setCustomFieldValue overwrites.
     */
    private int customFieldRow;
    private int customFieldColumn;
    private ArrayList<OrderCustomField> customFields;
    /**
     * Per group, one entered value per configured custom field, capped at three, all starting as
     * empty strings.
     */
    private List<List<String>> customFieldValues;

    /**
     * Builds all per-group state from the product list and fires the first fee request before the
     * custom fields are loaded.
     */
    public OrderConfirmAdapter(Context context, ArrayList<ProductData> products) {
        this.context = context;
        userId = AccountStore.getInstance().getAccountId(context);
        // An empty account id is replaced by "0" so the fee API still receives an id.
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        this.products = products;
        reqOrderFees = new ArrayList<>();
        groupedProducts = new ArrayList<>();
        freightModes = new ArrayList<>();
        flatProducts = new ArrayList<>();
        orderFee = new OrderFee();
        List<OrderFee.ItemsResult> itemsResult = new ArrayList<>();
        LinkedHashMap<String, ArrayList<ProductData>> productsByFreight = new LinkedHashMap<>();
        // A null freight id becomes "". Such products then form one group keyed by "", and the
        // equals call in getView never has a null receiver. Example: ids A, null, A, B give groups
        // [A, A], [""], [B].
        for (ProductData data : this.products) {
            if (data.getFreightId() == null) {
                data.setFreightId("");
            }
            ArrayList<ProductData> productDatas =
                    productsByFreight.get(data.getFreightId());
            if (productDatas == null) {
                ArrayList<ProductData> temp = new ArrayList<>();
                temp.add(data);
                productsByFreight.put(data.getFreightId(), temp);
            } else {
                productDatas.add(data);
            }
        }
        // Every group gets one placeholder mode with express -10 and its display name, so the
        // delivery row has a label before any template is loaded.
        for (String key : productsByFreight.keySet()) {
            groupedProducts.add(productsByFreight.get(key));
            ArrayList<FreightMode> freightModes = new ArrayList<>();
            FreightMode mode = new FreightMode();
            mode.setExpress(-10);
            mode.setAlias(DeliveryTypeText.getDeliveryTypeName(context, -10));
            freightModes.add(mode);
            this.freightModes.add(freightModes);
        }
        // One request per group; points, balance and prepaid card start off, and the voucher and
        // delivery point start empty.
        for (List<ProductData> productDatas : groupedProducts) {
            ReqOrderFee reqOrderFee = new ReqOrderFee();
            reqOrderFee.setBalanceSwitch(false);
            reqOrderFee.setPrepayCardSwitch(false);
            reqOrderFee.setIntegralSwitch(false);
            reqOrderFee.setVoucherId("");
            reqOrderFee.setZoneCode(0);
            reqOrderFee.setDeliveryPointName("");
            reqOrderFee.setDeliveryPointId("");
            // The address field is still null during construction, so the zone code stays 0 until
            // setAddress updates every request.
            if (address != null) {
                reqOrderFee.setZoneCode(address.getZoneCode());
            }
            ArrayList<ReqOrderFee.Item> itemList = new ArrayList<>();
            boolean needPost = false;
            // Every product in a group shares the freight id it was grouped by, so each iteration
            // sets the same express: -10 for the "" group and 0 for others.
            for (ProductData data : productDatas) {
                if (TextUtils.isEmpty(data.getFreightId())) {
                    reqOrderFee.setExpress(-10);
                } else {
                    reqOrderFee.setExpress(0);
                }
                if (data.isNeedPost()) {
                    needPost = true;
                }
                ReqOrderFee.Item item = new ReqOrderFee.Item();
                item.setCount(data.getCount());
                item.setCustomAttrKey(data.getCustomAttrKey());
                item.setProductId(data.getId());
                item.setPanic(data.isPanic());
                item.setGroupId(data.getGroupId());
                item.setSpecialOfferId(data.getSpecialOfferId());
                item.setGift(data.isGift());
                item.setGiftId(data.getGiftId());
                item.setSpecialOfferType(data.getSpecialOfferType());
                // Items with special offer type 5 are sent with panic cleared, whatever the
                // product's own flag says.
                if (item.getSpecialOfferType() == 5) {
                    item.setPanic(false);
                }
                item.setMasterProduct(data.isMasterProduct());
                itemList.add(item);
                flatProducts.add(data);
            }
            // A group where no product needs posting gets express -2. requestOrderFee later sends
            // any express below -1 as 0, but the stored value stays -2.
            if (!needPost) {
                reqOrderFee.setExpress(-2);
            }
            reqOrderFee.setItems(itemList);
            reqOrderFees.add(reqOrderFee);
            // A blank result per group keeps orderFee.getItemsResult().get(group) valid until the
            // server replies.
            itemsResult.add(new OrderFee.ItemsResult());
        }
        orderFee.setItemsResult(itemsResult);
        // The fee request is asynchronous; its reply replaces orderFee and redraws the list.
        requestOrderFee();
        this.customFields = CustomFieldLoader.getOrderCustomFields(context);
        customFieldValues = new ArrayList<>();
        // With no configured fields customFieldValues stays empty. getCustomFieldValues then
        // returns an empty map and validateCustomFields returns true.
        if (customFields != null && customFields.size() > 0) {
            for (int i = 0; i < groupedProducts.size(); i++) {
                ArrayList<String> values = new ArrayList<>();
                // One slot per field, up to three, matching the three custom rows in the layout;
                // five configured fields still give three slots.
                if (customFields.size() > 0) {
                    values.add("");
                }
                if (customFields.size() > 1) {
                    values.add("");
                }
                if (customFields.size() > 2) {
                    values.add("");
                }
                customFieldValues.add(values);
            }
        }
    }

    /**
     * Remembers which view and which cell the next input result belongs to. Only one edit can be
     * pending, and a later tap replaces the earlier target.
     */
    private void setCustomFieldTarget(TextView textView, int groupIndex, int fieldIndex) {
        this.customFieldView = textView;
        this.customFieldRow = groupIndex;
        this.customFieldColumn = fieldIndex;
    }

    /**
     * Binds the footer of one group; position here is a group index from groupIndexOf, not a row
     * index.
     */
    private void bindGroupFooter(final ViewHolder viewHolder, final int position) {
        // The delivery row is shown only when at least one non-gift product in the group needs
        // posting.
        boolean needPost = false;
        for (ProductData data : groupedProducts.get(position)) {
            if (data.isNeedPost() && !data.isGift()) {
                needPost = true;
                break;
            }
        }
        if (needPost) {
            viewHolder.freightLayout.setVisibility(View.VISIBLE);
            viewHolder.selfFetchLayout.setVisibility(View.GONE);
            // The stored express of the group's request selects the label, the text colour and
            // whether the self-fetch row appears.
            int express = reqOrderFees.get(position).getExpress();
            // Express -1 is drawn in red; any other value uses the major text colour.
            if (express == -1) {
                viewHolder.expressType.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                viewHolder.expressType.setTextColor(context.getResources().getColor(R.color.r_color_major));
            }
            // The label comes from the mode whose express equals the request's express.
            for (FreightMode mode : freightModes.get(position)) {
                if (mode.getExpress() == express) {
                    viewHolder.expressType.setText(mode.getAlias());
                }
            }
            // Only express 5 shows the self-fetch row, filled with the delivery point name stored
            // by setDeliveryPoint.
            if (express == 5) {
                viewHolder.selfFetchLayout.setVisibility(View.VISIBLE);
                viewHolder.fetchAddress.setText(reqOrderFees.get(position).getDeliveryPointName());
            } else {
                viewHolder.selfFetchLayout.setVisibility(View.GONE);
            }
            // Opens the delivery point picker with the address id, the group index and the
            // currently chosen point id; setDeliveryPoint takes the same group index.
            viewHolder.selfFetchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(context, DeliveryPointActivity.class);
                    newIntent.putExtra("address_id", address.getId());
                    newIntent.putExtra("position", position);
                    newIntent.putExtra("selected_id", reqOrderFees.get(position).getDeliveryPointId());
                    ((Activity) context).startActivityForResult(newIntent, OrderConfirmActivity.REQUEST_DELIVERY_POINT);
                }
            });

            viewHolder.freightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With one mode or none, a tap on the delivery row opens nothing, so the only
                    // mode stays selected.
                    if (freightModes.get(position) != null && freightModes.get(position).size() > 1) {
                        String[] express = new String[freightModes.get(position).size()];
                        int i = 0;
                        // The dialog preselects the mode matching the current express, or the
                        // first mode when none matches.
                        int index = 0;
                        for (FreightMode mode : freightModes.get(position)) {
                            express[i] = mode.getAlias();
                            if (mode.getExpress() == reqOrderFees.get(position).getExpress()) {
                                index = i;
                            }
                            i++;
                        }
                        new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                .setTitle(R.string.activity_order_confirm_dialog_title)
                                .setSingleChoiceItems(express, index, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Writes the chosen mode into this group's request and
                                        // refetches fees; the footer is redrawn when the reply
                                        // triggers notifyDataSetChanged.
                                        int express = freightModes.get(position).get(which).getExpress();
                                        reqOrderFees.get(position).setExpress(express);
                                        requestOrderFee();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.receipt_dialog_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            });
        } else {
            viewHolder.freightLayout.setVisibility(View.GONE);
        }

        // The points row needs a non-gift product that permits points exchange.
        boolean support = false;
        for (ProductData data : groupedProducts.get(position)) {
            if (data.isIntegralExchangePermit() && !data.isGift()) {
                support = true;
                break;
            }
        }
        // Shown only when the integral_available resource is 1, and fast_register is not 1 or an
        // account id exists, and the group supports points.
        if (context.getResources().getInteger(R.integer.integral_available) == 1 &&
                (context.getResources().getInteger(R.integer.fast_register) != 1 ||
                        !TextUtils.isEmpty(AccountStore.getInstance().getAccountId(context))) && support) {
            viewHolder.integralLayout.setVisibility(View.VISIBLE);
            viewHolder.integralDetailLayout.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked. A recycled view may still hold a
            // listener bound to another group, and the programmatic change would otherwise edit
            // that group's request and refetch.
            viewHolder.integralSwitch.setOnCheckedChangeListener(null);
            // When points are on, the used text shows this group's max points and the rule text
            // shows the total points, the points per unit and this group's available points.
            if (reqOrderFees.get(position).isIntegralSwitch()) {
                viewHolder.integralSwitch.setChecked(true);
                viewHolder.integralUsed.setVisibility(View.VISIBLE);
                viewHolder.integralDetailLayout.setVisibility(View.VISIBLE);
                viewHolder.integralUsed.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_integral_used), orderFee.getItemsResult().get(position).getMaxIntegral()));
                viewHolder.integralRule.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_integral_rule), orderFee.getTotalIntegral(), orderFee.getIntegralForOneYuan(), orderFee.getItemsResult().get(position).getAvailableIntegral()));
                viewHolder.integralSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        reqOrderFees.get(position).setIntegralSwitch(b);
                        requestOrderFee();
                    }
                });
            } else {
                viewHolder.integralSwitch.setChecked(false);
                // When points are off and the server reports points overall but none available for
                // this group, the row shows a not-supported text and the listener flips the switch
                // straight back off.
                if (orderFee.getTotalIntegral() > 0 && orderFee.getItemsResult().get(position).getAvailableIntegral() == 0) {
                    viewHolder.integralDetailLayout.setVisibility(View.GONE);
                    viewHolder.integralUsed.setText(context.getString(R.string.pro_activity_order_confirm_adapter_integral_no_support_show));
                    viewHolder.integralSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            compoundButton.setChecked(false);
                        }
                    });
                } else {
                    // In the ordinary off state, details are hidden and turning the switch on
                    // records the choice and refetches fees.
                    viewHolder.integralUsed.setVisibility(View.GONE);
                    viewHolder.integralDetailLayout.setVisibility(View.GONE);
                    viewHolder.integralSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            reqOrderFees.get(position).setIntegralSwitch(b);
                            requestOrderFee();
                        }
                    });
                }
            }
        } else {
            viewHolder.integralLayout.setVisibility(View.GONE);
            viewHolder.integralDetailLayout.setVisibility(View.GONE);
        }

        // Balance needs a non-gift product that does not hide balance payment, plus the
        // balance_available resource and the same login rule as points.
        boolean supportBalance = false;
        for (ProductData data : groupedProducts.get(position)) {
            if (!data.isHideBalancePay() && !data.isGift()) {
                supportBalance = true;
                break;
            }
        }
        if (context.getResources().getInteger(R.integer.balance_available) == 1 &&
                (context.getResources().getInteger(R.integer.fast_register) != 1 ||
                        !TextUtils.isEmpty(AccountStore.getInstance().getAccountId(context))) && supportBalance) {
            viewHolder.balanceLayout.setVisibility(View.VISIBLE);
            viewHolder.balanceSwitch.setOnCheckedChangeListener(null);
            if (reqOrderFees.get(position).isBalanceSwitch()) {
                viewHolder.balanceSwitch.setChecked(true);
                viewHolder.balanceUsed.setVisibility(View.VISIBLE);
                // Amounts arrive in hundredths and are divided by 100 for display; a max balance
                // of 1250 is shown as 12.5.
                viewHolder.balanceUsed.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_balance_used), (float) orderFee.getItemsResult().get(position).getMaxBalance() / 100));
            } else {
                viewHolder.balanceSwitch.setChecked(false);
                viewHolder.balanceUsed.setVisibility(View.GONE);
            }

            // The listener is attached after setChecked, so restoring the stored state does not
            // trigger a refetch.
            viewHolder.balanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    reqOrderFees.get(position).setBalanceSwitch(b);
                    requestOrderFee();
                }
            });
        } else {
            viewHolder.balanceLayout.setVisibility(View.GONE);
        }

        // The prepaid card row has no resource switch, only the login rule and a non-gift product
        // that supports prepaid cards.
        boolean supportPrePay = false;
        for (ProductData data : groupedProducts.get(position)) {
            if (data.isSupportPrepayCard() && !data.isGift()) {
                supportPrePay = true;
                break;
            }
        }
        if ((context.getResources().getInteger(R.integer.fast_register) != 1 ||
                !TextUtils.isEmpty(AccountStore.getInstance().getAccountId(context))) && supportPrePay) {
            viewHolder.prePayCardLayout.setVisibility(View.VISIBLE);
            viewHolder.prePayCardSwitch.setOnCheckedChangeListener(null);
            if (reqOrderFees.get(position).isPrepayCardSwitch()) {
                viewHolder.prePayCardSwitch.setChecked(true);
                viewHolder.prePayCardUsed.setVisibility(View.VISIBLE);
                // Same hundredths conversion as balance: a max prepay of 300 is shown as 3.0.
                viewHolder.prePayCardUsed.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_pre_pay_card_used), (float) orderFee.getItemsResult().get(position).getMaxPrepay() / 100));
            } else {
                viewHolder.prePayCardSwitch.setChecked(false);
                viewHolder.prePayCardUsed.setVisibility(View.GONE);
            }

            viewHolder.prePayCardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    reqOrderFees.get(position).setPrepayCardSwitch(b);
                    requestOrderFee();
                }
            });
        } else {
            viewHolder.prePayCardLayout.setVisibility(View.GONE);
        }

        // The voucher row depends on the group id of the first product of the first group, so
        // every footer gets the same answer, combined with the login rule.
        if (groupedProducts.get(0).get(0).getGroupId() == 0 && (context.getResources().getInteger(R.integer.fast_register) != 1 ||
                !TextUtils.isEmpty(AccountStore.getInstance().getAccountId(context)))) {
            viewHolder.voucherLayout.setVisibility(View.VISIBLE);
            // A positive available count shows the count and, when positive, the best voucher
            // value. Otherwise a no-voucher text appears in the hint colour.
            if (orderFee.getItemsResult().get(position).getAvailableVoucherCount() > 0) {
                viewHolder.voucherCount.setVisibility(View.VISIBLE);
                viewHolder.voucherCount.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_available_voucher_count), orderFee.getItemsResult().get(position).getAvailableVoucherCount()));
                if (orderFee.getItemsResult().get(position).getMaxVoucherFee() > 0) {
                    viewHolder.voucherValue.setVisibility(View.VISIBLE);
                    viewHolder.voucherValue.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_voucher_price), (float) orderFee.getItemsResult().get(position).getMaxVoucherFee() / 100));
                    PriceDisplay.applyPriceSpans(viewHolder.voucherValue);
                    viewHolder.voucherValue.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                } else {
                    viewHolder.voucherValue.setVisibility(View.GONE);
                }
            } else {
                viewHolder.voucherCount.setVisibility(View.GONE);
                viewHolder.voucherValue.setVisibility(View.VISIBLE);
                viewHolder.voucherValue.setText(R.string.pro_activity_order_confirm_adapter_no_voucher);
                viewHolder.voucherValue.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            }
            // Opens the voucher list with the group index, the current voucher id and this group's
            // request items; setVoucher takes the same group index.
            viewHolder.voucherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(context, OrderVoucherListActivity.class);
                    newIntent.putExtra("product_position", position);
                    newIntent.putExtra("voucher_id", reqOrderFees.get(position).getVoucherId());
                    newIntent.putParcelableArrayListExtra("products", reqOrderFees.get(position).getItems());
                    ((Activity) context).startActivityForResult(newIntent, OrderConfirmActivity.REQUEST_VOUCHER);
                }
            });
        } else {
            viewHolder.voucherLayout.setVisibility(View.GONE);
        }

        // Each discount row (special offer, package, member, level) appears only when its fee for
        // this group is above 0.
        if (orderFee.getItemsResult().get(position).getSpecialOfferFee() > 0) {
            viewHolder.manjianLayout.setVisibility(View.VISIBLE);
            viewHolder.manjianValue.setText(String.format(context.getString(R.string.activity_my_order_vip), PriceDisplay.toYuan(orderFee.getItemsResult().get(position).getSpecialOfferFee())));
            PriceDisplay.replaceYuanInView(viewHolder.manjianValue);
        } else {
            viewHolder.manjianLayout.setVisibility(View.GONE);
        }

        if (orderFee.getItemsResult().get(position).getActivityPackageFee() > 0) {
            viewHolder.packageLayout.setVisibility(View.VISIBLE);
            viewHolder.packageValue.setText(String.format(context.getString(R.string.activity_my_order_vip), PriceDisplay.toYuan(orderFee.getItemsResult().get(position).getActivityPackageFee())));
            PriceDisplay.replaceYuanInView(viewHolder.packageValue);
        } else {
            viewHolder.packageLayout.setVisibility(View.GONE);
        }
        if (orderFee.getItemsResult().get(position).getMemberDiscountFee() > 0) {
            viewHolder.vipDiscountLayout.setVisibility(View.VISIBLE);
            viewHolder.vipDiscountValue.setText(String.format(context.getString(R.string.activity_my_order_vip), PriceDisplay.toYuan(orderFee.getItemsResult().get(position).getMemberDiscountFee())));
            PriceDisplay.replaceYuanInView(viewHolder.vipDiscountValue);
        } else {
            viewHolder.vipDiscountLayout.setVisibility(View.GONE);
        }
        if (orderFee.getItemsResult().get(position).getLevelDiscountFee() > 0) {
            viewHolder.vipOrderDiscountLayout.setVisibility(View.VISIBLE);
            viewHolder.vipOrderDiscountValue.setText(String.format(context.getString(R.string.activity_my_order_vip), PriceDisplay.toYuan(orderFee.getItemsResult().get(position).getLevelDiscountFee())));
            PriceDisplay.replaceYuanInView(viewHolder.vipOrderDiscountValue);
        } else {
            viewHolder.vipOrderDiscountLayout.setVisibility(View.GONE);
        }

        // Total quantity of all products in the group, shown in the summary line.
        int count = 0;
        for (ProductData data : groupedProducts.get(position)) {
            count += data.getCount();
        }
        // The summary is built from the count, the real price converted by PriceDisplay.toYuan and
        // the freight fee in hundredths divided by 100.
        String info = String.format(context.getString(R.string.activity_my_order_summary_info), count, PriceDisplay.toYuan(orderFee.getItemsResult().get(position).getRealPrice()),
                (float) orderFee.getItemsResult().get(position).getFreightFee() / 100);

        String unit_label = PriceDisplay.replaceYuanSymbol(context, info);
        int colorValue = context.getResources().getColor(R.color.text_color_high_light);
        String cutLine = context.getResources().getString( R.string.money_unit);
        SpannableString mSpannableString = new SpannableString(unit_label);
        // The span runs from the first currency unit to two characters past the first '.' in the
        // text, clamped to the text length. Example: unit at 6 and '.' at 9 colours 6 up to 12.
        int lineBegin = unit_label.indexOf(cutLine);
        int lineEnd = unit_label.indexOf(".");
        // The span is skipped when the unit string is empty, is not found, or appears after the
        // first '.'.
        if (!TextUtils.isEmpty(cutLine) && lineBegin >= 0 && lineBegin < lineEnd) {
            // 把[lineBegin,endIndex)范围内的字符串（货币单位到小数点后两位）设置成colorValue颜色
            int endIndex = lineEnd + 3 > unit_label.length() ? unit_label.length() : lineEnd + 3;
            mSpannableString.setSpan(new ForegroundColorSpan(colorValue), lineBegin, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.productDetailInfo.setText(mSpannableString);

        // PriceDisplay then applies its own price spans to the same spannable.
        PriceDisplay.applyPriceSpans(viewHolder.productDetailInfo, mSpannableString);
    }

    /**
     * Maps a flat row to its group by counting rows group by group. With group sizes [2, 1, 3],
     * rows 0 and 1 give 0, row 2 gives 1 and rows 3 to 5 give 2; rows past the end give 0.
     */
    private int groupIndexOf(int flatPosition) {
        int n = 0;
        for (int i = 0; i < groupedProducts.size(); i++) {
            for (int j = 0; j < groupedProducts.get(i).size(); j++) {
                if (flatPosition == n) {
                    return i;
                } else {
                    n++;
                }
            }
        }
        return 0;
    }

    /**
     * Binds the product part of a row from flatProducts at the same flat position.
     */
    private void bindProductRow(ViewHolder viewHolder, int position) {
        ProductData data = flatProducts.get(position);
        String url = data.getImageUrl();
        final String title = data.getTitle();
        int count = data.getCount();
        long price = data.getPrice();
        String type = data.getAttrContent();
        String label = data.getLabel();

        // The limit text appears only when the product is flagged limited and its limit number is
        // above 0; the unit placeholder is replaced with the product's unit.
        if (data.isLimitBuy() && data.getLimitBuyNumber() > 0) {
            viewHolder.limitBuy.setVisibility(View.VISIBLE);
            viewHolder.limitBuy.setText(String.format(context.getString(R.string.cart_limit_buy), data.getLimitBuyNumber()));
            PriceDisplay.replaceProductUnitInView(viewHolder.limitBuy, data.getUnit());
        } else {
            viewHolder.limitBuy.setVisibility(View.GONE);
        }

        // The group tag is hidden on every row.
        viewHolder.groupTag.setVisibility(View.GONE);
        // The image URL is resized to 86 by 86 and shows def_item until it loads.
        Picasso.with(context).load(ImageUrls.buildResizedImageUrl(context, url, 86, 86)).placeholder(R.drawable.def_item).into(viewHolder.productImage);
        viewHolder.productTitle.setText(title);
        viewHolder.productNo.setText(String.format(context.getString(R.string.activity_my_order_product_no), count));

        viewHolder.productPrice.setVisibility(View.VISIBLE);
        // Gifts show the gift text in place of a price.
        if (data.isGift()) {
            viewHolder.productPrice.setText(R.string.cart_promotion_gift);
        } else {
            viewHolder.productPrice.setText(String.format(context.getString(R.string.activity_my_order_product_price), PriceDisplay.toYuan(price)));
            PriceDisplay.applyPriceSpans(viewHolder.productPrice);
        }
        viewHolder.productAttr.setText(type);

        if (TextUtils.isEmpty(label)) {
            viewHolder.productLabel.setVisibility(View.GONE);
        } else {
            viewHolder.productLabel.setVisibility(View.VISIBLE);
            viewHolder.productLabel.setText(label);
            // Label background colour is chosen by comparing the label with the localised
            // subscript strings.
            if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_hot))) {
                viewHolder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_panic))) {
                viewHolder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_recommend))) {
                viewHolder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.recommend));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_special))) {
                viewHolder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_prepare_stock))) {
                viewHolder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
            }
        }
    }

    /**
     * Fills in a display name only for modes without an alias, so names that came with the
     * template are kept.
     */
    private void fillFreightAliases(int groupIndex) {
        for (FreightMode mode : freightModes.get(groupIndex)) {
            if (TextUtils.isEmpty(mode.getAlias())) {
                mode.setAlias(DeliveryTypeText.getDeliveryTypeName(context, mode.getExpress()));
            }
        }
    }

    /**
     * Sends every group's request in one call. Each request is cloned first, so turning an express
     * below -1 (such as -2 or -10) into 0 changes only the sent copy; -1 is sent as is.
     */
    private void requestOrderFee() {
        List<ReqOrderFee> fees = new ArrayList<>();
        for (ReqOrderFee fee : this.reqOrderFees) {
            ReqOrderFee temp = fee.clone();
            if (temp.getExpress() < -1) {
                temp.setExpress(0);
            }
            fees.add(temp);
        }

        ProductApiClient.getInstance().getOrderFee(userId, fees, new ProductApiClient.ApiCallback<OrderFee>() {
            @Override
            public void onSuccess(OrderFee orderFee) {
                // A null result leaves the previous orderFee and the list unchanged.
                if (orderFee == null) {
                    return;
                }
                // The new result replaces orderFee before the redraw, so every footer binds the
                // fresh per-group values; the listener then gets the same object.
                OrderConfirmAdapter.this.orderFee = orderFee;
                notifyDataSetChanged();
                if (feeListener != null) {
                    feeListener.onFeeLoaded(OrderConfirmAdapter.this.orderFee);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                // The failure message is parsed as JSON. Error code "42034" shows the panic-buy
                // toast and finishes the hosting activity, while other codes or messages that are
                // not JSON show the generic error.
                try {
                    JSONObject jsonObject = new JSONObject(throwable.getMessage());
                    String errorCode = jsonObject.optString("errorCode");
                    if ("42034".equals(errorCode)) {
                        Logger.showToast(context, R.string.panic_buy_error);
                        ((Activity) context).finish();
                    } else {
                        Logger.showError(context, throwable);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.showError(context, throwable);
                }
            }
        });
    }

    public OrderFee getOrderFee() {
        return orderFee;
    }

    /**
     * Returns the entered custom values of one group, keyed by field key in field order. The map
     * is empty when no fields are configured.
     */
    public LinkedHashMap<String, String> getCustomFieldValues(int position) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (customFieldValues != null && customFieldValues.size() > 0) {
            for (int i = 0; i < customFieldValues.get(position).size(); i++) {
                map.put(customFields.get(i).getKey(), customFieldValues.get(position).get(i));
            }
        }
        return map;
    }

    /**
     * Resets the template counters, then stores a non-null address and copies its zone code into
     * every request. A null address changes nothing beyond the counters.
     */
    public void setAddress(Address address) {
        freightRequestCount = 0;
        freightResponseCount = 0;
        if (address != null) {
            this.address = address;
            for (ReqOrderFee fee : reqOrderFees) {
                fee.setZoneCode(this.address.getZoneCode());
            }
            // Only groups whose first product has a non-empty freight id load a template; the ""
            // group keeps its placeholder mode. If no group has a freight id, this call makes no
            // fee request.
            for (int i = 0; i < groupedProducts.size(); i++) {
                final String freightId = groupedProducts.get(i).get(0).getFreightId();
                if (!TextUtils.isEmpty(freightId)) {
                    freightRequestCount++;
                    Logger.debug("start getFreightTemplate");
                    // The group index is copied into a final local so the callback updates the
                    // group that started the request.
                    final int groupIndex = i;
                    ProductApiClient.getInstance().getFreightTemplate(freightId, new ProductApiClient.ApiCallback<Freight>() {
                        @Override
                        public void onSuccess(Freight freight) {
                            Logger.debug("getFreightTemplate freight : " + freight);
                            freightResponseCount++;
                            // The group's modes are rebuilt: a region-supporting template gives
                            // the modes for the address zone code (passed as a string), and any
                            // other template gives all its modes.
                            freightModes.get(groupIndex).clear();
                            if (freight.isRegionSupport()) {
                                freightModes.get(groupIndex).addAll(freight.getModeList(String.valueOf(OrderConfirmAdapter.this.address.getZoneCode())));
                            } else {
                                for (FreightMode mode : freight.getFreightModes()) {
                                    freightModes.get(groupIndex).add(mode);
                                }
                            }
                            // When no mode remains, a single fallback is added: express -1 for a
                            // region-supporting template that is not free, else -10.
                            if (freightModes.get(groupIndex).isEmpty()) {
                                FreightMode mode = new FreightMode();
                                if (freight.isRegionSupport() && !freight.isFree()) {
                                    mode.setExpress(-1);
                                    freightModes.get(groupIndex).add(mode);
                                } else {
                                    mode.setExpress(-10);
                                    freightModes.get(groupIndex).add(mode);
                                }
                            }
                            // After aliases are filled, the group's request is reset to the first
                            // mode, so a previous choice is replaced by the template's first mode.
                            fillFreightAliases(groupIndex);
                            reqOrderFees.get(groupIndex).setExpress(freightModes.get(groupIndex).get(0).getExpress());
                            // Fees are refetched only when the last outstanding template call has
                            // answered, whether it succeeded or failed.
                            if (freightRequestCount == freightResponseCount) {
                                requestOrderFee();
                            }
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            Logger.debug("getFreightTemplate throwable : " + throwable.getMessage());
                            Logger.showError(context, throwable);
                            freightResponseCount++;
                            if (freightRequestCount == freightResponseCount) {
                                requestOrderFee();
                            }
                        }
                    });
                }
            }
        }
    }

    public void setOnFeeLoadedListener(OnFeeLoadedListener feeListener) {
        this.feeListener = feeListener;
    }

    /**
     * Stores the picked point's id and name in the group's request and redraws; no fee request is
     * made here.
     */
    public void setDeliveryPoint(DeliveryPoint point, int position) {
        reqOrderFees.get(position).setDeliveryPointId(point.getObjectId());
        reqOrderFees.get(position).setDeliveryPointName(point.getName());
        notifyDataSetChanged();
    }

    /**
     * Writes the value into the view and the cell recorded by setCustomFieldTarget; it relies on a
     * row tap having set that target first.
     */
    public void setCustomFieldValue(String value) {
        customFieldView.setText(value);
        customFieldValues.get(customFieldRow).set(customFieldColumn, value);
    }

    /**
     * A voucher id can belong to one group only: any group already holding it is cleared before it
     * is given to this group. Example: group 0 holds V and V is picked for group 1, so group 0
     * gets "" and group 1 gets V.
     */
    public void setVoucher(String voucherId, int position) {
        for (ReqOrderFee fee : reqOrderFees) {
            if (fee.getVoucherId() != null && fee.getVoucherId().equals(voucherId)) {
                fee.setVoucherId("");
            }
        }
        reqOrderFees.get(position).setVoucherId(voucherId);
        requestOrderFee();
    }

    /**
     * Returns the adapter's own list, so changes made by callers also change what later fee
     * requests send.
     */
    public List<ReqOrderFee> getReqOrderFees() {
        return reqOrderFees;
    }

    public List<List<ProductData>> getGroupedProducts() {
        return groupedProducts;
    }

    /**
     * Walks groups in order and stops at the first required field left empty, showing a toast with
     * that field's text and returning false.
     */
    public boolean validateCustomFields() {
        for (int i = 0; i < customFieldValues.size(); i++) {
            for (int j = 0; j < customFieldValues.get(i).size(); j++) {
                if (customFields.get(j).isRequire() && TextUtils.isEmpty(customFieldValues.get(i).get(j))) {
                    Logger.showToast(context, String.format(context.getString(R.string.custom_field_miss_input), customFields.get(j).getText()));
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        // One row per product; flatProducts is set in the constructor, so its size is the count.
        return (flatProducts != null) ? flatProducts.size() : products.size();
    }

    @Override
    public Object getItem(int position) {
        return (flatProducts != null) ? flatProducts.get(position) : products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row once per recycled view and caches its views in a ViewHolder. It then binds
     * the product and, only on the last row of a group, the group footer and custom fields.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_order_product, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.productImage = (ImageView) convertView.findViewById(R.id.item_order_product_icon);
            viewHolder.productTitle = (TextView) convertView.findViewById(R.id.item_order_product_title);
            viewHolder.productNo = (TextView) convertView.findViewById(R.id.item_order_product_no);
            viewHolder.productPrice = (TextView) convertView.findViewById(R.id.item_order_product_price);
            viewHolder.productLabel = (TextView) convertView.findViewById(R.id.product_label);
            viewHolder.productAttr = (TextView) convertView.findViewById(R.id.item_order_product_attr);

            viewHolder.extraLayout = (LinearLayout) convertView.findViewById(R.id.extra_layout);
            viewHolder.voucherLayout = (RelativeLayout) convertView.findViewById(R.id.voucher_layout);
            viewHolder.voucherCount = (TextView) convertView.findViewById(R.id.order_voucher_count);
            viewHolder.voucherValue = (TextView) convertView.findViewById(R.id.order_voucher_value);
            viewHolder.manjianLayout = (RelativeLayout) convertView.findViewById(R.id.manjian_layout);
            viewHolder.manjianValue = (TextView) convertView.findViewById(R.id.manjian_value);
            viewHolder.packageLayout = (RelativeLayout) convertView.findViewById(R.id.package_layout);
            viewHolder.packageValue = (TextView) convertView.findViewById(R.id.package_value);
            viewHolder.vipDiscountLayout = (RelativeLayout) convertView.findViewById(R.id.vip_discount_layout);
            viewHolder.vipDiscountValue = (TextView) convertView.findViewById(R.id.vip_discount_value);
            viewHolder.vipOrderDiscountLayout = (RelativeLayout) convertView.findViewById(R.id.vip_order_discount_layout);
            viewHolder.vipOrderDiscountValue = (TextView) convertView.findViewById(R.id.vip_order_discount_value);
            viewHolder.integralLayout = (RelativeLayout) convertView.findViewById(R.id.integral_layout_0);
            viewHolder.integralDetailLayout = (RelativeLayout) convertView.findViewById(R.id.integral_layout_2);
            viewHolder.integralSwitch = (SwitchCompat) convertView.findViewById(R.id.integral_switch);
            viewHolder.integralRule = (TextView) convertView.findViewById(R.id.integral_rule);
            viewHolder.integralUsed = (TextView) convertView.findViewById(R.id.integral_used);
            viewHolder.balanceLayout = (RelativeLayout) convertView.findViewById(R.id.balance_layout_0);
            viewHolder.balanceSwitch = (SwitchCompat) convertView.findViewById(R.id.balance_switch);
            viewHolder.balanceUsed = (TextView) convertView.findViewById(R.id.balance_used);
            viewHolder.prePayCardLayout = (RelativeLayout) convertView.findViewById(R.id.pre_pay_card_layout);
            viewHolder.prePayCardSwitch = (SwitchCompat) convertView.findViewById(R.id.pre_pay_switch);
            viewHolder.prePayCardUsed = (TextView) convertView.findViewById(R.id.label_pre_pay_used);
            viewHolder.expressType = (TextView) convertView.findViewById(R.id.express_type);
            viewHolder.freightLayout = (RelativeLayout) convertView.findViewById(R.id.freight_layout);
            viewHolder.selfFetchLayout = (RelativeLayout) convertView.findViewById(R.id.self_fetch_layout);
            viewHolder.fetchAddress = (TextView) convertView.findViewById(R.id.fetch_address);
            viewHolder.productDetailInfo = (TextView) convertView.findViewById(R.id.product_detail_info);
            viewHolder.groupTag = (ImageView) convertView.findViewById(R.id.item_order_product_group_tag);
            viewHolder.limitBuy = (TextView) convertView.findViewById(R.id.product_limit_buy);

            viewHolder.customTxtArea1 = convertView.findViewById(R.id.custom_txt_area1);
            viewHolder.customTxt1 = (TextView) convertView.findViewById(R.id.custom_txt1);
            viewHolder.customTxtTitle1 = (TextView) convertView.findViewById(R.id.custom_txt_title1);
            viewHolder.customTxtArea2 = convertView.findViewById(R.id.custom_txt_area2);
            viewHolder.customTxt2 = (TextView) convertView.findViewById(R.id.custom_txt2);
            viewHolder.customTxtTitle2 = (TextView) convertView.findViewById(R.id.custom_txt_title2);
            viewHolder.customTxtArea3 = convertView.findViewById(R.id.custom_txt_area3);
            viewHolder.customTxt3 = (TextView) convertView.findViewById(R.id.custom_txt3);
            viewHolder.customTxtTitle3 = (TextView) convertView.findViewById(R.id.custom_txt_title3);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindProductRow(viewHolder, position);
        ProductData currentData = flatProducts.get(position);
        // A row is a group's last when the next row has a different freight id or there is no next
        // row; this depends on flatProducts keeping each group contiguous.
        if (position + 1 < flatProducts.size()) {
            ProductData nextData = flatProducts.get(position + 1);
            if (currentData.getFreightId().equals(nextData.getFreightId())) {
                // Rows inside a group hide the footer and return early, so custom-field binding is
                // skipped for them.
                viewHolder.extraLayout.setVisibility(View.GONE);
                return convertView;
            } else {
                viewHolder.extraLayout.setVisibility(View.VISIBLE);
                bindGroupFooter(viewHolder, groupIndexOf(position));
            }
        } else {
            viewHolder.extraLayout.setVisibility(View.VISIBLE);
            bindGroupFooter(viewHolder, groupIndexOf(position));
        }

        // A final alias of the holder lets the click listeners read the row's current texts.
        // Listeners are reassigned on each bind because recycled views move between groups.
        final ViewHolder holderRef = viewHolder;
        viewHolder.customTxtArea1.setVisibility(View.GONE);
        viewHolder.customTxtArea2.setVisibility(View.GONE);
        viewHolder.customTxtArea3.setVisibility(View.GONE);
        // With no configured fields all three rows stay hidden and their texts are cleared.
        if (customFields == null || customFields.size() == 0) {
            viewHolder.customTxt1.setText("");
            viewHolder.customTxt2.setText("");
            viewHolder.customTxt3.setText("");
        } else {
            if (customFields.size() > 0) {
                viewHolder.customTxtArea1.setVisibility(View.VISIBLE);
                viewHolder.customTxtTitle1.setText(customFields.get(0).getText());
                // Each custom row shows its field title and the value stored for this row's group.
                viewHolder.customTxt1.setText(customFieldValues.get(groupIndexOf(position)).get(0));

                // A tap opens the input screen with the current text, the title and a length limit
                // of 100, and records the target just before launching.
                viewHolder.customTxtArea1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, InputCustomFieldActivity.class);
                        intent.putExtra("intent_key_txt", holderRef.customTxt1.getText().toString());
                        intent.putExtra("intent_key_title", holderRef.customTxtTitle1.getText().toString());
                        intent.putExtra("intent_key_txt_length", 100);
                        setCustomFieldTarget(holderRef.customTxt1, groupIndexOf(position), 0);
                        ((Activity) context).startActivityForResult(intent, OrderConfirmActivity.REQUEST_CUSTOM_FIELD);
                    }
                });
            }
            if (customFields.size() > 1) {
                viewHolder.customTxtArea2.setVisibility(View.VISIBLE);
                viewHolder.customTxtTitle2.setText(customFields.get(1).getText());
                viewHolder.customTxt2.setText(customFieldValues.get(groupIndexOf(position)).get(1));

                // Same flow for the second field, writing to column 1 of the group's values.
                viewHolder.customTxtArea2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, InputCustomFieldActivity.class);
                        intent.putExtra("intent_key_txt", holderRef.customTxt2.getText().toString());
                        intent.putExtra("intent_key_title", holderRef.customTxtTitle2.getText().toString());
                        intent.putExtra("intent_key_txt_length", 100);
                        setCustomFieldTarget(holderRef.customTxt2, groupIndexOf(position), 1);
                        ((Activity) context).startActivityForResult(intent, OrderConfirmActivity.REQUEST_CUSTOM_FIELD);
                    }
                });
            }
            if (customFields.size() > 2) {
                viewHolder.customTxtArea3.setVisibility(View.VISIBLE);
                viewHolder.customTxtTitle3.setText(customFields.get(2).getText());
                viewHolder.customTxt3.setText(customFieldValues.get(groupIndexOf(position)).get(2));

                // Same flow for the third field, writing to column 2 of the group's values.
                viewHolder.customTxtArea3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, InputCustomFieldActivity.class);
                        intent.putExtra("intent_key_txt", holderRef.customTxt3.getText().toString());
                        intent.putExtra("intent_key_title", holderRef.customTxtTitle3.getText().toString());
                        intent.putExtra("intent_key_txt_length", 100);
                        setCustomFieldTarget(holderRef.customTxt3, groupIndexOf(position), 2);
                        ((Activity) context).startActivityForResult(intent, OrderConfirmActivity.REQUEST_CUSTOM_FIELD);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Views of one inflated row, found once and kept in the view's tag, so recycled rows skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        ImageView productImage;
        TextView productTitle;
        TextView productNo;
        TextView productPrice;
        TextView productLabel;
        TextView productAttr;

        LinearLayout extraLayout;
        RelativeLayout voucherLayout;
        TextView voucherCount;
        TextView voucherValue;
        RelativeLayout manjianLayout;
        TextView manjianValue;
        RelativeLayout packageLayout;
        TextView packageValue;
        RelativeLayout vipDiscountLayout;
        TextView vipDiscountValue;
        RelativeLayout vipOrderDiscountLayout;
        TextView vipOrderDiscountValue;
        RelativeLayout integralLayout;
        RelativeLayout integralDetailLayout;
        SwitchCompat integralSwitch;
        TextView integralRule;
        TextView integralUsed;
        RelativeLayout balanceLayout;
        SwitchCompat balanceSwitch;
        TextView balanceUsed;
        RelativeLayout prePayCardLayout;
        SwitchCompat prePayCardSwitch;
        TextView prePayCardUsed;
        TextView expressType;
        RelativeLayout freightLayout;
        RelativeLayout selfFetchLayout;
        TextView fetchAddress;
        TextView productDetailInfo;
        ImageView groupTag;
        TextView limitBuy;
        TextView customTxt1;
        TextView customTxt2;
        TextView customTxt3;
        TextView customTxtTitle1;
        TextView customTxtTitle2;
        TextView customTxtTitle3;
        View customTxtArea1;
        View customTxtArea2;
        View customTxtArea3;
    }

    /**
     * Receives each successful fee result after the list has been told to redraw.
     */
    public interface OnFeeLoadedListener {

        public void onFeeLoaded(OrderFee orderFee);

    }
}
