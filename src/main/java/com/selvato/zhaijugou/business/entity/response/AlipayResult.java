/*
 * Alipay result whose payInfo is read from the JSON key link inside data.
 */
package com.selvato.zhaijugou.business.entity.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.request.AlipayParams;

public class AlipayResult extends BaseResult<AlipayParams> {

    public AlipayData data;

    /**
     * Returns true only with status 0, a data object and a non-empty payInfo string.
     */
    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null && !TextUtils.isEmpty(data.payInfo);
    }

    public static class AlipayData {

        @SerializedName("link")
        public String payInfo;

    }

}
