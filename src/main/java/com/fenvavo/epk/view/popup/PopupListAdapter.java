/*
 * Shows the content of each PopupItem as one text row, highlights the row at selectedPosition and
 * reports row clicks to an ItemSelectListener. It stores the list it is given rather than a copy.
 * Callers therefore change rows by editing that list and calling notifyDataSetChanged.
 */
package com.fenvavo.epk.view.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvavo.epk.R;

import java.util.List;

public class PopupListAdapter extends BaseAdapter {

    private Context context;

    private List<PopupItem> items;

    public PopupListAdapter(Context context, List<PopupItem> list) {
        this.context = context;
        this.items = list;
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
        // The row position doubles as its id.
        return position;
    }

    /**
     * Starts at 0, so the first row is highlighted until another position is set.
     */
    private int selectedPosition;

    /**
     * notifyDataSetChanged redraws the visible rows, so the highlight moves at once.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Rows are recycled. A new row inflates the layout and stores its TextView in a ViewHolder
        // tag; a reused row reads the holder back from that tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.popup_item, null);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.label.setText(items.get(position).getContent());

        if(position == selectedPosition){
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.qinghua));
            convertView.setActivated(true);
        }else{
            convertView.setActivated(false);
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.black));
        }
        // The listener is set again on every bind so a recycled row reports its current position,
        // not the one it had before. With no listener set, clicks are ignored.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.setSelect(viewHolder.label, position);
                }
            }
        });
        return convertView;
    }


    private class ViewHolder {
        TextView label;
    }

    public interface ItemSelectListener {
        void setSelect(TextView textView, int position);
    }

    ItemSelectListener listener;

    public void setOnItemClickListener(ItemSelectListener listener) {
        this.listener = listener;
    }
}
