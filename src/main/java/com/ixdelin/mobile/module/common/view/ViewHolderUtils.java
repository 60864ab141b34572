/*
 * Speeds up repeated child-view lookups by keeping every found child in a SparseArray stored as
 * the parent's tag, keyed by view id.
 */
package com.ixdelin.mobile.module.common.view;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtils {
    /**
     * 用父View的tag缓存查找过的子View
     */
    public static <T extends View> T findCachedView(View parent, int id) {
        // The parent's tag must be null or a SparseArray made here; any other tag object causes a
        // ClassCastException.
        SparseArray<View> sparseArray = (SparseArray<View>) parent.getTag();
        if (null == sparseArray) {
            sparseArray = new SparseArray<>();
            parent.setTag(sparseArray);
        }
        View cachedView = sparseArray.get(id);
        // A null result is stored as well, so an id not found is searched for again on the next
        // call.
        if (null == cachedView) {
            cachedView = parent.findViewById(id);
            sparseArray.put(id, cachedView);
        }
        return (T) cachedView;
    }
}
