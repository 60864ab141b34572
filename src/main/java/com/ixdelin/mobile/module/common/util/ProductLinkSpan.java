/*
 * Turns a link in a TextView into a clickable span that opens a product screen in the app instead
 * of the web address. replaceProductLinks finds a qualifying URLSpan and swaps it for this span.
 * On click, the stored product id is routed to either the mall product opener or the ordinary one.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import com.ixdelin.mobile.module.common.R;


public class ProductLinkSpan extends ClickableSpan {
    private Context context;
    private String url;
    private boolean isMallProduct;

    public ProductLinkSpan(Context c, String link) {
        context = c;
        // Keeps the text after the first slash that follows the first occurrence of product, cut
        // at any query. A link ending in mall/product/123?from=share gives 123. The link must
        // contain product; otherwise indexOf yields -1 and substring throws.
        url = link.substring(link.indexOf("product"));
        if (url.indexOf("?") != -1)
            url = url.substring(url.indexOf("/") + 1, url.indexOf("?"));
        else
            url = url.substring(url.indexOf("/") + 1);
        if(link.indexOf("mall/product") != -1) {
            isMallProduct = true;
        }
    }

    public static void replaceProductLinks(Context context, TextView textView) {
        // extract URLSpans from the existing Spannable, so they can be part of the new one
        CharSequence text = textView.getText();
        // Only Spannable text carries URLSpans. Plain text leaves the TextView untouched, and so
        // does Spannable text that has no URLSpans.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            if (urlSpans.length == 0) {
                return;
            }
            // copy the text of the TextView into a new SpannableStringBuilder
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            for (int i = 0; i < urlSpans.length; i++) {
                // wrap the first product link in a ProductLinkSpan
                URLSpan uspan = urlSpans[i];
                String url = uspan.getURL();
                // The URL must start with the saved share domain. A mall link also contains
                // product, so it qualifies if either resource integer is below 1001.
                if (url.indexOf(ShareUtil.getSavedShareDomain(context)) == 0) {
                    if((url.indexOf("mall/product") != -1 && context.getResources().getInteger(R.integer.business) < 1001) ||
                            (url.indexOf("product") != -1 && context.getResources().getInteger(R.integer.product) < 1001)) {
                            ssb.removeSpan(uspan);
                            // The positions are read from the original Spannable. The copy holds
                            // the same text, so the offsets match.
                            ssb.setSpan(new ProductLinkSpan(context, url), sp.getSpanStart(uspan),
                                sp.getSpanEnd(uspan), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                    }
                }
            }

            // set the new text into the TextView
            textView.setText(ssb);
        }
    }

    @Override
    public void onClick(View widget) {
        // Nothing happens when the extracted id is empty.
        if (!TextUtils.isEmpty(url)) {
            if(isMallProduct) {
                LinkRouter.openMallProduct(context, url);
            } else {
                LinkRouter.openProduct(context, url);
            }
        }
    }
}
