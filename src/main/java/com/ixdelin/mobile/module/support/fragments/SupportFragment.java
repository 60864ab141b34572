/*
 * Lists support agents. onCreateView reads mallId and title from the arguments and binds the
 * agents list to CustomerServiceAdapter. loadAgents refills that list from the backend each time
 * the fragment becomes visible, through onResume or onHiddenChanged. After each successful load it
 * ORs every agent's unread flag and passes the result to RedPointManager.
 */
package com.ixdelin.mobile.module.support.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.RedPointManager;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.fragment.BaseFragment;
import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.support.R;
import com.ixdelin.mobile.module.support.adapters.CustomerServiceAdapter;
import com.ixdelin.mobile.module.support.models.CustomerService;

import java.util.ArrayList;
import java.util.List;

/**
 * The support module's screen: the customer-service agents of the shop (or of the mall of argument
 * mallId) and its desk's phone (CustomerServiceAdapter), loaded again each time it shows. Whether an
 * agent has messages the member hasn't read goes to RedPointManager, for the module's dots.
 */
public class SupportFragment extends BaseFragment {

    /**
     * Filled only by loadAgents and read by the adapter, which holds this same list instance.
     */
    private final List<CustomerService> agents = new ArrayList<>();
    private CustomerServiceAdapter adapter;
    private String mallId;

    /** The backend's answer: the agents and the desk's phone. */
    private static class Agents {
        String phone;
        List<CustomerService> results;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msupport_fragment_support, container, false);
        // Without arguments an empty Bundle is used, so mallId and title become null and the
        // default module name is shown.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mallId = args.getString("mallId");
        String title = args.getString("title");
        ((TextView) view.findViewById(R.id.title)).setText(title != null ? title : getString(R.string.module_support_name));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // mallId is passed to the adapter as well as used in the request.
        adapter = new CustomerServiceAdapter(getActivity(), null, agents, mallId);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires for a hidden fragment, so this check skips a load nobody would see;
        // onHiddenChanged covers the moment it is shown.
        if (!isHidden()) {
            loadAgents();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadAgents();
        }
    }

    private void loadAgents() {
        // Without mallId the path is just support/agents; with mallId "m1" it becomes
        // support/agents?mallId=m1.
        ApiClient.getInstance().get("support/agents" + (mallId != null ? "?mallId=" + mallId : ""), Agents.class,
                new ApiClient.ApiCallback<Agents>() {
                    @Override
                    public void onSuccess(Agents result) {
                        // A null activity means the fragment was detached before the answer came,
                        // so the views and RedPointManager are left alone.
                        if (getActivity() == null) {
                            return;
                        }
                        // The list is replaced rather than merged, so agents missing from the
                        // answer disappear.
                        agents.clear();
                        agents.addAll(result.results);
                        adapter.setPhone(result.phone);
                        adapter.notifyDataSetChanged();
                        // True if any agent has unread messages; an empty list passes false.
                        boolean unread = false;
                        for (CustomerService agent : agents) {
                            unread |= agent.isHasUnreadMessage();
                        }
                        RedPointManager.getInstance().setSupportUnread(getActivity(), unread);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Errors are shown only while attached and when checkNetwork() returns
                        // true.
                        if (getActivity() != null && checkNetwork()) {
                            Logger.showError(getActivity(), e);
                        }
                    }
                });
    }
}
