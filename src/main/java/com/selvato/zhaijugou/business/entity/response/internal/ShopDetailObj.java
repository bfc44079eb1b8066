/*
 * Maps the shop detail response onto a Seller with phone, collect flag, detail URL and banner
 * URLs. This toSeller takes a ShopDetailObj, so callers holding that type reach it rather than the
 * inherited BusinessObj mapping; it does not copy address, avatar, distance or IM fields.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.PrimitiveConvertUtil;
import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.Seller;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailObj extends BusinessObj {

	@SerializedName("service_phone")
	public String contactPhone;
	@SerializedName("is_collect")
	public String isCollect; // 是否收藏

	@SerializedName("detail_url")
	public String detailUrl;

	@SerializedName("banners_list")
	public List<ImgObj> bannerList;

	public static Seller toSeller(ShopDetailObj src) {
		Seller dest = null;
		if (src == null) {

		} else {
			dest = new Seller();
			dest.id = src.id;
			dest.name = src.nickname;
			dest.phone = src.contactPhone;
			// Only a parsed value of 1 marks the shop as collected; "0" or any other number gives
			// false.
			dest.isCollect = (PrimitiveConvertUtil.toInt(src.isCollect, 0) == 1);
			dest.detail = src.detailUrl;
			dest.longitude = src.longitude;
			dest.latitude = src.latitude;

			// bannerUrlList is always a fresh list, and null banner entries are skipped.
			dest.bannerUrlList = new ArrayList<String>();
			if (!CollectionUtil.isEmptyOrNull(src.bannerList)) {
				for (ImgObj b : src.bannerList) {
					if (b != null) {
						dest.bannerUrlList.add(b.url);
					}
				}
			}
		}
		return dest;
	}
}
