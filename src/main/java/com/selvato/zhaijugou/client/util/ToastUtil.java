/*
 * Shows toasts through one shared ProtectedToast built on the application context. A message equal
 * to the last one shown is dropped within a 2-second window. The last message, its time and the
 * toast instance are static, so all callers share them. hideToast() clears the message and time,
 * so the same message can show again at once.
 */
package com.selvato.zhaijugou.client.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannedor.common.util.AndroidUtil;
import com.lannedor.common.util.DensityUtil;
import com.lannedor.common.util.LogUtil;
import com.selvato.zhaijugou.client.R;

/**
 * Toast 封装，解决Toast显示重复导致长时间显示的问题
 */
public class ToastUtil {
	/**
	 * 上一次显示的toast内容，用于排除相同的toast
	 */
	private static String sToastMsg;
	private static long sLastTostTime = 0;

	private ToastUtil() {
	}

	public static void showToast(Context context, @StringRes int txtId) {
        showToast(context, context.getString(txtId), 0);
    }

	public static void showToast(Context context, String msg) {
		showToast(context, msg, 0);
	}

	/**
	 * 排除短时间内相同的toast
	 *
	 * @param msg
	 * @param iconResId
	 */
	public static void showToast(final Context context, final String msg, final int iconResId) {
		// The shared toast is built from the application context, so it keeps no reference to the
		// caller's activity.
		Context ctx = context.getApplicationContext();
		long newToastTime = System.currentTimeMillis();
		// Example: "saved" shown at t=1000 is dropped again at t=2500 (1500 ≤ 2000 ms) and shown
		// at t=3100. If the clock has moved back, the message shows. Empty messages never show and
		// leave the state unchanged.
		if (TextUtils.isEmpty(msg) ||
				(msg.equals(sToastMsg) &&
						(newToastTime >= sLastTostTime && newToastTime - sLastTostTime <= DROP_DUPLICATE_TOAST_TS))) {
			return;
		}

		// Only shown toasts update the time, so the window counts from the last shown toast, not
		// the last attempt.
		sLastTostTime = newToastTime;
		sToastMsg = msg;

		View toastView = LayoutInflater.from(ctx)
				.inflate(R.layout.toast_layout, null);
		TextView txt = (TextView) toastView.findViewById(R.id.toast_msg_tv);
		txt.setText(msg);

		try {
			// With the default iconResId of 0 the lookup throws NotFoundException, which is
			// caught. The icon view then keeps the visibility the layout gives it.
			Drawable icon = ctx.getResources().getDrawable(iconResId);
			ImageView iconIv = (ImageView) toastView.findViewById(R.id.toast_icon_iv);
			if (icon != null) {
				iconIv.setVisibility(View.VISIBLE);
				iconIv.setImageDrawable(icon);
			} else {
				iconIv.setVisibility(View.GONE);
			}

		} catch (Resources.NotFoundException e) {
		}

		// One instance is reused, and each call replaces its view, gravity and duration.
		if (sToast == null) {
			sToast = new ProtectedToast(ctx);
		}

		//MX2机型上toast向下偏移状态栏的高度
		int offsetY = isMX2() ? DensityUtil.getStatusBarHeight() : 0;

		sToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, offsetY);
		sToast.setView(toastView);
		sToast.setDuration(Toast.LENGTH_SHORT);
		sToast.show();
	}

	/**
	 * 隐藏toast
	 */
	public static void hideToast() {
		ToastUtil.sToastMsg = null;
		ToastUtil.sLastTostTime = 0;
		if (sToast != null) {
			sToast.cancel();
		}
	}

	private static boolean isMX2() {
		// A case-sensitive substring match on the device board name.
		return AndroidUtil.getBoard().contains("mx2");
	}

	/**
	 * 保证show()抛出异常时不至于影响客户端
	 */
	private static class ProtectedToast extends Toast {
		public ProtectedToast(Context context) {
			super(context);
		}

		@Override
		public void show() {
			try {
				super.show();
			} catch (Throwable e) {
				LogUtil.e("ToastUtil", e.toString());
			}
		}
	}

	/**
	 * 复用的toast实例
	 */
	private static ProtectedToast sToast;

	/**
	 * Window in milliseconds within which a repeated message is dropped.
	 */
	private static final long DROP_DUPLICATE_TOAST_TS = 2 * 1000;
}
