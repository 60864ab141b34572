/*
 * Wraps an existing RecyclerView adapter in a HeaderFooterAdapter whose footer is inflated from
 * mcommon_recyclerview_footer.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapter.HeaderFooterAdapter;

public class FooterViews {
    // 工厂方法: 创建用于列表末尾显示"加载项"的适配器
    public static HeaderFooterAdapter createFooterAdapter(Context context, RecyclerView.Adapter adapter) {
        HeaderFooterAdapter footerAdapter = new HeaderFooterAdapter(adapter);
        // Inflated without a parent, so the XML root's layout attributes are not applied as layout
        // params.
        View footerView = LayoutInflater.from(context).inflate(R.layout.mcommon_recyclerview_footer, null);
        footerAdapter.setFooter(footerView);
        return footerAdapter;
    }
}
