/*
 * Shows a home area's articles in a list and pages them in. The first request goes out on start,
 * and another each time the list is scrolled to its bottom, each asking from the number of
 * articles already held.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.adapter.CmsListAdapter2;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.Logger;

import java.util.ArrayList;

/**
 * All the articles of a home article area ("where"), titled "title", a page at a time.
 */
public class CmsAreaContentActivity extends BaseActivity {

    /**
     * Number of articles asked for per request.
     */
    private static final int PAGE_SIZE = 15;

    private final ArrayList<Cms> articles = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * The area's article count from the last reply; it stays -1 until the first page arrives, so
     * paging is not stopped before then.
     */
    private int total = -1;
    /**
     * True while a request is out, so scroll events during it start no second one.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcms_activity_area_content);
        setUpToolbar(getIntent().getStringExtra("title"));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CmsListAdapter2(this, articles));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (!view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        loadMore();
    }

    private void loadMore() {
        // Stops once every article is held: with 40 articles, pages come at skip 0, 15 and 30,
        // then articles.size() is 40 and no more are asked for.
        if (loading || (total >= 0 && articles.size() >= total)) {
            return;
        }
        loading = true;
        // skip is the count already held, so each page follows on from the last.
        CmsApi.getInstance().getAreaArticles(getIntent().getStringExtra("where"), articles.size(), PAGE_SIZE,
                new CmsApi.ApiCallback<MaxResponse<Cms>>() {
                    @Override
                    public void onSuccess(MaxResponse<Cms> result) {
                        loading = false;
                        total = result.getCount();
                        articles.addAll(result.getResults());
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Cleared on failure too, so the next scroll to the bottom tries again.
                        loading = false;
                        Logger.showError(CmsAreaContentActivity.this, e);
                    }
                });
    }
}
