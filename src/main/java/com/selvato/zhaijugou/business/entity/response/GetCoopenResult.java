/*
 * Splash result holding, inside data, a picture object from pic_obj and a url string.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.request.CoopenParams;
import com.selvato.zhaijugou.business.entity.response.internal.ImgObj;

public class GetCoopenResult extends BaseResult<CoopenParams> {

    @SerializedName("data")
    public CoopenInfo coopenInfo;

    /**
     * Checks only that coopenInfo exists; its picture and url may still be null.
     */
    @Override
    public boolean isSuccess() {
        return super.isSuccess() && coopenInfo != null;
    }

    public static class CoopenInfo {

        @SerializedName("pic_obj")
        public ImgObj cloudPicture;

        @SerializedName("url")
        public String url;

    }
}
