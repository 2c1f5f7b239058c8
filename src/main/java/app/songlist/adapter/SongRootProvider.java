/*
 * Binds header rows, view type 0, from TingdanItem. It shows the name and hides the count area
 * when cnt is empty; a click does nothing beyond the base handling.
 */
package app.songlist.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.TingdanItem;

import com.chad.library.adapter.base.entity.node.BaseNode;

public class SongRootProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_song_root;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BaseNode item) {
        final TingdanItem item1= (TingdanItem) item;
        // setGone receives true for a null or empty cnt, which hides layoutNum; tvNum is still
        // assigned the same value.
        holder.setText(R.id.tvName,item1.name)
                .setGone(R.id.layoutNum, TextUtils.isEmpty(item1.cnt))
                .setText(R.id.tvNum,item1.cnt);
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        // This only delegates, so clicks on header rows have no behavior of their own.
        super.onClick(helper, view, data, position);
    }
}
