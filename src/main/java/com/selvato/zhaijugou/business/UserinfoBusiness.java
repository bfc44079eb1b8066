/*
 * Holds the current user's profile in memory and keeps it in step with profile requests: fetching
 * user info, and changing the avatar, password, nickname or several fields at once. Each public
 * method builds a params object and submits it; onRequestCallback routes the response by params
 * type to a handler that, on success, copies the new values from the echoed request entity into
 * mUserInfo before notifying listeners. An avatar change with a file path first goes through
 * UpdownLoadBusiness, whose result reaches mUpdownLoadListener, which resumes the modify request
 * with the uploaded file id and url. onInited must run before setUserInfo or avatar uploads, since
 * it fills the two collaborator fields.
 */
package com.selvato.zhaijugou.business;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.lannedor.http.HttpClient;
import com.selvato.zhaijugou.business.dao.DaoFactory;
import com.selvato.zhaijugou.business.entity.UserInfo;
import com.selvato.zhaijugou.business.entity.request.BaseParams;
import com.selvato.zhaijugou.business.entity.request.UploadParams;
import com.selvato.zhaijugou.business.entity.request.UserAvatarModifyParams;
import com.selvato.zhaijugou.business.entity.request.UserInfoModifyParams;
import com.selvato.zhaijugou.business.entity.request.UserNickNameModifyParams;
import com.selvato.zhaijugou.business.entity.request.UserPwdModifyParams;
import com.selvato.zhaijugou.business.entity.request.UserinfoParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.UploadResult;
import com.selvato.zhaijugou.business.entity.response.UserinfoResult;
import com.selvato.zhaijugou.business.entity.response.internal.ImgObj;
import com.selvato.zhaijugou.business.listener.UpdownLoadListener;
import com.selvato.zhaijugou.business.listener.UserinfoListener;

public class UserinfoBusiness extends Business<UserinfoListener> {

    /**
     * Cached profile, null until a user-info fetch succeeds or setUserInfo supplies one; the
     * avatar, nickname and edit handlers skip their updates while it is null.
     */
    private UserInfo mUserInfo;
    private AddressBusiness mAddressBusiness;
    private UpdownLoadBusiness mUpdownLoadBusiness;

    protected UserinfoBusiness(Context context, HttpClient httpClient, DaoFactory daoFactory) {
        super(context, httpClient, daoFactory);
    }

    @Override
    protected void onInited() {
        super.onInited();
        mAddressBusiness = obtainBusiness(AddressBusiness.class);
        mUpdownLoadBusiness = obtainBusiness(UpdownLoadBusiness.class);
    }

    @Override
    protected void onRequestCallback(Content content) {
        super.onRequestCallback(content);
        BaseParams params = content.requestEntity;
        if (params instanceof UserinfoParams) {
            handleGetUserinfoResult(content);
        } else if (params instanceof UserAvatarModifyParams) {
            handleUserAvatarModifyResult(content);
        } else if (params instanceof UserPwdModifyParams) {
            handleUserPwdModifyResult(content);
        } else if (params instanceof UserNickNameModifyParams) {
            handleUserNickNameModifyResult(content);
        } else if (params instanceof UserInfoModifyParams) {
            handleUserInfoEditResult(content);
        }
    }

    private void handleGetUserinfoResult(Content content) {
        UserinfoResult result = parseResponseString(content, UserinfoResult.class);
        if (result.isSuccess()) {
            // Only a successful fetch replaces the cache, so a failed fetch keeps the previous
            // profile.
            mUserInfo = result.userInfo;
        }
        notifyListeners("onHandleUserinfoResult", result);
    }

    private void handleUserAvatarModifyResult(Content content) {
        BaseResult<UserAvatarModifyParams> result = new BaseResult<>();
        result = parseResponseString(content, result.getClass());
        if (result.isSuccess() && mUserInfo != null) {
            if (mUserInfo.avatar == null) {
                mUserInfo.avatar = new ImgObj();
            }
            // The url comes from params.avatarUrl, which onUploadResult fills after a file upload;
            // the avatar object is created first if the profile had none.
            mUserInfo.avatar.url = result.requestEntity.avatarUrl;
        }
        notifyListeners("onHandleUserAvatarModifyResult", result);
    }

    private void handleUserPwdModifyResult(Content content) {
        BaseResult<UserPwdModifyParams> result = new BaseResult<>();
        result = parseResponseString(content, result.getClass());
        if (result.isSuccess()) {
            // After a successful change the new password is saved through Hpdao against the user's
            // mobile number, and LoginSateBusiness.tryToAutoLogin is then called.
            Hpdao store = Hpdao.getInstance();
            store.save(mUserInfo.mobile, result.requestEntity.newPwd);
            LoginSateBusiness business = obtainBusiness(LoginSateBusiness.class);
            business.tryToAutoLogin();
        }
        // The request entity holds both the old and the new password, so it is cleared before the
        // result reaches listeners.
        result.requestEntity = null;
        notifyListeners("onHandleUserPwdModifyResult", result);
    }

    private void handleUserNickNameModifyResult(Content content) {
        BaseResult<UserNickNameModifyParams> result = new BaseResult<>();
        result = parseResponseString(content, result.getClass());
        if (result.isSuccess() && mUserInfo != null) {
            mUserInfo.nickName = result.requestEntity.nickname;
        }
        notifyListeners("onHandleUserNicknameModifyResult", result);
    }

