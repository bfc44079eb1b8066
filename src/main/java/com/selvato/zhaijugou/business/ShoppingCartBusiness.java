/*
 * Keeps an in-memory shopping cart grouped by seller and answers cart queries locally, while shop
 * privilege requests go over the network. Every cart read and write locks the seller map. Mutators
 * notify "onShoppingCartGoodsUpdate" with the seller id after releasing the lock, and readers
 * return copies so callers cannot change stored counts. A QueryShoppingCartDataParams request
 * skips super.request. Its result is built from the cart and posted on the main handler with a
 * request id, as a network reply would be.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;

import com.lannedor.common.util.MainHandler;
import com.lannedor.http.HttpClient;
import com.lannedor.http.Request;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.request.BaseParams;
import com.selvato.zhaijugou.business.entity.request.QueryShoppingCartDataParams;
import com.selvato.zhaijugou.business.entity.request.ShopPrivilegeParams;
import com.selvato.zhaijugou.business.entity.response.QueryShoppingCartDataResult;
import com.selvato.zhaijugou.business.entity.response.ShopPrivilegeResult;
import com.selvato.zhaijugou.business.listener.ShoppingCartListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartBusiness extends Business<ShoppingCartListener>{
    /**
     * Maps seller id to a map of goods id to stored goods. increaseGoods always adds to the seller
     * it creates, and decreaseGoods removes an inner map once it empties, so every seller entry
     * holds at least one goods.
     */
    private Map<String, Map<String, Goods>> mShopGoods = new HashMap<>();

    protected ShoppingCartBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
        super(context, httpClient, daoFactory);
    }

    /**
     * The first add stores a copy with count 1, whatever the caller's count. Later adds increment
     * that stored copy, so adding the same goods three times leaves count 3.
     */
    public void increaseGoods(String sellerId, Goods goods) {
        synchronized (mShopGoods) {
            Map<String, Goods> goodses = mShopGoods.get(sellerId);
            if (goodses == null) {
                goodses = new HashMap<>();
                mShopGoods.put(sellerId, goodses);
            }
            Goods origin = goodses.get(goods.id);
            if (origin == null) {
                Goods added = goods.copy();
                added.count = 1;
                goodses.put(added.id, added);
            } else {
                origin.count++;
            }
        }
        // Listeners receive only the seller id and must read the new contents through the getters.
        notifyListeners("onShoppingCartGoodsUpdate", sellerId);
    }

    /**
     * An unknown seller or goods returns early without notifying. A count of 1 decreased once
     * removes the goods, and removing a seller's last goods removes the seller entry.
     */
    public void decreaseGoods(String sellerId, String goodsId) {
        synchronized (mShopGoods) {
            Map<String, Goods> goodses = mShopGoods.get(sellerId);
            if (goodses == null) {
                return;
            }
            Goods origin = goodses.get(goodsId);
            if (origin == null) {
                return;
            }
            origin.count--;
            if (origin.count <= 0) {
                goodses.remove(goodsId);
                if (goodses.isEmpty()) {
                    mShopGoods.remove(sellerId);
                }
            }
        }
        notifyListeners("onShoppingCartGoodsUpdate", sellerId);
    }

    public void clearGoodses(String sellerId) {
        synchronized (mShopGoods) {
            mShopGoods.remove(sellerId);
        }
        // Listeners are notified even when the seller had nothing in the cart.
        notifyListeners("onShoppingCartGoodsUpdate", sellerId);
    }

    /**
     * Returns null rather than an empty list for a seller with no entry. Each goods is copied, so
     * edits to the returned items leave the cart unchanged.
     */
    public List<Goods> getGoodses(String sellerId) {
        List<Goods> result = null;
        synchronized (mShopGoods) {
            Map<String, Goods> goodses = mShopGoods.get(sellerId);
            if (goodses != null) {
                Collection<Goods> values = goodses.values();
                if (values != null) {
                    result = new ArrayList<>();
                    for (Goods item : values) {
                        result.add(item.copy());
                    }
                }
            }
            return result;
        }
    }

    public Goods getGoods(String sellerId, String goodsId) {
        Goods result = null;
        synchronized (mShopGoods) {
            Map<String, Goods> goodses = mShopGoods.get(sellerId);
            if (goodses != null) {
                Goods goods = goodses.get(goodsId);
                if (goods != null) {
                    result = goods.copy();
                }
            }
            return result;
        }
    }

    public int getGoodsCount(String sellderId, String goodsId) {
        // getGoods already returns a copy; an absent goods counts as 0.
        Goods goods = getGoods(sellderId, goodsId);
        return goods == null ? 0 : goods.count;
    }

    public int getGoodsesCount(String sellerId) {
        // Sums counts across one seller: two goods with counts 2 and 3 give 5. A seller with no
        // entry gives 0.
        List<Goods> goodses = getGoodses(sellerId);
        int result;
        if (goodses == null) {
            result = 0;
        } else {
            result = 0;
            for (Goods goods : goodses) {
                result += goods.count;
            }
        }
        return result;
    }

    @Override
    public long request(Object group, BaseParams requestEntity) {
        long result;
        if (requestEntity instanceof QueryShoppingCartDataParams) {
            // cart data is local: answer asynchronously without a network call
            QueryShoppingCartDataParams params = (QueryShoppingCartDataParams) requestEntity;
            // A request is built only to obtain a fresh id, so callers can match the local result
            // as they would a network reply. It is not passed on to be executed here.
            Request request = getHttpClient().newRequestBuilder().create();
            final QueryShoppingCartDataResult qResult = new QueryShoppingCartDataResult();
            qResult.reqeustId = request.getId();
            qResult.requestEntity = params;
            qResult.code = 0;
            // The goods list is a snapshot taken now, not when listeners run, and is null for a
            // seller with no cart entry.
            qResult.goodses = getGoodses(params.sellerId);
            // When request is called on the main thread, posting makes the result arrive only
            // after request has returned the id.
            MainHandler.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyListeners("onQueryShoppingCartDataResult", qResult);
                }
            }, 1);
            result = request.getId();
        } else {
            result = super.request(group, requestEntity);
        }
        return result;
    }

    @Override
    protected void onRequestCallback(Business.Content content) {
        super.onRequestCallback(content);
        if (content.requestEntity instanceof ShopPrivilegeParams) {
            handleShopPrivilegeResult(content);
        }
    }

    private void handleShopPrivilegeResult(Business.Content content) {
        // The response is parsed straight into the public ShopPrivilegeResult, with no internal
        // object or conversion step.
        ShopPrivilegeResult result = parseResponseString(content, ShopPrivilegeResult.class);
        notifyListeners("onShopPrivilegeResult", result);
    }





}
