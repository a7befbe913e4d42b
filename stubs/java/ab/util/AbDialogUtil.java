/*
 * Stand-in for the AndBase-style ab.util library's dialog helper: shows alert, progress and message
 * dialogs and removes those shown for a context.
 */
package ab.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ab.fragment.AbAlertDialogFragment;
import ab.sweetdailog.SweetAlertDialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class AbDialogUtil {

	/** Dialogs shown here, with the context they were shown for. */
	private static final Map<Dialog, Context> SHOWN = new HashMap<Dialog, Context>();

	public static AbAlertDialogFragment showAlertDialog(Context context, int icon, String title,
			String message, AbAlertDialogFragment.AbDialogOnClickListener listener) {
		return show(context, new AbAlertDialogFragment(context, title, message, listener));
	}

	/** A loading dialog that stays until removeDialog. */
	public static void showProgressDialog(Context context, int indeterminateDrawable, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		show(context, dialog);
	}

	/** A message the user closes. */
	public static void showRefreshDialog(Context context, int indeterminateDrawable, String message) {
		SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
		dialog.setContentText(message);
		show(context, dialog);
	}

	/** Dismisses every dialog shown here for the context; nothing happens when there is none. */
	public static void removeDialog(Context context) {
		for (Iterator<Map.Entry<Dialog, Context>> it = SHOWN.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Dialog, Context> entry = it.next();
			if (entry.getValue() == context) {
				entry.getKey().dismiss();
			}
			if (!entry.getKey().isShowing()) {
				it.remove();
			}
		}
	}

	private static <T extends Dialog> T show(Context context, T dialog) {
		SHOWN.put(dialog, context);
		dialog.show();
		return dialog;
	}
}
