/*
 * Holds the body of a shipping-address save request, used both to create and to edit an address,
 * and turns itself into an Address entity. toAddress copies every body field one to one into a new
 * Address, so an id left null for a new address stays null there too.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.BodyField;
import com.lannedor.http.annotation.RequestEntity;
import com.selvato.zhaijugou.business.entity.Address;

@RequestEntity(url = "http://203.0.113.10/api/user/edit-shipping-address")
public class AddressCreateOrEditParams extends BaseParams{
    /**
     * 地址id: 编辑传address_id、创建不传
     * */
    @BodyField(name = "address_id")
    public String id;
    /**
     * 收货人姓名
     * */
    @BodyField(name = "name")
    public String contactName;
    /**
     * 收货人手机号码
     * */
    @BodyField(name = "mobile")
    public String contactPhone;
    /**
     * 详细地址
     * */
    @BodyField(name = "address")
    public String address;
    /**
     * 是否是默认地址
     * */
    @BodyField(name = "is_default")
    public int isDefault;
    /**
     * 城市id
     * */
    @BodyField(name = "city_id")
    public String cityId;
    /**
     * 省份id
     * */
    @BodyField(name = "provinces_id")
    public String provincesId;
    /**
     * 区域id
     * */
    @BodyField(name = "area_id")
    public String areaId;

    /**
     * 将参数转换为Address实体对象
     * */
    public Address toAddress(){
        Address address = new Address();
        address.id = this.id;
        address.contactName = contactName;
        address.contactPhone = contactPhone;
        // The this. prefix is needed because the local variable named address shadows the field;
        // without it the line would assign the Address object to its own String field and fail to
        // compile.
        address.address = this.address;
        // isDefault is an int on both sides and is copied unchanged, so it is 0 when the caller
        // never set it.
        address.isDefault = isDefault;
        address.cityId = cityId;
        address.provincesId = provincesId;
        address.areaId = areaId;
        return address;
    }
}
