package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.request.BaseParams;

/**
 * 查询列表基类result
 */
public class BaseQueryListResult<T extends BaseParams> extends BaseResult<T> {

    /**
     * 是否还有更多数据
     */
    public boolean hasNext = true;

}
