package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.response.EMListResult;

/** 环信相关操作 */
public class EMListener {
	/**
	 * 获取环信聊天列表结果回调
	 * 
	 * @param result
	 */
	public void onGetEMListResult(EMListResult result) {
	}
}
