/*
 * Payment response with no payload beyond the base result fields.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.request.PayParams;

public class PayResult extends BaseResult<PayParams>{
}
