/*
 * Maps a business record from a JSON response onto the app's Seller model: the one-argument
 * toSeller starts from a fresh Seller, and the two-argument form fills a Seller the caller
 * supplies.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.lannedor.common.util.PrimitiveConvertUtil;
import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.Seller;

public class BusinessObj {

	public String id;

	/**
	 * Gson reads this field from the "im_pwd" key.
	 */
	@SerializedName("im_pwd")
	public String imidPwd;

	public String imid;
	public String nickname;
	public ImgObj avatar;
	public String latitude;
	public String longitude;
	public String distance;
	public String address;

	public static Seller toSeller(BusinessObj src) {
		return toSeller(new Seller(), src);
	}

	/**
	 * With a null src, dest is returned untouched.
	 */
	public static Seller toSeller(Seller dest, BusinessObj src) {
		if (src != null) {
			dest.id = src.id;
			dest.name = src.nickname;
			dest.location = src.address;
			dest.latitude = src.latitude;
			dest.longitude = src.longitude;
			// A missing avatar yields an empty icon URL rather than null.
			dest.iconUrl = (src.avatar != null ? src.avatar.url : "");
			dest.distance = PrimitiveConvertUtil.toFloat(src.distance, 0);
			dest.imid = src.imid;
			dest.imidPwd = src.imidPwd;
		}
		return dest;
	}
}
