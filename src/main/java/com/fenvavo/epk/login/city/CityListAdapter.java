/*
 * Backs a list of city names for an AdapterView: each row shows one name and draws it in the
 * qinghua color when it equals the selected name given at construction, or in text_color_3_0x99
 * otherwise.
 */
package com.fenvavo.epk.login.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvavo.epk.R;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {

    private ArrayList<String> items;
    private String selectedItem;

    private Context context;

    CityListAdapter(Context context, ArrayList<String> items, String selected) {
        this.context = context;
        selectedItem = selected;
        // A null list is replaced by an empty one, so getCount returns zero and no row is built.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 获取指定item数据
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position is used as the id, so an id only matches its row while the list stays
     * unchanged.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * 每一个item的样式
     */
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.getcity_city_item, null);
        TextView mName = (TextView) convertView.findViewById(R.id.tv_city_name);


        String s = items.get(position);
        mName.setText(s);

        // Only an exact string match is highlighted, so a name that differs only in spacing or
        // case keeps the normal color.
        if(selectedItem.equals(s)){

            mName.setTextColor(context.getResources().getColor(R.color.qinghua));

        }else {

            mName.setTextColor(context.getResources().getColor(R.color.text_color_3_0x99));
        }
        return convertView;

    }

}
