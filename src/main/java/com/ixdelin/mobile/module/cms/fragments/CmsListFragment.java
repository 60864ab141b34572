/*
 * Shows a paged article list that loads fifteen rows at a time as the user scrolls to the bottom.
 * The factory arguments choose the source: with "search" the list calls searchArticles, otherwise
 * getArticles for "typeId" with the "expanded" flag. Both use module(), which falls back to the
 * parent fragment's "module". Loaded rows accumulate in articles, which the adapter reads
 * directly, and the total from the latest response stops loading once it is reached. Banners are
 * added as a header when they arrive, and after a purchase the bought article's row is swapped for
 * a freshly fetched copy.
 */
package com.ixdelin.mobile.module.cms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.adapter.BannerPagerAdapter;
import com.ixdelin.mobile.module.cms.adapter.CmsListAdapter;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.cms.models.CmsBanner;
import com.ixdelin.mobile.module.cms.pay.ArticleOpener;
import com.ixdelin.mobile.module.common.fragment.BaseFragment;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.Logger;

import java.util.ArrayList;

/**
 * Articles a page at a time (CmsListAdapter): a category's ("typeId"; empty: all of the module
 * the parent screen shows), headed by its banners (BannerPagerAdapter) when "banner", followed by
 * its sub-categories' articles under their names when "expanded"; or the articles of a module
 * ("module") holding a keyword ("search"). A tap opens the article through ArticleOpener.
 */
public class CmsListFragment extends BaseFragment {

    /**
     * Page size sent as the limit; the offset is always the number of rows already loaded.
     */
    private static final int PAGE_SIZE = 15;

    /**
     * Shared with the adapter, so every change must be followed by notifyDataSetChanged.
     */
    private final ArrayList<Cms> articles = new ArrayList<>();
    private CmsListAdapter adapter;
    private ListView listView;
    private View emptyView;
    /**
     * -1 means no response yet, so the first loadMore is never blocked by the size check.
     */
    private int total = -1;
    /**
     * onScroll fires over and over near the bottom; this flag keeps only one page request in
     * flight.
     */
    private boolean loading;

    public static CmsListFragment newInstance(String typeId, boolean banner) {
        return newInstance(typeId, banner, false);
    }

    public static CmsListFragment newInstance(String typeId, boolean banner, boolean expanded) {
        CmsListFragment fragment = new CmsListFragment();
        Bundle args = new Bundle();
        // A null typeId is stored as "", so reading "typeId" later never yields null.
        args.putString("typeId", typeId == null ? "" : typeId);
        args.putBoolean("banner", banner);
        args.putBoolean("expanded", expanded);
        fragment.setArguments(args);
        return fragment;
    }

    public static CmsListFragment newSearchInstance(String module, String keyword) {
        // Search lists have no banners and are not expanded; their module is stored directly
        // rather than taken from a parent screen.
        CmsListFragment fragment = newInstance("", false);
        fragment.getArguments().putString("module", module);
        fragment.getArguments().putString("search", keyword);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mcms_fragment_cms_list, container, false);
        emptyView = view.findViewById(R.id.empty);
        listView = view.findViewById(R.id.list_view);
        adapter = new CmsListAdapter(getActivity(), articles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // getItemAtPosition counts header rows, so a banner header does not shift the
                // lookup. Headers are added with null data, so they fail the Cms check.
                final Object item = parent.getItemAtPosition(position);
                // Heading rows, which carry a CmsSecondary, open nothing.
                if (item instanceof Cms && ((Cms) item).getCmsSecondary() == null) {
                    ArticleOpener opener = new ArticleOpener(getActivity());
                    opener.setPayListener(new ArticleOpener.PayListener() {
                        @Override
                        public void onPaySuccess() {
                            reload((Cms) item);
                        }
                    });
                    opener.handleArticleClick((Cms) item);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int count) {
                // Fires when the last row is visible. For example, with 15 rows, first 8 and
                // visible 7 give 15 ≥ 15. The count > 0 guard skips the empty list, so the first
                // page is requested directly from onCreateView.
                if (count > 0 && first + visible >= count) {
                    loadMore();
                }
            }
        });
        if (getArguments().getBoolean("banner")) {
            loadBanners();
        }
        loadMore();
        return view;
    }

    /** The module asked for, else the one of the screen holding this list. */
    private String module() {
        String module = getArguments().getString("module");
        if (module == null && getParentFragment() != null && getParentFragment().getArguments() != null) {
            // Category lists shown in CmsFragment pick up its module this way.
            module = getParentFragment().getArguments().getString("module");
        }
        return module == null ? "" : module;
    }

    /** Shows a bought article's row as the backend now has it: bought, until its new expiry. */
    private void reload(final Cms article) {
        CmsApi.getInstance().getArticle(article.getId(), new CmsApi.ApiCallback<Cms>() {
            @Override
            public void onSuccess(Cms bought) {
                if (isAdded()) {
                    // indexOf finds the original row by identity, since Cms defines no equals. If
                    // the fetch fails, the row is left as it was.
                    articles.set(articles.indexOf(article), bought);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    private void loadBanners() {
        CmsApi.getInstance().getBanners(module(), getArguments().getString("typeId"), new CmsApi.ApiCallback<MaxResponse<CmsBanner>>() {
            @Override
            public void onSuccess(MaxResponse<CmsBanner> result) {
                // No header is added when there are no banners.
                if (!isAdded() || result.getResults().isEmpty()) {
                    return;
                }
                ViewPager banners = new ViewPager(getActivity());
                // The height is 160dp converted to pixels; a density of 2.0 gives 320 px. ListView
                // headers need AbsListView.LayoutParams.
                banners.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (160 * getResources().getDisplayMetrics().density)));
                banners.setAdapter(new BannerPagerAdapter(getActivity(), result.getResults()));
                listView.addHeaderView(banners, null, false);
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    private void loadMore() {
        // Stops once everything is loaded. For example, with a total of 40, pages bring 15, 30 and
        // then 40 rows, and at 40 ≥ 40 no request is made. An empty first response sets total to
        // 0, which also stops further loads.
        if (loading || (total >= 0 && articles.size() >= total)) {
            return;
        }
        loading = true;
        CmsApi.ApiCallback<MaxResponse<Cms>> callback = new CmsApi.ApiCallback<MaxResponse<Cms>>() {
            @Override
            public void onSuccess(MaxResponse<Cms> result) {
                // Cleared before the isAdded check so the flag never stays stuck if the fragment
                // detached meanwhile.
                loading = false;
                if (!isAdded()) {
                    return;
                }
                total = result.getCount();
                articles.addAll(result.getResults());
                // The empty view shows only when nothing at all has loaded.
                emptyView.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                // A failure leaves total and articles unchanged, so the next scroll to the bottom
                // retries the same offset.
                loading = false;
                if (isAdded()) {
                    Logger.showError(getActivity(), e);
                }
            }
        };
        String search = getArguments().getString("search");
        if (search != null) {
            CmsApi.getInstance().searchArticles(module(), search, articles.size(), PAGE_SIZE, callback);
        } else {
            CmsApi.getInstance().getArticles(module(), getArguments().getString("typeId"),
                    getArguments().getBoolean("expanded"), articles.size(), PAGE_SIZE, callback);
        }
    }
}
