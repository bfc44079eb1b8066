/*
 * Paged system message response: Gson fills systemMsgList from "data". isSuccess() is not
 * overridden, so an empty list still passes.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.SystemMsg;
import com.selvato.zhaijugou.business.entity.request.SystemMsgListParams;

import java.util.List;

public class SystemMsgListResult extends BaseQueryListResult<SystemMsgListParams>{
    @SerializedName(value = "data")
    public List<SystemMsg> systemMsgList;
}
