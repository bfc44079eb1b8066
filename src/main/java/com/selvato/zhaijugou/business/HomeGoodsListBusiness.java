/*
 * Loads the dynamic home list and a random goods list, either as a preload that is kept in memory
 * or as a direct fetch. A successful preload reply is stored in mAdTypeList or mGoodses. The next
 * non-preload call hands listeners a copy of the stored data at once and empties the store, so
 * each preloaded batch is delivered at most once. Without stored data, a non-preload call sends a
 * request. Every reply is passed to listeners, preload or not.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.LogUtil;
import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.request.BaseParams;
import com.selvato.zhaijugou.business.entity.request.HomeGoodsListParmas;
import com.selvato.zhaijugou.business.entity.request.HomeRandomGoodsListParams;
import com.selvato.zhaijugou.business.entity.response.GoodsListResult;
import com.selvato.zhaijugou.business.entity.response.HomeGoodsListResult;
import com.selvato.zhaijugou.business.entity.response.internal.GetGoodsListResultObj;
import com.selvato.zhaijugou.business.listener.HomeGoodsListListener;

import java.util.ArrayList;
import java.util.List;

public class HomeGoodsListBusiness extends Business<HomeGoodsListListener> {

    /**
     * Ad types from the last successful preload; emptied once they have been served.
     */
    private List<HomeGoodsListResult.HomeAdType> mAdTypeList;
    /**
     * Goods from the last successful, non-empty random preload; emptied once they have been
     * served.
     */
    private List<Goods> mGoodses;

    protected HomeGoodsListBusiness(Context context, HttpClient httpClient, DaoFactory dao) {
        super(context, httpClient, dao);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);
        BaseParams params = content.requestEntity;
        if (params instanceof HomeGoodsListParmas) {
            handleQueryHomeGoodsListResult(content);
        } else if (params instanceof HomeRandomGoodsListParams) {
            handleRandomGoodsListResult(content);
        }
    }

    private void handleQueryHomeGoodsListResult(Content content) {
        HomeGoodsListResult result = parseResponseString(content, HomeGoodsListResult.class);
        result = result.convert();
        // The cast holds because onRequestCallback routes only HomeGoodsListParmas here.
        if (result.isSuccess() && ((HomeGoodsListParmas) content.requestEntity).isPreload) {
            mAdTypeList = result.adTypeList;
        }
        notifyListeners("onQueryHomeGoodsListResult", result);
    }

    private void handleRandomGoodsListResult(Content content) {
        GoodsListResult result = parseResponseString(content, GetGoodsListResultObj.class).convert();
        // Unlike the home list, an empty goods list is not stored, so a later non-preload call
        // sends a request.
        if (result.isSuccess() && !CollectionUtil.isEmptyOrNull(result.goodses) &&
                ((HomeRandomGoodsListParams) content.requestEntity).isPreload) {
            mGoodses = result.goodses;
        }
        notifyListeners("onHandleRandomGoodsListResult", result);
    }

    public void getDynamicGoodsList(@NonNull Object group, boolean isPreload) {
        // A preload call always sends a request, even when stored data exists, so the store gets
        // refreshed.
        if (!isPreload && !CollectionUtil.isEmptyOrNull(mAdTypeList)) {
            LogUtil.e("HomeGoodsListBusiness", "使用预加载数据");
            HomeGoodsListResult result = new HomeGoodsListResult();
            result.code = 0;
            // The data is copied before clear because listeners would otherwise receive the list
            // that clear empties.
            result.adTypeList = new ArrayList<>();
            result.adTypeList.addAll(mAdTypeList);
            mAdTypeList.clear();
            notifyListeners("onQueryHomeGoodsListResult", result);
        } else {
            HomeGoodsListParmas params = new HomeGoodsListParmas();
            params.isPreload = isPreload;
            request(group, params);
        }
    }

    /**
     * 随机获取商品列表
     */
    public void getRandomGoodsList(@NonNull Object group, boolean isPreload) {
        // Trace: a preload that returns 10 goods stores them; the next call with isPreload false
        // notifies those 10 without a request; a third such call finds mGoodses empty and
        // requests.
        if (!isPreload && !CollectionUtil.isEmptyOrNull(mGoodses)) {
            LogUtil.e("HomeGoodsListBusiness", "使用预加载数据");
            GoodsListResult result = new GoodsListResult();
            result.code = 0;
            result.goodses = new ArrayList<>();
            result.goodses.addAll(mGoodses);
            // Clearing leaves the list non-null but empty, which isEmptyOrNull treats the same as
            // having no preload.
            mGoodses.clear();
            notifyListeners("onHandleRandomGoodsListResult", result);
        } else {
            HomeRandomGoodsListParams params = new HomeRandomGoodsListParams();
            params.isPreload = isPreload;
            request(group, params);
        }
    }
}
