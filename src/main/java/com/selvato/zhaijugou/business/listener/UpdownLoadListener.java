package com.selvato.zhaijugou.business.listener;

import com.selvato.zhaijugou.business.entity.response.DownloadResult;
import com.selvato.zhaijugou.business.entity.response.UploadResult;

/** 文件交互回调 */
public class UpdownLoadListener {

	/**
	 * 文件上传回调
	 * 
	 * @param result
	 */
	public void onUploadResult(UploadResult result) {
	}

	/**
	 * 文件下载软件回调
	 * 
	 * @param result
	 */
	public void onDownloadResult(DownloadResult result) {
	}
}
