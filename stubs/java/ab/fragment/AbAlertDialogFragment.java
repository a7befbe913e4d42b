/*
 * Stand-in for the AndBase-style alert dialog fragment, made a plain dialog here: a title, a
 * message and two buttons that call the listener and then dismiss.
 */
package ab.fragment;

import ab.sweetdailog.SweetAlertDialog;

import android.content.Context;

public class AbAlertDialogFragment extends SweetAlertDialog {

	public interface AbDialogOnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}

	public AbAlertDialogFragment(Context context, String title, String message,
			final AbDialogOnClickListener listener) {
		super(context, WARNING_TYPE);
		setTitleText(title);
		setContentText(message);
		showCancelButton(true);
		setConfirmClickListener(new OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog dialog) {
				listener.onPositiveClick();
				dialog.dismiss();
			}
		});
		setCancelClickListener(new OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog dialog) {
				listener.onNegativeClick();
				dialog.dismiss();
			}
		});
	}
}
