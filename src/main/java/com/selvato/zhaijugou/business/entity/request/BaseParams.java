/*
 * Base of every request class here; it decides per request whether the API token is added and lets
 * a caller attach one extra object.
 */
package com.selvato.zhaijugou.business.entity.request;

public class BaseParams  {


    private Object __ext;

    /**
     * 构造http请求时是否添加接口Token
     * */
    public boolean carryToken() {
        return true;
    }

    public void setExtData(Object ext){
        __ext = ext;
    }
    public Object getExtData() {
        return __ext;
    }
}
