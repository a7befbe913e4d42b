/*
 * Fills a list row for each Health item with its title, its creation time and a picture, which
 * Universal Image Loader fetches from the server base address plus the item's relative picture
 * path.
 */
package com.dorreza.youtaicustmer2android.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.bean.Health;

import java.util.List;

public class BooldHealthyAdapter extends CommonAdapter<Health> {
	private Health health;

	public BooldHealthyAdapter(Context context, List<Health> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, Health t) {
		// Each convert call overwrites this field, so it holds the row bound most recently.
		this.health = t;
		ImageView Img = holder.getView(R.id.id_image_healthy);
		TextView content = holder.getView(R.id.id_content);
		TextView time = holder.getView(R.id.id_time);
		content.setText(t.getTitle());
		time.setText(t.getCreateTime());
		ImageLoader.getInstance().displayImage(
				"http://www.health-app.example/app" + t.getPicture(), Img);
	}

}
