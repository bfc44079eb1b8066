/*
 * Holds one system message; Gson maps f_title, f_content and created_at into title, content and
 * createTime, while id maps by its own name.
 */
package com.selvato.zhaijugou.business.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SystemMsg implements Serializable {

    public String id;
    //标题
    @SerializedName("f_title")
    public String title;
    //内容
    @SerializedName("f_content")
    public String content;
    //创建时间
    @SerializedName("created_at")
    public String createTime;
}
