/*
 * Header provider for the weight history list: the adapter sends nodes of view type 0 here, and
 * each is drawn with item_weight_header showing its date and average weight.
 */
package provider;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.WeightHistoryItem;

/**
 * Weight history day header, view type 0: the date and that day's average weight.
 */
public class WeightTitleProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_weight_header;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BaseNode item) {
        // Only WeightHistoryItem nodes may reach this provider; any other node type fails this
        // cast.
        WeightHistoryItem day = (WeightHistoryItem) item;
        // The unit is appended as text, e.g. an avg_weight of 62.5 shows as "62.5kg".
        holder.setText(R.id.tvDate, day.date)
                .setText(R.id.tvWeight, day.avg_weight + "kg");
    }
}
