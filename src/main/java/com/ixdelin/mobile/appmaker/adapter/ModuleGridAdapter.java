/*
 * Shows modules in a RecyclerView grid whose item layout depends on layoutType. Types 2, 4 and 6
 * put a header row at position 0 and shift modules down by one, while types 3 and 5 map positions
 * straight to modules. Tapping an item loads the module's activity class by name and starts it
 * with extras from the module, plus extra fields for CustomModule and CmsModule. Binding also sets
 * a red dot for the IM, support and member icons from stored timestamps, and registers
 * RedPointManager listeners that toggle the dot and refresh the adapter.
 */
package com.ixdelin.mobile.appmaker.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.RedPointManager;
import com.ixdelin.mobile.module.common.util.MemberMenuLoader;
import com.ixdelin.mobile.module.common.util.ImTimestampUtils;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;
import com.yidian.hong.R;

import java.util.List;

public class ModuleGridAdapter extends RecyclerView.Adapter {

    private List<Module> modules;
    /**
     * createItemHolder has a layout only for values 2 to 6.
     */
    private int layoutType;
    private Context context;

    public ModuleGridAdapter(Context context, List<Module> modules, int layoutType) {
        this.modules = modules;
        this.layoutType = layoutType;
        this.context = context;
    }

    /**
     * Header layouts report one extra item; for example, 5 modules in layout 4 give 6 items,
     * positions 0 to 5.
     */
    @Override
    public int getItemCount() {
        switch (layoutType) {
            case 2:
            case 4:
            case 6:
                // one extra header item
                return modules.size() + 1;
            case 3:
            case 5:
                return modules.size();
            default:
                return modules.size();
        }
    }

