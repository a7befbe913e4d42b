package com.dorreza.youtaicustmer2android.jazzviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that animates the page change with a transition effect (only CubeOut is drawn; the
 * others show the plain slide) and remembers which page object belongs to which position.
 */
public class JazzyViewPager extends ViewPager {
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();
	private TransitionEffect effect = TransitionEffect.Standard;

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		objects.put(position, obj);
	}

	public View findViewFromObject(int position) {
		Object obj = objects.get(position);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (getAdapter().isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (effect == TransitionEffect.CubeOut) {
			rotate(findViewFromObject(position), -90 * offset, 1);
			rotate(findViewFromObject(position + 1), 90 * (1 - offset), 0);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void rotate(View page, float degrees, int pivotSide) {
		if (page == null) {
			return;
		}
		page.setPivotX(page.getMeasuredWidth() * pivotSide);
		page.setPivotY(page.getMeasuredHeight() * 0.5f);
		page.setRotationY(degrees);
	}

	/**
	 * Page transition effects, in the order of the style attribute's values.
	 */
	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}
}
