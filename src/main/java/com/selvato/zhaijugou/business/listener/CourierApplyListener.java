package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.response.ApplyCourierResult;
import com.selvato.zhaijugou.business.entity.response.EditCourierResult;

/** 配送员申请和修改处理 */
public class CourierApplyListener {
	/**
	 * 配送员申请结果回调
	 * 
	 * @param result
	 */
	public void onApplyCourierResult(ApplyCourierResult result) {
	}

	/**
	 * 修改配送员信息结果回调
	 * 
	 * @param result
	 */
	public void onEditCourierResult(EditCourierResult result) {
	}
}
