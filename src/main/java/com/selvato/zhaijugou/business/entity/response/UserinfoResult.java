/*
 * User info response: Gson fills userInfo from "data", and success needs both the base status and
 * a non-null userInfo.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.UserInfo;
import com.selvato.zhaijugou.business.entity.request.UserinfoParams;

public class UserinfoResult extends BaseResult<UserinfoParams>{

	@SerializedName(value = "data")
	public UserInfo userInfo;

	@Override
	public boolean isSuccess() {
		return super.isSuccess() && userInfo != null;
	}
}
