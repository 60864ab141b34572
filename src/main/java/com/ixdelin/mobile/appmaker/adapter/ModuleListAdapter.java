/*
 * Backs a plain list of modules, with one row per module in list order, each showing the module's
 * icon and title. Rows for the IM, support and member icons also get a red dot whose first state
 * comes from stored timestamps. RedPointManager listeners later toggle that dot, also show the
 * manager's own red-point view when one is set, and refresh the list.
 */
package com.ixdelin.mobile.appmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.RedPointManager;
import com.ixdelin.mobile.module.common.models.Module;
import com.ixdelin.mobile.module.common.util.MemberMenuLoader;
import com.ixdelin.mobile.module.common.util.ImTimestampUtils;
import com.ixdelin.mobile.module.common.util.Logger;
import com.yidian.hong.R;

import java.util.ArrayList;

public class ModuleListAdapter extends BaseAdapter {
    private ArrayList<Module> modules;
    private Context context;

    public ModuleListAdapter(Context context, ArrayList<Module> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying a
        // module.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call instead of reusing convertView, so the dot starts
        // from the layout's default visibility each time.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_module, parent, false);
        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        ImageView iconView = (ImageView) rootView.findViewById(R.id.icon);

        iconView.setImageResource(modules.get(position).getDrawableResID());
        titleView.setText(modules.get(position).getTitle());
        final View redPointView = rootView.findViewById(R.id.more_red_point);

        // The module kind is chosen by drawable resource id, not by module type.
        if (modules.get(position).getDrawableResID() == R.mipmap.btn_im_normal) {
            if (ImTimestampUtils.isRecentTs(context)) {
                redPointView.setVisibility(View.VISIBLE);
            }
            // The IM listener is keyed by this adapter's simple class name; support and voucher
            // listeners are added without a key.
            RedPointManager.getInstance().addImListener(getClass().getSimpleName(), new RedPointManager.OnRedPointListener() {

                @Override
                public void onChange(boolean updated) {
                    Logger.log("im " + updated);
                    if (updated) {
                        redPointView.setVisibility(View.VISIBLE);
                        // Turning a dot on also shows the manager's shared red-point view if one
                        // is set; turning it off leaves that view as it is.
                        if (RedPointManager.getInstance().getRedPointView() != null) {
                            RedPointManager.getInstance().getRedPointView().setVisibility(View.VISIBLE);
                        }
                    } else {
                        redPointView.setVisibility(View.GONE);
                    }
                    // Makes the list call getView again for its visible rows.
                    notifyDataSetChanged();
                    Logger.log("im notifyDataSetChanged");
                }
            });
        } else if (modules.get(position).getDrawableResID() == R.mipmap.btn_support_normal) {
            if (ImTimestampUtils.isSupportRecentTs(context)) {
                redPointView.setVisibility(View.VISIBLE);
            }
            RedPointManager.getInstance().addSupportListener(new RedPointManager.OnRedPointListener() {

                @Override
                public void onChange(boolean updated) {
                    Logger.log("support " + updated);
                    if (updated) {
                        redPointView.setVisibility(View.VISIBLE);
                        if (RedPointManager.getInstance().getRedPointView() != null) {
                            RedPointManager.getInstance().getRedPointView().setVisibility(View.VISIBLE);
                        }
                    } else {
                        redPointView.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                    Logger.log("support notifyDataSetChanged");
                }
            });
        } else if (modules.get(position).getDrawableResID() == R.mipmap.btn_member_normal) {
            // The member dot needs both a recent voucher timestamp and a voucher from
            // MemberMenuLoader; the listener repeats the hasVoucher check.
            if (ImTimestampUtils.isVoucherRecentTs(context) && MemberMenuLoader.hasVoucher()) {
                redPointView.setVisibility(View.VISIBLE);
            }
            RedPointManager.getInstance().addVoucherListener(new RedPointManager.OnRedPointListener() {
                @Override
                public void onChange(boolean updated) {
                    Logger.log("Voucher " + updated);
                    if (updated && MemberMenuLoader.hasVoucher()) {
                        redPointView.setVisibility(View.VISIBLE);
                        if (RedPointManager.getInstance().getRedPointView() != null) {
                            RedPointManager.getInstance().getRedPointView().setVisibility(View.VISIBLE);
                        }
                    } else {
                        redPointView.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                    Logger.log("Voucher notifyDataSetChanged");
                }
            });
        } else {
            // Every other module keeps its dot hidden.
            redPointView.setVisibility(View.GONE);
        }

        return rootView;
    }
}
