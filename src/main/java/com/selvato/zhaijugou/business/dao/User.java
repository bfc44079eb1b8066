/*
 * Holds one row of the USER table. UserDao fills it from a cursor through the four-argument
 * constructor or the setters, and after an insert writes the new row id back through setId.
 */
package com.selvato.zhaijugou.business.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Entity mapped to table "USER" (see UserDao), in the shape greenDAO 3.2.2 generates.
 */
@Entity
public class User {
    /**
     * Null until the row is inserted. UserDao.hasKey treats a null id as no row yet.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String mobile;
    private String token;

    /**
     * The argument order matches UserDao.readEntity: id, userId, mobile, token.
     */
    public User(Long id, String userId, String mobile, String token) {
        this.id = id;
        this.userId = userId;
        this.mobile = mobile;
        this.token = token;
    }

    public User() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
