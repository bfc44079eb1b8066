/*
 * Converts shop response objects, each holding a goods list and a platform price string, into
 * Seller or GoodsClassSeller objects. The list converters call the single-object converters for
 * each element and skip any null result. They return null, not an empty list, when the input is
 * null or empty. Base seller fields come from BusinessObj.toSeller before any goods-specific
 * fields are set.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import android.text.TextUtils;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.PrimitiveConvertUtil;
import com.lannedor.common.util.StringToNumberUtil;
import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.GoodsClassDetail.GoodsClassSeller;
import com.selvato.zhaijugou.business.entity.Seller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** 店铺信息 */
public class ShopObj extends BusinessObj {
	
	@SerializedName("goods")
	public List<SimpleGoodsObj> goodsObjList;// 商品信息
	
	@SerializedName("platform_goods_price")
	public String price;// 价格
	
	public static List<Seller> toSellers(List<ShopObj> data){
		List<Seller> sellers=null;
		
		if(!CollectionUtil.isEmptyOrNull(data)){
			sellers=new LinkedList<Seller>();
			Seller seller=null;
			for(ShopObj obj:data){
				seller=toSeller(obj);
				if(null!=seller){
					sellers.add(seller);
				}
			}
		}
		
		return sellers;
	}
	
	public static Seller toSeller(ShopObj shopObj){
		Seller seller=null;
		
		if(null!=shopObj){
			seller=BusinessObj.toSeller(new Seller(), shopObj);
			
			// Without goods, goodsList is left as BusinessObj.toSeller set it.
			if(!CollectionUtil.isEmptyOrNull(shopObj.goodsObjList)){
				seller.goodsList=new ArrayList<Goods>();
				Goods goods=null;
								
				for(SimpleGoodsObj goodsObj:shopObj.goodsObjList){
					goods=new Goods();
					// Prefers goods_id and falls back to id when goods_id is null or empty.
					goods.id=TextUtils.isEmpty(goodsObj.goods_id)?goodsObj.id:goodsObj.goods_id;
					goods.name=goodsObj.name;
					// Passes 0.0F as the default for a missing or unparsable price.
					goods.unitPrice=PrimitiveConvertUtil.toFloat(goodsObj.price, 0.0F);
					goods.iconUrl=ImgObj.getUrl(goodsObj.img_obj);
					// Each goods item points back to its owning seller.
					goods.seller=seller;
					
					seller.goodsList.add(goods);
				}
			}
		}
		
		return seller;
	}
	
	public static GoodsClassSeller toGoodsClassSeller(ShopObj shopObj){
		GoodsClassSeller gcSseller=null;
		
		// A shop with no goods gives null, which toGoodsClassSellerList then skips.
		if(null!=shopObj&&!CollectionUtil.isEmptyOrNull(shopObj.goodsObjList)){
			// Only the first goods item supplies the price and goods id.
			SimpleGoodsObj simpleGoods=shopObj.goodsObjList.get(0);
			gcSseller=(GoodsClassSeller)BusinessObj.toSeller(new GoodsClassSeller(), shopObj);
			
			// Uses the goods' shopprice when it is non-empty, otherwise the shop's
			// platform_goods_price.
			if(!TextUtils.isEmpty(simpleGoods.price)){
				gcSseller.price=StringToNumberUtil.toFloat(simpleGoods.price);
			}else{
				gcSseller.price=StringToNumberUtil.toFloat(shopObj.price);
			}
			
			// The reverse of toSeller's order: id is preferred here, with goods_id as the
			// fallback.
			gcSseller.goodsId=TextUtils.isEmpty(simpleGoods.id)?simpleGoods.goods_id:simpleGoods.id;
		}
		
		return gcSseller;
	}
	
	public static List<GoodsClassSeller> toGoodsClassSellerList(List<ShopObj> shopObjList){
		List<GoodsClassSeller> sellers=null;
		
		if(!CollectionUtil.isEmptyOrNull(shopObjList)){
			sellers=new LinkedList<GoodsClassSeller>();
			GoodsClassSeller seller=null;
			for(ShopObj obj:shopObjList){
				seller=toGoodsClassSeller(obj);
				if(null!=seller){
					sellers.add(seller);
				}
			}
		}
		
		return sellers;
	}
}
