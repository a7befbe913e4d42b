/*
 * Drives a banner carousel for a JazzyViewPager. The constructor builds one ImageView per Banner
 * and one dot per banner in the indicator layout. instantiateItem later loads each banner's image
 * with a fade-in and hands that same view to the pager. When the caller registers the adapter as
 * the pager's page-change listener, onPageSelected moves the focused dot. A tap on a banner goes
 * to the IjazzViewPagerCallBack, which must be set with setCallBack before any banner can be
 * tapped, since the listener calls it directly.
 */
package com.dorreza.youtaicustmer2android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.bean.Banner;
import com.dorreza.youtaicustmer2android.jazzviewpager.JazzyViewPager;
import com.dorreza.youtaicustmer2android.jazzviewpager.OutlineContainer;

import java.util.List;

/**
 * Dots follow the pages only if this adapter is also added as the pager's OnPageChangeListener.
 */
public class JazzViewPagerAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {
	private Context context;
	private JazzyViewPager jv_banner;
	private List<Banner> mBanners;
	private LinearLayout mIndicator;
	/**
	 * Same index as mBanners: dot i belongs to banner i.
	 */
	private ImageView[] mIndicators;
	private ImageLoader imageLoader;
	private IjazzViewPagerCallBack callBack;

	public void setCallBack(IjazzViewPagerCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * All views are built once here, so banners added to the list afterwards get no ImageView or
	 * dot.
	 */
	public JazzViewPagerAdapter(Context context, List<Banner> mBanners,
			JazzyViewPager viewPager, LinearLayout mIndicator) {
		this.jv_banner = viewPager;
		this.mBanners = mBanners;
		this.context = context;
		this.mIndicator = mIndicator;
		imageLoader = ImageLoader.getInstance();
		// 创建图片
		initView();
	}

	/**
	 * 创建图片
	 */
	private void initView() {
		for (Banner banner : mBanners) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each banner keeps its own ImageView, which is reused for its page every time that
			// page is instantiated.
			banner.setImageView(imageView);
			// 为image 设置点击监听
			banner.getImageView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callBack.onViewClick(banner);
				}
			});
		}
		// 创建指示器
		mIndicators = new ImageView[mBanners.size()];
		// With zero or one banner the row of dots is hidden, but the dots are still created.
		if (mBanners.size() <= 1) {
			mIndicator.setVisibility(View.GONE);
		}
		for (int i = 0; i < mIndicators.length; i++) {
			ImageView imageView = new ImageView(context);
			// Width 0 with weight 1 gives each dot an equal share of the row. With three banners
			// the left margins are 0, 8 and 8 pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			if (i != 0) {
				params.leftMargin = 8;
			}
			imageView.setLayoutParams(params);
			mIndicators[i] = imageView;

			// The first page starts selected, so its dot starts focused.
			if (i == 0) {
				mIndicators[i].setBackgroundResource(R.drawable.dot_focus);
			} else {
				mIndicators[i].setBackgroundResource(R.drawable.dot_normal);
			}

			mIndicator.addView(imageView);
		}
	}

	@Override
	public int getCount() {
		return mBanners.size();// 返回数据的数目
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		boolean result = true;
		// The pager may wrap a page in an OutlineContainer, so the key object is compared with the
		// wrapper's first child. Otherwise the view itself is the key.
		if (view instanceof OutlineContainer) {
			if (((OutlineContainer) view).getChildAt(0) != obj)
				result = false;
		} else {
			if (view != obj)
				result = false;
		}
		return result;
	}

	/**
	 * Removes the view that instantiateItem registered for this position through
	 * setObjectForPosition.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		// 从container中删除已经加载过的view
		((ViewPager) container).removeView(jv_banner
				.findViewFromObject(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// The image is requested on every instantiation and joins the server base address with the
		// banner's relative image path.
		imageLoader.displayImage("http://www.health-app.example/app"
				+ mBanners.get(position).getImage(), mBanners.get(position)
				.getImageView(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Only a successful load fades in. Failed or cancelled loads leave the view as it
				// was.
				fadeInDisplay((ImageView) view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

		// 给container添加 view
		((ViewPager) container).addView(mBanners.get(position).getImageView(),
				0);
		// Registers the page so JazzyViewPager can find it by position for its transitions and for
		// destroyItem.
		jv_banner.setObjectForPosition(mBanners.get(position).getImageView(),
				position);
		// Returning the ImageView itself makes it the key that isViewFromObject matches.
		return mBanners.get(position).getImageView();
	}

	@Override
	public void onPageSelected(int position) {
		setImageBackground(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Resets every dot. For three dots with index 2 selected: normal, normal, focus.
	 */
	private void setImageBackground(int selectItemsIndex) {
		for (int i = 0; i < mIndicators.length; i++) {
			if (i == selectItemsIndex) {
				mIndicators[i].setBackgroundResource(R.drawable.dot_focus);
			} else {
				mIndicators[i].setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}

	/**
	 * One shared transparent layer is used as the start of every fade.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			Color.TRANSPARENT);

	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		// A 500 ms cross-fade from transparent to the loaded bitmap.
		transitionDrawable.startTransition(500);
	}
	/**
	 * Lets the host react to a tapped banner.
	 */
	public interface IjazzViewPagerCallBack{
		void onViewClick(Banner banner);
	}
}
