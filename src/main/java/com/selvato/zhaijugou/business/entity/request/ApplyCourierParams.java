/*
 * Body of the courier registration request, which gathers identity, bank, contact, delivery range
 * and location details together with the SMS code. carryToken returns false, so the request is
 * built without the API token.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;

import java.util.Set;

@RequestEntity(url = "http://203.0.113.10/api/auth/courier-register")
public class ApplyCourierParams extends BaseParams {
    @BodyField
    public String mobile;
    @BodyField
    public String realname;
    @BodyField(name = "bank_name")
    public String bankName;
    @BodyField(name = "bank_num")
    public String backCardid;
    @BodyField
    public String password;
    @BodyField
    public String address;
    @BodyField(name = "handheld_id_card")
    public String personId;

    public Set<String> photos;

    @BodyField(name = "scope_delivery")
    public int deliveryDistance;
    @BodyField(name = "bank_mobile")
    public String bankPhone;

    @BodyField
    public String smsvcode;
    /**
     * longitude and latitude are primitive doubles and stay 0.0 if never set.
     */
    @BodyField
    public double longitude;
    @BodyField
    public double latitude;

    @Override
    public boolean carryToken() {
        return false;
    }
}
