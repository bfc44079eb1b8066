/*
 * Requests platform goods categories, and goods lists by category, and turns the replies into
 * result objects for listeners. Each public method fills a params object and returns the long id
 * produced by the inherited request. When a reply arrives, onRequestCallback picks a handler from
 * the runtime class of the original params. The handler parses the response string into an
 * internal object, converts it, and notifies listeners under a named method.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.PlatformGoodsCategoryListParams;
import com.selvato.zhaijugou.business.entity.request.PlatformGoodsListParams;
import com.selvato.zhaijugou.business.entity.response.GoodsListResult;
import com.selvato.zhaijugou.business.entity.response.PlatformGoodsCategoryListResult;
import com.selvato.zhaijugou.business.entity.response.internal.GetGoodsListResultObj;
import com.selvato.zhaijugou.business.entity.response.internal.GetPlatformGoodsCategoryListObjResult;
import com.selvato.zhaijugou.business.listener.PlatformGoodsListener;

public class PlatformGoodsBusiness extends Business<PlatformGoodsListener> {
    protected PlatformGoodsBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
        super(context, httpClient, daoFactory);
    }

    @Override
    protected void onRequestCallback(Business.Content content) {
        // The base callback runs before the type dispatch. Params of any type other than the two
        // below reach no handler in this class.
        super.onRequestCallback(content);
        if (content.requestEntity instanceof PlatformGoodsCategoryListParams) {
            handlePlatformGoodsCategoryListResult(content);
        } else if (content.requestEntity instanceof PlatformGoodsListParams) {
            handlePlatformGoodsListResult(content);
        }
    }

    private void handlePlatformGoodsCategoryListResult(Business.Content content) {
        // The raw response is deserialized into the internal reply shape first, then converted
        // into the public result that listeners receive.
        GetPlatformGoodsCategoryListObjResult objResult = parseResponseString(content,
                GetPlatformGoodsCategoryListObjResult.class);

        PlatformGoodsCategoryListResult result = objResult.convert();

        notifyListeners("onGetPlatformGoodsCategoryListResult", result);
    }

    private void handlePlatformGoodsListResult(Business.Content content) {
        GetGoodsListResultObj objResult = parseResponseString(content,
                GetGoodsListResultObj.class);

        // Goods-by-category replies share GetGoodsListResultObj with other goods lists, and only
        // the conversion and listener method differ.
        GoodsListResult result = objResult.convert();

        notifyListeners("onGetGoodsListResult", result);
    }

    public long getGoodsCategoryList(@NonNull Object group, String parentId) {
        PlatformGoodsCategoryListParams params = new PlatformGoodsCategoryListParams();
        // A null or empty parentId leaves params.parentId at whatever default
        // PlatformGoodsCategoryListParams holds, so the request carries no explicit parent.
        if (!TextUtils.isEmpty(parentId)) {
            params.parentId = parentId;
        }
        return request(group, params);
    }

    public long getGoodsListByCategoryId(@NonNull Object group, @NonNull String categoryId,
                                         int page, int limit) {
        // page and limit are copied as given with no range check. The returned id lets the caller
        // match this request to its later listener result.
        PlatformGoodsListParams params = new PlatformGoodsListParams();
        params.categoryId = categoryId;
        params.page = page ;
        params.limit = limit;
        return request(group, params);
    }


}
