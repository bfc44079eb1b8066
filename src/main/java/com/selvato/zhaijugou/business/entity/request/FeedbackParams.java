/*
 * Body of a feedback request that carries only the text content.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/user/advice")
public class FeedbackParams extends BaseParams {
    @BodyField
    public String content;
}
