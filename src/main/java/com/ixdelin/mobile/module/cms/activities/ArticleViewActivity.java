/*
 * Shows a loaded article's HTML content in the layout's web view; BaseArticleActivity calls
 * showArticle only once the article may be read.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.webkit.WebView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.Cms;

/**
 * A text article: its content as a web page.
 */
public class ArticleViewActivity extends BaseArticleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mcms_activity_article;
    }

    @Override
    protected void showArticle(Cms article) {
        ((WebView) findViewById(R.id.web_view)).loadDataWithBaseURL(null, article.getContent(), "text/html", "utf-8", null);
    }
}
