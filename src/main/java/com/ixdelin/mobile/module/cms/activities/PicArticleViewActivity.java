/*
 * Shows a picture article in a pager, updating the page counter and the picture's text each time a
 * page is selected.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.adapter.CmsPicPagerAdapter;
import com.ixdelin.mobile.module.cms.models.Cms;

/**
 * A picture article: its pictures one a page, each with its text and "n/total".
 */
public class PicArticleViewActivity extends BaseArticleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mcms_activity_pic_article;
    }

    @Override
    protected void showArticle(final Cms article) {
        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new CmsPicPagerAdapter(this, article.getPics()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(article, position);
            }
        });
        // The listener is told only of page changes, so the first page's counter and text are set
        // here.
        showPage(article, 0);
    }

    private void showPage(Cms article, int position) {
        // With no pictures there is no page to describe, and get(position) would fail. The
        // position is 0-based, so the third of five pictures reads "3/5".
        if (article.getPics().isEmpty()) {
            return;
        }
        ((TextView) findViewById(R.id.pic_number)).setText((position + 1) + "/" + article.getPics().size());
        ((TextView) findViewById(R.id.pic_desc)).setText(article.getPics().get(position).getDesc());
    }
}
