/*
 * Builds goods requests (hot, recommended, by category, by shop and category, detail, collect) and
 * turns their replies into results for GoodsListener. Each request method fills a params object
 * and returns the long from request. onRequestCallback picks a handler by params type. Detail and
 * list replies are parsed into raw objects and converted before notifying, while collect replies
 * are parsed into a plain BaseResult. queryGoodsDetail also asks the LBSBusiness from
 * obtainBusiness for the current location, so detail requests carry coordinates when a location is
 * known.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.Location;
import com.selvato.zhaijugou.business.entity.request.GoodsCollectParams;
import com.selvato.zhaijugou.business.entity.request.GoodsDetailParmas;
import com.selvato.zhaijugou.business.entity.request.GoodsListParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.internal.GetGoodsListResultObj;
import com.selvato.zhaijugou.business.entity.response.internal.QueryGoodsDetailObjResult;
import com.selvato.zhaijugou.business.listener.GoodsListener;

public class GoodsBusiness extends Business<GoodsListener> {

    protected GoodsBusiness(Context context, HttpClient httpClient, DaoFactory dao) {
        super(context, httpClient, dao);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);
        if (content.requestEntity instanceof GoodsDetailParmas) {
            handleQueryGoodsDetailResult(content);
        } else if (content.requestEntity instanceof GoodsListParams) {
            handleGetGoodsListResult(content);
        } else if (content.requestEntity instanceof GoodsCollectParams) {
            handleGetGoodsCollectResult(content);
        }
    }

    private void handleQueryGoodsDetailResult(Content content) {
        QueryGoodsDetailObjResult result = parseResponseString(content, QueryGoodsDetailObjResult.class);
        // Listeners receive the converted form, not the raw QueryGoodsDetailObjResult.
        notifyListeners("onQueryGoodsDetailResult", result.convert());
    }

    private void handleGetGoodsListResult(Content content) {
        GetGoodsListResultObj result = parseResponseString(content, GetGoodsListResultObj.class);
        // As with detail, conversion runs before notifying, so listeners never see the raw
        // GetGoodsListResultObj.
        notifyListeners("onGetGoodsListResult", result.convert());
    }

    @SuppressWarnings("unchecked")
    private void handleGetGoodsCollectResult(Content content) {
        // Only the runtime class of this instance is used; it is replaced by the parsed object.
        BaseResult<GoodsCollectParams> result = new BaseResult<>();
        result = parseResponseString(content, result.getClass());
        notifyListeners("onHandleGoodsCollectResult", result);
    }

    /**
     * 获取热销商品
     *
     * @param group 对应请求组
     * @param page  页码
     * @param limit 每页商品个数
     */
    public long requestHotGoodsList(@NonNull Object group, int page, int limit) {
        GoodsListParams params = new GoodsListParams();
        // Hot and recommended lists differ only in this type constant; page and limit pass through
        // unchanged.
        params.type = GoodsListParams.TYPE_HOT;
        params.page = page;
        params.limit = limit;
        return request(group, params);
    }

    /**
     * 获取推荐商品
     *
     * @param group 对应请求组
     * @param page  页码
     * @param limit 每页商品个数
     */
    public long requestRecommendGoodsList(@NonNull Object group, int page, int limit) {
        GoodsListParams params = new GoodsListParams();
        params.type = GoodsListParams.TYPE_RECOMMEND;
        params.page = page;
        params.limit = limit;
        return request(group, params);
    }

    /**
     * 获取推荐商品
     *
     * @param group  对应请求组
     * @param shopId 商店id
     * @param page   页码
     * @param limit  每页商品个数
     */
    public long requestRecommendGoodsList(@NonNull Object group, String shopId, int page, int limit) {
        GoodsListParams params = new GoodsListParams();
        params.type = GoodsListParams.TYPE_RECOMMEND;
        // Same request as the overload above, narrowed to one shop by shopId.
        params.shopId = shopId;
        params.page = page;
        params.limit = limit;
        return request(group, params);
    }

    /**
     * 按分类获取商品
     *
     * @param group      对应请求组
     * @param categoryId 分类id
     * @param page       页码
     * @param limit      每页商品个数
     */
    public long getGoodsListByCategoryId(@NonNull Object group, @NonNull String categoryId,
                                         int page, int limit) {
        GoodsListParams params = new GoodsListParams();
        // No type is set here, so the params keep whatever type GoodsListParams holds by default.
        params.categoryId = categoryId;
        params.page = page;
        params.limit = limit;
        return request(group, params);
    }

    public long getSpecialShopGoodsListByCategoryId(@NonNull Object group, @NonNull String shopId,
                                                    @NonNull String categoryId, int page, int limit) {
        GoodsListParams params = new GoodsListParams();
        // Setting both fields asks for one category within one shop, e.g. shopId "s1" with
        // categoryId "c2".
        params.categoryId = categoryId;
        params.shopId = shopId;
        params.page = page;
        params.limit = limit;
        return request(group, params);
    }

    /**
     * 查询商品详情
     *
     * @param group   对应请求组
     * @param goodsId 商品id
     */
    public long queryGoodsDetail(@NonNull Object group, @NonNull String goodsId) {
        GoodsDetailParmas parmas = new GoodsDetailParmas();
        parmas.goodsId = goodsId;
        // When no location is known the coordinates stay unset and the request is still sent.
        Location location = obtainBusiness(LBSBusiness.class).getLocation();
        if (location != null) {
            parmas.longitude = location.longitude;
            parmas.latitude = location.latitude;
        }
        return request(group, parmas);
    }

    /**
     * 收藏商品
     *
     * @param group   对应请求组
     * @param goodsId 商品id
     */
    public long collectGoods(@NonNull Object group, @NonNull String goodsId) {
        GoodsCollectParams params = new GoodsCollectParams();
        // The reply comes back through handleGetGoodsCollectResult as a plain BaseResult.
        params.goodsId = goodsId;
        return request(group, params);
    }

    /**
     * 取消收藏商品
     *
     * @param group   对应请求组
     * @param goodsId 商品id
     */
    public long cancelCollectGoods(@NonNull Object group, @NonNull String goodsId) {
        GoodsCollectParams params = new GoodsCollectParams();
        params.goodsId = goodsId;
        return request(group, params);
    }
}
