/*
 * Receives finished shop-favourites and goods-favourites list requests from the base Business
 * class and turns each raw response into a typed result for FavoritiesListener. onRequestCallback
 * first lets the base class handle the callback. It then picks a handler by the runtime type of
 * the request parameters, so the params class that was sent decides which parser and which
 * notification run. Each handler parses the response, converts it and passes it, with a callback
 * name, to notifyListeners.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.BaseParams;
import com.selvato.zhaijugou.business.entity.request.GoodsFavoritieListParams;
import com.selvato.zhaijugou.business.entity.request.ShopFavoritiesListParams;
import com.selvato.zhaijugou.business.entity.response.GoodsFavoritiesListResult;
import com.selvato.zhaijugou.business.entity.response.ShopFavoritiesListResult;
import com.selvato.zhaijugou.business.listener.FavoritiesListener;

public class FavoritiesBusiness extends Business<FavoritiesListener> {

    protected FavoritiesBusiness(Context context, HttpClient httpClient, DaoFactory dao) {
        super(context, httpClient, dao);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);
        BaseParams params = content.requestEntity;
        // A response whose params match neither type is handled by the base class only.
        if (params instanceof ShopFavoritiesListParams) {
            handleGetShopFavoritiesListResult(content);
        } else if (params instanceof GoodsFavoritieListParams) {
            handleGetGoodsFavoritiesListResult(content);
        }
    }

    private void handleGetShopFavoritiesListResult(Content content) {
        ShopFavoritiesListResult result = parseResponseString(content, ShopFavoritiesListResult.class).convert();
        notifyListeners("onGetShopFavoritiesList", result);
    }

    private void handleGetGoodsFavoritiesListResult(Content content) {
        GoodsFavoritiesListResult result = parseResponseString(content, GoodsFavoritiesListResult.class).convert();
        notifyListeners("onGetGoodsFavoritiesList", result);
    }
}
