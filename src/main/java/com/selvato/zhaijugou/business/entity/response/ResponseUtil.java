/*
 * Static helpers for checking the status code and copying the shared status fields from one result
 * object to another.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.lannedor.common.util.LogUtil;

public class ResponseUtil {
	private static final String TAG = ResponseUtil.class.getSimpleName();
	
	/**
	 * Checks only the raw code, ignoring any payload checks that a subclass adds to isSuccess().
	 */
	public static boolean isSuccessed(BaseResult result) {
		return result.code == 0;
	}
	
	/**
	 * Creates the target through its no-argument constructor and copies the base fields into it.
	 * Any exception is logged, and null is returned if instantiation failed.
	 */
	public static <T extends BaseResult> T convert(Class<T> destClass, BaseResult src) {
		T dest = null;
		
		try {
			dest = destClass.newInstance();
			convert(dest, src);
		} catch (Exception e) {
			LogUtil.e(TAG, "convert", e);
		}
		
		return dest;
	}
	
	@SuppressWarnings("rawtypes")
	public static <T extends BaseResult> T convert(T dest, BaseResult src) {
		if (dest == null || src == null) {
			return dest;
		}
		dest.code = src.code;
		dest.message = src.message;
		dest.reqeustId = src.reqeustId;
		dest.requestEntity = src.requestEntity;
		// hasNext is copied only when both sides are paged results; otherwise dest keeps its own
		// value.
		if (dest instanceof BaseQueryListResult && src instanceof BaseQueryListResult) {
			((BaseQueryListResult) dest).hasNext = ((BaseQueryListResult) src).hasNext;
		}
		return dest;
	}
}
