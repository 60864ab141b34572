/*
 * Lists countries or areas with their codes, and inserts a letter header before each run of rows
 * that share a pinyin initial. It also implements SectionIndexer so a letter index can jump to the
 * first matching row. Each row's header is worked out by comparing its initial with the previous
 * row's, so grouping only comes out right when the list is already sorted by that initial.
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
import com.ixdelin.mobile.module.common.models.CountryArea;
import com.ixdelin.mobile.module.common.view.PinyinUtil;

import java.util.List;

/**
 * 国家地区Adapter
 */
public class CountryAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<CountryArea> countries;

    public CountryAdapter(Context context, List<CountryArea> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // The initial is the first pinyin character, upper-cased, and empty names give "#". The
        // section is compared as a character code, so section 66 matches rows starting with B. A
        // non-letter initial is compared as it is, with no "#" substitution, and with no match the
        // first row, 0, is returned.
        for (int i = 0; i < countries.size(); i++) {
            CountryArea item = countries.get(i);
            String head = !TextUtils.isEmpty(item.getCountry()) ? PinyinUtil.toPinyin(item.getCountry()).substring(0, 1) : "#";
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
        CountryArea countryArea = countries.get(position);

        CountryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_country_select, null);
            holder = new CountryViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_country_select_name);
            holder.codeView = (TextView) convertView.findViewById(R.id.item_country_select_no);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_country_select_title);
            convertView.setTag(holder);
        } else {
            holder = (CountryViewHolder) convertView.getTag();
        }

        // Non-empty names map to the upper-case first pinyin letter; anything outside A to Z (65
        // to 90) falls back to "#".
        String head = "#";
        if (!TextUtils.isEmpty(countryArea.getCountry())) {
            head = PinyinUtil.toPinyin(countryArea.getCountry()).substring(0, 1).toUpperCase();
            //判断首字母是否合法
            char firstChar = head.charAt(0);
            if (!(firstChar >= 65 && firstChar <= 90)) {
                head = "#";
            }
        }
        // The first row always shows its header; later rows show one only when their initial
        // differs from the previous row's. Example: initials A, A, B give headers A, none, B.
        if (position == 0) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(head);
        } else {
            CountryArea lastArea = countries.get(position - 1);
            String lastHead = !TextUtils.isEmpty(lastArea.getCountry()) ? PinyinUtil.toPinyin(lastArea.getCountry()).substring(0, 1).toUpperCase() : "#";
            if (!(lastHead.charAt(0) >= 65 && lastHead.charAt(0) <= 90)) {
                lastHead = "#";
            }
            if (head.equals(lastHead)) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(head);
            }
        }
        holder.nameView.setText(countryArea.getCountry());
        holder.codeView.setText(countryArea.getCode());
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // A null list is also reported as empty.
        if (countries == null || countries.size() == 0) {
            return true;
        }
        return false;
    }

    static class CountryViewHolder {
        TextView nameView;
        TextView codeView;
        TextView titleView;
    }

}
