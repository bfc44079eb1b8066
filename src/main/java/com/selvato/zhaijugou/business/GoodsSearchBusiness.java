/*
 * Runs keyword goods searches and keeps a per-user search history that survives restarts. onInited
 * loads the history from the user's preferences. The overridden request puts each
 * SearchGoodsParams key at the front of the history, persists it and notifies listeners before the
 * request goes out. Replies are routed by params type, and search replies are parsed as a goods
 * list and converted into SearchGoodsResult. The history is stored as one comma-joined string
 * under "search_history"; saveHistory writes it and loadHistory splits it back.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.ListWrap;
import com.selvato.zhaijugou.business.entity.request.BaseParams;
import com.selvato.zhaijugou.business.entity.request.SearchGoodsParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.ResponseUtil;
import com.selvato.zhaijugou.business.entity.response.SearchGoodsResult;
import com.selvato.zhaijugou.business.entity.response.internal.GetGoodsListResultObj;
import com.selvato.zhaijugou.business.entity.response.internal.GoodsObj;
import com.selvato.zhaijugou.business.listener.GoodsSearchListener;

import java.util.LinkedList;
import java.util.List;

public class GoodsSearchBusiness extends Business<GoodsSearchListener> {

    /**
     * Newest key first; a repeated search moves its key to the front instead of adding another
     * copy.
     */
    private List<String> mHistory = new LinkedList<>();

    protected GoodsSearchBusiness(Context context, HttpClient httpClient, DaoFactory dao) {
        super(context, httpClient, dao);
    }

    @Override
    protected void onInited() {
        super.onInited();
        loadHistory();
    }

    @Override
    public long request(Object group, BaseParams params) {
        if (params instanceof SearchGoodsParams) {
            String key = ((SearchGoodsParams) params).key;
            // remove deletes the first equal entry if present: searching "tea" with history [milk,
            // tea] gives [tea, milk].
            mHistory.remove(key);
            mHistory.add(0, key);
            saveHistory();
            notifyListeners("onGoodsHistoryUpdate", ListWrap.newStringList().setList(mHistory));
        }
        // The history has already been updated and saved by this point, whatever the outcome of
        // the request.
        return super.request(group, params);
    }

    public List<String> getHistory() {
        // Returns the same list that request and clearHistory modify, not a copy.
        return mHistory;
    }

    public void clearHistory() {
        mHistory.clear();
        // An empty history saves an empty string, which loadHistory skips via TextUtils.isEmpty.
        saveHistory();
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);
        if (content.requestEntity instanceof QueryGoodsSearchHistoryParams) {
            handleQueryGoodsSearchHistoryResult(content);
        } else if (content.requestEntity instanceof SearchGoodsParams) {
            handleSearchGoodsResult(content);
        }
    }

    private void handleQueryGoodsSearchHistoryResult(Content content) {
    }


    private void handleSearchGoodsResult(Content content) {
        GetGoodsListResultObj result = parseResponseString(content, GetGoodsListResultObj.class);
        // Base fields come from ResponseUtil.convert; the goods are then built separately from
        // result.data.
        SearchGoodsResult searchGoodsResult = ResponseUtil.convert(new SearchGoodsResult(), result);
        searchGoodsResult.goodses = GoodsObj.toGoodses(result.data);
        notifyListeners("onSearchGoodsResult", searchGoodsResult);
    }

    /**
     * 按关键词搜索商品
     *
     * @param group  对应请求组
     * @param key    关键词
     * @param shopId 商店id
     * @param page   页码
     * @param limit  每页商品个数
     */
    public long getGoodsListBySpecialKey(@NonNull Object group, @NonNull String key, @NonNull String shopId,
                                         int page, int limit) {
        SearchGoodsParams params = new SearchGoodsParams();
        params.key = key;
        params.shopId = shopId;
        params.page = page;
        params.limit = limit;
        return request(group, params);
    }
    private void saveHistory() {
        StringBuilder sb = new StringBuilder();
        for (String s : mHistory) {
            // History [tea, milk] builds "tea,milk," and the trailing comma is removed next.
            sb.append(s).append(",");
        }
        // The guard keeps deleteCharAt from running on an empty builder.
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        // The key is stored under the current user id, so each user keeps a separate history;
        // commit writes before returning.
        getUserEditor(getUserid()).putString("search_history", sb.toString()).commit();
    }

    private void loadHistory() {
        String history = getUserSp(getUserid()).getString("search_history", null);
        if (!TextUtils.isEmpty(history)) {
            // Keys are appended in stored order, so the newest one stays first after loading.
            String[] keys = history.split(",");
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    mHistory.add(key);
                }
            }
        }
    }

    private static class QueryGoodsSearchHistoryParams extends BaseParams {

    }

    private static class ClearGoodsSearchHistoryParams extends BaseParams {

    }

    private static class QueryGoodsSearchHistoryResult extends BaseResult<QueryGoodsSearchHistoryParams> {
    }
}
