/*
 * Screen where a courier either applies for the role or edits an application under review, chosen
 * by an int extra read under BUNDLE_MODE. init injects views, wires click handlers, loads four
 * business objects and registers a listener on each. It then either prefills the form from stored
 * courier info (review) or enables phone, SMS code and password entry (apply). onClickApplyBtn
 * checks the form field by field and sends an edit or an apply request. Results, location lookups,
 * SMS code sending and image downloads all come back through the listener fields, which
 * actionFinish unregisters.
 */
package com.selvato.zhaijugou.client.courier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.CommonUtil;
import com.lannedor.common.util.PrimitiveConvertUtil;
import com.selvato.appbase.app.FileManager;
import com.selvato.zhaijugou.business.CommonUpdownLoadBusiness;
import com.selvato.zhaijugou.business.CourierApplyBusiness;
import com.selvato.zhaijugou.business.CourierInfoBusiness;
import com.selvato.zhaijugou.business.GetSmsvcodeBusiness;
import com.selvato.zhaijugou.business.LBSBusiness;
import com.selvato.zhaijugou.business.entity.CourierInfo;
import com.selvato.zhaijugou.business.entity.DeliveryDistance;
import com.selvato.zhaijugou.business.entity.Location;
import com.selvato.zhaijugou.business.entity.request.ApplyCourierParams;
import com.selvato.zhaijugou.business.entity.request.EditCourierParams;
import com.selvato.zhaijugou.business.entity.request.SmsvcodeParams;
import com.selvato.zhaijugou.business.entity.response.ApplyCourierResult;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.EditCourierResult;
import com.selvato.zhaijugou.business.listener.CommonUpdownLoadListener;
import com.selvato.zhaijugou.business.listener.CourierApplyListener;
import com.selvato.zhaijugou.business.listener.GetSmsvcodeListener;
import com.selvato.zhaijugou.business.listener.LBSListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.widget.AddAndDelPictureView;
import com.selvato.zhaijugou.client.widget.ChooseDeliveryDistanceDialog;
import com.selvato.zhaijugou.client.widget.ChoosePictureDialog;
import com.selvato.zhaijugou.client.widget.SimpleItemView;

import java.util.Set;
import java.util.UUID;

