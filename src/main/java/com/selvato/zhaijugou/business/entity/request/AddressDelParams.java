/*
 * Body of a request that deletes one shipping address, identified by the id sent as address_id.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/user/shipping-address-delete")
public class AddressDelParams extends BaseParams{
    @BodyField(name = "address_id")
    public String addressId;
}
