/*
 * Issues shop requests and routes each reply to listeners. These cover shop lists near a location,
 * shops for a goods id, keyword search, detail, goods, categories, advice and collecting. Each
 * public method fills a params object and returns the id from the inherited request.
 * onRequestCallback selects a handler by the runtime class of the original params. Most replies
 * are parsed into an internal object and converted; advice and collect replies are parsed into a
 * plain BaseResult. Location-aware methods read the last location held by LBSBusiness, obtained
 * through obtainBusiness.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.Location;
import com.selvato.zhaijugou.business.entity.request.BaseParams;
import com.selvato.zhaijugou.business.entity.request.GoodsShopListParams;
import com.selvato.zhaijugou.business.entity.request.ShopAdviceParams;
import com.selvato.zhaijugou.business.entity.request.ShopCategoryListParams;
import com.selvato.zhaijugou.business.entity.request.ShopCollectParams;
import com.selvato.zhaijugou.business.entity.request.ShopDetailParams;
import com.selvato.zhaijugou.business.entity.request.ShopGoodsListParams;
import com.selvato.zhaijugou.business.entity.request.ShopListParmas;
import com.selvato.zhaijugou.business.entity.request.ShopSearchParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.GoodsClassDetailResult;
import com.selvato.zhaijugou.business.entity.response.ShopCategoryListResult;
import com.selvato.zhaijugou.business.entity.response.ShopDetailResult;
import com.selvato.zhaijugou.business.entity.response.ShopGoodsListResult;
import com.selvato.zhaijugou.business.entity.response.ShopListResult;
import com.selvato.zhaijugou.business.entity.response.internal.GetGoodsListResultObj;
import com.selvato.zhaijugou.business.entity.response.internal.GetShopCategoryListObjResult;
import com.selvato.zhaijugou.business.entity.response.internal.GetShopDetailResultObj;
import com.selvato.zhaijugou.business.entity.response.internal.GetShopListResultObj;
import com.selvato.zhaijugou.business.listener.ShopListener;

public class ShopBusiness extends Business<ShopListener> {

    protected ShopBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
        super(context, httpClient, daoFactory);
    }

    @Override
    protected void onRequestCallback(Business.Content content) {
        // Only the first matching instanceof branch runs. Params of any other type reach no
        // handler here.
        super.onRequestCallback(content);
        BaseParams params = content.requestEntity;
        if(params instanceof ShopListParmas){
            handleQueryShopListResult(content);
        }else if(params instanceof ShopGoodsListParams){
            handleShopGoodsListResult(content);
        }else if(params instanceof ShopDetailParams){
            handleQueryShopDetailResult(content);
        }else if(params instanceof ShopCategoryListParams){
            handleGetShopCategoryListResult(content);
        }else if(params instanceof ShopAdviceParams){
            handleShopAdviceResult(content);
        }else if(params instanceof ShopCollectParams){
            handleShopollectResult(content);
        }else if(params instanceof GoodsShopListParams){
            handleGoodsShopListResult(content);
        }else if (params instanceof ShopSearchParams){
            handleShopSearchResult(content);
        }
    }

    /**
     * Search replies reuse the shop-list parsing and conversion but go to their own listener
     * method, so search results and plain list results stay apart.
     */
    private void handleShopSearchResult(Business.Content content) {
        GetShopListResultObj objResult = parseResponseString(content,
                GetShopListResultObj.class);

        ShopListResult result = objResult.convert();
        notifyListeners("onHandleShopSearchResult", result);
    }


    private void handleGoodsShopListResult(Business.Content content) {
        GetShopListResultObj objResult = parseResponseString(content,
                GetShopListResultObj.class);
        // The same GetShopListResultObj used for shop lists is converted here into a
        // GoodsClassDetailResult for the shops-by-goods list.
        GoodsClassDetailResult result = objResult.convertGoodsClassDetailResult();
        notifyListeners("onHandleGoodsClassDetailResult", result);
    }

    private void handleQueryShopListResult(Business.Content content) {
        GetShopListResultObj objResult = parseResponseString(content,
                GetShopListResultObj.class);

        ShopListResult result = objResult.convert();
        notifyListeners("onQueryShopListResult", result);
    }

    private void handleShopGoodsListResult(Business.Content content) {
        GetGoodsListResultObj objResult = parseResponseString(content,
                GetGoodsListResultObj.class);
        // Shop goods reuse the generic goods-list reply object with a shop-specific conversion.
        ShopGoodsListResult result = objResult.convertToShopGoodsListResult();
        notifyListeners("onHandleShopGoodsListResult", result);
    }

    private void handleQueryShopDetailResult(Business.Content content) {
        GetShopDetailResultObj objResult = parseResponseString(content,
                GetShopDetailResultObj.class);
        ShopDetailResult result = objResult.convert();
        notifyListeners("onQueryShopDetailResult", result);
    }

    private void handleGetShopCategoryListResult(Business.Content content) {
        GetShopCategoryListObjResult objResult = parseResponseString(content,
                GetShopCategoryListObjResult.class);

        ShopCategoryListResult result = objResult.convert();

        notifyListeners("onGetShopCategoryListResult", result);
    }

    private void handleShopAdviceResult(Business.Content content) {
        BaseResult<ShopAdviceParams> result = new BaseResult<>();
        // Advice replies carry only the common result fields. The new instance exists solely to
        // give the parser its class.
        result = parseResponseString(content, result.getClass());
        notifyListeners("onHandleShopAdviceResult", result);
    }
    private void handleShopollectResult(Business.Content content){
        BaseResult<ShopCollectParams> result = new BaseResult<>();
        // Collect replies are parsed the same way as advice replies but reported under
        // "onHandleShopCollectResult".
        result = parseResponseString(content, result.getClass());
        notifyListeners("onHandleShopCollectResult",result);
    }

    public long getShopCategoryList(@NonNull Object group, @NonNull String shopId,
                                    String parentId) {
        ShopCategoryListParams params = new ShopCategoryListParams();
        // The shop id travels in params.id. parentId is set only when non-empty; otherwise the
        // params default is kept.
        params.id = shopId;
        if (!TextUtils.isEmpty(parentId)) {
            params.parentId = parentId;
        }
        return request(group, params);
    }

    public long submitAdvice(@NonNull Object groupt, @NonNull String shopId, String contentText) {
        ShopAdviceParams params = new ShopAdviceParams();
        // contentText is not checked and may be sent as null or empty.
        params.content = contentText;
        params.shopId = shopId;
        return request(groupt, params);
    }

    public long collectShop(@NonNull Object group, @NonNull String shopId) {
        ShopCollectParams params = new ShopCollectParams();
        // The returned id identifies this collect request when its reply reaches
        // handleShopollectResult.
        params.shopId = shopId;
        return request(group, params);
    }

    public long getShopList(@NonNull Object group, int page,int limit, double latitude, double longitude) {
        // Coordinates count as given unless both are zero or negative. For example, (0, 0) or (-1,
        // -2) fall back to LBSBusiness. (-33.8, 151.2) or (0, 113.2) are sent as passed.
        ShopListParmas parmas = new ShopListParmas();
        // no coordinates given: fall back to the last known location
        if (latitude <= 0 && longitude <= 0) {
            LBSBusiness business = obtainBusiness(LBSBusiness.class);
            Location location = business.getLocation();
            // With no known location the coordinates keep the params defaults.
            if (location != null) {
                parmas.latitude = (location.latitude);
                parmas.longitude = (location.longitude);
            }
        } else {
            parmas.latitude = (latitude);
            parmas.longitude = (longitude);
        }
        parmas.page = page;
        parmas.limit = limit;
        return request(group, parmas);
    }

    public long getShopListBySpecialGoodsId(@NonNull Object group,
                                            @NonNull String goodsId, int page, int limit) {
        GoodsShopListParams parmas = new GoodsShopListParams();
        parmas.goodsId = goodsId;
        parmas.page = page;
        parmas.limit = limit;
        // No coordinates are passed in here, so the LBSBusiness location is always used when one
        // exists, and none is set otherwise.
        LBSBusiness business = obtainBusiness(LBSBusiness.class);
        Location location = business.getLocation();
        if (location !=null) {
            parmas.latitude = location.latitude;
            parmas.longitude = location.longitude;
        }
        return request(group, parmas);
    }


    public long getShopDetail(@NonNull Object group, @NonNull String shopId) {
        ShopDetailParams params = new ShopDetailParams();
        // Detail and goods-list requests both carry the shop id in params.id; the params class
        // decides which reply handler runs.
        params.id = shopId;
        return request(group, params);
    }

    public long getShopGoodsList(@NonNull Object group, @NonNull String shopId) {
        ShopGoodsListParams params = new ShopGoodsListParams();
        params.id = shopId;
        return request(group, params);
    }

    public long searchShop(@NonNull Object group ,@NonNull String key , int page,int limit) {
        ShopSearchParams parmas = new ShopSearchParams();
        // As with the goods-filtered list, search always takes its position from LBSBusiness
        // rather than from the caller.
        LBSBusiness business = obtainBusiness(LBSBusiness.class);
        Location location = business.getLocation();
        if (location != null) {
            parmas.latitude = (location.latitude);
            parmas.longitude = (location.longitude);
        }
        parmas.page = page;
        parmas.limit = limit;
        parmas.key = key;
        return request(group,parmas);
    }

}
