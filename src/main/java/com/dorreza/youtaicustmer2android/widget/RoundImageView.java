/*
 * Clips ImageView drawing to a circle or a rounded rectangle. The constructor reads the shape type
 * (circle unless set) and the corner radius once from XML attributes. Each onDraw rebuilds one
 * reused Path from the current size, clips to it between save and restore, and then lets ImageView
 * draw inside.
 */
package com.dorreza.youtaicustmer2android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorreza.youtaicustmer2android.R;

/**
 * ImageView drawn clipped to a circle (type circle) or to a rounded rectangle of borderRadius
 * (type round).
 */
public class RoundImageView extends ImageView {
	private static final int TYPE_CIRCLE = 0;
	private final int type;
	private final float radius;
	private final Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
		radius = a.getDimension(R.styleable.RoundImageView_borderRadius, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		path.reset();
		// Any type value other than 0 takes the rounded-rectangle branch.
		if (type == TYPE_CIRCLE) {
			// The radius is half the shorter side, so a 200x100 view gets a 50px circle centred at
			// (100, 50).
			path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		} else {
			path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
