/*
 * Cancel order result whose success rests only on the inherited status check.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.request.CancelOrderParams;

public class CancelOrderResult extends BaseResult<CancelOrderParams> {
}
