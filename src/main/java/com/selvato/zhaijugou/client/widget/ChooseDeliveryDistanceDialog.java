/*
 * Wraps an ActionSheetDialog that lists the delivery distances fetched once from
 * CourierApplyBusiness when it is constructed. Each distance's info text is shown as an option,
 * and the tapped index is mapped back to the matching DeliveryDistance, which is passed to the
 * listener.
 */
package com.selvato.zhaijugou.client.widget;

import android.app.Dialog;
import android.content.Context;

import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.CourierApplyBusiness;
import com.selvato.zhaijugou.business.entity.DeliveryDistance;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.common.ActionSheetDialog;

import java.util.List;

/**
 * 选择配送距离的对话框
 */
public class ChooseDeliveryDistanceDialog {
	/** 对话框 */
	private ActionSheetDialog mDialog;
	/** 选定配送距离的回调接口 */
	private OnChooseDeliveryDistanceListener mOnChooseDeliveryDistanceListener;
	/** 所有配送距离的列表 */
	private List<DeliveryDistance> mDeliveryDistances;
	
	public ChooseDeliveryDistanceDialog(Context context, OnChooseDeliveryDistanceListener onChooseDeliveryDistanceListener){
		mDialog = new ActionSheetDialog(context);
		mOnChooseDeliveryDistanceListener = onChooseDeliveryDistanceListener;
		
		mDeliveryDistances = BusinessFactory.get(context).getBusiness(CourierApplyBusiness.class).getDeliveryDistances();
		mDialog.setTitle(context.getString(R.string.choose_delivery_distance));
		// The labels are filled in list order, so a button index equals the position in
		// mDeliveryDistances used on click.
		String[] items = new String[mDeliveryDistances.size()];
		int i = 0;
		for (DeliveryDistance deliveryDistance : mDeliveryDistances) {
			items[i++] = deliveryDistance.info;
		}
		mDialog.setOtherButtonTitle(items);
		mDialog.setActionSheetListener(new ActionSheetDialog.ActionSheetListener() {
			@Override
			public void onOtherBtnClick(int index, Dialog dialog) {
				// The sheet is dismissed before the listener runs. A null listener just closes the
				// sheet without a result.
				dialog.dismiss();
				if (mOnChooseDeliveryDistanceListener != null) {
					mOnChooseDeliveryDistanceListener.onChooseDeliveryDistance(mDeliveryDistances.get(index));
				}
			}

			
			// Cancelling gives no callback, so the listener hears only about an actual choice.
			@Override
			public void onCancelBtnClick() {
			}
		});
	}
	
	public void show(){
		mDialog.show();
	}
	
	public void dismiss(){
		mDialog.dismiss();
	}
	
	/**
	 * 选定配送距离的回调接口
	 */
	public interface OnChooseDeliveryDistanceListener{
		/**
		 * 当选定配送距离的回调函数
		 * @param deliveryDistance 选定的配送距离
		 */
		void onChooseDeliveryDistance(DeliveryDistance deliveryDistance);
	}
}
