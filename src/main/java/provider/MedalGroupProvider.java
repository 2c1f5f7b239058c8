/*
 * Node-adapter provider for header rows. The adapter picks it by view type 0, inflates
 * item_meadal_header and calls convert to fill one row from a MeadalGroup.
 */
package provider;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.MeadalGroup;

/**
 * Medal group header, view type 0: the group's title and its "finished/total" count.
 */
public class MedalGroupProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_meadal_header;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BaseNode item) {
        // Every node of view type 0 must be a MeadalGroup; any other node throws a
        // ClassCastException.
        MeadalGroup group = (MeadalGroup) item;
        holder.setText(R.id.tvTitle, group.title)
                .setText(R.id.tvCount, group.getMealCount());
    }
}
