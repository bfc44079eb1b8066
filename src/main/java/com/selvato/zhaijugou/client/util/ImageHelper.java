/*
 * Builds image-loading requests for the app's image views. A private factory picks a loader scope
 * from whatever host object the caller passes, and the public methods chain URL, target view,
 * placeholder, scale type and rounded corners onto it. Goods and seller loads share one
 * placeholder drawable and a 3dp corner radius, and each calls process() itself.
 */
package com.selvato.zhaijugou.client.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.lannedor.common.util.DensityUtil;
import com.lannedor.imageloader.ImageLoader;
import com.lannedor.imageloader.ImageProcessor;
import com.lannedor.imageloader.ImageView;
import com.selvato.zhaijugou.client.R;

public class ImageHelper {

	/**
	 * 获取商品占位图id
	 *
	 * @return
	 */
	public static int getGoodsPlaceHolderResid() {
		return R.drawable.ic_default_goods_bg;
	}

	/**
	 * 获取店铺占位图id
	 *
	 * @return
	 */
	public static int getSellerPlaceHolderResid() {
		return R.drawable.ic_default_goods_bg;
	}

	/**
	 * 默认图片的圆角半经
	 *
	 * @return
	 */
	public static int getDefaultImageRadius() {
		return DensityUtil.dip2px(3);
	}

	/**
	 * 圆形图片
	 *
	 * @param view
	 */
	public static ImageProcessor getCircleImageProcessor(Object context, String url, ImageView view) {
		// Unlike the load methods, this never calls process(), so the caller must finish the
		// returned processor to start the load.
		return createImageProcessor(context)
				.loadUrl(url)
				.circle()
				.view(view)
				.scaleType(0);

	}

	/**
	 * 加载商品图片
	 *
	 * @param url  图片地址
	 * @param view 加载到的View
	 */
	public static void loadGoodsImage(Object context, String url, ImageView view) {
		createImageProcessor(context)
				.loadUrl(url)
				.view(view)
				.placeholder(getGoodsPlaceHolderResid())
				.scaleType(0)
				.roundedCorners(getDefaultImageRadius())
				.process();
	}

	/**
	 * 加载商家图片
	 *
	 * @param url
	 * @param view
	 */
	public static void loadSellerImage(Object context, String url, ImageView view) {
		createImageProcessor(context)
				.loadUrl(url)
				.view(view)
				.placeholder(getSellerPlaceHolderResid())
				.scaleType(0)
				.roundedCorners(getDefaultImageRadius())
				.process();
	}

	private static ImageProcessor createImageProcessor(Object context) {
		// Checked in order: Activity, then support Fragment, then any other Context reduced to its
		// application context. Any other object yields null, and the load methods chain on the
		// result without a check, so they would throw NullPointerException.
		return context instanceof Activity ? ImageLoader.get().create((Activity) context) :
				(context instanceof Fragment ? ImageLoader.get().create((Fragment) context) :
						(context instanceof Context ? ImageLoader.get().create(((Context) context).getApplicationContext()) :
								null));
	}

}
