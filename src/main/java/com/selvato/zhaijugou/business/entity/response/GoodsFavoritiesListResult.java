/*
 * Holds the response for a goods favorites list. Gson fills modelList from the "data" array,
 * reusing the shop favorites item model, and convert() maps it into goodsFavorities. Call
 * convert() before isSuccess(), because success also requires a non-empty goodsFavorities. When
 * modelList is null or empty, goodsFavorities stays unset and the result reads as failed.
 */
package com.selvato.zhaijugou.business.entity.response;

import android.text.TextUtils;

import com.lannedor.common.util.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.GoodsFavorities;
import com.selvato.zhaijugou.business.entity.request.GoodsFavoritieListParams;

import java.util.ArrayList;
import java.util.List;

public class GoodsFavoritiesListResult extends BaseResult<GoodsFavoritieListParams> {

    @SerializedName(value = "data")
    public List<ShopFavoritiesListResult.FavoritiesModel> modelList;

    public List<GoodsFavorities> goodsFavorities;

    public GoodsFavoritiesListResult convert() {
        if (!CollectionUtil.isEmptyOrNull(modelList)) {
            goodsFavorities = new ArrayList<>();
            for (ShopFavoritiesListResult.FavoritiesModel model : modelList) {
                // Entries with no model object or an empty id are dropped rather than failing the
                // list.
                if (model != null && model.modelObj != null && !TextUtils.isEmpty(model.modelObj.id)) {
                    GoodsFavorities favorities = new GoodsFavorities();
                    favorities.collectTime = model.createTime;
                    favorities.goodsId = model.modelObj.id;
                    favorities.goodsName = model.modelObj.getName();
                    favorities.goodsIconUrl = model.modelObj.getAvatar();

                    goodsFavorities.add(favorities);
                }
            }
        }
        return this;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess()
                && !CollectionUtil.isEmptyOrNull(goodsFavorities);
    }
}
