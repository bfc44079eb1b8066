/*
 * Form for creating a new address, or for editing one when an Address arrives under EXTRA_ADDRESS.
 * Contact name, phone and detail are typed into SimpleItemViews, while province, city and area
 * come back from SelectAreaInfoActivity through onActivityResult. tryToSaveAddress validates the
 * fields in order and builds an Address that carries an id only in edit mode. It sends that
 * Address with createOrAddress, and the registered listener then closes the screen on success or
 * shows a failure toast.
 */
package com.selvato.zhaijugou.client.mine.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.selvato.zhaijugou.business.AddressBusiness;
import com.selvato.zhaijugou.business.entity.Address;
import com.selvato.zhaijugou.business.entity.AreaInfo;
import com.selvato.zhaijugou.business.entity.response.AddressCreateOrAddResult;
import com.selvato.zhaijugou.business.listener.AddressListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.common.RequestCode;
import com.selvato.zhaijugou.client.location.SelectAreaInfoActivity;
import com.selvato.zhaijugou.client.widget.SimpleItemView;

public class CreateOrEditAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the input key by startSelf and as the output key read by
     * AddressManagerActivity.onActivityResult.
     */
    public static final String EXTRA_ADDRESS = "extra: address";

    private SimpleItemView mContactNameItemView;
    private SimpleItemView mContactPhoneItemView;
    private SimpleItemView mAreaItemView;
    private SimpleItemView mAddressDetailItemView;

    /**
     * Each stays null until an area selection returns, and tryToSaveAddress refuses to save while
     * any of them is null.
     */
    private AreaInfo mSelectProvinceInfo;
    private AreaInfo mSelectCityInfo;
    private AreaInfo mSelectAreaInfo;

    private AddressBusiness mAddressBusiness;

    /**
     * Set only in edit mode; a non-empty id is the one thing that makes the saved Address an edit
     * rather than a create.
     */
    private String mAddressId;


    private AddressListener mAddressListener = new AddressListener() {
        @Override
        public void onHandleAddressCreateOrEditResult(AddressCreateOrAddResult result) {
            // Dismisses the loading dialog from tryToSaveAddress on both outcomes. On failure the
            // form stays open so the user can submit again.
            dismissLoadingDialog();
            if (result.isSuccess()) {
                showToast("地址添加成功");
                CreateOrEditAddressActivity.this.finish();
            } else {
                showFailToast(result);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.create_or_edit_address_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        mContactNameItemView = (SimpleItemView) findViewById(R.id.address_contact_name_item_view);
        mContactPhoneItemView = (SimpleItemView) findViewById(R.id.address_contact_phone_item_view);
        mAreaItemView = (SimpleItemView) findViewById(R.id.address_simple_info_item_view);
        mAddressDetailItemView = (SimpleItemView) findViewById(R.id.address_detail_info_item_view);

        mContactNameItemView.setInputType(InputType.TYPE_CLASS_TEXT);
        mContactPhoneItemView.setInputType(InputType.TYPE_CLASS_PHONE);
        mAddressDetailItemView.setInputType(InputType.TYPE_CLASS_TEXT);

        // In edit mode the name, phone and detail fields are prefilled but the three area fields
        // are not, so saving still requires picking an area.
        Address address = getIntent().getParcelableExtra(EXTRA_ADDRESS);
        if (address == null) {
            setMainTitle(getString(R.string.create_address_title));
        } else {
            setMainTitle(getString(R.string.edit_address_title));
            mContactNameItemView.setContainerTxt(address.contactName);
            mContactPhoneItemView.setContainerTxt(address.contactPhone);
            mAddressDetailItemView.setContainerTxt(address.address);
            mAddressId = address.id;
        }

        mAddressBusiness = loadBusiness(AddressBusiness.class);
        mAddressBusiness.registerListener(mAddressListener);

        mAreaItemView.setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_simple_info_item_view:
                // The request code is matched in onActivityResult.
                SelectAreaInfoActivity.startSelf(this, RequestCode.ADRESS_MANAGER_SELECT_AREA);
                break;

            case R.id.confirm_btn:
                tryToSaveAddress();
                break;

        }
    }

    /**
     * Checks name, phone, area selection and detail in that order. It stops at the first missing
     * value with a toast, so each tap shows at most one message.
     */
    private void tryToSaveAddress() {
        String name = mContactNameItemView.getContainerTxt();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入收货人姓名");
            return;
        }

        String phone = mContactPhoneItemView.getContainerTxt();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入收货人联系方式");
            return;
        }

        if (mSelectProvinceInfo == null || mSelectCityInfo == null || mSelectAreaInfo == null) {
            showToast("请先选择所在地信息");
            return;
        }

        String detailAddress = mAddressDetailItemView.getContainerTxt();
        if (TextUtils.isEmpty(detailAddress)) {
            showToast("请输入详细的地址");
            return;
        }

        // The region is sent as the ids of the selected province, city and area; their names are
        // only displayed.
        Address address = new Address();
        address.provincesId = mSelectProvinceInfo.id;
        address.cityId = mSelectCityInfo.id;
        address.areaId = mSelectAreaInfo.id;
        address.contactName = name;
        address.contactPhone = phone;
        address.address = detailAddress;
        if (!TextUtils.isEmpty(mAddressId)) {
            address.id = mAddressId;
        }

        showLoadingDialog("正在提交请求，请稍候...");
        mAddressBusiness.createOrAddress(this, address);
    }

    /**
     * A null address puts no extra, which opens the form in create mode. The activity is started
     * without a request code, so it returns no result to the caller.
     */
    public static void startSelf(@NonNull Activity activity, Address address) {
        Intent intent = new Intent(activity, CreateOrEditAddressActivity.class);
        if (address != null) {
            intent.putExtra(EXTRA_ADDRESS, address);
        }
        activity.startActivity(intent);
    }


    /**
     * Stores all three AreaInfo values from the selection result and shows their names joined by
     * spaces. Example: names X, Y and Z are shown as "X Y Z " with a trailing space.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode.ADRESS_MANAGER_SELECT_AREA) {
                if (data != null) {
                    StringBuilder areaInfo = new StringBuilder();
                    mSelectProvinceInfo = data.getParcelableExtra(SelectAreaInfoActivity.EXTRA_PROVINCE);
                    areaInfo.append(mSelectProvinceInfo.name).append(" ");
                    mSelectCityInfo = data.getParcelableExtra(SelectAreaInfoActivity.EXTRA_CITY);
                    areaInfo.append(mSelectCityInfo.name).append(" ");
                    mSelectAreaInfo = data.getParcelableExtra(SelectAreaInfoActivity.EXTRA_AREA);
                    areaInfo.append(mSelectAreaInfo.name).append(" ");
                    mAreaItemView.setRightContent(areaInfo.toString());
                }
            }
        }
    }

    /**
     * Removes this screen's listener from AddressBusiness when the screen finishes.
     */
    @Override
    protected void actionFinish() {
        super.actionFinish();
        mAddressBusiness.unregisterListener(mAddressListener);
    }
}
