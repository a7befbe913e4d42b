/*
 * Fills a list row for each case record with its creation date and conclusion, both passed through
 * AbStrUtil.parseEmpty. If the case has pictures, the row's GridView gets a nested CommonAdapter
 * that loads each relative picture path from the server base address. Tapping a photo builds the
 * same full address and opens it with an ACTION_VIEW intent.
 */
package com.dorreza.youtaicustmer2android.adapter;

import ab.util.AbStrUtil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.bean.MyCase;

import java.util.List;

public class MyCaseAdapter extends CommonAdapter<MyCase> {

	/**
	 * One loader instance shared by all rows and their photo grids.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public MyCaseAdapter(Context context, List<MyCase> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, final MyCase t) {
		TextView tv_date = holder.getView(R.id.id_item_mycase_date);
		TextView tv_content = holder.getView(R.id.id_item_mycase_content);
		GridView gv_photo = holder.getView(R.id.id_item_mycase_gv);
		tv_date.setText(AbStrUtil.parseEmpty(t.getCreateTime()));
		tv_content.setText(AbStrUtil.parseEmpty(t.getConclusion()));
		// Rows are recycled, so both branches set visibility. A null or empty picture list hides
		// the grid, so photos from an earlier case never stay on screen.
		if (t.getPictrue() != null && t.getPictrue().size() > 0) {
			gv_photo.setVisibility(View.VISIBLE);
			// A new photo adapter is made on every bind. Inside it, t is the photo path string,
			// which shadows the outer case.
			gv_photo.setAdapter(new CommonAdapter<String>(context, t
					.getPictrue(), R.layout.item_mycase_photo_layout) {

				@Override
				public void convert(ViewHolder holder, String t) {
					ImageView iv_photo = holder.getView(R.id.id_item_mycase_photo);
					mImageLoader.displayImage("http://www.health-app.example/app" + t, iv_photo);
				}
			});
			gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes the same list the grid shows. Any failure, such as no app
					// able to open the address, is swallowed, and the tap then does nothing.
					try {
						Uri uri = Uri.parse("http://www.health-app.example/app"
								+ t.getPictrue().get(position));
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
		} else {
			gv_photo.setVisibility(View.GONE);
		}
	}

}
