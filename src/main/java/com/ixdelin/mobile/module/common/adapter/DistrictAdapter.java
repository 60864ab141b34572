/*
 * Lists district names under letter headers by pinyin initial and implements SectionIndexer for
 * letter-index jumps, the same way as the country list. Row views are reused when supplied, and
 * their name and catalog views are fetched through ViewHolderUtils.findCachedView on each bind
 * instead of through a holder class.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.view.PinyinUtil;
import com.ixdelin.mobile.module.common.view.ViewHolderUtils;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelDistrictItem;

import java.util.List;

/**
 * 行政地区内部Adapter
 */
public class DistrictAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<WheelDistrictItem> districts;

    public DistrictAdapter(Context context, List<WheelDistrictItem> districts) {
        this.context = context;
        this.districts = districts;
    }

    @Override
    public int getCount() {
        return districts.size();
    }

    @Override
    public Object getItem(int position) {
        return districts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first row whose upper-cased pinyin initial equals the section code; for
        // example, section 72 matches initial H. Empty names give "#", and with no match the first
        // row, 0, is returned.
        for (int i = 0; i < districts.size(); i++) {
            WheelDistrictItem item = districts.get(i);
            String head = !TextUtils.isEmpty(item.name) ? PinyinUtil.toPinyin(item.name).substring(0, 1) : "#";
            char firstChar = head.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WheelDistrictItem district = districts.get(position);
        // A recycled row keeps its earlier header visibility, which is why every branch below sets
        // it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_district, null);
        }
        TextView catalog = ViewHolderUtils.findCachedView(convertView, R.id.district_catalog);
        TextView nameView = ViewHolderUtils.findCachedView(convertView, R.id.district_name);

        // Initials outside A to Z become "#", so all such names share one header.
        String head = "#";
        if (!TextUtils.isEmpty(district.name)) {
            head = PinyinUtil.toPinyin(district.name).substring(0, 1).toUpperCase();
            //判断首字母是否合法
            char firstChar = head.charAt(0);
            if (!(firstChar >= 65 && firstChar <= 90)) {
                head = "#";
            }
        }
        // The header shows on the first row and wherever the initial changes from the row above,
        // so the list must already be sorted by initial for each letter to appear once.
        if (position == 0) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(head);
        } else {
            WheelDistrictItem lastDistrict = districts.get(position - 1);
            String lastHead = !TextUtils.isEmpty(lastDistrict.name) ? PinyinUtil.toPinyin(lastDistrict.name).substring(0, 1).toUpperCase() : "#";
            if (!(lastHead.charAt(0) >= 65 && lastHead.charAt(0) <= 90)) {
                lastHead = "#";
            }
            if (head.equals(lastHead)) {
                catalog.setVisibility(View.GONE);
            } else {
                catalog.setVisibility(View.VISIBLE);
                catalog.setText(head);
            }
        }

        nameView.setText(district.name);
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // A null list is also reported as empty.
        if (districts == null || districts.size() == 0) {
            return true;
        }
        return false;
    }
}
