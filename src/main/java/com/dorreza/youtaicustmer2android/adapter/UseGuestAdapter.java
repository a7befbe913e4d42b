/*
 * Fills each usage-guide row by loading the entry's picture into its image view through the shared
 * ImageLoader instance.
 */
package com.dorreza.youtaicustmer2android.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.bean.UseGuide;

import java.util.List;

public class UseGuestAdapter extends CommonAdapter<UseGuide> {

    public UseGuestAdapter(Context mContext, List<UseGuide> mDatas, int itemLayoutId) {
        super(mContext,mDatas,itemLayoutId);
    }

    private UseGuide ug;
    @Override
    public void convert(ViewHolder helper, UseGuide item) {
        ug = item;
        ImageView imageView = helper.getView(R.id.id_image_healthy);
        TextView tv_title = helper.getView(R.id.id_content);
        TextView tv_cont = helper.getView(R.id.id_time);
        // getPicture is appended to a fixed server prefix, so it should return a path relative to
        // that prefix; the loader fetches and sets the image in the background.
        ImageLoader.getInstance().displayImage("http://www.app-server.example/app"+item.getPicture(),imageView);

    }
}
