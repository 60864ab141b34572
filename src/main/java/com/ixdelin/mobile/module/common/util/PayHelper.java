/*
 * Starts cashier payments from pay-link URIs in two variants, b2c and bbc. Each start method first
 * requires a logged-in non-merchant account, then parses the amount and ids from the URI path and
 * query. It stores the amount in shared static fields, sets the isPaying guard and asks the API to
 * create a cashier. On success the matching request method opens PayActivity and clears the guard
 * after a delay; on failure or a null response it clears the guard at once. All state is static,
 * so one payment at a time is shared across callers.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;
import com.ixdelin.mobile.module.common.models.CashierCreateRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts cashier payments requested by pay links.
 */
public class PayHelper {

    /**
     * Guard against starting a second payment while one is being created; set before the API call
     * and cleared in every callback path.
     */
    private static boolean isPaying = false;
    /**
     * Amount parsed from the link, in the units used in the path, used as both pay and total
     * price.
     */
    private static long payPrice;
    /**
     * Set only by startBbcPay and read only by requestBbcPay.
     */
    private static String mallId;
    /**
     * Value of the link's "paramURL" query parameter, or null when absent; passed on to
     * PayActivity.
     */
    private static String callbackUrl;

    private static void requestB2cPay(final Context context, String billNum) {

        CashierCreateRequest request = new CashierCreateRequest();
        request.setMemberId(AccountStore.getInstance().getAccountId(context));
        request.setPayPrice(payPrice);
        request.setTitle("b2c pay module");
        request.setTotalPrice(payPrice);
        request.setBillNum(billNum);

        // The callback reads payPrice and callbackUrl from static fields. The isPaying guard stops
        // another start call from overwriting them while this request is in flight.
        ApiClient.getInstance().createCashier(request, new ApiClient.ApiCallback<CashierCreateInfo>() {
            @Override
            public void onSuccess(CashierCreateInfo response) {
                if (response == null) {
                    isPaying = false;
                    return;
                }
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("orderId", String.valueOf(response.getId()));
                intent.putExtra("bilNum", response.getBillNum());
                intent.putExtra("order_price", response.getPayPrice());
                intent.putExtra("order_subject", response.getCashierName());
                intent.putExtra("payType", 16);
                intent.putExtra("callback_url", callbackUrl);
                context.startActivity(intent);
                // The guard is cleared one second after PayActivity is launched, so a repeated
                // call during that second is still ignored.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isPaying = false;
                    }
                }, 1000);
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(context, e);
                isPaying = false;
            }
        });
    }

    public static void startB2cPay(Context ctx, String... orderInfo) {

        boolean isMerchantLogin = AccountStore.getInstance().isMerchant(ctx);

        // Merchant accounts and sessions without an account id are sent to login instead of
        // paying.
        if(isMerchantLogin || TextUtils.isEmpty(AccountStore.getInstance().getAccountId(ctx))) {
            LoginHelper.requestLogin(ctx);
            return;
        }

        //不可重复支付
        if(isPaying) {
            return ;
        }

        // Only the first orderInfo value is used; it must be a URI whose path holds at least two
        // segments after an optional leading "maxh5", or get(1) throws.
        Uri uri = Uri.parse(orderInfo[0]);

        List<String> urlParams = new ArrayList<>(uri.getPathSegments());
        // An optional "maxh5" prefix is dropped so the amount is always at index 1. Example: path
        // /maxh5/b2c/1500 becomes [b2c, 1500], so payMoney is "1500".
        if (urlParams.get(0).equals("maxh5")) {
            urlParams.remove(0);
        }

        callbackUrl = "";
        callbackUrl = uri.getQueryParameter("paramURL");

        // Reset first, so a non-numeric amount leaves 0 and is rejected by the check below instead
        // of reusing the previous payment's amount.
        payPrice = 0;

        String payMoney = urlParams.get(1);
        try {
            payPrice = Long.parseLong(payMoney);
        }catch (Exception e) {
            e.printStackTrace();
        }

        if (payPrice <= 0) {
            Logger.showToast(ctx, R.string.pay_money_null);
            return;
        }

        String billNum = uri.getQueryParameter("billNum");
        // The guard is set only after all validation passes, so a rejected link does not block
        // later payments.
        isPaying = true;
        requestB2cPay(ctx, billNum);
    }

    private static void requestBbcPay(final Context context, String billNum) {

        CashierCreateRequest request = new CashierCreateRequest();
        request.setMallId(mallId);
        request.setMemberId(AccountStore.getInstance().getAccountId(context));
        request.setPayPrice(payPrice);
        request.setTitle("bbc pay module");
        request.setTotalPrice(payPrice);
        request.setBillNum(billNum);

        ApiClient.getInstance().createCashier(request, new ApiClient.ApiCallback<CashierCreateInfo>() {
            @Override
            public void onSuccess(CashierCreateInfo response) {
                if (response != null) {
                    Intent intent = new Intent(context, PayActivity.class);
                    intent.putExtra("orderId", String.valueOf(response.getId()));
                    intent.putExtra("mall_id", response.getMallId());
                    intent.putExtra("bilNum", response.getBillNum());
                    intent.putExtra("order_price", response.getPayPrice());
                    intent.putExtra("order_subject", response.getMallName());
                    // The bbc variant sends mall id and mall name, and uses payType 17 where b2c
                    // uses 16.
                    intent.putExtra("payType", 17);
                    intent.putExtra("callback_url", callbackUrl);
                    context.startActivity(intent);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isPaying = false;
                        }
                    }, 1000);
                } else {
                    isPaying = false;
                }
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(context, e);
                isPaying = false;
            }
        });
    }

    public static void startBbcPay(Context ctx, String... orderInfo) {

        boolean isMerchantLogin = AccountStore.getInstance().isMerchant(ctx);

        if(isMerchantLogin || TextUtils.isEmpty(AccountStore.getInstance().getAccountId(ctx))) {
            LoginHelper.requestLogin(ctx);
            return;
        }

        //不可重复支付
        if(isPaying) {
            return ;
        }

        Uri uri = Uri.parse(orderInfo[0]);

        List<String> urlParams = new ArrayList<>(uri.getPathSegments());

        // Same path layout as the b2c link plus a third segment for the mall id. Example:
        // /maxh5/bbc/1500/88 gives amount 1500 and mall id "88".
        if (urlParams.get(0).equals("maxh5")) {
            urlParams.remove(0);
        }

        callbackUrl = "";
        callbackUrl = uri.getQueryParameter("paramURL");

        payPrice = 0;

        String payMoney = urlParams.get(1);
        try {
            payPrice = Long.parseLong(payMoney);
        }catch (Exception e) {
            e.printStackTrace();
        }
        if (payPrice <= 0) {
            Logger.showToast(ctx, R.string.pay_money_null);
            return;
        }

        mallId = urlParams.get(2);

        String billNum = uri.getQueryParameter("billNum");
        isPaying = true;
        requestBbcPay(ctx, billNum);
    }

}
