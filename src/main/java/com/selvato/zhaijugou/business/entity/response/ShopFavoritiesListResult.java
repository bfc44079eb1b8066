/*
 * Handles the shop favorites response. Gson fills modelList from the "data" array, and convert()
 * turns each valid entry into a ShopFavorities with collect time, id, name and icon.
 * FavoritiesModel and FavoritiesModelObj are also used by GoodsFavoritiesListResult, so changing
 * their field mapping affects both. Call convert() before isSuccess(), which fails while
 * shopFavorities is unset or empty.
 */
package com.selvato.zhaijugou.business.entity.response;

import android.text.TextUtils;

import com.lannedor.common.util.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.ShopFavorities;
import com.selvato.zhaijugou.business.entity.request.ShopFavoritiesListParams;
import com.selvato.zhaijugou.business.entity.response.internal.ImgObj;

import java.util.ArrayList;
import java.util.List;

public class ShopFavoritiesListResult extends BaseResult<ShopFavoritiesListParams> {

    @SerializedName(value = "data")
    public List<FavoritiesModel> modelList;

    public transient List<ShopFavorities> shopFavorities;

    public ShopFavoritiesListResult convert() {
        if (!CollectionUtil.isEmptyOrNull(modelList)) {
            shopFavorities = new ArrayList<>();
            for (FavoritiesModel model : modelList) {
                // Entries lacking a model object or a non-empty id are skipped rather than failing
                // the list.
                if (model != null && model.modelObj != null && !TextUtils.isEmpty(model.modelObj.id)) {
                    ShopFavorities favorities = new ShopFavorities();
                    favorities.collectTime = model.createTime;
                    favorities.shopId = model.modelObj.id;
                    favorities.shopName = model.modelObj.getName();
                    favorities.shopIconUrl = model.modelObj.getAvatar();

                    shopFavorities.add(favorities);
                }
            }
        }
        return this;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess()
                && !CollectionUtil.isEmptyOrNull(shopFavorities);
    }

    public static class FavoritiesModel {
        @SerializedName(value = "created_at")
        public String createTime;

        @SerializedName(value = "model_obj")
        public FavoritiesModelObj modelObj;
    }

    public static class FavoritiesModelObj {
        public String id;

        @SerializedName(value = "name")
        private String name;
        private String nickname;
        private ImgObj avatar;
        private ImgObj img_obj;

        /**
         * Prefers name and falls back to nickname when name is null or empty. If both are missing,
         * it returns nickname as is, possibly null.
         */
        public String getName() {
            return TextUtils.isEmpty(name) ? nickname : name;
        }

        /**
         * Tries img_obj first and uses avatar only when that URL is empty, so the same model works
         * for objects carrying either image field.
         */
        public String getAvatar() {
            String url = ImgObj.getUrl(img_obj);
            if (TextUtils.isEmpty(url)) {
                url = ImgObj.getUrl(avatar);
            }
            return url;
        }
    }
}
