/*
 * Static helpers for cart price sums (unit price times count), a one-shot resize of a view from
 * its container's measured size by bit flags, and keyboard hiding. It also starts activities from
 * whatever host the caller holds, which the phone-call helper uses.
 */
package com.selvato.zhaijugou.client.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lannedor.common.util.CollectionUtil;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.Order;

import java.util.Collection;

public class MiscUtil {

	/**
	 * 目标组件宽等于容器组件宽
	 */
	public static final int FLAG_TARGET_W_SET_CONTAINER_W = 1;
	/**
	 * 目标组件高等于容器组件高
	 */
	public static final int FLAG_TARGET_H_SET_CONTAINER_H = 1 << 1;

	/**
	 * 目标组件宽等于容器组件高
	 */
	public static final int FLAG_TARGET_W_SET_TARGET_H = 1 << 2;

	/**
	 * 目标组件高等于容器组件宽
	 */
	public static final int FLAG_TARGET_H_SET_TARGET_W = 1 << 3;

	/**
	 * 计算商品总价
	 */
	public static float getGoodsPrice(Goods goods) {
		// Example: unitPrice 2.5 and count 3 give 7.5.
		return goods.unitPrice * goods.count;
	}

	/**
	 * 计算总商品总价
	 *
	 * @param goodses
	 * @return
	 */
	public static float getGoodsesSumPrice(Collection<Goods> goodses) {
		// A null or empty collection gives 0. Example: goods of 2.5×2 and 3×1 sum to 8.0.
		float sumPrice = 0;
		if (CollectionUtil.isEmptyOrNull(goodses)) {
			return sumPrice;
		}

		for (Goods goods : goodses) {
			sumPrice += getGoodsPrice(goods);
		}
		return sumPrice;
	}

	/**
	 * 订单商品总价
	 *
	 * @param order
	 * @return
	 */
	public static float getOrderSumPrice(Order order) {
		// Returns the price stored on the order; it is not recomputed from its goods.
		return order.orderPrice;
	}

	public static void chageViewSize(final View container, final View target, final int flags) {
		// Same resize with no callback afterwards.
		chageViewSize(container, target, flags, null);
	}

	/**
	 * 根据容器```container```的大小改变```target```的大小，```flags```为改变方式的标志
	 *
	 * @param flags
	 * @see {@link #FLAG_TARGET_W_SET_TARGET_H},
	 * {@link #FLAG_TARGET_H_SET_TARGET_W},
	 * {@link #FLAG_TARGET_W_SET_CONTAINER_W},
	 * {@link #FLAG_TARGET_H_SET_CONTAINER_H}
	 */
	public static void chageViewSize(final View container, final View target, final int flags, final OnSizeChangedCallback changedCallback) {
		// Runs once, on the container's first layout: its requestLayout below would else start
		// the next pass, and this resize again, without end.
		container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Dimensions that no flag sets keep the target's current laid-out size.
				ViewGroup.LayoutParams lp = target.getLayoutParams();
				int width = target.getWidth();
				int height = target.getHeight();

				// Checks run in this order, so a later flag overwrites an earlier one on the same
				// dimension. Example: container 720×400 with flags 1|8 gives a 720×720 target.
				if ((flags & FLAG_TARGET_W_SET_CONTAINER_W) != 0) {
					width = container.getWidth();
				}

				if ((flags & FLAG_TARGET_H_SET_CONTAINER_H) != 0) {
					height = container.getHeight();
				}

				if ((flags & FLAG_TARGET_W_SET_TARGET_H) != 0) {
					width = container.getHeight();
				}

				if ((flags & FLAG_TARGET_H_SET_TARGET_W) != 0) {
					height = container.getWidth();
				}

				if (lp != null) {
					lp.width = width;
					lp.height = height;
				} else {
					// A target without layout params gets fresh ones of the computed size.
					lp = new ViewGroup.LayoutParams(width, height);
				}

				target.setLayoutParams(lp);
				// Layout is requested again so the new target size takes effect.
				container.requestLayout();
				if (changedCallback != null) {
					changedCallback.onSizeChanged(target, width, height);
				}
			}
		});
	}

	public interface OnSizeChangedCallback {
		/**
		 * 当```target```的大小改变后回调
		 *
		 * @param target
		 * @param width  当前```target```的宽
		 * @param height 当前```target```的高
		 */
		void onSizeChanged(View target, int width, int height);
	}

	/**
	 * 隐藏键盘
	 *
	 * @param act
	 */
	public static void hideKeyBoard(Activity act) {
		// Does nothing unless some view has focus and is attached to a window.
		if (act.getCurrentFocus() != null && act.getCurrentFocus().getWindowToken() != null) {
			// This sets the window's soft input mode to pan, and the mode stays after the keyboard
			// is hidden.
			act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			InputMethodManager manager = (InputMethodManager) act
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void startActivityForResult(Object object, Intent intent, int requestCode) {
		if (object instanceof Activity) {
			Activity activity = (Activity) object;
			// A request code of 0 means a plain start with no result expected. The same rule holds
			// in every branch below.
			if (requestCode != 0)
				activity.startActivityForResult(intent, requestCode);
			else
				activity.startActivity(intent);
		} else if (object instanceof Fragment) {
			// Both the framework and the support Fragment start here. Any object that is not an
			// Activity, a Fragment or a Context starts nothing.
			Fragment fragment = (Fragment) object;
			if (requestCode != 0)
				fragment.startActivityForResult(intent, requestCode);
			else
				fragment.startActivity(intent);
		} else if (object instanceof android.support.v4.app.Fragment) {
			android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) object;
			if (requestCode != 0)
				fragment.startActivityForResult(intent, requestCode);
			else
				fragment.startActivity(intent);
		} else if (object instanceof Context) {
			// Starting from a non-Activity context needs a new task, so the flag is added to the
			// caller's intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Context context = (Context) object;
			context.startActivity(intent);
		}
	}

	/**
	 * 打开拨打电话的activity
	 * 参数 号码 ，请求码
	 **/
	public static boolean openCallPhoneActivity(Object object, String phoneNum, int requestCode) {
		// Any exception from starting the call is printed, and false tells the caller.
		try {
			// ACTION_CALL places the call at once rather than opening the dialer. phoneNum goes
			// into the tel: URI unchanged.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
			startActivityForResult(object, intent, requestCode);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
