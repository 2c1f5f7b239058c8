/*
 * Provider for medal rows of view type 1. convert loads the picture with Glide and sets the name,
 * and onClick handles a tap on the row. The detail screen is started by class name text, not by a
 * class reference.
 */
package provider;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.MyMedalBean;

/**
 * One medal, view type 1: its picture (the locked picture until it is earned) and name. Tapping an
 * earned medal opens ShowMedalActivity with the medal as JSON in the "medol" extra.
 */
public class MedalProvider extends BaseNodeProvider {

    /**
     * setClassName with a context uses that context's package, so this activity must be in the
     * app's package. A wrong name throws ActivityNotFoundException when the tap starts it.
     */
    private static final String SHOW_MEDAL_ACTIVITY = "com.fenvavo.epk.my.ShowMedalActivity";

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_medal;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BaseNode item) {
        // Each node of view type 1 here must be a MyMedalBean.ListBean.
        MyMedalBean.ListBean medal = (MyMedalBean.ListBean) item;
        ImageView icon = holder.getView(R.id.iv_medal);
        // isFinish chooses the URL: getImg for an earned medal, getNotunlock_img otherwise.
        Glide.with(getContext()).load(medal.isFinish() ? medal.getImg() : medal.getNotunlock_img()).into(icon);
        holder.setText(R.id.tv_name, medal.getName());
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        MyMedalBean.ListBean medal = (MyMedalBean.ListBean) data;
        // Taps on medals not yet earned do nothing.
        if (medal.isFinish()) {
            // The medal goes across as fastjson text, and the receiving screen must read the same
            // "medol" key.
            Intent intent = new Intent().setClassName(getContext(), SHOW_MEDAL_ACTIVITY)
                    .putExtra("medol", JSON.toJSONString(medal));
            getContext().startActivity(intent);
        }
    }
}
