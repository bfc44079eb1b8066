/*
 * Shows the user's profile (nickname, sex, birthday, account name), lets the user change sex and
 * birthday on screen, and saves every field in one request when the title bar's subtitle is
 * tapped. Data comes from UserinfoBusiness: init binds whatever it already holds, asks for fresh
 * data, and each successful listener callback rebinds the views from it. Edits live only in the
 * item views until saved. isUserinfoChange compares them with the business copy both before saving
 * and when the user tries to leave with the back button.
 */
package com.selvato.zhaijugou.client.mine.info;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView;
import com.selvato.zhaijugou.business.UserinfoBusiness;
import com.selvato.zhaijugou.business.entity.UserInfo;
import com.selvato.zhaijugou.business.entity.request.UserInfoModifyParams;
import com.selvato.zhaijugou.business.entity.request.UserNickNameModifyParams;
import com.selvato.zhaijugou.business.entity.request.UserinfoParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.UserinfoResult;
import com.selvato.zhaijugou.business.listener.UserinfoListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.common.ActionSheetDialog;
import com.selvato.zhaijugou.client.common.BaseAlertDialog;
import com.selvato.zhaijugou.client.widget.SimpleItemView;
import com.selvato.zhaijugou.client.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The item views double as the edit buffer: the pickers write into them, and saving and change
     * detection read back from them.
     */
    private SimpleItemView mNicknameItemView;
    private SimpleItemView mSexItemView;
    private SimpleItemView mBirthdayItemView;
    private SimpleItemView mAccountItemView;
    private TimePickerView mTimePickerView;
    private ActionSheetDialog mSexActionSheetDlg;
    /**
     * Option labels for the sex sheet; an action-sheet position indexes this list, so position 0
     * is 男 and position 1 is 女.
     */
    private List<String> mSexDataList;
    private UserinfoBusiness mUserinfoBusiness;
    /**
     * Built on the first back press that finds unsaved edits, and reused afterwards.
     */
    private BaseAlertDialog mModifyGiveUpDialog;

    /**
     * Callbacks from UserinfoBusiness; registered in init and removed in actionFinish, so a
     * finished screen stops receiving results.
     */
    private UserinfoListener mUserinfoListener = new UserinfoListener() {
        @Override
        public void onHandleUserinfoResult(UserinfoResult result) {
            if (result.isSuccess()) {
                bindUserInfo();
            }
        }

        @Override
        public void onHandleUserNicknameModifyResult(BaseResult<UserNickNameModifyParams> result) {
            if (result.isSuccess()) {
                bindUserInfo();
            }
        }

        @Override
        public void onHandleUserinfoModifyResult(BaseResult<UserInfoModifyParams> result) {
            // The dialog is dismissed before the result is checked because modifyUserInfo shows it
            // before sending; the other two callbacks have no dialog to dismiss.
            dismissLoadingDialog();
            if (result.isSuccess()) {
                showToast("修改成功");
                // Rebinding replaces the item views' text with what the business object now holds.
                bindUserInfo();
            } else {
                showFailToast(result);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.mine_info_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        setMainTitle(getString(R.string.my_info));
        setSubTitle(getString(R.string.save_tip));
        mNicknameItemView = (SimpleItemView) findViewById(R.id.mine_info_nickname_item_view);
        mSexItemView = (SimpleItemView) findViewById(R.id.mine_info_sex_item_view);
        mSexItemView.setOnClickListener(this);
        mBirthdayItemView = (SimpleItemView) findViewById(R.id.mine_info_birthday_item_view);
        mBirthdayItemView.setOnClickListener(this);
        mAccountItemView = (SimpleItemView) findViewById(R.id.mine_info_username_item_view);
        mUserinfoBusiness = loadBusiness(UserinfoBusiness.class);
        mUserinfoBusiness.registerListener(mUserinfoListener);
        // Binding first makes any data the business already holds appear at once, before the fresh
        // request below returns.
        bindUserInfo();
        findViewById(R.id.mine_info_address_item_view).setOnClickListener(this);
        ((TitleBar.CommonTitleBar) getTitleBar()).getSubTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyUserInfo();
            }
        });
        // The result arrives in onHandleUserinfoResult, which rebinds on success.
        getUserinfo();
    }

    /**
     * Copies the business copy of the user into the item views. It does nothing while no info is
     * loaded, and it overwrites any unsaved edits when it runs.
     */
    private void bindUserInfo() {
        if (mUserinfoBusiness.getUserInfo() != null) {
            UserInfo userInfo = mUserinfoBusiness.getUserInfo();
            mNicknameItemView.setContainerTxt(userInfo.nickName);
            // Any user for which isFemale is false is shown as 男.
            mSexItemView.setRightContent(userInfo.isFemale() ? "女" : "男");
            mAccountItemView.setContainerTxt(userInfo.realName);
            mBirthdayItemView.setRightContent(userInfo.getBirthday());
        }
    }

    private void getUserinfo() {
        mUserinfoBusiness.request(this, new UserinfoParams());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_info_sex_item_view:
                modifySex();
                break;
            case R.id.mine_info_birthday_item_view:
                modifyBirthday();
                break;
            case R.id.mine_info_address_item_view:
                gotoAddressManager();
                break;
            default:
                break;
        }
    }

    private void modifySex() {
        // The sheet and its option list are built once, on first use, and reused.
        if (mSexActionSheetDlg == null) {
            mSexDataList = new ArrayList<>();
            mSexDataList.add("男");
            mSexDataList.add("女");
            mSexActionSheetDlg = new ActionSheetDialog(this, "请选择性别", "取消",
                    mSexDataList.get(0), mSexDataList.get(1)).setActionSheetListener(new ActionSheetDialog.ActionSheetListener() {
                @Override
                public void onOtherBtnClick(int position, Dialog dialog) {
                    dialog.dismiss();
                    // Checks the index against the two options before using it. A tap only changes
                    // the view; nothing is sent until the user saves.
                    if (position >= 0 && position < mSexDataList.size()) {
                        mSexItemView.setRightContent(mSexDataList.get(position));
                    }
                }

                @Override
                public void onCancelBtnClick() {
                }
            });
        }
        mSexActionSheetDlg.show();
    }

    private void modifyBirthday() {
        showTimePicker();
    }

    private void gotoAddressManager() {
        AddressManagerActivity.startSelf(this);
    }

    @Override
    protected void actionFinish() {
        mUserinfoBusiness.unregisterListener(mUserinfoListener);
    }

    public static void startSelf(Context context) {
        Intent i = new Intent(context, MyInfoActivity.class);
        context.startActivity(i);
    }

    private void showTimePicker() {
        // The picker is built on first use; later calls just show it again, keeping its last
        // selection.
        if (mTimePickerView == null) {
            //时间选择器
            Calendar selectedDateCalendar = Calendar.getInstance();//系统当前时间

            // The start and end calendars bound the selectable range, and the initial selection is
            // the current date.
            Calendar startDateCalendar = Calendar.getInstance();
            startDateCalendar.set(1900, 1, 1);
            //结束时间
            Calendar endDateCalendar = Calendar.getInstance();
            endDateCalendar.set(2100, 1, 1);
            TimePickerView.OnTimeSelectListener listener = new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // The birthday is written back as text, e.g. 5 March 1990 becomes 1990-03-05;
                    // that text is what isUserinfoChange compares and what modifyUserInfo sends.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    mBirthdayItemView.setRightContent(dateFormat.format(date));
                }
            };
            // The type flags enable only the year, month and day columns, so hours, minutes and
            // seconds are never picked.
            mTimePickerView = new TimePickerView.Builder(this, listener).
                    setType(new boolean[]{true, true, true, false, false, false}).
                    setCancelText("取消").
                    setSubmitText("确定").
                    setContentSize(18).
                    setTitleSize(20).
                    setTitleText("请选择您的生日").
                    setOutSideCancelable(false).
                    isCyclic(true).
                    setTitleColor(getResources().getColor(R.color.colorLightDark)).
                    setSubmitColor(getResources().getColor(R.color.colorOrange)).
                    setCancelColor(getResources().getColor(R.color.colorGray)).
                    setTitleBgColor(getResources().getColor(R.color.colorWhite)).
                    setBgColor(getResources().getColor(R.color.colorWhite)).
                    setDate(selectedDateCalendar).
                    setRangDate(startDateCalendar, endDateCalendar).
                    setLabel("年", "月", "日", "时", "分", "秒").
                    isCenterLabel(false).
                    isDialog(true).
                    setOutSideCancelable(true).
                    build();
        }
        mTimePickerView.show();
    }

    private void modifyUserInfo() {
        // Returns early when no user info is loaded, since there is nothing to compare against or
        // save.
        UserInfo userInfo = mUserinfoBusiness.getUserInfo();
        if (userInfo == null) {
            return;
        }
        // Sends nothing when all four fields still match. The loading dialog shown here is
        // dismissed in onHandleUserinfoModifyResult.
        if (isUserinfoChange()) {
            showLoadingDialog("正在保存用户信息，请稍候...");
            // The account item holds realName, so its text goes as the second argument; the sex
            // label is mapped back to a value through UserInfo.getSex.
            mUserinfoBusiness.modifyUserinfo(this, mNicknameItemView.getContainerTxt(), mAccountItemView.getContainerTxt(),
                    mBirthdayItemView.getRightContent(), UserInfo.getSex(mSexItemView.getRightContent()));
        }
    }

    /**
     * Returns true when any of nickname, birthday, sex or realName in the views differs from the
     * business copy. Returns false when no info is loaded, which lets the back button close the
     * screen normally.
     */
    private boolean isUserinfoChange() {
        UserInfo userInfo = mUserinfoBusiness.getUserInfo();
        if (userInfo == null) {
            return false;
        }
        if (!TextUtils.equals(userInfo.nickName, mNicknameItemView.getContainerTxt())
                || !TextUtils.equals(userInfo.birthday, mBirthdayItemView.getRightContent())
                || userInfo.sex != UserInfo.getSex(mSexItemView.getRightContent())
                || !TextUtils.equals(userInfo.realName, mAccountItemView.getContainerTxt())
                ) {
            return true;
        } else {
            return false;
        }
    }

    /*
* 点击返回按钮
* 如果用户信息已经修改，则弹窗并提示用户保存或放弃
*/
    @Override
    protected boolean onBackEvent() {
        boolean isUserInfoChanged = isUserinfoChange();
        if (isUserInfoChanged) {
            if (mModifyGiveUpDialog == null) {
                mModifyGiveUpDialog = new BaseAlertDialog(this)
                        .setMessage("用户信息已修改，确认放弃保存？")
                        .setRightBtnInfo("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mModifyGiveUpDialog.dismiss();
                                // Finishes directly, discarding the edits without saving.
                                finish();
                            }
                        })
                        .setLeftBtnInfo("取消", null);
            }
            // Skips show when the dialog is already up, e.g. on a repeated back press.
            if (!mModifyGiveUpDialog.isShowing()) {
                mModifyGiveUpDialog.show();
            }
            // Returning true without calling super keeps the screen open until the user confirms
            // in the dialog.
            return true;
        } else {
            return super.onBackEvent();
        }
    }
}
