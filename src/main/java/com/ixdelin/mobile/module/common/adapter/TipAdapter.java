/*
 * Shows input-tip suggestions in a RecyclerView and returns the tapped tip to the calling activity
 * as an Address. With no tips it reports a single row built from an empty-state layout and binds
 * nothing to it. Otherwise each row shows a name and an address, and a tap puts an Address under
 * "address" as the RESULT_OK data and finishes the activity.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Address;

import java.util.ArrayList;
import java.util.List;

public class TipAdapter extends RecyclerView.Adapter
{
	private Activity activity;
	private List<Tip> tips;

	public TipAdapter(Activity activity , List<Tip> tips)
	{
		this.activity = activity;
		if (tips != null)
		{
			// The caller's list object is kept as it is; tips are read from it at count, create
			// and bind time.
			this.tips = tips;
		}
		else
		{
			this.tips = new ArrayList<>();
		}
	}

	// An empty list still shows one "empty" row
	@Override
	public int getItemCount()
	{
		return tips.size() == 0 ? 1 : tips.size();
	}

	public TipHolder createTipHolder(ViewGroup parent , int viewType)
	{
		// The layout is chosen by the list size at creation time. The holder still looks up name
		// and detail views in the empty-state layout, but bindTip never touches them when the list
		// is empty.
		View view = tips.size() == 0 ? LayoutInflater.from(activity).inflate(R.layout.mcommon_view_empty_address , parent , false) : LayoutInflater.from(activity).inflate(R.layout.mcommon_item_address_tip , parent , false);
		return new TipHolder(view);
	}

	public void bindTip(TipHolder holder , int position)
	{
		// With no tips, the single row is the empty state and gets no text and no click listener.
		if (tips.size() != 0)
		{
			final Tip tip = tips.get(position);
			holder.nameText.setText(tip.getName());
			holder.addressText.setText(tip.getAddress());
			holder.root.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Address address = new Address();
					address.setBuilding(tip.getName());
					address.setStreet(tip.getAddress());
					// The district becomes the zone address, the adcode is parsed as an integer
					// only when it is non-empty, and coordinates are copied only when the tip has
					// a point.
					address.setZoneAddress(tip.getDistrict());
					if (!TextUtils.isEmpty(tip.getAdcode()))
					{
						address.setZoneCode(Integer.valueOf(tip.getAdcode()));
					}
					if (tip.getPoint() != null)
					{
						address.setLatitude(tip.getPoint().getLatitude());
						address.setLongitude(tip.getPoint().getLongitude());
					}

					Intent intent = new Intent();
					intent.putExtra("address" , address);
					activity.setResult(Activity.RESULT_OK , intent);
					activity.finish();
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType)
	{
		return createTipHolder(parent , viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder , int position)
	{
		bindTip((TipHolder) holder , position);
	}

	public static class TipHolder extends RecyclerView.ViewHolder
	{
		View root;
		TextView nameText;
		TextView addressText;

		public TipHolder(View itemView)
		{
			super(itemView);
			root = itemView;
			nameText = (TextView) itemView.findViewById(R.id.address_name);
			addressText = (TextView) itemView.findViewById(R.id.address_detail);
		}
	}
}
