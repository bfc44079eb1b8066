/*
 * A node in a category tree: each category names its parent by parentId and holds its child
 * categories in subCategories.
 */
package com.selvato.zhaijugou.business.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsCategory implements Serializable {
    public String id;
    public String parentId;
    public String name;
    public String iconUrl;
    public List<GoodsCategory> subCategories;
}
