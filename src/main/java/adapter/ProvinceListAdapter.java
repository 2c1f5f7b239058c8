/*
 * Supplies a list view with province names, one row per name, and reuses the row views the list
 * hands back. The row whose name equals the selected string gets the R.color.qinghua colour, and
 * all other rows get R.color.text_color_3_0x99. A null list is swapped for an empty one, so the
 * adapter then shows no rows.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvavo.epk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The province names of the city picker, the one equal to the current province in the highlight
 * colour.
 */
public class ProvinceListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> items;
    private final String selectedItem;

    public ProvinceListAdapter(Context context, List<String> items, String selected) {
        this.context = context;
        // Swapping null for an empty list lets getCount return 0 instead of throwing.
        this.items = items == null ? new ArrayList<>() : items;
        // This may be null, and then equals fails for every row, so no row gets the
        // R.color.qinghua colour.
        this.selectedItem = selected;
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
        // A row's id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list has no old row to recycle.
            convertView = LayoutInflater.from(context).inflate(R.layout.getcity_province_item, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_getCity_province);
        String province = items.get(position);
        name.setText(province);
        // Both branches set a colour because a recycled row still carries the colour of the row it
        // showed before.
        name.setTextColor(context.getResources().getColor(
                province.equals(selectedItem) ? R.color.qinghua : R.color.text_color_3_0x99));
        return convertView;
    }
}
