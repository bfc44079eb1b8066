package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.request.FeedbackParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;

/** 意见反馈回调 */
public class FeedbackListener {
	/**
	 * 意见反馈提交结果回调
	 * 
	 * @param result
	 */
	public void onHandleFeedbackResult(BaseResult<FeedbackParams> result) {
	}
}
