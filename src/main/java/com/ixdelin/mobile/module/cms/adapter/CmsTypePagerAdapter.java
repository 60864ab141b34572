/*
 * Gives a ViewPager one CmsListFragment per CmsType, titled with the type's name. Because
 * FragmentStatePagerAdapter may drop and rebuild fragments, each one is built fresh from the type
 * at its position. The list of types is read live, so getCount follows its current size.
 */
package com.ixdelin.mobile.module.cms.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.ixdelin.mobile.module.cms.fragments.CmsListFragment;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.cms.pay.SessionState;

import java.util.ArrayList;

public class CmsTypePagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<CmsType> types;
    /**
     * False when the two-argument constructor is used; it is passed only to the three-argument
     * factory.
     */
    private boolean expanded;

    public CmsTypePagerAdapter(FragmentManager fragmentManager, ArrayList<CmsType> types) {
        super(fragmentManager);
        this.types = types;
    }

    public CmsTypePagerAdapter(FragmentManager fragmentManager, ArrayList<CmsType> types, boolean expanded) {
        this(fragmentManager, types);
        this.expanded = expanded;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Fragment getItem(int position) {
        CmsType type = types.get(position);
        // With layout 2 and an empty type id, the two-argument factory gets false. In every other
        // case the three-argument factory gets flag != 1 and expanded; for example, flag 1 gives
        // false and flag 0 gives true.
        return SessionState.getLayout() == 2 && TextUtils.isEmpty(type.getId()) ?
                CmsListFragment.newInstance(type.getId(), false) : CmsListFragment.newInstance(type.getId(), type.getFlag() != 1, expanded);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).getName();
    }
}
