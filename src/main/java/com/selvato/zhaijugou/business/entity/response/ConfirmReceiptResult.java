/*
 * Confirm receipt result whose success rests only on the inherited status check.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.request.ConfirmReceiptParams;

public class ConfirmReceiptResult extends BaseResult<ConfirmReceiptParams> {
}
