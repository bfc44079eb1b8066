/*
 * Banner list result: Gson fills coverObjList from data, convert flattens each entry into a
 * BannerInfo, and isSuccess reads only the converted list, so convert must run before isSuccess.
 */
package com.selvato.zhaijugou.business.entity.response;

import com.lannedor.common.util.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.BannerInfo;
import com.selvato.zhaijugou.business.entity.request.BannerListParams;

import java.util.ArrayList;
import java.util.List;

public class BannerListResult extends BaseResult<BannerListParams> {

    @SerializedName("data")
    public List<CoverObj> coverObjList;

    public transient List<BannerInfo> bannerInfoList;


    /**
     * Keeps only entries whose cover object is present; three covers with one missing cover give
     * two BannerInfo items. An empty or null source list leaves bannerInfoList as it was.
     */
    public BannerListResult convert() {
        if (!CollectionUtil.isEmptyOrNull(coverObjList)) {
            bannerInfoList = new ArrayList<>();
            for (CoverObj coverObj : coverObjList) {
                if (coverObj != null && coverObj.bannerObj != null) {
                    BannerInfo bannerInfo = new BannerInfo();
                    bannerInfo.id = coverObj.bannerObj.id;
                    bannerInfo.jumpUrl = coverObj.jumpUrl;
                    bannerInfo.imgUrl = coverObj.bannerObj.url;
                    bannerInfo.type = coverObj.type;
                    bannerInfoList.add(bannerInfo);
                }
            }
        }
        // Returns this so a caller can chain isSuccess directly after convert.
        return this;
    }

    /**
     * Without a prior convert, bannerInfoList is still null and this returns false even when the
     * status is 0.
     */
    public boolean isSuccess() {
        return super.isSuccess() && CollectionUtil.isEmptyOrNull(bannerInfoList) == false;
    }


    public static class CoverObj {

        @SerializedName("cover")
        public BannerObj bannerObj;

        @SerializedName("link")
        public String jumpUrl;

        public String type;

    }

    public static class BannerObj {

        public String id;

        public String url;

    }

}
