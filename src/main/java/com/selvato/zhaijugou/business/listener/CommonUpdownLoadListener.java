/*
 * A download callback that does nothing until a subclass overrides it. DownloadResult adds the
 * request id, source URL and saved path.
 */
package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.response.BaseResult;

/** 文件交互回调 */
public class CommonUpdownLoadListener {

	/**
	 * 文件下载软件回调
	 * 
	 * @param result
	 */
	public void onDownloadResult(DownloadResult result) {
	}

	/** 下载结果 */
	public static class DownloadResult extends BaseResult {
		public long requestId;// 请求id
		public String url;// 资源路径
		public String filepath;// 保存路径
	}

}
