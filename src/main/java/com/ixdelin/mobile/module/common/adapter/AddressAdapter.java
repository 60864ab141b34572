/*
 * Binds a list of addresses to rows showing name, phone and street. The default address gets a
 * colored label in front of its street. Each row has an edit button that starts AddAddressActivity
 * for result, with request code 11 and the row's address as an extra. The default id is read from
 * AccountStore in the constructor and read again on every notifyDataSetChanged, so calling that
 * after the default changes moves the label. Rows come only from the main list; the extra list
 * only affects isEmpty.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.AddAddressActivity;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.util.AccountStore;
import com.ixdelin.mobile.module.common.util.AddressDbHelper;
import com.ixdelin.mobile.module.common.util.DbConfig;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context context;
    private List<Address> addresses;
    /**
     * Never shown as rows; it only keeps isEmpty false while it has entries.
     */
    private List<Address> extraAddresses;
    private AddressDbHelper databaseHelper;
    private SQLiteDatabase database;
    private String defaultAddressId;

    public AddressAdapter(Context context, List<Address> addresses, List<Address> extraAddresses) {
        this.context = context;
        this.addresses = addresses;
        this.extraAddresses = extraAddresses;
        databaseHelper = new AddressDbHelper(context, DbConfig.DB_NAME);
        database = databaseHelper.getWritableDatabase();
        defaultAddressId = AccountStore.getInstance().getDefaultAddressId(context);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final AddressViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_address, parent, false);
            holder = new AddressViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.address_name);
            holder.telView = (TextView) convertView.findViewById(R.id.address_tel);
            holder.streetView = (TextView) convertView.findViewById(R.id.address_street);
            holder.editView = (ImageView) convertView.findViewById(R.id.address_edit);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        final Address address = addresses.get(position);

        holder.nameView.setText(address.getName());
        holder.telView.setText(address.getTel());
        holder.streetView.setText(address.getStreet());

        // Example: with a label of "Default" and street "5 Main St", the text becomes " Default 5
        // Main St". labelEnd is 8, so both color spans cover indices 0 to 9, the padded label. A
        // label that contains a space would be cut at its first inner space.
        if (address.getId().equals(defaultAddressId)) {
            String str = " ".concat(context.getString(R.string.activity_address_default)).concat(" ").concat(holder.streetView.getText().toString());
            SpannableString spanText = new SpannableString(str);
            int labelEnd = str.indexOf(" ", 1);
            spanText.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.color_primary)),
                    0, labelEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)),
                    0, labelEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.streetView.setText(spanText);
        }

        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, because the result is requested through it.
                Intent intent = new Intent(context, AddAddressActivity.class);
                // The list is read at click time, so the address passed is whatever sits at this
                // position when the button is tapped.
                intent.putExtra("intent_address_key", addresses.get(position));
                ((Activity) context).startActivityForResult(intent, 11);
            }
        });

        return convertView;
    }

    static class AddressViewHolder {
        TextView nameView;
        TextView telView;
        TextView streetView;
        ImageView editView;
    }

    @Override
    public boolean isEmpty() {
        // An empty main list still counts as non-empty while extra addresses exist.
        return addresses.isEmpty() && extraAddresses.isEmpty();
    }

    @Override
    public void notifyDataSetChanged() {
        defaultAddressId = AccountStore.getInstance().getDefaultAddressId(context);
        super.notifyDataSetChanged();
    }
}
