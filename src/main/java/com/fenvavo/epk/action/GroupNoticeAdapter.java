/*
 * Renders group notices. Each GroupNoticeListBean.list1 fills a content line and a line with the
 * poster's nickname and posting time. Pinned notices, marked by is_top equal to "1", get a colored
 * two-character label spliced in front of the content with spans. Other notices show plain
 * content.
 */
package com.fenvavo.epk.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.GroupNoticeListBean;

import java.util.List;

public class GroupNoticeAdapter extends BaseQuickAdapter<GroupNoticeListBean.list1, BaseViewHolder> {

    private Context context;

    public GroupNoticeAdapter(Context context) {
        super(R.layout.list_group_notice_item);
        this.context = context;
    }

    public GroupNoticeAdapter(int layoutResId, @Nullable List<GroupNoticeListBean.list1> data) {
        super(layoutResId, data);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder helper, GroupNoticeListBean.list1 item) {
        TextView tv_Content = helper.getView(R.id.tv_itemGroupNotice_content);

        // Only the exact string "1" counts as pinned; any other value takes the plain branch.
        if (item.is_top().equals("1")) {

            // The prefix is two characters long, so both spans cover indices 0 to 2 and leave the
            // notice text itself unstyled.
            String txt = "置顶" + item.getContent();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(txt);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_1));//设置字体颜色
            BackgroundColorSpan colorSpan1 = new BackgroundColorSpan(context.getResources().getColor(R.color.color_F2EAF9));//设置背景色
            spannableStringBuilder.setSpan(colorSpan1, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The background and the text color are two separate spans over the same range, which
            // gives the label its badge look.
            spannableStringBuilder.setSpan(colorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_Content.setText(spannableStringBuilder);
        } else {
            tv_Content.setText(item.getContent() + "");
        }
        // Nickname and time share one text view, joined by a single space.
        helper.setText(R.id.tv_itemGroupNotice_time, item.getNickname() + " " +  item.getAdd_tmie());
    }

}
