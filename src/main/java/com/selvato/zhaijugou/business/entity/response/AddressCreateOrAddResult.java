/*
 * Result of an address create or edit call; address and isAddMode are transient, so Gson leaves
 * them out of parsing and they must be set in code.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.selvato.zhaijugou.business.entity.Address;
import com.selvato.zhaijugou.business.entity.request.AddressCreateOrEditParams;

public class AddressCreateOrAddResult extends BaseResult<AddressCreateOrEditParams>{

    public transient Address address;

    public transient boolean isAddMode;
}
