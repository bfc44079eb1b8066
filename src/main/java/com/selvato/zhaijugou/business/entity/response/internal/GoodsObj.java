/*
 * Maps a goods record, with its business and image list, onto the app's Goods model, and toGoodses
 * maps a list by calling toGoods for each entry. The seller falls back to the bare business_id
 * when the nested business carries no id.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import android.text.TextUtils;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.PrimitiveConvertUtil;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.Seller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GoodsObj extends SimpleGoodsObj {

	public String number;
	public String specs;

	public String business_id;
	public BusinessObj business;
	public List<ImgItemObj> img_list;

	public static Goods toGoods(GoodsObj src) {
		return toGoods(new Goods(), src);
	}

	/**
	 * Returns null for a null src and drops the supplied dest; otherwise it fills and returns that
	 * same dest, so subclasses can pass in their own Goods subtype.
	 */
	public static Goods toGoods(Goods dest, GoodsObj src) {
		if (src == null) {
			dest = null;
		} else {
			// A non-empty goods_id wins; for example, goods_id null and id "42" give "42".
			dest.id = TextUtils.isEmpty(src.goods_id) ? src.id : src.goods_id;
			dest.name = src.name;
			dest.unitPrice = PrimitiveConvertUtil.toFloat(src.price, 0);
			dest.unit = src.specs;
			dest.iconUrl = ImgObj.getUrl(src.img_obj);
			dest.stokeCount = PrimitiveConvertUtil.toInt(src.number, 0);
			// Passing a fresh Seller keeps dest.seller non-null even when business is absent, so
			// the id check below can read it.
			dest.seller = BusinessObj.toSeller(new Seller(), src.business);

			if (TextUtils.isEmpty(dest.seller.id)) {
				dest.seller.id = src.business_id;
			}

			if (!CollectionUtil.isEmptyOrNull(src.img_list)) {
				dest.iconUrls = new LinkedList<String>();
				for (ImgItemObj imgObj : src.img_list) {
					String url = ImgItemObj.getUrl(imgObj);
					// Only non-empty URLs are kept, so iconUrls may be shorter than img_list.
					if (!TextUtils.isEmpty(url)) {
						dest.iconUrls.add(url);
					}
				}
			}
		}
		return dest;
	}

	public static List<Goods> toGoodses(List<GoodsObj> srcList) {
		List<Goods> destList = null;
		if (CollectionUtil.isEmptyOrNull(srcList)) {
			destList = new ArrayList<Goods>();
		} else {
			destList = new LinkedList<Goods>();
			for (GoodsObj src : srcList) {
				destList.add(toGoods(src));
			}
		}
		return destList;
	}
}
