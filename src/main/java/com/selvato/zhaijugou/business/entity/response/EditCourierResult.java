/*
 * Courier edit result; success rests only on the inherited status check.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.request.EditCourierParams;

public class EditCourierResult extends BaseResult<EditCourierParams> {
}
