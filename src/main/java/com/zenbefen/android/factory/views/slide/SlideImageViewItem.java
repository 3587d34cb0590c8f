/*
 * One carousel page: a frame holding one image that fills it, center-cropped so any aspect ratio
 * fills the page by trimming its edges. Callers load into it through getImageView.
 */
package com.zenbefen.android.factory.views.slide;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 轮播图的一页：一张铺满的图片，由 LoadImageCallback 加载
 */
public class SlideImageViewItem extends FrameLayout {
	private ImageView imageView;

	public SlideImageViewItem(Context context) {
		super(context);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ImageView getImageView() {
		return imageView;
	}
}
