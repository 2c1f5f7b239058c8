/*
 * Lists Tip suggestions, each with a name and, when present, an address. The Filter it provides
 * does no filtering: whatever the constraint, it returns the held tips list and publishes nothing.
 * Rows therefore change only when that list changes and the adapter is notified. The name is what
 * a host widget puts in its text for a chosen tip.
 */
package com.fenvavo.epk.show;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.fenvavo.epk.R;

import java.util.ArrayList;
import java.util.List;

public class TipSearchAdapter extends BaseAdapter implements Filterable {
	Context context;
	/**
	 * Replaced by the caller's list itself when the constructor gets one, so later edits the
	 * caller makes to that list are what this adapter reads.
	 */
	List<Tip> tips = new ArrayList<Tip>();

	public TipSearchAdapter(List<Tip> tips, Context context) {
		if (tips == null) {
			this.tips.clear();
		} else {
			this.tips = tips;
		}
		this.context = context;
	}

	static class TipViewHolder {
		TextView nameView;
		TextView addressView;
	}

	@Override
	public int getCount() {
		return tips.size();
	}

	@Override
	public Object getItem(int position) {
		return tips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Filter getFilter() {
		// A new Filter object is built on every call.
		return new Filter() {
			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return ((Tip) resultValue).getName();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				filterResults.values = tips;
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence search_location, FilterResults results) {
			}
		};

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TipViewHolder viewHolder = null;
		Tip item = tips.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.route_inputs, null);
			viewHolder = new TipViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvNameMs);
			viewHolder.addressView = (TextView) convertView.findViewById(R.id.tvNameAd);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TipViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(item.getName());

		String address = item.getAddress();
		// A null or empty address hides the line; otherwise it is made visible again, because a
		// recycled row may have hidden it.
		if (address != null && !address.equals("")) {
			viewHolder.addressView.setVisibility(View.VISIBLE);
			viewHolder.addressView.setText(address);
		} else {
			viewHolder.addressView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
