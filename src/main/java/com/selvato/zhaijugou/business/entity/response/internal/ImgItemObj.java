/*
 * Holds one image URL; getUrl reads it and returns null for a null item.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

public class ImgItemObj {

	public String url;

	public static String getUrl(ImgItemObj obj) {
		return obj == null ? null : obj.url;
	}
}
