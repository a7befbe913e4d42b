/*
 * Stand-in for the swipy pull-to-refresh layout: pulling its child down from the top past a
 * threshold calls onRefresh; a bar in the first scheme colour shows while refreshing.
 */
package ab.view.swipy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipyRefreshLayout extends FrameLayout {

	private static final int TOP = 0;

	private final Paint paint = new Paint();
	private final int touchSlop;
	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY;

	public interface OnRefreshListener {
		void onRefresh(int direction);

		void onLoad(int direction);
	}

	public SwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setColorScheme(int... colorResIds) {
		paint.setColor(getResources().getColor(colorResIds[0]));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && ev.getY() - downY > touchSlop
				&& !getChildAt(0).canScrollVertically(-1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float threshold = 64 * getResources().getDisplayMetrics().density;
		if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing && ev.getY() - downY > threshold
				&& listener != null) {
			setRefreshing(true);
			// Only a pull from the top is handled and onLoad is never called, while the public
			// layout can also refresh on a pull up from the bottom.
			listener.onRefresh(TOP);
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (refreshing) {
			canvas.drawRect(0, 0, getWidth(), 8, paint);
		}
	}
}
