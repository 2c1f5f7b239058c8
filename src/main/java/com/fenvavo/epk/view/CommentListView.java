/*
 * setDatas keeps the list and rebuilds every line from it at once. Each line is a TextView whose
 * name spans and whole-line taps call whichever listener is set at tap time, so listeners may be
 * attached before or after the data. A movement method on each line is what lets the name spans
 * receive taps separately from the line's own click.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.NewShowBean;
import com.fenvavo.epk.utils.ColorClickableSpan;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The comments under a post, one line each: "name: text", or "name 回复 name: text" for a reply.
 * A name is a link to its user; tapping or long-pressing the line reports the comment's index.
 * The text is stored Base64-encoded and shown decoded (raw when it does not decode).
 */
public class CommentListView extends LinearLayout {
    /**
     * Held by reference. Later changes to this list show only after notifyDataSetChanged.
     */
    private List<NewShowBean.CommentListBean> datas;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnUserClickListener onUserClickListener;

    public CommentListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDatas(List<NewShowBean.CommentListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<NewShowBean.CommentListBean> getDatas() {
        return datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        onUserClickListener = listener;
    }

    /**
     * Removes all lines and builds one TextView per comment, so each call costs the whole list. A
     * null list leaves the view empty.
     */
    public void notifyDataSetChanged() {
        removeAllViews();
        if (datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            addView(makeLine(i, datas.get(i)));
        }
    }

    private View makeLine(final int position, NewShowBean.CommentListBean bean) {
        TextView line = new TextView(getContext());
        int nameColor = getResources().getColor(R.color.color_2);
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(makeName(bean.ks_id, bean.nickname, nameColor));
        if (!TextUtils.isEmpty(bean.parent_nickname)) {
            text.append(" 回复 ");
            // The reply target's link reports parent_id as its user id.
            text.append(makeName(bean.parent_id, bean.parent_nickname, nameColor));
        }
        text.append(": ");
        text.append(decode(bean.content));
        line.setText(text);
        // ClickableSpan.onClick only fires when the TextView has a movement method. Without it the
        // names would not respond.
        line.setMovementMethod(new CircleMovementMethod(getContext(), nameColor));
        line.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        line.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(position, v);
            }
            // Returns true even without a listener, so the long press is consumed and no click
            // follows it.
            return true;
        });
        return line;
    }

    private SpannableString makeName(final String userId, final String name, int color) {
        // A null name becomes a zero-length span that cannot be tapped. The listener would still
        // receive the original null name.
        SpannableString span = new SpannableString(name == null ? "" : name);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended after the name (" 回复 ", ": ") out of the
        // link.
        span.setSpan(new ColorClickableSpan(color) {
            @Override
            public void onClick(View widget) {
                if (onUserClickListener != null) {
                    onUserClickListener.onUserClick(userId, name);
                }
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * A null value shows as nothing. Input that Base64.decode rejects with
     * IllegalArgumentException is shown exactly as stored.
     */
    private static String decode(String content) {
        if (content == null) {
            return "";
        }
        try {
            return new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return content;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View view);
    }

    public interface OnUserClickListener {
        void onUserClick(String userId, String userNickName);
    }
}
