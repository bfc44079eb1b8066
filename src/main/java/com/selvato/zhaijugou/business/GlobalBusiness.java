/*
 * Loads the coopen info and the banner list and reports both to GlobalBusinessListener.
 * getBannerList always sends a request. getCoopenInfo answers from the Hpdao store unless forced,
 * and otherwise sends a CoopenParams request. onRequestCallback routes replies by params type. A
 * successful coopen reply with a non-empty picture URL has its image prefetched through Glide and
 * its info saved to Hpdao, so later non-forced calls can answer without the network.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lannedor.common.util.DensityUtil;
import com.lannedor.http.HttpClient;
import com.bumptech.glide.Glide;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.request.BannerListParams;
import com.selvato.zhaijugou.business.entity.request.CoopenParams;
import com.selvato.zhaijugou.business.entity.response.BannerListResult;
import com.selvato.zhaijugou.business.entity.response.GetCoopenResult;
import com.selvato.zhaijugou.business.entity.response.internal.ImgObj;
import com.selvato.zhaijugou.business.listener.GlobalBusinessListener;

public class GlobalBusiness extends Business<GlobalBusinessListener> {

    protected GlobalBusiness(Context context, HttpClient httpClient, DaoFactory dao) {
        super(context, httpClient, dao);
    }

    @Override
    protected void onRequestCallback(Content content) {
        // The base class's onRequestCallback is not invoked here; only the two params types below
        // get handled.
        if (content.requestEntity instanceof CoopenParams) {
            handleCoopenResult(content);
        } else if (content.requestEntity instanceof BannerListParams) {
            handleBannerListResult(content);
        }
    }

    private void handleCoopenResult(Content content) {
        GetCoopenResult result = parseResponseString(content, GetCoopenResult.class);
        // Prefetching and saving happen only when both conditions hold; listeners are notified
        // whether or not they do.
        if (result.isSuccess() && !TextUtils.isEmpty(ImgObj.getUrl(result.coopenInfo.cloudPicture))) {
            Glide.with(getContext()).load(ImgObj.getUrl(result.coopenInfo.cloudPicture))
                    .downloadOnly(DensityUtil.getDisplayWidth(), DensityUtil.getDisplayHeight());
            Hpdao.getInstance().saveCoopen(result.coopenInfo);
        }
        notifyListeners("onHandleCoopenResult", result);
    }

    private void handleBannerListResult(Content content) {
        BannerListResult result = parseResponseString(content, BannerListResult.class).convert();
        notifyListeners("onHandleBannerListResult", result);
    }

    public void getBannerList(@NonNull Object group) {
        BannerListParams params = new BannerListParams();
        request(group, params);
    }

    /**
     * 获取开屏信息
     *
     * @param group 对应请求组
     * @param force 为 true 时跳过本地缓存，直接请求网络
     */
    public void getCoopenInfo(@NonNull Object group, boolean force) {
        // Cached path: a stored CoopenInfo is wrapped in a result with code 0 and delivered at
        // once. No request is sent, and group goes unused.
        if (!force) {
            GetCoopenResult.CoopenInfo info = Hpdao.getInstance().getCoopenInfo();
            if (info != null) {
                GetCoopenResult result = new GetCoopenResult();
                result.coopenInfo = info;
                result.code = 0;
                notifyListeners("onHandleCoopenResult", result);
                return;
            }
        }
        CoopenParams params = new CoopenParams();
        request(group, params);
    }
}
