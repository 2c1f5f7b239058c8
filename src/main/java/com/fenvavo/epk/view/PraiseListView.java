/*
 * Renders a list of FavortItem likes as one block of styled text: a like icon, then up to eleven
 * comma-separated user names, each a clickable span that reports its list index to an
 * ItemClickListener. setDatas stores the list and rebuilds the text at once. Later changes to that
 * list show only after notifyDataSetChanged is called.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SizeUtils;
import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.FavortItem;
import com.fenvavo.epk.utils.ColorClickableSpan;

import java.util.List;

public class PraiseListView extends TextView {
    private List<FavortItem> datas;
    private ItemClickListener onItemClickListener;
    private boolean expanded = false;

    /**
     * Both colors stay 0 with the single-argument constructor, since only the attribute
     * constructors call readStyledAttributes.
     */
    private int textColor;
    private int linkColor;


    public PraiseListView(Context context) {
        super(context);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyledAttributes(attrs);
    }

    public PraiseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyledAttributes(attrs);
    }

    private void readStyledAttributes(AttributeSet attrs) {
        // Styleable indexes 0 and 1 are read as the text color and link color, each falling back
        // to color_2. The TypedArray is recycled in finally even if a read throws.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);
        try {
            textColor = ta.getColor(0, getResources().getColor(R.color.color_2));
            linkColor = ta.getColor(1, getResources().getColor(R.color.color_2));
        } finally {
            ta.recycle();
        }
    }

    @NonNull
    private SpannableString makeClickableName(String name, final int position) {
        SpannableString spannableString = new SpannableString(name);
        // onItemClickListener is read at click time, so a listener set after the text is built
        // still receives clicks.
        spannableString.setSpan(new ColorClickableSpan(textColor) {
            @Override
            public void onClick(View widget) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private SpannableString buildLikeIcon() {
        // The icon is scaled to a 15dp square and sits on the first of two spaces, which leaves
        // the second as a gap before the first name.
        Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_like3);
        icon = imageScale(icon, SizeUtils.dp2px(15.0F), SizeUtils.dp2px(15.0F));
        WeakDrawableSpan drawableSpan = new WeakDrawableSpan(getContext(), icon, 2);
        SpannableString spannableString = new SpannableString("  ");
        spannableString.setSpan(drawableSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 将bitmap缩放到指定宽高
     * 比例也就是你的长度÷原图的长度
     *
     * @param orgBitmap         原图
     * @param newWidth 你要转成的bitmap宽度
     * @param newHeight 你要转成的bitmap高度
     * @return 缩放后的图片
     */
    public static Bitmap imageScale(Bitmap orgBitmap, int newWidth, int newHeight){
        // 获得图片的宽高
        int width = orgBitmap.getWidth();
        int height = orgBitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, width, height, matrix, true);
        return newBitmap;

    }

    public List<FavortItem> getDatas() {
        return datas;
    }

    public ItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void notifyDataSetChanged() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // A null or empty list yields empty text, which clears any earlier names.
        if (null != datas && datas.size() > 0) {

            spannableStringBuilder.append(buildLikeIcon());

            String name;
            boolean hasName = false;
            for (int i = 0; i < datas.size(); i++) {
                // Indexes 0 to 10 give eleven names. At index 11 the suffix is appended straight
                // after the last name, without a comma, and the loop stops. Null items still count
                // toward this cap.
                if (i > 10) {
                    spannableStringBuilder.append("等觉的很赞");
                    break;                   //只显示11个赞，后续的显示等觉的很赞
                }
                FavortItem favortItem = datas.get(i);
                if (null != favortItem) {
                    name = favortItem.getUser_name();
                    // The comma goes only between names actually written, so a skipped null item
                    // never leaves a leading or doubled comma. The position passed on is still the
                    // list index, nulls included.
                    if (hasName) {
                        spannableStringBuilder.append(", ");
                    }
                    spannableStringBuilder.append(makeClickableName(name, i));
                    hasName = true;
                }
            }
        }
        setText(spannableStringBuilder);
        // A movement method is needed for the TextView to pass taps on to the clickable spans.
        setMovementMethod(new CircleMovementMethod(getContext(), linkColor));
    }

    public void setDatas(List<FavortItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface ItemClickListener {
        void onClick(int position);
    }

}
