/*
 * Courier application result; success rests only on the status check inherited from BaseResult.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.request.ApplyCourierParams;

public class ApplyCourierResult extends BaseResult<ApplyCourierParams> {
}
