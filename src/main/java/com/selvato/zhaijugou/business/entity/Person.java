/*
 * Base serializable identity fields shared by Customer and Seller: id, name, icon url and phone.
 */
package com.selvato.zhaijugou.business.entity;

import java.io.Serializable;

public class Person implements Serializable {
    public String id;
    public String name;
    public String iconUrl;
    public String phone;
}
