/*
 * Upload response. Success requires a data object with a non-empty file_id; url is not checked and
 * may still be null when isSuccess() returns true.
 */
package com.selvato.zhaijugou.business.entity.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.request.UploadParams;

public class UploadResult extends BaseResult<UploadParams> {

    public UploadData data;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null
                && !TextUtils.isEmpty(data.fileId);
    }

    public static class UploadData {
        public String url;

        @SerializedName(value = "file_id")
        public String fileId;
    }
}
