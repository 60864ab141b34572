package com.ixdelin.mobile.appmaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.appmaker.adapter.ModuleGridAdapter;
import com.ixdelin.mobile.appmaker.more.MoreFragment;
import com.ixdelin.mobile.module.common.RedPointManager;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.fragment.BaseFragment;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.common.util.AdvManager;
import com.ixdelin.mobile.module.common.util.ImTimestampUtils;
import com.ixdelin.mobile.module.common.util.MemberMenuLoader;
import com.ixdelin.mobile.module.common.util.PopupVoucherManager;
import com.ixdelin.mobile.module.common.util.UrlRouter2;
import com.yidian.hong.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The main screen. With main_layout 0 the modules are bottom tabs, at most five; when there are
 * more, the fifth tab is "More" and lists the rest. With main_layout 2-6 they are a launcher grid.
 * Its first creation by the launcher (action MAIN) is the app's start: it shows a downloaded
 * advertisement (AdvManager).
 */
public class MainActivity extends BaseActivity {

    /**
     * With more than five modules there are four module tabs plus More. For example, seven modules
     * give four tabs and a More list of three, while exactly five give five tabs and no More.
     */
    private static final int MAX_TABS = 5;

    /**
     * addTab appends to this list, to tabTags and to the bar together, so one index names the same
     * tab in each.
     */
    private final ArrayList<Fragment> tabFragments = new ArrayList<>();
    /** Each tab's fragment tag: its module's name, by which other screens find it. */
    private final ArrayList<String> tabTags = new ArrayList<>();
    private ViewGroup tabBar;
    /**
     * This is -1 until the first selectTab, so that first call has nothing to hide.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MemberMenuLoader.loadMemberMenu(this);

        ArrayList<Module> modules = new ArrayList<>();
        for (Module module : UrlRouter2.buildModules(this)) {
            // order 1000 marks a hidden module: reachable by links only
            if (module.getOrder() < 1000) {
                modules.add(module);
            }
        }
        // Modules are sorted by ascending order. Collections.sort is stable, so modules with equal
        // orders keep the order buildModules gave them.
        Collections.sort(modules, new Comparator<Module>() {
            @Override
            public int compare(Module a, Module b) {
                return a.getOrder() - b.getOrder();
            }
        });

        // 0 means tabs. Any other value is a layout type handed to showGrid and ModuleGridAdapter.
        int mainLayout = getResources().getInteger(R.integer.main_layout);
        if (mainLayout == 0) {
            showTabs(modules);
        } else {
            showGrid(modules, mainLayout);
        }
        new PopupVoucherManager(this).showPopupIfDue();
        // savedInstanceState is null only on a fresh creation, so turning the device doesn't show
        // the advertisement again. Starts with any other intent action skip it too.
        if (savedInstanceState == null && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            // the app's start, as a launch screen: the advertisement downloaded before, if any
            AdvManager.getInstance().showAdvIfReady(this);
        }
    }

    private void showGrid(ArrayList<Module> modules, int layoutType) {
        RecyclerView grid = (RecyclerView) findViewById(R.id.module_grid);
        grid.setVisibility(View.VISIBLE);
        findViewById(R.id.tab_bar).setVisibility(View.GONE);
        // Types 5 and 6 are single-column lists, and type 2 is a two-column grid. Every other type
        // gets four columns. All but type 3 make item 0 a header spanning the row. For example,
        // with type 4, item 0 takes all 4 spans and each other item takes 1.
        if (layoutType == 5 || layoutType == 6) {
            grid.setLayoutManager(new LinearLayoutManager(this));
        } else {
            final int columns = layoutType == 2 ? 2 : 4;
            final boolean hasHeader = layoutType != 3;
            GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return hasHeader && position == 0 ? columns : 1;
                }
            });
            grid.setLayoutManager(layoutManager);
        }
        grid.setAdapter(new ModuleGridAdapter(this, modules, layoutType));
    }

    private void showTabs(ArrayList<Module> modules) {
        tabBar = (ViewGroup) findViewById(R.id.tab_bar);
        // recreated (e.g. turned): the tab fragments the manager restored give way to the ones made below
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            restored.remove(fragment);
        }
        // commitNow finishes the removals before selectTab adds the new fragments under the same
        // tags.
        restored.commitNow();
        int tabCount = modules.size() > MAX_TABS ? MAX_TABS - 1 : modules.size();
        for (int i = 0; i < tabCount; i++) {
            Module module = modules.get(i);
            // A hidden title still makes a tab, with an empty label.
            View tab = addTab(createModuleFragment(module), module.isHiddenTitle() ? "" : module.getTabTitle(),
                    module.getDrawableResID());
            // The support tab is recognised by its icon. Its dot then follows RedPointManager's
            // support listener.
            if (module.getDrawableResID() == R.mipmap.btn_support_normal) {
                showSupportDot(tab.findViewById(R.id.tab_red_point));
            }
            // addTab left a null placeholder at i. The tag has to be set before selectTab adds the
            // fragment under it. The More tab keeps a null tag.
            tabTags.set(i, module.getTitle());
        }
        if (modules.size() > tabCount) {
            // The modules are copied into an ArrayList because a subList view isn't Serializable.
            ArrayList<Module> rest = new ArrayList<>(modules.subList(tabCount, modules.size()));
            MoreFragment moreFragment = new MoreFragment();
            Bundle args = new Bundle();
            args.putSerializable("key", rest);
            moreFragment.setArguments(args);
            View moreTab = addTab(moreFragment, getString(R.string.activity_main_tab_more), R.mipmap.btn_more_normal);
            View redPoint = moreTab.findViewById(R.id.tab_red_point);
            // RedPointManager drives the More tab's dot. It starts shown if any module moved into
            // More has something unread.
            RedPointManager.getInstance().setRedPointView(redPoint);
            redPoint.setVisibility(hasUnread(rest) ? View.VISIBLE : View.GONE);
        }
        selectTab(0);
    }

    /**
     * Returns true if any module has news: recent IM or support messages, or a recent voucher the
     * member holds. Matching is by icon, so a module with any other icon never counts.
     */
    private boolean hasUnread(ArrayList<Module> modules) {
        for (Module module : modules) {
            int icon = module.getDrawableResID();
            if ((icon == R.mipmap.btn_im_normal && ImTimestampUtils.isRecentTs(this))
                    || (icon == R.mipmap.btn_support_normal && ImTimestampUtils.isSupportRecentTs(this))
                    || (icon == R.mipmap.btn_member_normal && ImTimestampUtils.isVoucherRecentTs(this)
                    && MemberMenuLoader.hasVoucher())) {
                return true;
            }
        }
        return false;
    }

