/*
 * A goods entry mapped by Gson, where price is read from the JSON key shopprice.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.google.gson.annotations.SerializedName;

/** 商品信息 */
public class SimpleGoodsObj {

	public String id;

	public String goods_id;// 商品id
	
	public String name;// 商品名称
	
	public ImgObj img_obj;
	
	@SerializedName("shopprice")
	public String price;// 商品价格
}
