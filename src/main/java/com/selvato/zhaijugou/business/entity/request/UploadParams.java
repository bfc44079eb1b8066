/*
 * Multipart POST file upload with a carryToken override that answers false.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.Format;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.1/api/file",
        method = Method.POST,
        format = Format.MULTIPART)
public class UploadParams extends BaseParams {

    public String filepath;

    @Override
    public boolean carryToken() {
        return false;
    }
}
