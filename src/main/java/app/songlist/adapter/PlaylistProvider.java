/*
 * Binds playlist rows, view type 1, from TingdanItem.ListBean. Each row shows a cover loaded
 * through GlideUtils, the name and the song count. Its button is styled by comparing this list's
 * id with the "listId" head data of the first song in the StarrySky play list. A click sends
 * SongList.getLatestTeamSong with the row's team_id. When the reply's cnt is positive, it stores
 * the admin info and opens SonglistActivity; otherwise it shows a toast.
 */
package app.songlist.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.TingdanItem;
import com.fenvavo.epk.net.ApiManager;
import com.fenvavo.epk.net.BaseNetSubscriber;
import com.fenvavo.epk.pk.music.SonglistActivity;
import com.fenvavo.epk.utils.GlideUtils;
import com.lzx.starrysky.SongInfo;

import com.lzx.starrysky.StarrySky;

import toast.ToastUtils;

import com.chad.library.adapter.base.entity.node.BaseNode;

public class PlaylistProvider extends BaseNodeProvider {


    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tingdan;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, final BaseNode item) {
        final TingdanItem.ListBean bean= (TingdanItem.ListBean) item;
        GlideUtils.Companion.get().pkcrl(getContext(), bean.cover, (ImageView) holder.getView(R.id.iv_icon));
        // The title view id comes from com.lihang.R, while the other ids come from the app's own
        // R.
        holder.setText(com.lihang.R.id.title,bean.name)
                .setText(R.id.tvDesc,bean.music_cnt+"首歌曲");

        SongInfo songInfo =null;
        // Only the first queued song is checked, and an empty play list leaves songInfo null, so
        // the row shows the play style.
        if(   StarrySky.with().getPlayList().size()>0){
            songInfo =StarrySky.with().getPlayList().get(0);
        }
        TextView tv_use=holder.getView(R.id.tvUse);
        if(songInfo!=null){
            String data= songInfo.getHeadData().get("listId");
            // The stored listId string must equal bean.id exactly for the row to count as the list
            // now playing.
            if(data!=null&&data.equals(bean.id)){
                // Both branches set the text, color and background, so a recycled holder never
                // keeps the previous row's state.
                tv_use.setText("正在使用");
                tv_use.setTextColor(Color.parseColor("#9966cc"));
                tv_use.setBackgroundResource(R.drawable.bg_purple_stroke_20dp);
            }else{
                tv_use.setText("播放");
                tv_use.setTextColor(Color.parseColor("#ffffff"));
                tv_use.setBackgroundResource(R.drawable.bg_purple_20dp);
            }
        }else{
            tv_use.setText("播放");
            tv_use.setTextColor(Color.parseColor("#ffffff"));
            tv_use.setBackgroundResource(R.drawable.bg_purple_20dp);
        }

    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        super.onClick(helper, view, data, position);
        // The cast requires the clicked node to be a TingdanItem.ListBean.
        final TingdanItem.ListBean bean= (TingdanItem.ListBean) data;

        JSONObject params=ApiManager.getJsonObj("SongList.getLatestTeamSong");
        params.put("team_id",bean.team_id);
        // The request is asynchronous; bean is captured as final so the response handler can read
        // the row's ids later.
        ApiManager.getInstance().getInfo(params).subscribe(new BaseNetSubscriber<JSONObject>(getContext()){
            @Override
            public void onNext(JSONObject object) {
                super.onNext(object);
                // fastjson's getIntValue yields 0 when cnt is absent, which leads to the toast
                // branch.
                if(object.getIntValue("cnt")>0){
                    Intent intent = new Intent(PlaylistProvider.this.getContext(), SonglistActivity.class);
                    intent.putExtra("listId",bean.id);
                    intent.putExtra("team_id",bean.team_id);
                    intent.putExtra("bean",bean.admin_info);
                    // The admin info is also handed to SPStaticUtils as JSON under the key "nowsong" before
                    // the activity starts.
                    SPStaticUtils.put("nowsong", GsonUtils.toJson(bean.admin_info));
                    PlaylistProvider.this.getContext().startActivity(intent);
                }else {
                    ToastUtils.show("剩余播放次数不足");
                }
            }
        });
    }
}
