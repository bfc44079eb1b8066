/*
 * Address list result whose success depends both on the status code and on getting a non-empty
 * list.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.lannedor.common.util.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.Address;
import com.selvato.zhaijugou.business.entity.request.AddressListParams;

import java.util.List;

public class AddressListResult extends BaseResult<AddressListParams> {

    @SerializedName("data")
    public List<Address> addressList;


    /**
     * A status of 0 with an empty or missing data array still makes this return false.
     */
    public boolean isSuccess() {
        return super.isSuccess() && !CollectionUtil.isEmptyOrNull(addressList);
    }
}
