/*
 * Paged list of UserInfo entries bound from data, with hasNext inherited and no extra success
 * check.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.UserInfo;
import com.selvato.zhaijugou.business.entity.request.EMListParms;

import java.util.List;

public class EMListResult extends BaseQueryListResult<EMListParms> {

    @SerializedName("data")
    public List<UserInfo> userInfoList;
}
