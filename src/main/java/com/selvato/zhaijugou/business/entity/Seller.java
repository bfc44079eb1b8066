/*
 * A Person with IM credentials, a location, a distance, goods, detail text and banner urls, plus a
 * collected flag.
 */
package com.selvato.zhaijugou.business.entity;

import java.io.Serializable;
import java.util.List;

public class Seller extends Person implements Serializable {
    public String imid;
    public String imidPwd;

    public String location;
    public String longitude;
    public String latitude;
    public float  distance;

    public List<Goods> goodsList;

    public String detail;
    public List<String> bannerUrlList;

    /**
     * The flag starts false, and only collect and cacelCollect change it.
     */
    public boolean isCollect = false;

    public boolean isCollected() {
        return this.isCollect;
    }

    public void cacelCollect() {
        this.isCollect = false;
    }

    public void collect() {
        this.isCollect = true;
    }
}
