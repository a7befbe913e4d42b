/*
 * Fetches a list of guide pictures from the server and shows them as swipeable pages with left and
 * right arrow buttons. initData prepares the loader and lists, sets up the action bar and calls
 * doPost. On success the response list replaces datas, and fillData builds one ImageView per
 * entry, loads each picture asynchronously, and gives the views to ImgViewPagerAdapter. The page
 * listener and OnClick both assume datas and the pager's pages stay the same length. The arrows
 * move one page at a time, and their icons switch to the disabled image at either end.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.util.AbToastUtil;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.api.request.home.UserGuideRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.home.UserGuideResponse;
import com.dorreza.youtaicustmer2android.bean.UseGuide;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用指南
 *
 */
public class UseGuideFragment extends BaseFragment{
	/**
	 * Filled by ViewUtils.inject in initView, as are the two arrow fields.
	 */
	@ViewInject(R.id.img_viewpager)
	private ViewPager vp;
	private ImgViewPagerAdapter adapter;
	/**
	 * One page view per datas entry, in the same order; the adapter holds this same list.
	 */
	private List<ImageView> mViews;
	private ImageLoader mImageLoader;
	private List<UseGuide> datas;
	@ViewInject(R.id.img_btn_left)
	private ImageView iv_backImg;
	@ViewInject(R.id.img_btn_right)
	private ImageView iv_goImg;
 
    @Override
    protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_userguide, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData() {
		mImageLoader = ImageLoader.getInstance();
		datas = new ArrayList<UseGuide>();
		mViews = new ArrayList<ImageView>();
		setActionBarDefault("使用指南", new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// The first page is shown initially, so the back arrow starts with its disabled image.
		iv_backImg.setImageResource(R.drawable.jiantou_back_un);
		doPost();
	}
	
	private void doPost(){
		UserGuideRequest request = new UserGuideRequest("0");
		request.start(context, new APIResponseHandler<UserGuideResponse>() {

			@Override
			public void handleResponse(UserGuideResponse response) {
				if(getActivity()!=null){
					// Content is revealed on both success and error so the loading state never
					// stays up.
					setContentShown(true);
					// A non-null list is accepted even if empty; fillData then returns early and
					// no adapter is set.
					if(response.getDatas() !=null ){
						datas = response.getDatas();
						fillData();
					}else{
						AbToastUtil.showToast(context, "哎呀!系统奔溃了,请请重试...");
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if(getActivity()!=null){
					setContentShown(true);
					AbToastUtil.showToast(context, TextUtils.isEmpty(errorMessage)?"哎呀!系统奔溃了,请请重试...":errorMessage);
				}
			}
			
		});
	}
	protected void fillData() {
		// Null or empty data leaves the pager without an adapter; OnClick checks the same
		// condition before touching the pager.
		if(datas == null || datas.size() <= 0)
			return ;
		//图片
		for (int i = 0; i < datas.size(); i++) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each picture path from the server is appended to a fixed base URL and loaded into
			// its view asynchronously.
			mImageLoader.displayImage("http://www.health-portal.example/UOTT"+datas.get(i).getPicture(), imageView);
			mViews.add(imageView);
		}
		
		adapter = new ImgViewPagerAdapter(mViews);
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// With 3 pages: position 0 disables back, position 2 disables forward, and
				// position 1 enables both.
				if(position == 0){
					//布局里 id为left的按钮
					iv_backImg.setImageResource(R.drawable.jiantou_back_un);
				}else{
					iv_backImg.setImageResource(R.drawable.jiantou_back_on);
				}
				if(position == datas.size()-1){
					iv_goImg.setImageResource(R.drawable.jiantou_gou_un);
				}else{
					iv_goImg.setImageResource(R.drawable.jiantou_go_on);
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	@OnClick({R.id.img_btn_left,R.id.img_btn_right})
	public void OnClick(View v){
		if(datas == null || datas.size() <= 0)
			return ;
		// With 3 pages at index 1, left moves to 0 and right moves to 2; at either end the
		// matching button does nothing.
		int index = vp.getCurrentItem();
		if(v.getId() == R.id.img_btn_left){
			if(index != 0){
				vp.setCurrentItem(--index);
			}
		}else if(v.getId() == R.id.img_btn_right){
			if(index != datas.size()-1){
				vp.setCurrentItem(++index);
			}
		}
	}
	
	private class ImgViewPagerAdapter extends PagerAdapter
	{
		/**
		 * The same list instance as mViews, so the page count equals the number of built views.
		 */
		List<ImageView> viewLists;

		public ImgViewPagerAdapter(List<ImageView> lists)
		{
			viewLists = lists;
		}

		public int getCount()
		{
			return viewLists.size();
		}

		public void destroyItem(ViewGroup container, int position, Object object)
		{
			((ViewPager) container).removeView(viewLists.get(position));
		}

		/**
		 * The page key returned is the ImageView itself, which is why isViewFromObject compares by
		 * identity.
		 */
		public Object instantiateItem(ViewGroup container, int position)
		{
			((ViewPager) container).addView(viewLists.get(position), 0);
			return viewLists.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
