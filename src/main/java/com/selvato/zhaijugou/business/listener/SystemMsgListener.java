package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.request.SystemMsgDelParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.SystemMsgListResult;

/** 系统消息回调 */
public class SystemMsgListener {
	/**
	 * 消息列表获取结果回调
	 * 
	 * @param result
	 */
	public void onGetSystemMsgList(SystemMsgListResult result) {
	}

	/**
	 * 删除记录结果回调
	 * 
	 * @param result
	 */
	public void onDelSystemMsg(BaseResult<SystemMsgDelParams> result) {
	}
}
