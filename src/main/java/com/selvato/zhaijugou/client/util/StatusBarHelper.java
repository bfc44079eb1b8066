/*
 * Makes room for a translucent status bar. It swaps a title view out of its parent and puts in a
 * FrameLayout whose height is the status bar height plus 36dp. The title sits at the bottom of
 * that frame, 36dp high.
 */
package com.selvato.zhaijugou.client.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannedor.common.util.DensityUtil;

public class StatusBarHelper {
	/**
	 * 适配沉浸式状态栏：将标题栏包裹在一个高度加上状态栏高度的容器中，标题栏位于容器底部
	 *
	 * @param context
	 * @param titleView 标题栏，必须已有父容器
	 */
	public static void resizeTitleBar(Context context, @NonNull View titleView) {
		//适配沉浸式标题栏
		ViewGroup parent = ((ViewGroup) titleView.getParent());
		// A title view without a parent is left unchanged.
		if (parent != null) {
			FrameLayout titleWrap = new FrameLayout(context);
			int titleBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
			int titleHeight = DensityUtil.getStatusBarHeight() + titleBarHeight;
			titleWrap.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					titleHeight));
			parent.removeView(titleView);
			// The wrapper always becomes the parent's first child, whatever position the title
			// held.
			parent.addView(titleWrap, 0);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					titleBarHeight);
			layoutParams.gravity = Gravity.BOTTOM;
			titleWrap.addView(titleView, layoutParams);
		}
	}
}
