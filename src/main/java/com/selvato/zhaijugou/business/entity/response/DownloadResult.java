/*
 * Download result with only the inherited status and message fields.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.request.DownloadParams;

public class DownloadResult extends BaseResult<DownloadParams> {
}
