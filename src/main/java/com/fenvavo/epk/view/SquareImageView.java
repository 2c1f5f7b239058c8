/*
 * An ImageView forces its height to its measured width after the normal measure pass, which makes
 * it square, and reports the final size to an optional listener on each measure.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
	/**
	 * 监听ImageView测量的结果
	 */
	private OnMeasureListener measureListener;
	/**
	 * 定义测量的回调的接口
	 */
	public interface OnMeasureListener{
		void onMeasureSize(int width, int height);
	}

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * 主要是重写这个方面，使得图片显示为正方形
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width wins: a 300 by 200 result becomes 300 by 300, whatever the height spec asked for.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
		// The listener gets the squared size, since it runs after setMeasuredDimension.
		if (measureListener != null)
			measureListener.onMeasureSize(getMeasuredWidth(),
					getMeasuredHeight());
	}
	/**
	 * 添加onMeasureListener的监听器
	 */
	public void setOnMeasureListener(OnMeasureListener listener){
		this.measureListener = listener;
	}
}
