/*
 * Runs platform goods searches by keyword and keeps a per-user, most-recent-first history of
 * searched keys in user preferences. The history is loaded once initialisation completes. Every
 * search request moves its key to the front, saves the list and notifies listeners before the
 * request is sent. Replies to search params are parsed, converted and delivered to listeners as a
 * search result.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.ListWrap;
import com.selvato.zhaijugou.business.entity.request.BaseParams;
import com.selvato.zhaijugou.business.entity.request.PlatformGoodsSearchParams;
import com.selvato.zhaijugou.business.entity.response.ResponseUtil;
import com.selvato.zhaijugou.business.entity.response.SearchGoodsResult;
import com.selvato.zhaijugou.business.entity.response.internal.GetGoodsListResultObj;
import com.selvato.zhaijugou.business.entity.response.internal.GoodsObj;
import com.selvato.zhaijugou.business.listener.GoodsSearchListener;

import java.util.LinkedList;
import java.util.List;

public class PlatformGoodsSearchBusiness extends Business<GoodsSearchListener> {
    /**
     * Search keys, newest first. It is read and written by request, saveHistory, loadHistory,
     * getHistory and clearHistory without any locking.
     */
    private List<String> mHistory = new LinkedList<>();

    protected PlatformGoodsSearchBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
        super(context, httpClient, daoFactory);
    }

    @Override
    protected void onInited() {
        super.onInited();
        loadHistory();
    }

    @Override
    public long request(Object group, BaseParams requestEntity) {
        // Because the check sits in the overridden request, any search params sent through this
        // business are recorded in the history, not only those built by getGoodsListBySpecialKey.
        if (requestEntity instanceof PlatformGoodsSearchParams) {
            PlatformGoodsSearchParams params = (PlatformGoodsSearchParams) requestEntity;
            String key = params.key;
            // Removing before inserting keeps a key from appearing twice. Searching "a", then "b",
            // then "a" again gives [b, a] and then [a, b]. remove drops only the first equal
            // entry.
            mHistory.remove(key);
            mHistory.add(0, key);
            saveHistory();
            // Listeners get the reordered history before super.request issues the network call.
            notifyListeners("onGoodsHistoryUpdate", ListWrap.newStringList().setList(mHistory));
        }
        return super.request(group, requestEntity);
    }

    @Override
    protected void onRequestCallback(Business.Content content) {
        super.onRequestCallback(content);
        if (content.requestEntity instanceof PlatformGoodsSearchParams) {
            handleSearchGoodsResult(content);
        }
    }

    private void handleSearchGoodsResult(Business.Content content) {
        GetGoodsListResultObj objResult = parseResponseString(content, GetGoodsListResultObj.class);
        // Common response fields are copied by ResponseUtil.convert. The goods list is then built
        // separately from objResult.data.
        SearchGoodsResult result = ResponseUtil.convert(new SearchGoodsResult(), objResult);
        result.goodses = GoodsObj.toGoodses(objResult.data);
        notifyListeners("onSearchGoodsResult", result);
    }

    public long getGoodsListBySpecialKey(@NonNull Object group, @NonNull String key, @NonNull String categoryId, int page, int limit) {
        PlatformGoodsSearchParams params = new PlatformGoodsSearchParams();
        params.key = key;
        params.page = page;
        params.limit = limit;
        params.categoryId = categoryId;
        return request(group, params);
    }

    private void saveHistory() {
        StringBuilder sb = new StringBuilder();
        for (String h : mHistory) {
            sb.append(h).append(",");
        }
        // Drops the trailing comma, so [a, b] is stored as "a,b". An empty history is stored as an
        // empty string.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        // The string is written under the current user's id, so each user id keeps its own
        // history.
        getUserEditor(getUserid()).putString("pg_search_history", sb.toString()).commit();
    }

    private void loadHistory() {
        // A missing entry gives null and an empty string adds nothing. Otherwise the keys are
        // appended in stored order, which keeps newest first.
        String history = getUserSp(getUserid()).getString("pg_search_history", null);
        if (!TextUtils.isEmpty(history)) {
            String[] keys = history.split(",");
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    mHistory.add(key);
                }
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later reorders and can change it
     * directly.
     */
    public List<String> getHistory() {
        return mHistory;
    }

    /**
     * Clearing saves an empty string but sends no "onGoodsHistoryUpdate" to listeners.
     */
    public void clearHistory() {
        mHistory.clear();
        saveHistory();
    }


}
