/*
 * Provider for view type 2 rows using the item_song_foot layout. It binds no data; a click opens
 * TuanzhangActivity, passing the clicked RootFooterNode's role_id and admin_info as extras.
 */
package app.songlist.adapter;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.RootFooterNode;
import com.fenvavo.epk.pk.music.TuanzhangActivity;

import com.chad.library.adapter.base.entity.node.BaseNode;

public class FooterNodeProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // This differs from the 1 used by PlaylistProvider and the 0 used by SongRootProvider, so
        // the three row kinds stay separate.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_song_foot;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BaseNode item) {

    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        super.onClick(helper, view, data, position);
        // The cast requires every node reaching this provider to be a RootFooterNode; any other
        // type throws ClassCastException.
        RootFooterNode node= (RootFooterNode) data;
        Intent intent=new Intent(context, TuanzhangActivity.class);
        intent.putExtra("role_id",node.role_id);
        intent.putExtra("team_user",node.admin_info);
        context.startActivity(intent);
    }
}
