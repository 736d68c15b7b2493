package com.BravoZa.tdnt.Base;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载（Glide 负责下载和缓存）
 */
public class ImageLoader {

	private Context context;

	public ImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	/* 把 url 的图片显示到 imageView */
	public void DisplayImage(String url, ImageView imageView) {
		Glide.with(context).load(url).into(imageView);
	}
}
