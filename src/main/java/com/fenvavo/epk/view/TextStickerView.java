/*
 * A canvas view that draws stickers kept in an insertion-ordered map and lets the user select,
 * drag, resize or rotate, and delete them by touch. A touch down picks a mode from what was hit:
 * the delete handle, the resize handle or the sticker body. Each test first turns the touch back
 * by the sticker's rotation. Move events then feed deltas to the selected sticker until up or
 * cancel resets the mode to idle. A deleted sticker is removed and its key is posted on RxBus as a
 * PositionHolder.
 */
package com.fenvavo.epk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvavo.epk.utils.GeometryUtils;
import com.fenvavo.epk.utils.PositionHolder;
import com.fenvavo.epk.utils.RxBus;

import java.util.LinkedHashMap;

public class TextStickerView extends View {
	private Context context;
	private int nextId;
	private Paint helpPaint = new Paint();
	private Paint paint = new Paint();
	/**
	 * Keys come from the nextId counter or from caller positions. Iteration order is the draw
	 * order, so later entries paint on top.
	 */
	private LinkedHashMap<Integer, TextStickerItem> items = new LinkedHashMap<Integer, TextStickerItem>();
	private TextStickerItem selectedItem;

	private static int modeIdle = 0;
	private static int modeMove = 1;
	private static int modeDelete = 2;
	private static int modeResize = 3;

	/**
	 * Previous touch point; each move uses it to compute the delta and then overwrites it.
	 */
	private float lastX, lastY;
	private int mode;

	private Point touchPoint = new Point(0, 0);

	public TextStickerView(Context context) {
		super(context);
		init(context);
	}

	public TextStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TextStickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void removeAll() {
		items.clear();
		this.invalidate();
	}

	/**
	 * 点击事件处理
	 *
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base class result is the starting value, so the view may report a touch as handled
		// even when no sticker is hit.
		boolean handled = super.onTouchEvent(event);
		int action = event.getAction();
		float touchX = event.getX();
		float touchY = event.getY();
		TextStickerItem item;
		int deleteId = -1;//要删除的 贴纸
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Every sticker is tested, with no early exit. Where stickers overlap, the last
				// one in map order that matches sets the mode, so a body hit on a later sticker
				// replaces an earlier delete-handle hit.
				for (Integer id : items.keySet()) {
					item = items.get(id);
					// The handles are drawn turned with the sticker, so the touch is turned back
					// before it is tested against them.
					touchPoint.set((int) touchX, (int) touchY);
					GeometryUtils.rotatePoint(touchPoint, item.dstRect.centerX(), item.dstRect.centerY(), -item.rotation);
					//判断是否触碰到删除图标
					if (item.deleteHandle.contains(touchPoint.x, touchPoint.y)) {
						deleteId = id;
						mode = modeDelete;//点击的是删除图标
					} else if (item.resizeHandle.contains(touchPoint.x, touchPoint.y)) {
						//代表触碰到 缩放图标
						if (selectedItem != null) {
							selectedItem.selected = false;
						}
						selectedItem = item;
						selectedItem.selected = true;
						mode = modeResize;
						lastX = touchX;
						lastY = touchY;
						handled = true;
					} else {
						if (hitTest(item, touchX, touchY)) {
							if (selectedItem != null) {
								selectedItem.selected = false;
							}
							selectedItem = item;
							selectedItem.selected = true;
							mode = modeMove;
							lastX = touchX;
							lastY = touchY;
							handled = true;
						}
					}
				}
				if (!handled) {
					//未找到能够处理的 view
					if (selectedItem != null && mode == modeIdle) {
						selectedItem.selected = false;
						selectedItem = null;
						invalidate();
					}
				}

				/*
				 * 判断是否触碰到删除图标
				 */
				if (deleteId >= 0 && mode == modeDelete) {
					items.remove(deleteId);
					mode = modeIdle;
					RxBus.getDefault().post(new PositionHolder(deleteId));
					invalidate();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == modeMove) {
					float dx = touchX - lastX;
					float dy = touchY - lastY;
					if (selectedItem != null) {
						selectedItem.updatePos(dx, dy, touchX, touchY);
						this.invalidate();
					}
					lastX = touchX;
					lastY = touchY;
				} else if (mode == modeResize) {
					if (selectedItem != null) {
						// The resize handle is passed the previous point and the delta, and the
						// sticker works out scale and rotation from them.
						selectedItem.updateRotateAndScale(lastX, lastY, touchX - lastX, touchY - lastY);
						this.invalidate();
					}
					lastX = touchX;
					lastY = touchY;
				}
				// Move events are always consumed. Move mode moves the selected sticker; resize mode
				// scales and turns it.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting or cancelling ends any drag and returns false for these events.
				mode = modeIdle;
				handled = false;
				break;
		}

		return handled;
	}

	private boolean hitTest(TextStickerItem item, float x, float y) {
		// Turns the touch point by -rotation around the rect centre so it can be tested against
		// the unrotated rect. Coordinates are truncated to int.
		touchPoint.set((int) x, (int) y);
		GeometryUtils.rotatePoint(touchPoint, item.dstRect.centerX(), item.dstRect.centerY(), -item.rotation);
		RectF rect = item.dstRect;
		return rect.contains(touchPoint.x, touchPoint.y);
	}

	private void init(Context context) {
		this.context = context;
		mode = modeIdle;
		helpPaint.setColor(Color.RED);
		helpPaint.setAlpha(100);
	}

	/**
	 * 添加图片
	 */
	public void addBitImage(Bitmap bit) {
		TextStickerItem sticker = new TextStickerItem(getContext());
		sticker.init(bit, this);
		if (selectedItem != null) {
			selectedItem.selected = false;
		}

		// Pre-increment, so counter keys start at 1. The old selection is flagged unselected, but
		// selectedItem still refers to it.
		items.put(++nextId, sticker);
		this.invalidate();
	}

	/**
	 * 添加图片
	 */
	public void addBitImage(Bitmap bit, int position) {
		TextStickerItem sticker = new TextStickerItem(getContext());
		sticker.setPosition(position);
		sticker.init(bit, this);
		if (selectedItem != null) {
			selectedItem.selected = false;
		}

		// A position already in the map is overwritten, and LinkedHashMap keeps the key's original
		// place in draw order.
		items.put(position, sticker);//用pos 替代 id
		this.invalidate();
	}

	/**
	 * 清空所有添加的图片
	 */
	public void clear() {
		// Does the same as removeAll.
		items.clear();
		this.invalidate();
	}

	/**
	 * 重绘
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		TextStickerItem item;
		for (Integer id : items.keySet()) {
			item = items.get(id);
			item.draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Returns the live map, so callers' changes show after the next invalidate.
	 */
	public LinkedHashMap<Integer, TextStickerItem> getBank() {
		return this.items;
	}

	/**
	 * Clears every selection flag. With an empty map, no redraw is requested.
	 */
	public void isDrawHelpTool() {

		for (Integer id : items.keySet()) {
			items.get(id).selected = false;
			this.invalidate();
		}
	}

	/**
	 * The int is boxed and used as a key, not as an index into the drawing order.
	 */
	public void removeIndex(int index) {
		items.remove(index);
		this.invalidate();
	}
}
