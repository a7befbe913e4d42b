/*
 * Draws an adapter's items as fixed-height rows centred on currentItem and turns touches into
 * whole-row moves. The adapter supplies rows through one reused view, which onDraw measures, lays
 * out and draws once per visible row at a shifted canvas offset. While a finger moves, dragOffset
 * shifts every row. On release the offset resets and the distance, or the tap position, is rounded
 * to rows and passed to setCurrentItem. setCurrentItem is the only place that changes the
 * selection and notifies the listeners.
 */
package com.dorreza.youtaicustmer2android.view.wheelciy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dorreza.youtaicustmer2android.view.wheelciy.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker showing the current item in a highlighted middle row with its neighbours above
 * and below. A drag moves by whole rows, a tap selects the tapped row.
 */
public class WheelView extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 3;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint centerPaint = new Paint();
	/**
	 * Forty density-independent pixels; at density 2 a row is 80 px.
	 */
	private final int itemHeight;
	private final int touchSlop;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private WheelViewAdapter adapter;
	/**
	 * A single view serves every row: it goes back to the adapter as convertView, so each row
	 * reuses it in turn.
	 */
	private View itemView;
	private int currentItem;
	private float downY;
	private int dragOffset;
	/** A new adapter makes the next setCurrentItem notify even for the same index. */
	private boolean adapterChanged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		centerPaint.setColor(Color.LTGRAY);
	}

	public void setVisibleItems(int count) {
		// Zero or a negative count falls back to 3 rows.
		visibleItems = count > 0 ? count : DEFAULT_VISIBLE_ITEMS;
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// Drops the old adapter's view so the new adapter inflates its own instead of reusing a
		// foreign layout.
		itemView = null;
		adapterChanged = true;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Out-of-range indexes, and the same index again, are ignored without notice; after a new
		// adapter the same index still notifies, and the old value passed on may refer to the
		// previous adapter.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem && !adapterChanged) {
			return;
		}
		adapterChanged = false;
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for visibleItems rows of height, e.g. 3 × 80 = 240 px; resolveSize lets the
		// parent's spec cap or override it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Top of the middle row; a 240 px view with 80 px rows gives 80.
		int centerTop = (getHeight() - itemHeight) / 2;
		canvas.drawRect(0, centerTop, getWidth(), centerTop + itemHeight, centerPaint);
		if (adapter == null) {
			return;
		}
		// One row past half the visible count on each side, so rows sliding in during a drag are
		// drawn too: 3 visible items draw offsets -2 to 2.
		int rows = visibleItems / 2 + 1;
		for (int i = -rows; i <= rows; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			itemView = adapter.getItem(index, itemView, null);
			// The adapter may inflate without a parent and return a view with no params, so the
			// view gets a default set before it is measured.
			if (itemView.getLayoutParams() == null) {
				itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
			}
			itemView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			itemView.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			canvas.translate(0, centerTop + dragOffset + i * itemHeight);
			itemView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The raw finger distance; it is not clamped, so a long drag can move rows out of
			// sight until release.
			dragOffset = (int) (event.getY() - downY);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			float moved = event.getY() - downY;
			// A tap counts rows from the middle: height 240, row 80, tap at y=200 gives
			// round(80/80)=1, the next item. A drag counts the opposite way: dragging 170 px down
			// gives -round(2.125)=-2, two items back.
			int steps = Math.abs(moved) < touchSlop ? Math.round((event.getY() - getHeight() / 2f) / itemHeight)
					: -Math.round(moved / itemHeight);
			dragOffset = 0;
			invalidate();
			// Clamped to 0..count-1; with an empty adapter this yields 0, which setCurrentItem
			// then rejects.
			setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + steps)));
			break;
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			invalidate();
			break;
		}
		// Every event is consumed while an adapter is set, so MOVE and UP keep arriving after
		// DOWN.
		return true;
	}
}
