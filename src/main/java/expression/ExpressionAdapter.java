/*
 * Fills a grid with one cell per string of a page. Position 20 inflates a separate delete-cell
 * layout that gets no text. Every other position inflates the item layout and shows its string in
 * the text view.
 */
package expression;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvavo.epk.R;

public class ExpressionAdapter extends ArrayAdapter<String> {
	public ExpressionAdapter(Context context, String[] data) {
		super(context,R.layout.expression_gv_item1, data);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// the last cell of a page is the delete button
		if(position==20){
			v = LayoutInflater.from(getContext()).inflate(
					R.layout.expression_gv_delete_item1,parent, false);

                return v;
		}else{
			v = LayoutInflater.from(getContext()).inflate(
					R.layout.expression_gv_item1,parent, false);
		
         ((TextView) v.findViewById(R.id.tv_expression)).setText(getItem(position));
		return v;
		}
	}

}