    /** The support tab's dot: shown while the agents have messages the member hasn't read. */
    private void showSupportDot(final View dot) {
        dot.setVisibility(ImTimestampUtils.isSupportRecentTs(this) ? View.VISIBLE : View.GONE);
        RedPointManager.getInstance().addSupportListener(new RedPointManager.OnRedPointListener() {
            @Override
            public void onChange(boolean updated) {
                dot.setVisibility(updated ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The module's fragment is built by reflection, so its class needs a public no-argument
     * constructor. Any failure becomes an IllegalStateException, which stops onCreate.
     */
    private Fragment createModuleFragment(Module module) {
        try {
            Fragment fragment = (Fragment) Class.forName(module.getFragmentClassFullName()).newInstance();
            Bundle args = new Bundle();
            args.putString("module", module.getModule());
            args.putString("title", module.getNavTitle());
            args.putString("content", module.getContent());
            // Only custom and CMS modules add arguments beyond module, title and content.
            if (module instanceof CustomModule) {
                args.putBoolean("is_hide_bar", module.isHideBar());
                args.putBoolean("need_identify", ((CustomModule) module).isNeedIdentify());
            }
            if (module instanceof CmsModule) {
                CmsModule cmsModule = (CmsModule) module;
                args.putBoolean("show_category", cmsModule.isShowCategory());
                args.putInt("layout", cmsModule.getLayout());
                args.putBoolean("show_index", cmsModule.isShowIndex());
                args.putString("show_alias", cmsModule.getShowAlias());
            }
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException("module " + module.getModule() + " has no fragment", e);
        }
    }

    private View addTab(Fragment fragment, String title, int iconRes) {
        // The index is fixed when the tab is made, so a click always selects this tab's fragment.
        final int index = tabFragments.size();
        tabFragments.add(fragment);
        tabTags.add(null);
        View tab = LayoutInflater.from(this).inflate(R.layout.item_main_tab, tabBar, false);
        ((TextView) tab.findViewById(R.id.title)).setText(title);
        ((ImageView) tab.findViewById(R.id.icon)).setImageResource(iconRes);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        tabBar.addView(tab);
        return tab;
    }

    private void selectTab(int index) {
        // Tapping the tab already shown does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(tabFragments.get(currentTab));
        }
        Fragment fragment = tabFragments.get(index);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.tab_content, fragment, tabTags.get(index));
        }
        // commitNow makes sure the fragment is added and shown before it is told it is visible.
        transaction.commitNow();
        // The old tab hears it is hidden before the new one hears it is shown. Fragments that
        // don't extend BaseFragment get no notice.
        if (currentTab >= 0 && tabFragments.get(currentTab) instanceof BaseFragment) {
            ((BaseFragment) tabFragments.get(currentTab)).onUserVisibleChanged(false);
        }
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onUserVisibleChanged(true);
        }
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        currentTab = index;
    }
}
