/*
 * Handles the home page goods response in two stages. Gson fills adTypeObjList from the "data"
 * array of sections, each with a type, a type_name and an items list whose entries wrap a goods
 * model. convert() then flattens this into adTypeList, a list of HomeAdType holding ready Goods
 * objects. isSuccess() reads adTypeList, so convert() must be called first.
 */
package com.selvato.zhaijugou.business.entity.response;

import android.text.TextUtils;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.StringToNumberUtil;
import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.request.HomeGoodsListParmas;
import com.selvato.zhaijugou.business.entity.response.internal.ImgObj;

import java.util.ArrayList;
import java.util.List;

public class HomeGoodsListResult extends BaseResult<HomeGoodsListParmas> {

    @SerializedName(value = "data")
    public List<HomeAdTypeObj> adTypeObjList;

    /**
     * Transient, so Gson neither reads nor writes it; only convert() fills it.
     */
    public transient List<HomeAdType> adTypeList;

    public HomeGoodsListResult convert() {
        if (!CollectionUtil.isEmptyOrNull(this.adTypeObjList)) {
            this.adTypeList = new ArrayList<HomeAdType>(this.adTypeObjList.size());

            for (HomeAdTypeObj adTypeObj : this.adTypeObjList) {
                if (adTypeObj != null) {
                    HomeAdType adType = new HomeAdType();
                    adType.type = adTypeObj.type;
                    adType.name = adTypeObj.name;

                    if (!CollectionUtil.isEmptyOrNull(adTypeObj.modeList)) {
                        adType.goodsList = new ArrayList<Goods>(adTypeObj.modeList.size());
                        for (HomeAdModelObj adModelObj : adTypeObj.modeList) {
                            // Null items and items without a model object are skipped. toGoods
                            // then maps the model, and goods with an empty id are dropped as well.
                            if (adModelObj != null && adModelObj.goodsModel != null) {

                                Goods goods = HomeGoodsModel.toGoods(adModelObj.goodsModel);
                                if (goods != null && !TextUtils.isEmpty(goods.id)) {
                                    adType.goodsList.add(goods);
                                }
                            }
                        }
                    }

                    // A section is kept only if at least one goods survived filtering, so a
                    // section whose items were all invalid disappears. If every section is
                    // dropped, adTypeList is empty and isSuccess() returns false.
                    if (!CollectionUtil.isEmptyOrNull(adType.goodsList)) {
                        this.adTypeList.add(adType);
                    }
                }
            }
        }

        return this;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess()
                && !CollectionUtil.isEmptyOrNull(this.adTypeList);
    }


    public static class HomeAdTypeObj {

        public String type;

        @SerializedName(value = "type_name")
        public String name;

        @SerializedName(value = "items")
        public List<HomeAdModelObj> modeList;
    }

    public static class HomeAdModelObj {
        @SerializedName(value = "model_id")
        public String modelId;

        @SerializedName(value = "model_obj")
        public HomeGoodsModel goodsModel;
    }

    public static class HomeGoodsModel {
        public String id;

        public String name;

        public String specs;

        @SerializedName(value = "shopprice")
        public String price;

        @SerializedName(value = "img_obj")
        public ImgObj imgobj;

        public transient String iconUrl;

        /**
         * Maps a server goods model to Goods and returns null for a null model. specs becomes the
         * unit, the price string is parsed to a float by StringToNumberUtil, and a missing image
         * object gives an empty icon URL.
         */
        public static Goods toGoods(HomeGoodsModel model) {
            Goods goods = null;
            if (model != null) {
                goods = new Goods();
                goods.id = model.id;
                goods.name = model.name;
                goods.unit = model.specs;
                goods.unitPrice = StringToNumberUtil.toFloat(model.price);

                goods.iconUrl = model.imgobj != null ? model.imgobj.url : "";
            }

            return goods;
        }
    }

    public static class HomeAdType {
        public String type;
        public String name;
        public List<Goods> goodsList;
    }
}
