/*
 * Shows the signed-in user's avatar, account and nickname with a gender icon, read from the user
 * info cached in UserinfoBusiness, and offers entries to orders, profile, password, favourites,
 * settings, messages and customer service. Pull-to-refresh calls getUserinfo, and
 * mUserinfoListener rebinds the views from the cache after each successful user info, nickname or
 * profile result. Tapping the avatar opens a crop-enabled picture picker, at once below Android M
 * and otherwise only after camera and storage permissions are granted. The chosen file is uploaded
 * through modifyAvatar. The listener is registered in initView and unregistered in onDestroyView.
 */
package com.selvato.zhaijugou.client.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lannedor.common.permission.PermissionGen;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selvato.zhaijugou.business.UserinfoBusiness;
import com.selvato.zhaijugou.business.entity.UserInfo;
import com.selvato.zhaijugou.business.entity.request.UserAvatarModifyParams;
import com.selvato.zhaijugou.business.entity.request.UserInfoModifyParams;
import com.selvato.zhaijugou.business.entity.request.UserNickNameModifyParams;
import com.selvato.zhaijugou.business.entity.request.UserinfoParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.UserinfoResult;
import com.selvato.zhaijugou.business.entity.response.internal.ImgObj;
import com.selvato.zhaijugou.business.listener.UserinfoListener;
import com.selvato.zhaijugou.client.MainActivity;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseFragment;
import com.selvato.zhaijugou.client.common.BaseAlertDialog;
import com.selvato.zhaijugou.client.common.RequestCode;
import com.selvato.zhaijugou.client.cs.ConversationListActivity;
import com.selvato.zhaijugou.client.mine.favorities.MyFavoritiesActivity;
import com.selvato.zhaijugou.client.mine.info.MyInfoActivity;
import com.selvato.zhaijugou.client.widget.ChoosePictureDialog;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {
    private TextView mNickNameTv;
    private TextView mAccountTv;
    private CircleImageView mAvatarIv;
    /**
     * Refreshing state is switched on in initView and after a successful avatar upload, and is
     * switched off only in onHandleUserinfoResult.
     */
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private UserinfoBusiness mUserinfoBusiness;

    /**
     * Created lazily on the first avatar edit and reused afterwards, keeping its crop setting and
     * title.
     */
    private ChoosePictureDialog mChoosePictureDialog;
    @Nullable
    @Override
    protected int getContentViewId() {
        return R.layout.mine_fragment;
    }

    @Override
    protected void initView() {
        // The business and its listener are set up first because bindUserInfo, called below, reads
        // the cached user info from it.
        mUserinfoBusiness = loadBusiness(UserinfoBusiness.class);
        mUserinfoBusiness.registerListener(mUserinfoListener);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_to_load_layout);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mNickNameTv = (TextView) findViewById(R.id.nick_name_tv);
        mAccountTv = (TextView) findViewById(R.id.account_tv);
        mAvatarIv = (CircleImageView) findViewById(R.id.avatar_iv);
        
        // Fills the views from whatever user info is already cached, so the page shows known
        // values while the refresh started at the end of this method is pending.
        bindUserInfo();
        
        findViewById(R.id.mine_order_item_view).setOnClickListener(this);
        findViewById(R.id.mine_info_item_view).setOnClickListener(this);
        findViewById(R.id.mine_security_setting_item_view).setOnClickListener(this);
        findViewById(R.id.mine_favorities_item_view).setOnClickListener(this);
        findViewById(R.id.mine_system_setting_item_view).setOnClickListener(this);
        findViewById(R.id.mine_system_msg_item_view).setOnClickListener(this);
        findViewById(R.id.mine_system_service_item_view).setOnClickListener(this);
        mAvatarIv.setOnClickListener(this);
        // This is done last, after every view is found, because onHandleUserinfoResult writes to
        // mSwipeToLoadLayout and may call bindUserInfo.
        mSwipeToLoadLayout.setRefreshing(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_iv:
                // Below Android M permissions are granted at install time, so the picker opens
                // immediately.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    modifyAvatar();
                } else {
                    // The request code must match the case in onRequestSuccess, or the picker never
                    // opens after the grant.
                    batchRequestPermission(RequestCode.PERMISSION_MODIFY_AVATAR, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, mPermissionCallback);
                }
                break;
            case R.id.mine_order_item_view:
                gotoMyOrder();
                break;
            case R.id.mine_info_item_view:
                gotoMyInfo();
                break;
            case R.id.mine_security_setting_item_view:
                gotoSecuritysetting();
                break;
            case R.id.mine_favorities_item_view:
                gotoMyFavorities();
                break;
            case R.id.mine_system_setting_item_view:
                gotoSystemSetting();
                break;
            case R.id.mine_system_msg_item_view:
                gotoSystemMsg();
                break;
            case R.id.mine_system_service_item_view:
                gotoSystemService();
                break;
            default:
                break;
        }
    }
    
    private void gotoSystemService() {
        gotoItem(this, ConversationListActivity.class);
    }
    
    
    /**
     * 修改头像
     */
    private void modifyAvatar() {
        if (mChoosePictureDialog == null) {
            mChoosePictureDialog = new ChoosePictureDialog(this, mOnChooseCallback).setCrop(new ChoosePictureDialog.CropInfo());
            mChoosePictureDialog.setTitle("编辑头像");
        }
        mChoosePictureDialog.show();
    }

    private ChoosePictureDialog.OnChooseCallback mOnChooseCallback = new ChoosePictureDialog.OnChooseCallback() {
        @Override
        public void onChoosePicture(String filePath) {
            // The loading dialog shown here is closed in onHandleUserAvatarModifyResult, whatever
            // the outcome of the upload.
            showLoadingDialog("正在编辑头像，请稍候...");
            mUserinfoBusiness.modifyAvatar(getActivity(), filePath);
        }
    };

    private void gotoMyOrder() {
        // Skips navigation when isAlive is false, the same guard gotoItem applies to the other
        // entries.
        if(!isAlive()) {
            return;
        }
        MainActivity.gotoOrder(getActivity(), "mine_tab");
    }

    private void gotoMyInfo() {
        if(!isAlive()) {
            return;
        }
        MyInfoActivity.startSelf(getActivity());
    }

    private void gotoSecuritysetting() {
        gotoItem(this, ModifyPwdActivity.class);      
    }

    private void gotoMyFavorities() {
        gotoItem(this, MyFavoritiesActivity.class);
    }

    private void gotoSystemSetting() {
        gotoItem(this, SystemSettingsActivity.class);
    }

    private void gotoSystemMsg() {
        gotoItem(this, SystemMsgActivity.class);
    }

    /**
     * Shared launcher for entries that start an activity with no extras. A null class, a null
     * fragment, or a fragment for which isAlive is false does nothing.
     */
    private static void gotoItem(BaseFragment ui, Class clazz) {
        if(clazz == null || ui == null || !ui.isAlive()) {
            return;
        }
        Intent intent = new Intent(ui.getActivity(), clazz);
        ui.startActivity(intent);
    }
    
    private void bindUserInfo() {
        // With no cached user info the method returns without touching the views, so any
        // previously bound values stay.
        if(mUserinfoBusiness.getUserInfo() != null) {
            UserInfo userInfo = mUserinfoBusiness.getUserInfo();
            Glide.with(getActivity()).load(ImgObj.getUrl(userInfo.avatar))
            .placeholder(R.drawable.ic_header_default)
            .into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    mAvatarIv.setImageDrawable(glideDrawable);
                }
            });
            mAccountTv.setText(getString(R.string.format_account, userInfo.mobile));
            mNickNameTv.setText(userInfo.nickName);
            // isFemale picks ic_woman and anything else picks ic_man; the icon goes in the
            // right-hand slot, after the nickname text.
            Drawable drawable = getResources().getDrawable(userInfo.isFemale() ? R.drawable.ic_woman : R.drawable.ic_man);
            mNickNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }
    
    @Override
    public void onDestroyView() {
        // Pairs with the registration in initView.
        mUserinfoBusiness.unregisterListener(mUserinfoListener);
        super.onDestroyView();
    }

    private UserinfoListener mUserinfoListener = new UserinfoListener() {
        @Override
        public void onHandleUserinfoResult(UserinfoResult result) {
            // The refresh indicator stops on every result, success or not. A failure leaves the
            // views showing the earlier values.
            mSwipeToLoadLayout.setRefreshing(false);
            if(result.isSuccess()) {
                bindUserInfo();
            }
        }
        @Override
        public void onHandleUserNicknameModifyResult(
                BaseResult<UserNickNameModifyParams> result) {
            // Successful nickname and profile edits rebind from the cache without sending a new
            // request.
            if(result.isSuccess()) {
                bindUserInfo();
            }
        };
        @Override
        public void onHandleUserinfoModifyResult(BaseResult<UserInfoModifyParams> result) {
            if(result.isSuccess()) {
                bindUserInfo();
            }
        };
        @Override
        public void onHandleUserAvatarModifyResult(BaseResult<UserAvatarModifyParams> result) {
            // On success the page goes back into refreshing state instead of calling bindUserInfo,
            // so the views are rebound only by a later user info result.
            dismissLoadingDialog();
            if (result.isSuccess()) {
                showToast("头像编辑成功");
                mSwipeToLoadLayout.setRefreshing(true);
            } else {
                showToast("头像编辑失败，请稍候重试");
            }
        }

    };

    /**
     * Built once, on the first denial, and reused; it has a single confirm button with no click
     * handler.
     */
    private BaseAlertDialog mPermissionAlertDialog;
    private PermissionGen.PermissionCallback mPermissionCallback = new PermissionGen.PermissionCallback() {

        @Override
        public void onRequestFail(int requestCode) {
            if (!isAlive()) {
                return;
            }
            if (mPermissionAlertDialog == null) {
                mPermissionAlertDialog = new BaseAlertDialog(getActivity()).setMessageGravity(Gravity.LEFT | Gravity.TOP).setSingleInfo("确定", null);
            }
            // The message is reset on every denial, and the isShowing check keeps repeated denials
            // from calling show a second time.
            mPermissionAlertDialog.setMessage("修改头像需要获取您的相机/存储卡的权限，请到（设置——应用管理——宅居购--权限管理）勾选对应权限。");
            if (!mPermissionAlertDialog.isShowing()) {
                mPermissionAlertDialog.show();
            }
        }

        @Override
        public void onRequestSuccess(int requestCode) {
            // Grants that arrive once isAlive is false are ignored.
            if (isAlive()) {
                // Only the avatar request code is handled; other codes are ignored.
                switch (requestCode) {
                    case RequestCode.PERMISSION_MODIFY_AVATAR:
                        modifyAvatar();
                        break;
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        getUserinfo();
    }
    
    /**
     * Sends an empty UserinfoParams; the reply comes back on onHandleUserinfoResult.
     */
    private void getUserinfo() {
        mUserinfoBusiness.request(this, new UserinfoParams());
    }
}
