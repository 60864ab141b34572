/*
 * Builds a module's article screen from its fragment arguments. It first stores the layout and
 * index flag in SessionState, then wires the toolbar's back, search and category-manage buttons,
 * and fetches the module's categories once. When they arrive it fills the optional icon grid and
 * the tab pager. The tabs are worked out by CategoryManageActivity.myCategories from the fetched
 * categories, so they can only be rebuilt after the fetch has set categories. Coming back from
 * CategoryManageActivity with RESULT_OK rebuilds the tabs and reselects either the chosen tab or
 * the current one.
 */
package com.ixdelin.mobile.module.cms.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.CategoryManageActivity;
import com.ixdelin.mobile.module.cms.activities.CmsActivity;
import com.ixdelin.mobile.module.cms.adapter.CmsTypeGridAdapter;
import com.ixdelin.mobile.module.cms.adapter.CmsTypePagerAdapter;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.cms.pay.SessionState;
import com.ixdelin.mobile.module.common.fragment.BaseFragment;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.product.adapter.GridPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An article module's screen ("module", titled "title"): the member's categories as tabs
 * (CmsTypePagerAdapter), each a CmsListFragment, after the module's index tab (titled
 * "show_alias") when "show_index"; with "show_category" the module's categories as icons above,
 * eight a page (CmsTypeGridAdapter), each opening its category's page. The tabs are picked on
 * CategoryManageActivity. The module's "layout" and "show_index" are held in SessionState for
 * the adapters: in layout 2 the index tab shows no banners, and a shown index tab stays first.
 */
public class CmsFragment extends BaseFragment {

    /**
     * Request code that links onActivityResult to the CategoryManageActivity launch.
     */
    private static final int REQUEST_CATEGORIES = 1;

    /**
     * Every category of the module as last fetched; null until getCategories succeeds, which
     * onActivityResult checks before it rebuilds the tabs.
     */
    private ArrayList<CmsType> categories;
    /**
     * The tabs now in the pager, in pager order, so pager.getCurrentItem() indexes straight into
     * it; it starts empty so the manage button can run before the fetch completes.
     */
    private ArrayList<CmsType> tabs = new ArrayList<>();
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mcms_fragment_cms, container, false);
        final Bundle args = getArguments();
        // SessionState is written before any adapter is created, because the adapters read layout
        // and show_index from it rather than from these arguments.
        SessionState.setLayout(args.getInt("layout"));
        SessionState.setShowIndex(args.getBoolean("show_index"));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.title)).setText(args.getString("title"));
        // The toolbar gets a back arrow that finishes the activity only when CmsActivity hosts
        // this screen; elsewhere no navigation icon is set.
        if (getActivity() instanceof CmsActivity) {
            toolbar.setNavigationIcon(R.mipmap.ic_back);
            toolbar.setNavigationContentDescription(R.string.mcommon_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(moduleLink("module.cms.search"));
            }
        });
        view.findViewById(R.id.category_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CategoryManageActivity.class);
                intent.putExtra("module", args.getString("module"));
                intent.putExtra("show_alias", args.getBoolean("show_index") ? args.getString("show_alias") : null);
                // The manage screen is told which tab is in view; with no tabs yet it gets null
                // instead of indexing an empty list.
                intent.putExtra("selected", tabs.isEmpty() ? null : tabs.get(pager.getCurrentItem()).getId());
                startActivityForResult(intent, REQUEST_CATEGORIES);
            }
        });
        pager = view.findViewById(R.id.view_pager);
        // The answer comes back asynchronously, possibly after the fragment has left its activity.
        CmsApi.getInstance().getCategories(args.getString("module"), new CmsApi.ApiCallback<MaxResponse<CmsType>>() {
            @Override
            public void onSuccess(MaxResponse<CmsType> result) {
                // Without this check a late answer would call getActivity() and getView() on a
                // detached fragment.
                if (!isAdded()) {
                    return;
                }
                categories = new ArrayList<>(result.getResults());
                // The grid is built only when the arguments ask for it; otherwise its pager stays
                // as the layout leaves it.
                if (args.getBoolean("show_category")) {
                    showGrid();
                }
                // A null selection leaves the pager on its first tab.
                showTabs(null);
            }

            @Override
            public void onFail(Throwable e) {
                if (isAdded()) {
                    Logger.showError(getActivity(), e);
                }
            }
        });
        return view;
    }

    /** An intent for a module page at host, about this module. */
    private Intent moduleLink(String host) {
        // Builds a URI of the form "<app_id>://<host>" with the custom goto action, so Android
        // routes it to whichever activity declares that action and scheme; the module key rides
        // along as an extra.
        Intent intent = new Intent("ixdelin.action.goto", Uri.parse(getString(R.string.app_id) + "://" + host));
        intent.putExtra("intent_key_module_key", getArguments().getString("module"));
        return intent;
    }

    private void showGrid() {
        List<GridView> pages = new ArrayList<>();
        // One GridView per eight categories: the loop runs while page*8 < size. For example, 17
        // categories give pages 0, 1 and 2 (0, 8 and 16 are all below 17), the last holding one
        // icon. With no categories no page is made and the pager shows nothing.
        for (int page = 0; page * 8 < categories.size(); page++) {
            // Each adapter gets the whole category list together with its own page number.
            final CmsTypeGridAdapter adapter = new CmsTypeGridAdapter(getActivity(), categories, page);
            GridView grid = new GridView(getActivity());
            grid.setNumColumns(4);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is relative to this grid, so this page's adapter, not the full
                    // list, maps it to a category.
                    CmsType type = (CmsType) adapter.getItem(position);
                    Intent intent = moduleLink("module.cms.category");
                    intent.putExtra("id", type.getId());
                    intent.putExtra("title", type.getName());
                    startActivity(intent);
                }
            });
            pages.add(grid);
        }
        ViewPager gridPager = getView().findViewById(R.id.category_grid);
        gridPager.setAdapter(new GridPagerAdapter(pages));
        // The grid pager becomes visible only after its pages have been set.
        gridPager.setVisibility(View.VISIBLE);
    }

    /** Shows the member's categories as tabs, at the one of selectedId if given. */
    private void showTabs(String selectedId) {
        Bundle args = getArguments();
        // The tabs come from the fetched categories plus the index alias, which is null when no
        // index tab is shown.
        tabs = CategoryManageActivity.myCategories(getActivity(), args.getString("module"), categories,
                args.getBoolean("show_index") ? args.getString("show_alias") : null);
        // A fresh adapter replaces the old tab fragments held by the child fragment manager.
        pager.setAdapter(new CmsTypePagerAdapter(getChildFragmentManager(), tabs));
        // The matching tab is selected. A null selectedId, or an id no longer among the tabs,
        // leaves the pager on its default item.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId().equals(selectedId)) {
                pager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tabs are rebuilt only if the categories have arrived, since showTabs needs them.
        if (requestCode == REQUEST_CATEGORIES && resultCode == Activity.RESULT_OK && categories != null) {
            // The current tab's id is read before the rebuild, so the user stays on the same tab
            // when the result carries no choice.
            String current = tabs.isEmpty() ? null : tabs.get(pager.getCurrentItem()).getId();
            showTabs(data != null && data.hasExtra("selected") ? data.getStringExtra("selected") : current);
        }
    }
}
