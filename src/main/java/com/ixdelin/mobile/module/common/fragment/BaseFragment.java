/*
 * Base fragment giving subclasses an empty visibility hook and a network check that warns with a
 * toast. By default the warning is shown only the first time the network is found missing; a
 * forced check shows it every time.
 */
package com.ixdelin.mobile.module.common.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.common.util.NetworkUtils;

public class BaseFragment extends Fragment {

    /**
     * Once set, non-forced checks stay silent; no code here sets it back to false.
     */
    protected boolean errorShown;

    /**
     * Empty by default; subclasses override it to react to visibility changes.
     */
    public void onUserVisibleChanged(boolean isVisibleToUser) {

    }

    protected boolean checkNetwork() {
        return checkNetwork(false);
    }

    protected boolean checkNetwork(boolean force) {
        FragmentActivity activity = getActivity();
        // A fragment with no activity reports the network as available, so callers carry on and no
        // toast is shown.
        if (activity == null) return true;
        boolean available = NetworkUtils.isNetworkAvailable(activity);
        if (!available) {
            if (force) {
                Logger.showToast(activity, activity.getResources().getString(R.string.mcommon_error_net));
            } else if (!errorShown) {
                errorShown = true;
                Logger.showToast(activity, activity.getResources().getString(R.string.mcommon_error_net));
            }
        }
        return available;
    }
}
