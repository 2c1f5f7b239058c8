/*
 * Lists POI search results in a ListView and marks at most one selected row with a check icon.
 * getView inflates a row once and keeps its ResultHolder in the view's tag, so recycled rows are
 * rebound rather than rebuilt. setData and setSelectedPosition only store values; the list redraws
 * when the caller notifies the adapter.
 */
package com.fenvavo.epk.show;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.fenvavo.epk.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private Context context;
	private List<PoiItem> items;
	/**
	 * -1 matches no position, so no row is checked until a position is set.
	 */
	private int selectedPosition = -1;

	class ResultHolder {
		TextView titleView;
		TextView subtitleView;
		ImageView checkView;

		public ResultHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.text_title);
			subtitleView = (TextView) view.findViewById(R.id.text_title_sub);
			checkView = (ImageView) view.findViewById(R.id.image_check);
		}
		public void bindView(int position) {

			// A position past the current list leaves the row's views as they were.
			if (position >= items.size()) {
				return;
			}

			PoiItem poiItem = items.get(position);
			titleView.setText(poiItem.getTitle());

			// City, district and snippet are joined with no separator.
			subtitleView.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
			checkView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
			// Visibility is set both ways because rows are recycled; the subtitle is hidden only
			// for a first row whose POI id is "regeo".
			subtitleView.setVisibility(position == 0 && poiItem.getPoiId().equals("regeo") ? View.GONE : View.VISIBLE);
		}
	}
	public SearchResultAdapter(Context context) {
		this.context = context;
		items = new ArrayList<>();
	}
	public void setData(List<PoiItem> items) {
		this.items = items;
	}
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	public int getSelectedPosition() {
		return selectedPosition;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.view_holder_result, parent, false);
			holder = new ResultHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ResultHolder) convertView.getTag();
		}
		holder.bindView(position);
		return convertView;
	}
}
