/*
 * Withdraw record list bound from data; with no isSuccess override, a status of 0 counts as
 * success even when the list is null.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.WithdrawRecord;
import com.selvato.zhaijugou.business.entity.request.CourierWidthdrawRecordParams;

import java.util.List;

public class CourierWithdrawRecordResult  extends BaseResult<CourierWidthdrawRecordParams> {

    @SerializedName("data")
    public List<WithdrawRecord> withdrawRecords;
}
