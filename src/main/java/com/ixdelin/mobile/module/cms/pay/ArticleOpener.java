/*
 * Decides what happens when a user opens a CMS article that may cost integral points. Free
 * articles, and paid ones still valid, open in a viewer activity chosen by article type. Unpaid or
 * expired ones show a purchase confirmation dialog that calls CmsApi.payArticle. The host activity
 * is fixed at construction, and whether it is itself one of the three article viewers changes
 * behavior: from a viewer no new activity is started, and cancelling a purchase finishes the
 * viewer. A successful payment marks the article paid, lowers the stored integral balance and
 * notifies the optional PayListener.
 */
package com.ixdelin.mobile.module.cms.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.ArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.PicArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.VideoArticleViewActivity;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.ArticleModuleProvider;
import com.ixdelin.mobile.module.common.util.IntegralUtils;
import com.ixdelin.mobile.module.common.util.LoginHelper;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.models.CmsModule;

import okhttp3.ResponseBody;

public class ArticleOpener {

    /**
     * Optional callback, fired only after a successful payment; it may stay null.
     */
    private PayListener payListener;
    private Activity activity;
    /**
     * True when the host is one of the viewer activities. handleArticleClick and a successful
     * payment then skip starting another viewer on top of it.
     */
    private boolean articleView;

