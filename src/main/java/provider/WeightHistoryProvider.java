/*
 * Node-adapter provider for weighing rows of view type 1. convert fills the time, weight, BMI and
 * divider of one item_weight_content row from a WeightHistoryItem.ListDTO.
 */
package provider;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.WeightHistoryItem;

/**
 * One weighing, view type 1: its time, weight and BMI, with the divider shown while showLine is
 * set.
 */
public class WeightHistoryProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_weight_content;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BaseNode item) {
        WeightHistoryItem.ListDTO entry = (WeightHistoryItem.ListDTO) item;
        // For body_weight 62.5 and bmi 21.3 the row shows "62.5kg" and "BMI 21.3". When showLine
        // is false, setGone receives true and the divider is hidden.
        holder.setText(R.id.tvTime, entry.time)
                .setText(R.id.tvWeight, entry.body_weight + "kg")
                .setText(R.id.tvDesc, "BMI " + entry.bmi)
                .setGone(R.id.line, !entry.showLine);
    }
}
