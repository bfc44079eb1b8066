/*
 * Plain data holder that pairs an id with the url of one picture.
 */
package com.selvato.zhaijugou.business.entity;

public class CloudPicture {
    public String id;
    public String url;
}
