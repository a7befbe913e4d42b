package com.dorreza.youtaicustmer2android.bean;

import android.widget.ImageView;

/**
 * One home-page banner: its image path, its link and the ImageView the carousel shows it in.
 */
public class Banner {
	private int id;
	private int seq;
	private String url;
	private String image;
	private ImageView imageView;
	public void setId(int id) {
		this.id = id;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public ImageView getImageView() {
		return imageView;
	}
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
}