    /**
     * Position 0 is type 0 in every layout, but only layouts 2, 4 and 6 treat type 0 as a header;
     * layouts 3 and 5 inflate the same item view for both types.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Layout 2 uses the two-column item, 3 and 4 use the four-column item, and 5 and 6 use the
     * one-column item; header types in 2, 4 and 6 get the empty head view.
     */
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        switch (layoutType) {
            case 2:
                if (viewType == 0) {
                    view = inflater.inflate(R.layout.view_head_none, parent, false);
                } else {
                    view = inflater.inflate(R.layout.item_grid_two, parent, false);
                }
                break;
            case 3:
                view = inflater.inflate(R.layout.item_grid_four, parent, false);
                break;
            case 4:
                if (viewType == 0) {
                    view = inflater.inflate(R.layout.view_head_none, parent, false);
                } else {
                    view = inflater.inflate(R.layout.item_grid_four, parent, false);
                }
                break;
            case 5:
                view = inflater.inflate(R.layout.item_grid_one, parent, false);
                break;
            case 6:
                if (viewType == 0) {
                    view = inflater.inflate(R.layout.view_head_none, parent, false);
                } else {
                    view = inflater.inflate(R.layout.item_grid_one, parent, false);
                }
                break;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        // Offset from adapter position to module index: 0 for layouts 3 and 5, and 1 for 2, 4 and
        // 6; the red-dot code below uses it.
        int headerCount = 0;
        switch (layoutType) {
            case 3:
            case 5:
                holder.titleView.setText(modules.get(position).getTitle());
                holder.iconView.setImageResource(modules.get(position).getDrawableResID());
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The module names its target activity by full class name. If the
                            // class is missing, the exception is printed and no activity starts,
                            // but the red-point click calls below still run.
                            Class clazz = Class.forName(modules.get(position).getActivityClassFullName());
                            Intent intent = new Intent(context, clazz);

                            intent.putExtra("module", modules.get(position).getModule());
                            intent.putExtra("title", modules.get(position).getNavTitle());
                            intent.putExtra("content", modules.get(position).getContent());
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

                            context.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        // IM and support clicks are reported to RedPointManager, matched by
                        // drawable resource rather than by module type.
                        if (modules.get(position).getDrawableResID() == R.mipmap.btn_im_normal) {
                            RedPointManager.getInstance().onImModuleClick();
                        } else if (modules.get(position).getDrawableResID() == R.mipmap.btn_support_normal) {
                            RedPointManager.getInstance().onSupportModuleClick();
                        }
                    }
                });
                break;
            case 2:
            case 4:
            case 6:
                headerCount = 1;
                // Position 0 is the header; its click listener is cleared because a recycled
                // holder may still carry one from a module row.
                if (position > 0) {
                    // position - 1 skips the header; for example, adapter position 3 shows
                    // modules.get(2).
                    holder.titleView.setText(modules.get(position - 1).getTitle());
                    holder.iconView.setImageResource(modules.get(position - 1).getDrawableResID());
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Class clazz = Class.forName(modules.get(position - 1).getActivityClassFullName());
                                Intent intent = new Intent(context, clazz);

                                intent.putExtra("module", modules.get(position - 1).getModule());
                                intent.putExtra("title", modules.get(position - 1).getNavTitle());
                                intent.putExtra("content", modules.get(position - 1).getContent());
                                if (modules.get(position - 1) instanceof CustomModule) {
                                    CustomModule module = (CustomModule) modules.get(position - 1);
                                    intent.putExtra("is_hide_bar", module.isHideBar());
                                    intent.putExtra("need_identify", module.isNeedIdentify());
                                }
                                // Every module's own isHideBar is written under is_hide_bar here,
                                // so for a CustomModule this replaces the value set just above.
                                intent.putExtra("is_hide_bar", modules.get(position - 1).isHideBar());
                                if (modules.get(position - 1) instanceof CmsModule) {
                                    CmsModule module = (CmsModule) modules.get(position - 1);
                                    intent.putExtra("show_category", module.isShowCategory());
                                    intent.putExtra("layout", module.getLayout());
                                    intent.putExtra("show_index", module.isShowIndex());
                                    intent.putExtra("show_alias", module.getShowAlias());
                                }

                                context.startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (modules.get(position - 1).getDrawableResID() == R.mipmap.btn_im_normal) {
                                RedPointManager.getInstance().onImModuleClick();
                            } else if (modules.get(position - 1).getDrawableResID() == R.mipmap.btn_support_normal) {
                                RedPointManager.getInstance().onSupportModuleClick();
                            }
                        }
                    });
                } else {
                    holder.rootView.setOnClickListener(null);
                }
                break;
        }
        //设置红点
        if (position >= headerCount) {
            // Module index is position minus headerCount, the same offset as the click code, e.g.
            // position 3 with a header reads modules.get(2).
            if (modules.get(position - headerCount).getDrawableResID() == R.mipmap.btn_im_normal) {
                // The dot's first state comes from the stored IM timestamp; after that, the
                // listener drives it.
                if (ImTimestampUtils.isRecentTs(context)) {
                    holder.redPointView.setVisibility(View.VISIBLE);
                }
                // The IM listener is keyed by this adapter's simple class name. Each change also
                // calls notifyDataSetChanged, which rebinds every row.
                RedPointManager.getInstance().addImListener(getClass().getSimpleName(), new RedPointManager.OnRedPointListener() {

                    @Override
                    public void onChange(boolean updated) {
                        if (updated) {
                            holder.redPointView.setVisibility(View.VISIBLE);
                        } else {
                            holder.redPointView.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });
            } else if (modules.get(position - headerCount).getDrawableResID() == R.mipmap.btn_support_normal) {
                if (ImTimestampUtils.isSupportRecentTs(context)) {
                    holder.redPointView.setVisibility(View.VISIBLE);
                }
                RedPointManager.getInstance().addSupportListener(new RedPointManager.OnRedPointListener() {

                    @Override
                    public void onChange(boolean updated) {
                        if (updated) {
                            holder.redPointView.setVisibility(View.VISIBLE);
                        } else {
                            holder.redPointView.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });
            } else if (modules.get(position - headerCount).getDrawableResID() == R.mipmap.btn_member_normal) {
                // The member dot needs both a recent voucher timestamp and a voucher from
                // MemberMenuLoader, and the listener applies the same hasVoucher check.
                if (ImTimestampUtils.isVoucherRecentTs(context) && MemberMenuLoader.hasVoucher()) {
                    holder.redPointView.setVisibility(View.VISIBLE);
                }
                RedPointManager.getInstance().addVoucherListener(new RedPointManager.OnRedPointListener() {
                    @Override
                    public void onChange(boolean updated) {
                        if (updated && MemberMenuLoader.hasVoucher()) {
                            holder.redPointView.setVisibility(View.VISIBLE);
                        } else {
                            holder.redPointView.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                // Other modules hide the dot; the null check covers item layouts that have no
                // tab_red_point view, since findViewById then returns null.
                if (holder.redPointView != null) {
                    holder.redPointView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Looks up the title, image and red-point views once per inflated view; a lookup gives null
     * when the layout lacks that id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleView;
        public ImageView iconView;
        public View redPointView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.title);
            iconView = (ImageView) itemView.findViewById(R.id.image);
            redPointView = itemView.findViewById(R.id.tab_red_point);
        }
    }
}
