/*
 * Paged shop list response: sellers go in sellerList, and paging state comes from
 * BaseQueryListResult.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.Seller;
import com.selvato.zhaijugou.business.entity.request.ShopListParmas;

import java.util.List;

public class ShopListResult extends BaseQueryListResult<ShopListParmas>{
    public List<Seller> sellerList;
}
