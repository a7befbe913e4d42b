package com.dorreza.youtaicustmer2android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.dorreza.youtaicustmer2android.activity.MainActivity;

/**
 * Base of the mine tab's job tests: the tab opened by a logged-in patient, its rows, and the touches
 * and dialogs of the screens behind them.
 */
public abstract class MineTestCase extends AppTestCase {

	protected ActivityController<MainActivity> main;

	/** Logs in (password 123456), starts MainActivity and taps the mine tab. */
	protected MainActivity openMine(String mobile) {
		logIn(mobile, "123456");
		return openMine();
	}

	/** Starts MainActivity and taps the mine tab. */
	protected MainActivity openMine() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		((ViewGroup) main.get().findViewById(R.id.tab_widget)).getChildAt(3).performClick();
		waitFor(() -> shown(main.get(), R.id.layout_myqianbao_mine));
		return main.get();
	}

	/** Taps the row of from and opens, as the system would, the screen it starts. */
	protected static <T extends Activity> ActivityController<T> open(Activity from, int row, Class<T> expected) {
		click(from, row);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** A second later, drags a finger dy pixels down (up when negative) over the view, as a pull does. */
	protected static void drag(Activity a, int id, float dy) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View v = a.findViewById(id);
		long t = SystemClock.uptimeMillis();
		float y = dy > 0 ? 10 : 600;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y + dy, 0));
		waitFor(() -> true);
	}

	/** The view showing exactly this text inside root, or null. */
	protected static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The dialog shown last, if it is still showing and shows the text, else null. */
	protected static Dialog dialogWith(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null ? d : null;
	}

	/** Taps the text in the dialog shown last. */
	protected static void tapInDialog(String text) {
		Dialog d = dialogWith(text);
		if (d == null) {
			fail("no dialog showing " + text);
		}
		find(d.getWindow().getDecorView(), text).performClick();
		waitFor(() -> true);
	}
}
