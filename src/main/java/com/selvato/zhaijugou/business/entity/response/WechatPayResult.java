/*
 * WeChat Pay response: data.link carries the fields for a payment request. The JSON key "package"
 * is mapped to pack because package is a Java keyword. Success needs data and link present, but
 * their individual fields are not checked.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.request.WechatPayParams;

public class WechatPayResult extends BaseResult<WechatPayParams> {

    public Data data;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null && data.link != null;
    }

    public static class Data {
        public Link link;
    }

    public static class Link {
        public String partnerid;
        public String noncestr;
        public long timestamp;

        @SerializedName("package")
        public String pack;
        public String prepayid;
        public String sign;
    }
}
