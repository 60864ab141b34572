package com.ixdelin.mobile.appmaker.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdelin.mobile.appmaker.adapter.ModuleListAdapter;
import com.ixdelin.mobile.module.common.RedPointManager;
import com.ixdelin.mobile.module.common.util.ImTimestampUtils;
import com.ixdelin.mobile.module.common.util.TitleUtils;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;
import com.yidian.hong.R;

import java.util.ArrayList;

/**
 * Lists the modules passed in the "key" argument. A tap opens the activity whose class name the
 * module gives, and taps on the IM or support module may hide the red-point badge.
 */
public class MoreFragment extends Fragment {

    private ArrayList<Module> modules;
    private Context context;

    private void initViews(View view) {
        context = getActivity();

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TitleUtils.setToolbarTitleOrDefault(context, toolbar, R.bool.hidden_nav_title_more,
                R.string.activity_main_tab_more, R.string.activity_main_nav_more);

        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new ModuleListAdapter(context, modules));
        int imIndex = -1;
        int supportIndex = -1;
        int memberIndex = -1;
        // The icon resource ID is what marks the IM, support and member modules. Only the first
        // match of each is kept, and -1 means the list has no such module.
        if(modules != null){
            for (int i = 0; i < modules.size(); i++) {
                if(imIndex == -1 && modules.get(i).getDrawableResID() == R.mipmap.btn_im_normal){
                    imIndex = i;
                }else if(supportIndex == -1 && modules.get(i).getDrawableResID() == R.mipmap.btn_support_normal){
                    supportIndex = i;
                }else if(memberIndex == -1 && modules.get(i).getDrawableResID() == R.mipmap.btn_member_normal){
                    memberIndex = i;
                }
            }
        }

        // The anonymous listener can only capture effectively final locals, so the found indices
        // are copied here.
        final int finalImIndex = imIndex;
        final int finalSupportIndex = supportIndex;
        final int finalMemberIndex = memberIndex;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String activityClassFullName = modules.get(position).getActivityClassFullName();
                Class activityClass;
                try {
                    // The target activity is looked up by name at tap time. If the name does not
                    // resolve, the tap only prints a stack trace and starts nothing.
                    activityClass = Class.forName(activityClassFullName);
                    Intent intent = new Intent(context, activityClass);
                    intent.putExtra("module", modules.get(position).getModule());
                    intent.putExtra("title", modules.get(position).getNavTitle());
                    intent.putExtra("content", modules.get(position).getContent());
                    // Only module subclasses carry these extra flags; plain modules send just
                    // module, title and content.
                    if (modules.get(position) instanceof CustomModule) {
                        CustomModule module = (CustomModule) modules.get(position);
                        intent.putExtra("is_hide_bar", module.isHideBar());
                        intent.putExtra("need_identify", module.isNeedIdentify());
                    }
                    if (modules.get(position) instanceof CmsModule) {
                        CmsModule module = (CmsModule) modules.get(position);
                        intent.putExtra("show_category", module.isShowCategory());
                        intent.putExtra("layout", module.getLayout());
                        intent.putExtra("show_index", module.isShowIndex());
                        intent.putExtra("show_alias", module.getShowAlias());
                    }
                    startActivity(intent);
                    // Hide the badge unless another tracked module still has recent activity
                    if(position == finalImIndex){
                        RedPointManager.getInstance().onImModuleClick();
                        // If neither of the other tracked modules is in this list, nothing else
                        // can keep the badge lit.
                        if(finalSupportIndex == -1 && finalMemberIndex == -1){
                            RedPointManager.getInstance().getRedPointView().setVisibility(View.GONE);
                        }else {
                            // The badge stays when the support or voucher timestamp is still
                            // recent.
                            if(!ImTimestampUtils.isSupportRecentTs(context) && !ImTimestampUtils.isVoucherRecentTs(context)){
                                RedPointManager.getInstance().getRedPointView().setVisibility(View.GONE);
                            }
                        }
                    }else if(position == finalSupportIndex){
                        RedPointManager.getInstance().onSupportModuleClick();
                        if(finalImIndex == -1 && finalMemberIndex == -1){
                            RedPointManager.getInstance().getRedPointView().setVisibility(View.GONE);
                        }else {
                            // The same rule applies from the support side, but the IM timestamp is
                            // checked in place of the support one.
                            if(!ImTimestampUtils.isRecentTs(context) && !ImTimestampUtils.isVoucherRecentTs(context)){
                                RedPointManager.getInstance().getRedPointView().setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, modules stays null. The index scan above guards against that.
        Bundle args = getArguments();
        if (args != null) {
            modules = (ArrayList<Module>) args.getSerializable("key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        initViews(view);
        return view;
    }
}