public class CourierApplyActivity extends BaseActivity implements
        AddAndDelPictureView.Listener, ChoosePictureDialog.OnChooseCallback,
        ChooseDeliveryDistanceDialog.OnChooseDeliveryDistanceListener {

    /**
     * Intent extra key for the screen mode; its value is MODE_APPLY or MODE_REVIEW, and init falls
     * back to MODE_APPLY when the extra is absent.
     */
    public static final String BUNDLE_MODE = "mode";
    public static final int MODE_APPLY = 0;
    public static final int MODE_REVIEW = 1;

    @InjectView(id = R.id.phone_number_item_view)
    private SimpleItemView mPhoneNumberItemView;
    @InjectView(id = R.id.verify_code_item_view)
    private SimpleItemView mVerifyCodeItemView;
    @InjectView(id = R.id.input_pwd_item_view)
    private SimpleItemView mInputPwdItemView;
    @InjectView(id = R.id.confirm_pwd_item_view)
    private SimpleItemView mConfirmPwdItemView;
    @InjectView(id = R.id.bank_item_view)
    private SimpleItemView mBankNameItemView;
    @InjectView(id = R.id.bank_cardid_item_view)
    private SimpleItemView mBankCardidItemView;
    @InjectView(id = R.id.view_photo)
    private AddAndDelPictureView mPersonIdPictureView;
    @InjectView(id = R.id.bank_phone_item_view)
    private SimpleItemView mBankPhoneItemView;
    @InjectView(id = R.id.real_name_item_view)
    private SimpleItemView mRealNameItemView;
    @InjectView(id = R.id.location_item_view)
    private SimpleItemView mGetLocationItemView;
    @InjectView(id = R.id.address_item_view)
    private SimpleItemView mAddressItemView;
    @InjectView(id = R.id.delivery_distance_item_view)
    private View mDeliveryDistanceItemView;
    @InjectView(id = R.id.tv_range)
    private TextView mDeliveryDistanceView;
    @InjectView(id = R.id.apply_btn)
    private Button mApplyBtn;
    @InjectView(id = R.id.tv_review_status)
    private TextView mReviewStatusView;

    private GetSmsvcodeBusiness mGetSmsvcodeBusiness;
    private CourierApplyBusiness mCourierApplyBusiness;
    private LBSBusiness mLBSBusiness;
    private CommonUpdownLoadBusiness mCommonUpdownLoadBusiness;

    /**
     * Chosen coordinates, filled from stored courier info in review mode or by a successful
     * location query. It may stay null, and submission then sends no coordinates.
     */
    private Location mLocation;
    /**
     * Selected delivery range, set from stored info or from the choice dialog. Submission is
     * refused while it is null, and otherwise sends its scope value.
     */
    private DeliveryDistance mDeliveryDistance;
    private CourierInfo mUserInfo;
    /**
     * Decides which fields are shown and checked, and whether submission builds an edit or an
     * apply request.
     */
    private int mMode = MODE_APPLY;

    /**
     * Caps both the number of ID pictures the picture view accepts and how many stored ID images
     * are downloaded in review mode.
     */
    private final int PHOTO_COUNT = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_courier_apply;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        mMode = getIntent().getIntExtra(BUNDLE_MODE, MODE_APPLY);
        // Views must be injected before any of the listeners and settings below touch them,
        // because the annotated fields are null until then.
        injectViews();
        mDeliveryDistanceItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDeliveryDistanceItemView();
            }
        });
        mApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickApplyBtn();
            }
        });

        mBankCardidItemView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mBankPhoneItemView.setInputType(InputType.TYPE_CLASS_PHONE);
        mPersonIdPictureView.setMaxPictureCount(PHOTO_COUNT);
        mPersonIdPictureView.setListener(this);
        // Tapping the right side of the location item starts a current-location query; either LBS
        // listener callback dismisses the loading dialog.
        mGetLocationItemView.setOnRightClickListener(new SimpleItemView.OnRightClickListener() {
            @Override
            public void onRightClick(View rightView) {
                showLoadingDialog();
                mLBSBusiness.queryCurrentLocation();
            }
        });



        // Each business object gets its listener registered here and unregistered in actionFinish,
        // so the two lists must be kept in step.
        mGetSmsvcodeBusiness = loadBusiness(GetSmsvcodeBusiness.class);
        mGetSmsvcodeBusiness.registerListener(mGetSmsvcodeListener);
        mCourierApplyBusiness = loadBusiness(CourierApplyBusiness.class);
        mCourierApplyBusiness.registerListener(mCourierApplyListener);
        mLBSBusiness = loadBusiness(LBSBusiness.class);
        mLBSBusiness.registerListener(mLBSListener);
        mCommonUpdownLoadBusiness = loadBusiness(CommonUpdownLoadBusiness.class);
        mCommonUpdownLoadBusiness.registerListener(mCommonUpdownLoadListener);

        // Review mode hides the account fields and edits only profile, bank and delivery data.
        // When no courier info is stored, the form stays empty and no title is set here.
        if (mMode == MODE_REVIEW) {
            //---- 审核
            //---- 手机号/验证码/密码不可见
            mPhoneNumberItemView.setVisibility(View.GONE);
            mVerifyCodeItemView.setVisibility(View.GONE);
            mInputPwdItemView.setVisibility(View.GONE);
            mConfirmPwdItemView.setVisibility(View.GONE);

            //---- 获取配送员信息
            mUserInfo = loadBusiness(CourierInfoBusiness.class).getCourierInfo();
            if (mUserInfo != null) {
                //---- 设置配送员信息
                mDeliveryDistance = mCourierApplyBusiness.getDeliveryDistance(PrimitiveConvertUtil.toInt(mUserInfo.scopeDelivery));
                if (mDeliveryDistance != null) {
                    mDeliveryDistanceView.setText(mDeliveryDistance.info);
                }
                mApplyBtn.setText("保存提交");
                mBankCardidItemView.setContainerTxt(mUserInfo.bankNum);
                mBankPhoneItemView.setContainerTxt(mUserInfo.bankMoible);
                mBankNameItemView.setContainerTxt(mUserInfo.bankName);
                mRealNameItemView.setContainerTxt(mUserInfo.name);
                mAddressItemView.setContainerTxt(mUserInfo.address);
                if (mUserInfo.latitude != null && mUserInfo.longitude != null) {
                    mLocation = new Location();
                    mLocation.latitude = PrimitiveConvertUtil.toDouble(mUserInfo.latitude, 0);
                    mLocation.longitude = PrimitiveConvertUtil.toDouble(mUserInfo.longitude, 0);
                    mGetLocationItemView.setContainerTxt(mLocation.longitude + "," + mLocation.latitude);
                }

                //----- 下载图片
                if (!CollectionUtil.isEmptyOrNull(mUserInfo.idCardList)) {
                    // Downloads at most PHOTO_COUNT stored ID images and skips empty URLs. For
                    // example, with three stored cards and PHOTO_COUNT 1, only the first is
                    // fetched.
                    for (int i = 0; i < Math.min(PHOTO_COUNT, mUserInfo.idCardList.size()); i++) {
                        CourierInfo.IdCard card = mUserInfo.idCardList.get(i);
                        if (!TextUtils.isEmpty(card.url)) {
                            // Each target file name gets the temp_courierapply marker plus a
                            // random UUID, which keeps names unique and lets the download listener
                            // recognise these files.
                            mCommonUpdownLoadBusiness.download(card.url,
                                    FileManager.get(this).getImageDir()
                                            + "/temp_courierapply"
                                            + UUID.randomUUID().toString());
                        }
                    }
                }

                //--- 审核状态
                mReviewStatusView.setVisibility(View.VISIBLE);
                // Only the reject status shows the rejected text and title; any other status,
                // including an unknown one, is shown as still under review.
                mReviewStatusView.setText(CourierInfo.STATUS_APPLY_REJECT.equals(mUserInfo.status) ? "审核不通过" : "审核中");
                setMainTitle(CourierInfo.STATUS_APPLY_REJECT.equals(mUserInfo.status) ? "配送员申请-审核不通过" : "配送员申请-审核中");
            }
        } else {
            //---- 申请
            setMainTitle(getString(R.string.courier_apply));
            // Only apply mode asks for phone, code and password, so their input types and the SMS
            // code button are set up here alone.
            mPhoneNumberItemView.setInputType(InputType.TYPE_CLASS_PHONE);
            mPhoneNumberItemView.requestFocus();
            mVerifyCodeItemView.setInputType(InputType.TYPE_CLASS_NUMBER);
            mInputPwdItemView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mVerifyCodeItemView.setOnRightClickListener(new SimpleItemView.OnRightClickListener() {
                @Override
                public void onRightClick(View rightView) {
                    getVerifyCode();
                }
            });
        }

    }

    @Override
    protected void actionFinish() {
        // Unregisters the same four listeners that init registered, before the base finish runs.
        mGetSmsvcodeBusiness.unregisterListener(mGetSmsvcodeListener);
        mCourierApplyBusiness.unregisterListener(mCourierApplyListener);
        mLBSBusiness.unregisterListener(mLBSListener);
        mCommonUpdownLoadBusiness.unregisterListener(mCommonUpdownLoadListener);
        super.actionFinish();
    }

    /**
     * Starts this screen in review mode from the given activity; openApply below does the same for
     * apply mode.
     */
    public static void openReview(Activity activity) {
        Intent intent = new Intent(activity, CourierApplyActivity.class);
        intent.putExtra(BUNDLE_MODE, MODE_REVIEW);
        activity.startActivity(intent);
    }

    public static void openApply(Activity activity) {
        Intent intent = new Intent(activity, CourierApplyActivity.class);
        intent.putExtra(BUNDLE_MODE, MODE_APPLY);
        activity.startActivity(intent);
    }

    /**
     * Adding a picture opens a choice dialog whose result returns through onChoosePicture, which
     * adds the file to the picture view.
     */
    @Override
    public void onClickAdd(AddAndDelPictureView view) {
        ChoosePictureDialog dialog = new ChoosePictureDialog(this, this);
        dialog.setTitle(getString(R.string.upload_cardid_tip));
        dialog.show();
    }

    private void onClickDeliveryDistanceItemView() {
        ChooseDeliveryDistanceDialog dialog = new ChooseDeliveryDistanceDialog(this, this);
        dialog.show();
    }

    @Override
    public void onChoosePicture(String filePath) {
        mPersonIdPictureView.addPicture(filePath);
    }

    /**
     * Checks run in a fixed order and stop at the first problem with a toast, so only one message
     * shows per tap. Nothing is sent until every check passes.
     */
    private void onClickApplyBtn() {
        String mPhoneNumber = null;
        String mVerifyCode = null;
        String mPwd = null;
        // Phone, SMS code and both password fields are checked only in apply mode; in review mode
        // these locals stay null and are not sent.
        if (mMode == MODE_APPLY) {
            mPhoneNumber = mPhoneNumberItemView.getContainerTxt();
            if (TextUtils.isEmpty(mPhoneNumber)) {
                showToast(getString(R.string.format_alert_please_input, getString(R.string.phone_number_tip)));
                return;
            } else if (!CommonUtil.isMobilePhoneNumber(mPhoneNumber)) {
                showToast(getString(R.string.ilegal_phone_number_tip));
                return;
            }

            mVerifyCode = mVerifyCodeItemView.getContainerTxt();
            if (TextUtils.isEmpty(mVerifyCode)) {
                showToast(getString(R.string.format_alert_please_input, getString(R.string.verify_code_tip)));
                return;
            }

            mPwd = mInputPwdItemView.getContainerTxt();
            if (TextUtils.isEmpty(mPwd)) {
                showToast(getString(R.string.format_alert_please, getString(R.string.input_pwd_tip)));
                return;
            }

            String confirmPwd = mConfirmPwdItemView.getContainerTxt();
            if (TextUtils.isEmpty(confirmPwd)) {
                showToast(getString(R.string.format_alert_please_input, getString(R.string.confirm_pwd_tip)));
                return;
            }

            // Both passwords must be non-empty and equal. For example, "abc1" and "abc2" fail here
            // even though each passed its empty check.
            if (!TextUtils.equals(mPwd, confirmPwd)) {
                showToast(getString(R.string.input_and_confirm_pwd_no_equal));
                return;
            }
        }

        String mRealName = mRealNameItemView.getContainerTxt();
        if (TextUtils.isEmpty(mRealName)) {
            showToast(getString(R.string.format_alert_please_input, getString(R.string.real_name)));
            return;
        }

        String mBackName = mBankNameItemView.getContainerTxt();
        if (TextUtils.isEmpty(mBackName)) {
            showToast(getString(R.string.format_alert_please_input, getString(R.string.account_bank)));
            return;
        }

        String mBackCardid = mBankCardidItemView.getContainerTxt();
        if (TextUtils.isEmpty(mBackCardid)) {
            showToast(getString(R.string.format_alert_please_input, getString(R.string.bank_card_id)));
            return;
        }

        // 请提供配送员身份证信息
        Set<String> mPersonIdPhotoPaths = mPersonIdPictureView.getPicturePaths();
        // At least one ID picture is required, whether the user picked it or a review-mode
        // download restored it.
        if (CollectionUtil.getSize(mPersonIdPhotoPaths) < 1) {
            showToast(getString(R.string.upload_cardid_tip));
            return;
        }

        // The bank phone gets the same mobile-number format check as the login phone.
        String mBankPhone = mBankPhoneItemView.getContainerTxt();
        if (TextUtils.isEmpty(mBankPhone)) {
            showToast(getString(R.string.format_alert_please_input, getString(R.string.bank_phone)));
            return;
        } else if (!CommonUtil.isMobilePhoneNumber(mBankPhone)) {
            showToast(getString(R.string.ilegal_phone_number_tip));
            return;
        }

        if (mDeliveryDistance == null) {
            showToast(getString(R.string.format_alert_please_choose, getString(R.string.courier_range)));
            return;
        }

        String mAddress = mAddressItemView.getContainerTxt();
        if (TextUtils.isEmpty(mAddress)) {
            showToast(getString(R.string.format_alert_please_input, getString(R.string.courier_address)));
            return;
        }

        // The matching apply or edit callback in mCourierApplyListener dismisses the loading
        // dialog shown here.
        showLoadingDialog();
//---- 编辑
        if (mMode == MODE_REVIEW) {
            EditCourierParams params = new EditCourierParams();
            params.realName = mRealName;
            params.bankName = mBackName;
            params.bankNum = mBackCardid;
            params.bankMobile = mBankPhone;
            params.photos = mPersonIdPhotoPaths;
            params.scopeDelivery = mDeliveryDistance.scope;
            // Coordinates are optional and are copied only when a location was restored or
            // queried.
            if (mLocation != null) {
                params.latitude = mLocation.latitude;
                params.longitude = mLocation.longitude;
            }
            params.address = mAddress;
            mCourierApplyBusiness.request(this, params);
        } else {
//---- 申请
            ApplyCourierParams params = new ApplyCourierParams();
            params.mobile = mPhoneNumber;
            params.smsvcode = mVerifyCode;
            params.password = mPwd;
            params.realname = mRealName;
            params.bankName = mBackName;
            params.backCardid = mBackCardid;
            params.bankPhone = mBankPhone;
            params.photos = mPersonIdPhotoPaths;
            params.deliveryDistance = mDeliveryDistance.scope;
            if (mLocation != null) {
                params.latitude = mLocation.latitude;
                params.longitude = mLocation.longitude;
            }
            params.address = mAddress;
            mCourierApplyBusiness.request(this, params);
        }

    }

    /**
     * Requests a registration SMS code for the entered phone after the same empty and format
     * checks used on submit; the result arrives in mGetSmsvcodeListener.
     */
    private void getVerifyCode() {
        String mPhoneNumber = mPhoneNumberItemView.getContainerTxt();
        if (TextUtils.isEmpty(mPhoneNumber)) {
            showToast(getString(R.string.format_alert_please_input,
                    getString(R.string.phone_number_tip)));
            return;
        } else if (!CommonUtil.isMobilePhoneNumber(mPhoneNumber)) {
            showToast(getString(R.string.ilegal_phone_number_tip));
            return;
        } else {
            showLoadingDialog("正在获取短信验证码");
            SmsvcodeParams params = new SmsvcodeParams();
            params.mobile = mPhoneNumber;
            params.type = SmsvcodeParams.REGISTER;
            mGetSmsvcodeBusiness.request(this, params);
        }
    }

    /**
     * 选择配送距离回调
     */
    @Override
    public void onChooseDeliveryDistance(DeliveryDistance deliveryDistance) {
        // Keeps the choice for submission and shows its description text.
        mDeliveryDistance = deliveryDistance;
        mDeliveryDistanceView.setText(deliveryDistance.info);
    }


    private GetSmsvcodeListener mGetSmsvcodeListener = new GetSmsvcodeListener() {
        @Override
        public void onHandleGetSmsvcodeResult(BaseResult<SmsvcodeParams> resultObj) {
            dismissLoadingDialog();
            // A code of 0 means the SMS code was sent; any other code shows the server's message.
            if (resultObj.code == 0) {
                showToast("短信验证码下发成功");
            } else {
                showToast(resultObj.message);
            }
        }
    };

    private LBSListener mLBSListener = new LBSListener() {
        @Override
        public void onGetCurrentLocationSuccess(Location location) {
            dismissLoadingDialog();
            mLocation = location;
            // Replaces any restored location with the queried one, shown as longitude then
            // latitude.
            mGetLocationItemView.setContainerTxt(location.longitude + "," + location.latitude);
        }

        @Override
        public void onGetCurrentLocationFail(String message) {
            dismissLoadingDialog();
            showToast(R.string.request_fail_tip);
        }
    };


    private CourierApplyListener mCourierApplyListener = new CourierApplyListener() {
        @Override
        public void onApplyCourierResult(ApplyCourierResult result) {
            dismissLoadingDialog();
            // On success the screen closes. On failure it stays open with the filled form so the
            // user can retry.
            if (result.isSuccess()) {
                showToast(R.string.apply_success);
                finish();
            } else {
                showFailToast(result);
            }
        }

        @Override
        public void onEditCourierResult(EditCourierResult result) {
            dismissLoadingDialog();
            if (result.isSuccess()) {
                showToast(R.string.apply_success);
                finish();
            } else {
                showFailToast(result);
            }
        }
    };

    private CommonUpdownLoadListener mCommonUpdownLoadListener = new CommonUpdownLoadListener() {
        @Override
        public void onDownloadResult(DownloadResult result) {
            // Only downloads whose path carries the temp_courierapply marker are added; any other
            // download reported to this listener is ignored.
            if (result.isSuccess() && result.filepath != null
                    && result.filepath.contains("temp_courierapply")) {
                //---- 图片下载成功
                mPersonIdPictureView.addPicture(result.filepath);
            }
        }
    };

    /**
     * Starts the screen without a mode extra, which init treats as MODE_APPLY.
     */
    static void open(Context context) {
        Intent intent = new Intent(context, CourierApplyActivity.class);
        context.startActivity(intent);
    }
}
