/*
 * GET request that fetches a file by id, passing width, height and water as values; carryToken
 * returns false, so no token is added.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/file", method = Method.GET)
public class DownloadParams extends BaseParams{
    public String savePath;
    /**
     * 文件id
     * */
    @BodyField(name = "id")
    public String fileId;
    @BodyField
    public int width;
    @BodyField
    public int height;
    /**
     * water is set to 0 explicitly, and width and height also stay 0 when unset.
     */
    @BodyField
    public int water = 0;

    @Override
    public boolean carryToken() {
        return false;
    }
}
