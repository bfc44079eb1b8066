/*
 * Base for parsed responses: Gson fills the status code and message, and isSuccess treats status 0
 * as success. The request id and request entity are transient and are set outside parsing.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.lannedor.http.ResponseCode;
import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.request.BaseParams;

public class BaseResult<T extends BaseParams> implements ResponseCode{

    /**
     * 数据解析异常
     */
    public static final int DATA_PARSE_ERROR = -101;

    /**
     * 重复请求
     */
    public static final int REPEAT_REQUEST = 403;

    /**
     * 未登陆
     */
    public static final int NOT_LOGIN = 401;


    /**
     * 验证失败
     */
    public static final int VERIFY_FAIL = 402;

    /**
     * Starts at -1, so a response without a status field reads as a failure.
     */
    @SerializedName("status")
    public int code = -1;

    public String message;

    /**
     * 请求对应的requestId
     */
    public transient long reqeustId;

    public transient T requestEntity;

    public boolean isSuccess() {
        return code == 0;
    }

}
