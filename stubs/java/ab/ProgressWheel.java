/*
 * Stand-in for the ProgressWheel view library: a plain arc that turns while spinning.
 */
package ab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private boolean spinning;
	private int angle;

	/**
	 * Colour and width are fixed; the library reads them from the layout's attributes.
	 */
	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
		paint.setColor(0xff3399ff);
	}

	public void startSpinning() {
		spinning = true;
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(8, 8, getWidth() - 8, getHeight() - 8);
		canvas.drawArc(bounds, angle, 90, false, paint);
		if (spinning) {
			angle = (angle + 15) % 360;
			postInvalidateDelayed(50);
		}
	}
}
