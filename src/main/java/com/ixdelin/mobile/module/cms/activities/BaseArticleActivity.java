/*
 * Loads an article by the "id" extra and decides when it may be shown. The "title" extra fills the
 * title until the article arrives, and ArticleOpener either lets it through at once or shows it
 * after payment. show then hands the article to the subclass's showArticle and wires up the
 * replies count. Subclasses supply the layout, which must hold the title and cms_reply views, and
 * how the content is drawn.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.pay.ArticleOpener;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.util.Logger;

/**
 * An article screen: loads the article "id" (titled "title" until it comes), lets ArticleOpener
 * ask for payment when it is a paid one, then shows it, with its replies' count opening them
 * (ReplyActivity) when it takes replies.
 */
public abstract class BaseArticleActivity extends BaseActivity {

    protected abstract int getLayoutId();

    /** Shows the article, once it may be read. */
    protected abstract void showArticle(Cms article);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first, since the toolbar and every findViewById below need its views.
        setContentView(getLayoutId());
        setUpToolbar();
        setTitleText(getIntent().getStringExtra("title"));
        CmsApi.getInstance().getArticle(getIntent().getStringExtra("id"), new CmsApi.ApiCallback<Cms>() {
            @Override
            public void onSuccess(final Cms article) {
                setTitleText(article.getTitle());
                ArticleOpener opener = new ArticleOpener(BaseArticleActivity.this);
                // Set before handleArticleClick, so a payment it starts can still show the article
                // when it succeeds.
                opener.setPayListener(new ArticleOpener.PayListener() {
                    @Override
                    public void onPaySuccess() {
                        show(article);
                    }
                });
                // True means no payment is needed and the article is shown now; false leaves
                // showing it to onPaySuccess.
                if (opener.handleArticleClick(article)) {
                    show(article);
                }
            }

            @Override
            public void onFail(Throwable e) {
                Logger.showError(BaseArticleActivity.this, e);
            }
        });
    }

    private void show(final Cms article) {
        showArticle(article);
        if (article.isSupportComment()) {
            TextView replies = findViewById(R.id.cms_reply);
            replies.setText(getString(R.string.cms_reply_count, article.getReplyEnableCount()));
            replies.setVisibility(View.VISIBLE);
            replies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(BaseArticleActivity.this, ReplyActivity.class).putExtra("id", article.getId()));
                }
            });
        }
    }

    private void setTitleText(String title) {
        // An empty title is skipped, so an article without one does not blank the title taken from
        // the extra.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
    }
}
