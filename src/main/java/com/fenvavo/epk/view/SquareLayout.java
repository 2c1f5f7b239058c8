/*
 * A RelativeLayout sets its height from its width using a ratio read from the LoweRelative
 * styleable; when no ratio is set, it measures like a plain RelativeLayout.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvavo.epk.R;

public class SquareLayout extends RelativeLayout
{
	private float ratio;

	public SquareLayout(Context context)
	{
		this(context, null);
	}

	public SquareLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs)
	{
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LoweRelative);
		// Reads index 0 of the styleable; a missing attribute leaves 0, which turns the ratio off.
		ratio = a.getFloat(0, 0f);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		// Only an exact width drives the height; with a WRAP_CONTENT or AT_MOST width the ratio is
		// ignored.
		if (widthMode == View.MeasureSpec.EXACTLY && ratio > 0.f)
		{
			// Height is width divided by ratio, rounded: width 300 at ratio 1.5 gives 300/1.5+0.5
			// = 200.5, which truncates to 200, and a ratio of 1 gives a square.
			int height = (int) (widthSize / ratio + 0.5f);
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
					View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
