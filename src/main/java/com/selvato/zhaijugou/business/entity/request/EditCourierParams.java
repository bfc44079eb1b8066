/*
 * Body of a request that edits the courier's profile: delivery scope, real name, bank details,
 * address, handheld ID card, location and bank phone.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

import java.util.Set;

@RequestEntity(url = "http://203.0.113.10/api/courier/edit-info")
public class EditCourierParams extends BaseParams {
    @BodyField(name = "scope_delivery")
    public int scopeDelivery;
    @BodyField(name = "realname")
    public String realName;
    @BodyField(name = "bank_name")
    public String bankName;
    @BodyField(name = "bank_num")
    public String bankNum;
    @BodyField(name = "address")
    public String address;
    @BodyField(name = "handheld_id_card")
    public String handheldIdCards;
    @BodyField(name = "longitude")
    public double longitude;
    @BodyField(name = "latitude")
    public double latitude;
    @BodyField(name = "bank_mobile")
    public String bankMobile;

    public Set<String> photos;
}
