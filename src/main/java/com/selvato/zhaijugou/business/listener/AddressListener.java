package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.request.AddressDelParams;
import com.selvato.zhaijugou.business.entity.request.AddressSetDefaultParams;
import com.selvato.zhaijugou.business.entity.response.AddressCreateOrAddResult;
import com.selvato.zhaijugou.business.entity.response.AddressListResult;
import com.selvato.zhaijugou.business.entity.response.BaseResult;

/** 收货地址回调 */
public class AddressListener {
	/**
	 * 地址列表查询结果回调
	 * 
	 * @param result
	 */
	public void onHandleAddressListResult(AddressListResult result) {
	}

	/**
	 * 删除地址结果回调
	 * 
	 * @param result
	 */
	public void onHandleAddressDelResult(BaseResult<AddressDelParams> result) {
	}

	/**
	 * 地址编辑或添加结果回调
	 * 
	 * @param result
	 */
	public void onHandleAddressCreateOrEditResult(
			AddressCreateOrAddResult result) {
	}

	/**
	 * 设置默认地址结果回调
	 * 
	 * @param result
	 */
	public void onHandleAddressSetDefaultResult(
			BaseResult<AddressSetDefaultParams> result) {
	}
}