    private void handleUserInfoEditResult(Content content) {
        BaseResult<UserInfoModifyParams> result = new BaseResult<>();
        result = parseResponseString(content, result.getClass());
        if (result.isSuccess() && mUserInfo != null) {
            mUserInfo.sex = result.requestEntity.sex;
            mUserInfo.birthday = result.requestEntity.birthday;
            mUserInfo.nickName = result.requestEntity.nickname;
            mUserInfo.realName = result.requestEntity.realname;
        }
        notifyListeners("onHandleUserinfoModifyResult", result);
    }

    // ---------------------- 提供给外部使用的接口方法 --------------------------------------------

    public void modifyPwd(@NonNull Object group, @NonNull String newPwd, @NonNull String oldPwd) {
        UserPwdModifyParams params = new UserPwdModifyParams();
        params.newPwd = newPwd;
        params.oldPwd = oldPwd;
        request(group, params);
    }

    public void modifyNickname(@NonNull Object group, @NonNull String nickname) {
        UserNickNameModifyParams params = new UserNickNameModifyParams();
        params.nickname = nickname;
        request(group, params);
    }

    public void modifyAvatar(@NonNull Object group, @NonNull String avatar) {
        UserAvatarModifyParams params = new UserAvatarModifyParams();
        params.avatar = avatar;
        requestModifyAvatar(group, params);
    }

    public void modifyUserinfo(@NonNull Object group, @NonNull String nickname, @NonNull String realname, String birthday, int sex) {
        UserInfoModifyParams params = new UserInfoModifyParams();
        params.nickname = nickname;
        params.realname = realname;
        params.sex = sex;
        params.birthday = birthday;
        request(group, params);
    }

    private long requestModifyAvatar(Object group, UserAvatarModifyParams params) {
        long id = 0;
        // An empty avatar value is sent straight to the server; otherwise it is treated as a local
        // file path that must be uploaded first.
        if (TextUtils.isEmpty(params.avatar)) {
            id = super.request(group, params);
        } else {
            // The listener is registered for each upload and is removed only when an upload fails,
            // in onUploadResult.
            mUpdownLoadBusiness.registerListener(mUpdownLoadListener);
            UploadParams uploadParams = new UploadParams();
            uploadParams.filepath = params.avatar;
            // The group and the modify params travel as the upload's ext data, so the listener can
            // resume this request when the upload finishes.
            uploadParams.setExtData(new Pair<>(group, params));
            id = mUpdownLoadBusiness.uploadImage(group, uploadParams);
        }
        return id;
    }

    private void onUploadResult(UploadResult uploadResult, Object group, UserAvatarModifyParams params) {
        if (!uploadResult.isSuccess()) {
            mUpdownLoadBusiness.unregisterListener(mUpdownLoadListener);
            BaseResult<UserAvatarModifyParams> result = new BaseResult<>();
            // A zero code is mapped to -1 so listeners see a non-zero code for a failed upload;
            // for example code 0 becomes -1 while code 500 stays 500.
            result.code = (uploadResult.code == 0 ? -1 : uploadResult.code);
            result.message = uploadResult.message;
            result.requestEntity = params;
            result.reqeustId = uploadResult.reqeustId;
            notifyListeners("onHandleUserAvatarModifyResult", result);
        } else {
            // On success the server file id replaces the local path in avatar, and the url is kept
            // for handleUserAvatarModifyResult to copy into the profile.
            params.avatar = uploadResult.data.fileId;
            params.avatarUrl = uploadResult.data.url;
            super.request(group, params);
        }
    }

    // ---------------------- 私有方法 ---------------------------------------------------------

    void setUserInfo(UserInfo userInfo) {
        // Setting a non-null profile also triggers an address list fetch with a null group;
        // clearing it does not.
        mUserInfo = userInfo;
        if (userInfo != null) {
            mAddressBusiness.getAddressList(null);
        }
    }

    public UserInfo getUserInfo() {
        // A profile whose avatar url is empty gets a new ImgObj with a fixed url before it is
        // returned, so callers get a non-empty avatar url whenever a profile exists; this changes
        // the cached profile itself.
        if (mUserInfo != null && TextUtils.isEmpty(ImgObj.getUrl(mUserInfo.avatar))) {
            mUserInfo.avatar = new ImgObj();
            mUserInfo.avatar.url = "http://aaa";
        }
        return mUserInfo;
    }

    // ---------------------- 内部类 ----------------------------------------------------------
    private UpdownLoadListener mUpdownLoadListener = new UpdownLoadListener() {
        @Override
        public void onUploadResult(UploadResult result) {
            // Upload results without Pair ext data are ignored here, so uploads started elsewhere
            // do not trigger avatar changes.
            if (result.requestEntity.getExtData() != null
                    && result.requestEntity.getExtData() instanceof Pair) {
                Pair<Object, UserAvatarModifyParams> info = (Pair<Object, UserAvatarModifyParams>) result.requestEntity.getExtData();
                UserinfoBusiness.this.onUploadResult(result, info.first, info.second);
            }
        }
    };
}
