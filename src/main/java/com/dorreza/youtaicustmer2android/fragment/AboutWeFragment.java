/*
 * Builds the About screen: initView reads the app's label and versionName from the package manager
 * and shows them. initData then shows a titled bar whose back control closes the host activity,
 * and reveals the content.
 */
package com.dorreza.youtaicustmer2android.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dorreza.youtaicustmer2android.R;

/**
 * About page: shows the app's name and its version name.
 */
public class AboutWeFragment extends BaseFragment {

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_aboutwe, null);
		PackageManager pm = context.getPackageManager();
		try {
			// On NameNotFoundException the two texts keep their layout defaults, and the view is
			// still returned.
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			((TextView) view.findViewById(R.id.title_text)).setText(info.applicationInfo.loadLabel(pm));
			((TextView) view.findViewById(R.id.content_text)).setText("版本 " + info.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("关于我们", new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
	}
}
