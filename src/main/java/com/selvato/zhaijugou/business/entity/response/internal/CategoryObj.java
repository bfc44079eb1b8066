/*
 * Converts a category tree from a JSON response into GoodsCategory objects, copying id, name and
 * parent id at each level. toGoodsCategory walks at most three levels: the top entry, its subsets
 * and their subsets, and nothing deeper is copied. totoGoodsCategoryList applies it to each
 * top-level entry.
 */
package com.selvato.zhaijugou.business.entity.response.internal;

import com.lannedor.common.util.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.GoodsCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryObj {
	public String id;
	public String pid;
	public String name;

	/**
	 * Gson fills this from the "subset" key, and each element has the same shape as its parent.
	 */
	@SerializedName("subset")
	public List<CategoryObj> subCategoryList;

	/**
	 * Returns null for a null src, and subCategories is assigned only when the source has subsets.
	 */
	public static GoodsCategory toGoodsCategory(CategoryObj src) {
		GoodsCategory dest = null;
		if (src != null) {
			dest = new GoodsCategory();
			dest.id = src.id;
			dest.name = src.name;
			dest.parentId = src.pid;
			if (!CollectionUtil.isEmptyOrNull(src.subCategoryList)) {
				dest.subCategories = new ArrayList<GoodsCategory>(src.subCategoryList.size());
				for (CategoryObj sub : src.subCategoryList) {
					GoodsCategory subGoodsCategory = new GoodsCategory();
					subGoodsCategory.id = sub.id;
					subGoodsCategory.name = sub.name;
					subGoodsCategory.parentId = sub.pid;
					dest.subCategories.add(subGoodsCategory);

					if (!CollectionUtil.isEmptyOrNull(sub.subCategoryList)) {
						subGoodsCategory.subCategories = new ArrayList<GoodsCategory>(sub.subCategoryList.size());
						// Third-level entries get no subCategories assigned, even if their own
						// subset list is filled.
						for (CategoryObj thridobj : sub.subCategoryList) {
							GoodsCategory thridGoodsCategory = new GoodsCategory();
							thridGoodsCategory.id = thridobj.id;
							thridGoodsCategory.name = thridobj.name;
							thridGoodsCategory.parentId = thridobj.pid;
							subGoodsCategory.subCategories.add(thridGoodsCategory);
						}
					}
				}
			}
		}
		return dest;
	}

	/**
	 * Never returns null: an empty or null input gives an empty list, and null entries are
	 * skipped, so an input of two entries with one null gives one category.
	 */
	public static List<GoodsCategory> totoGoodsCategoryList(List<CategoryObj> srcList) {
		List<GoodsCategory> destLsit = null;
		if (CollectionUtil.isEmptyOrNull(srcList)) {
			destLsit = new ArrayList<GoodsCategory>();
		} else {
			destLsit = new ArrayList<GoodsCategory>(srcList.size());
			for (CategoryObj src : srcList) {
				GoodsCategory dest = toGoodsCategory(src);
				if (dest != null) {
					destLsit.add(dest);
				}
			}
		}

		return destLsit;
	}
}
