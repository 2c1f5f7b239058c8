/*
 * Lays out a list of image paths as a grid of rounded image views: one to three images fill one
 * row, four form two by two, five or six form two by three, and larger counts use three by three.
 * setImagesData stores the paths and picks rows and columns, and notifyDataSetChanged must follow
 * to rebuild the children. onMeasure derives the cell size from the available width, and onLayout
 * places each child from that size. Images are shown through one static ImageLoader2 shared by
 * every instance, and clicks go to an optional ItemClickListener.
 */
package com.fenvavo.epk.view.photo.nine_weichat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class NineGridLayout extends ViewGroup {
    /**
     * Fixed cell size, used only when exactly one image is shown; otherwise onMeasure derives the
     * size from the width.
     */
    private static final int DEFAULT_WIDTH = SizeUtils.dp2px(250f);
    private static final int DEFAULT_HEIGHT = SizeUtils.dp2px(250f);

    private Context context;
    private ItemClickListener itemClickListener;

    /**
     * 默认图片间隔 单位dp
     */
    private int spacing = SizeUtils.dp2px(3f);
    /**
     * Cached child views, reused by index across rebuilds; the list only grows, so views beyond
     * the current count stay cached but are not added.
     */
    private List<String> imagePaths = new ArrayList<>();
    private List<RoundImageView> imageViews = new ArrayList<>();

    /**
     * Set by setLayoutForCount and read by getRow, getColumn and onMeasure, so positions depend on
     * the last setImagesData call.
     */
    private int columnCount;
    private int rowCount;
    /**
     * Written in onMeasure and read in onLayout, so a layout pass relies on a measure pass having
     * run first.
     */
    private int itemWidth;
    /**
     * Static, so one loader serves every grid; while it is null, views are added but no image is
     * displayed in them.
     */
    private static ImageLoader2 imageLoader;
    private int itemHeight;

    public NineGridLayout(Context context) {
        super(context);
        this.context = context;
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NineGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 动态创建ImageView
     */
    private RoundImageView createImageView() {
        RoundImageView imageView = new RoundImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * 根据图片数量对显示的行数和列数赋值
     */
    private void setLayoutForCount(int length) {
        // Examples: 2 images give 1 row by 2 columns, 4 give 2 by 2, 5 give 2 by 3, and 8 give 3
        // by 3.
        if (length <= 3) {
            rowCount = 1;
            columnCount = length;
        } else if (length <= 6) {
            rowCount = 2;
            columnCount = 3;
            if (length == 4) columnCount = 2;
        } else {
            rowCount = 3;
            columnCount = 3;
        }
    }

    /**
     * 根据图片的位置 得到图片所属列
     */
    private int getColumn(int position) {
        // Position is 1-based and split into bands of columnCount; with 3 columns, position 5
        // falls in the second band and gives column 5 - 3 = 2.
        if (position <= columnCount) {
            return position;
        } else if (position <= columnCount * 2) {
            return position - columnCount;
        } else {
            return position - columnCount * 2;
        }
    }

    /**
     * 根据图片的位置 得到图片所属行
     */
    private int getRow(int position) {
        // Uses the same bands as getColumn; with 4 images (2 columns), position 3 is past the
        // first band and gives row 2, column 1.
        if (position <= columnCount) {
            return 1;
        } else if (position <= columnCount * 2) {
            return 2;
        } else {
            return 3;
        }
    }

    private void onItemClicked(int index, View v) {
        if (itemClickListener != null) {
            // Passes the grid's own path list, not a copy, so a later setImagesData changes what
            // the listener holds.
            itemClickListener.onImageItemClick(context, this, index, imagePaths);
        }
    }

    /**
     * Rounds to the nearest dp; for example 45 px at density 2 gives 22.5 + 0.5 = 23.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static ImageLoader2 getImageLoader() {
        return imageLoader;
    }

    public interface ImageLoader2 {
        void onDisplayImage(Context context, ImageView imageView, String url);
    }

    public static void setImageLoader(ImageLoader2 imageLoad) {
        imageLoader = imageLoad;
    }

    /**
     * Views are reused by the same index, so the click lambda captured when the view was created
     * still reports the right index; index must be below the path count, or imagePaths.get throws.
     */
    public RoundImageView getImageView(final int index) {
        RoundImageView imageView;
        if (index < imageViews.size()) {
            imageView = imageViews.get(index);
        } else {
            imageView = createImageView();
            imageView.setOnClickListener(v -> onItemClicked(index, v));
            imageViews.add(imageView);
        }
        // Runs on reused views too, so every rebuild asks the loader to display the current path
        // again.
        if (imageLoader != null) {
            imageLoader.onDisplayImage(context, imageView, imagePaths.get(index));
        }
        return imageView;
    }

    public void notifyDataSetChanged() {
        // With no paths the grid is only hidden; its old children stay attached.
        if (imagePaths.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Clearing first keeps child i matched to path i, which onLayout depends on when it
            // calls getChildAt(i).
            removeAllViews();
            for (int i = 0, len = imagePaths.size(); i < len; i++) {
                addView(getImageView(i));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (imagePaths.size() == 0) return;
        for (int i = 0, len = imagePaths.size(); i < len; i++) {
            View childrenView = getChildAt(i);
            // Rows and columns are computed 1-based, hence i + 1.
            int rowNum = getRow(i + 1);
            int columnNum = getColumn(i + 1);
            // Example: itemWidth 98, spacing 6, column 3 gives (98 + 6) * 2 = 208 plus the start
            // padding.
            int childLeft = (itemWidth + spacing) * (columnNum - 1) + getPaddingStart();
            int childTop = (itemHeight + spacing) * (rowNum - 1) + getPaddingTop();
            childrenView.layout(childLeft, childTop, childLeft + itemWidth, childTop + itemHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 当imagePaths 内部数据发生变化时，需要重新测量宽高
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingStart() - getPaddingEnd();
        int height = 0;
        if (imagePaths.size() > 0) {
            // A single image always gets the fixed 250 dp square, whatever width is available.
            if (imagePaths.size() == 1) {
                itemWidth = DEFAULT_WIDTH;
                itemHeight = DEFAULT_HEIGHT;
            } else {
                // Cells are sized as if three columns and two gaps filled the content width, even
                // with fewer columns; contentWidth 306 and spacing 6 give (306 - 12) / 3 = 98.
                itemHeight = itemWidth = (contentWidth - spacing * 2) / 3;
            }
            // The measured width then shrinks to the columns in use; two columns of 98 give 98 * 2
            // + 6 = 202 plus padding.
            width = itemWidth * columnCount + spacing * (columnCount - 1) + getPaddingStart() + getPaddingEnd();
            height = itemHeight * rowCount + spacing * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
        }
        // With no paths the height is 0 and the width is the spec size unchanged.
        setMeasuredDimension(width, height);
    }

    /**
     * 传递图片路径避免重复创建
     */
    public void setImagesData(List<String> lists) {
        // Copies the paths into the grid's own list, and the row and column counts follow the new
        // size; no views change until notifyDataSetChanged.
        imagePaths.clear();
        imagePaths.addAll(lists);
        setLayoutForCount(lists.size());
    }

    public void setOnImageItemClickListener(ItemClickListener onImageItemClickListener) {
        itemClickListener = onImageItemClickListener;
    }

    public interface ItemClickListener {
        void onImageItemClick(Context context, NineGridLayout nineGrid, int index, List<String> imagePaths);
    }
}
