/*
 * Stand-in for a ShareSDK platform: share() records the parameters in ShareSDK.SHARED and reports
 * success to the listener.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.graphics.Bitmap;

public class Platform {

	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		params.platform = name;
		ShareSDK.SHARED.add(params);
		// Nothing is sent: success is reported at once, on the caller's thread, with an empty
		// result, while ShareSDK shares in the background and may report failure.
		listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	/** What is shared; the fields are read by tests. */
	public static class ShareParams {
		public String platform;
		public int shareType;
		public String title;
		public String text;
		public String imagePath;
		public String titleUrl;
		public String imageUrl;
		public String url;
		public Bitmap imageData;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}
}