    public ArticleOpener(Activity activity) {
        this.activity = activity;
        if (activity instanceof ArticleViewActivity
                || activity instanceof PicArticleViewActivity
                || activity instanceof VideoArticleViewActivity) articleView = true;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * Fetches the article by id and picks the viewer from its type. Only the id extra is passed,
     * while openArticleActivity also passes title, description and image.
     */
    public void openArticleById(final String id) {
        //根据id查找article
        ApiClient.getInstance().getCms(id, new ApiClient.ApiCallback<com.ixdelin.mobile.module.common.models.Cms>() {
            @Override
            public void onSuccess(com.ixdelin.mobile.module.common.models.Cms article) {
                Intent intent;
                // Type 3 opens the video viewer, type 2 the picture viewer, and any other value
                // the plain article viewer.
                if (article.getType() == 3) {
                    intent = new Intent(activity, VideoArticleViewActivity.class);
                } else if (article.getType() == 2) {
                    intent = new Intent(activity, PicArticleViewActivity.class);
                } else {
                    intent = new Intent(activity, ArticleViewActivity.class);
                }

                intent.putExtra("id", id);
                activity.startActivity(intent);
            }

            @Override
            public void onFail(Throwable e) {
                // If the lookup fails, the plain article viewer is still opened with the same id.
                Intent intent = new Intent(activity, ArticleViewActivity.class);
                intent.putExtra("id", id);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Returns true when the article may be shown now, and false when a dialog was shown instead.
     * Access is refused when the account store's isMerchant check is true, when the article is
     * unpaid, or when a time-limited purchase has expired. Articles that are not pay articles
     * always pass.
     */
    public boolean handleArticleClick(Cms article) {
        if (article.getIsPay()) {
            // Shows the sign-in message, whose OK button starts the login flow.
            if (AccountStore.getInstance().isMerchant(activity)) {
                showMessageDialog(R.string.cms_pay_need_sign_in);
                return false;
            }
            if (!article.getPay()) {
                confirmPurchase(article);
                return false;
            } else {
                //check expiration
                CmsModule module = ArticleModuleProvider.getCmsModule(activity, article.getModel());
                // Expiry is checked only when a module config is found and it is not forever. With
                // no module, the purchase is treated as permanent.
                boolean limitDay = false;
                if (module != null) {
                    limitDay = !module.isForever();
                }
                if (limitDay) {
                    long createdTime = article.getServiceTime();
                    long expirationTime = article.getExpirationTime();
                    // An expiration of 0 or less means no end date. Example: service time 1000
                    // with expiration 900 counts as expired, so the purchase dialog is shown
                    // again, while expiration 1200 lets the article through.
                    if (expirationTime > 0 && createdTime >= expirationTime) {
                        //expired
                        confirmPurchase(article);
                        return false;
                    }
                }
            }
        }

        if (!articleView) openArticleActivity(article);
        return true;
    }

    /**
     * Used only for the sign-in message: OK dismisses and requests login, Cancel just closes.
     */
    private void showMessageDialog(int msgId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(msgId));
        builder.setPositiveButton(activity.getString(R.string.cms_pay_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LoginHelper.requestLogin(activity);
            }
        });

        builder.setNegativeButton(activity.getString(R.string.cms_pay_cancel), null);
        builder.create().show();
    }

    /**
     * Checks the balance, then asks the user to confirm spending points. Example: a stored balance
     * of "50" and a cost of 30 leave 20 and show the confirm dialog, while a cost of 60 gives -10
     * and shows the low-integral dialog instead. A stored balance that is not a whole number makes
     * Long.parseLong throw.
     */
    private void confirmPurchase(final Cms article) {
        //check if you have enough integral
        final long leftIntegral = Long.parseLong(AccountStore.getInstance().getIntegral(activity)) - article.getXIntegral();
        if (leftIntegral < 0) {
            showLowIntegralDialog();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            CmsModule module = ArticleModuleProvider.getCmsModule(activity, article.getModel());
            // These defaults make a missing module read as a permanent purchase with no day range.
            boolean forever = true;
            String day = "";
            if (module != null) {
                forever = module.isForever();
                day = module.getValidity();
            }

            String message;
            if (forever) {
                message = String.format(activity.getString(R.string.cms_pay_message), article.getXIntegral());
                // A cost of zero or less swaps in the free wording.
                if (article.getXIntegral() <= 0) {
                    message = String.format(activity.getString(R.string.cms_pay_message_free), article.getXIntegral());
                }
            } else {
                // Time-limited modules show both the cost and the module's validity text.
                message = String.format(activity.getString(R.string.cms_pay_message_day_range), article.getXIntegral(), day);
            }
            builder.setMessage(message);
            builder.setPositiveButton(R.string.cms_pay_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    CmsApi.getInstance().payArticle(article.getId(), new CmsApi.ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody result) {
                            // Marks the in-memory article paid, so a later handleArticleClick on
                            // the same object goes straight through.
                            article.setPay(true);
                            if (article.getXIntegral() > 0) {
                                Logger.showToast(activity, String.format(activity.getString(R.string.cms_pay_cost_integral), article.getXIntegral()));
                                // Stores the balance computed before the dialog opened, not a
                                // value taken from the server response.
                                AccountStore.getInstance().setIntegral(activity, String.valueOf(leftIntegral));
                            }
                            if (payListener != null) payListener.onPaySuccess();
                            dialog.dismiss();
                            if (!articleView) openArticleActivity(article);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            dialog.dismiss();
                            Logger.showToast(activity, R.string.cms_pay_fail);
                        }
                    });
                }
            });
            builder.setNegativeButton(R.string.cms_pay_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Declining inside a viewer closes it, since the article shown there was not
                    // paid for.
                    if (activity instanceof ArticleViewActivity
                            || activity instanceof VideoArticleViewActivity
                            || activity instanceof PicArticleViewActivity) {
                        //finish activity
                        activity.finish();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Chooses the viewer the same way as openArticleById, and passes id, title, description and
     * image URL as extras.
     */
    private void openArticleActivity(Cms article) {

        Intent intent;
        if (article.getType() == 3) {
            intent = new Intent(activity, VideoArticleViewActivity.class);
        } else if (article.getType() == 2) {
            intent = new Intent(activity, PicArticleViewActivity.class);
        } else {
            intent = new Intent(activity, ArticleViewActivity.class);
        }

        intent.putExtra("id", article.getId());
        intent.putExtra("title", article.getTitle());
        intent.putExtra("desc", article.getDescribe());
        intent.putExtra("imageUrl", article.getImg());
        activity.startActivity(intent);
    }

    /**
     * Its button closes the host when the host is a viewer, the same as cancelling a purchase.
     */
    private void showLowIntegralDialog() {
        IntegralUtils.showIntegralDialog(activity, R.string.cms_pay_integral_low, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (activity instanceof ArticleViewActivity
                        || activity instanceof VideoArticleViewActivity
                        || activity instanceof PicArticleViewActivity) {
                    //finish activity
                    activity.finish();
                }
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Implemented by callers that need to react once a purchase completes.
     */
    public interface PayListener {
        void onPaySuccess();
    }
}
