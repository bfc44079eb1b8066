/*
 * Shows the user's address list and routes each row action to the address business layer. init
 * registers mAddressListener with AddressBusiness, shows a loading dialog and requests the list.
 * Each asynchronous result updates AddressManagerAdapter in place by address id. checkData then
 * switches between the list, the empty view and the offline view. Row buttons for default, edit
 * and delete go through mItemChildClickListener. A tap on a whole row returns that address only
 * when the screen was opened through openForSelect.
 */
package com.selvato.zhaijugou.client.mine.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.NetworkUtil;
import com.selvato.zhaijugou.business.AddressBusiness;
import com.selvato.zhaijugou.business.entity.Address;
import com.selvato.zhaijugou.business.entity.request.AddressDelParams;
import com.selvato.zhaijugou.business.entity.request.AddressSetDefaultParams;
import com.selvato.zhaijugou.business.entity.response.AddressCreateOrAddResult;
import com.selvato.zhaijugou.business.entity.response.AddressListResult;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.listener.AddressListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.common.BaseAlertDialog;
import com.selvato.zhaijugou.client.common.RequestCode;
import com.selvato.zhaijugou.client.widget.TitleBar;

/**
 * Lists the user's addresses and lets the user set a default, edit, delete or add one. Opened for
 * select, tapping a row returns that address to the caller as the activity result.
 */
public class AddressManagerActivity extends BaseActivity {

    /**
     * Intent extra keys: BUNDLE_PURPOSE carries a PURPOSE_* mode into this screen, and OUT_ADDRESS
     * carries the chosen Address back in the result intent.
     */
    public static final String BUNDLE_PURPOSE = "purpose";
    public static final String OUT_ADDRESS = "address";

    /**
     * An intent without the purpose extra falls back to PURPOSE_DEFAULT, and in that mode tapping
     * a row does nothing.
     */
    public static final int PURPOSE_DEFAULT = 0;
    public static final int PURPOSE_SELECT_ADDRESS = 1;

    private int mPurpose = PURPOSE_DEFAULT;

    private RecyclerView mRecyclerView;
    private AddressManagerAdapter mAdapter;
    private AddressBusiness mAddressBusiness;
    /**
     * Created on the first delete request and reused for every later one.
     */
    private BaseAlertDialog mDelConfirmDialog;
    // Address the confirm dialog currently asks about
    private Address mDelAddress;

    /**
     * Inflated from their ViewStubs the first time they are needed, then only switched between
     * VISIBLE and GONE.
     */
    private View mNetOffView;
    private View mEmptyView;


    /**
     * Each handler changes the list only on success. The list handler runs checkData even on
     * failure, so a failed first load shows the empty or offline view instead of a blank screen.
     */
    private AddressListener mAddressListener = new AddressListener() {
        @Override
        public void onHandleAddressListResult(AddressListResult result) {
            dismissLoadingDialog();
            if (result.isSuccess()) {
                // Replaces the whole adapter data with the server list.
                mAdapter.setNewData(result.addressList);
            }
            checkData();
        }

        @Override
        public void onHandleAddressDelResult(BaseResult<AddressDelParams> result) {
            dismissLoadingDialog();
            if (result.isSuccess()) {
                // The result carries the request params, so the removed row's id comes from
                // requestEntity and not from mDelAddress.
                mAdapter.notifyAfterDelSuc(result.requestEntity.addressId);
                // Deleting the last one leaves the list empty, which shows the empty view.
                checkData();
            }
        }

        @Override
        public void onHandleAddressSetDefaultResult(BaseResult<AddressSetDefaultParams> result) {
            dismissLoadingDialog();
            if (result.isSuccess()) {
                mAdapter.notifyAfterSetDefaultSuc(result.requestEntity.addressId);
            }
        }

        // Shows no loading dialog here, so none is dismissed. The result's isAddMode flag decides
        // between appending a row and replacing one in place.
        @Override
        public void onHandleAddressCreateOrEditResult(AddressCreateOrAddResult result) {
            if (result.isSuccess()) {
                if (result.isAddMode) {
                    mAdapter.notifyAfterCreateSuc(result.address);
                } else {
                    mAdapter.notifyAfterEditSuc(result.address);
                }
            }
        }
    };

    /**
     * Handles the three child views registered in AddressManagerAdapter.convert, and the clicked
     * view's id picks the action.
     */
    private BaseQuickAdapter.OnItemChildClickListener mItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            final Address address = (Address) adapter.getItem(position);
            if (address != null) {
                switch (view.getId()) {
                    case R.id.address_default_cb:
                        setDefaultAddress(address);
                        break;

                    case R.id.address_edit_tv:
                        editAddress(address);
                        break;

                    case R.id.address_del_tv:
                        delAddress(address);
                        break;
                }
            }
        }
    };

    /**
     * Acts only in select mode: the address goes under OUT_ADDRESS with RESULT_OK and the screen
     * closes, so the caller can read it with getReturnAddress.
     */
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Address address = (Address) adapter.getItem(position);
            if (address != null && mPurpose == PURPOSE_SELECT_ADDRESS) {
                Intent intent = new Intent();
                intent.putExtra(OUT_ADDRESS, address);
                AddressManagerActivity.this.setResult(RESULT_OK, intent);
                AddressManagerActivity.this.finish();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.address_manager_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        // The default purpose applies when the extra is absent, as it is when the screen is opened
        // through startSelf.
        mPurpose = getIntent().getIntExtra(BUNDLE_PURPOSE, PURPOSE_DEFAULT);

        setMainTitle(getString(R.string.address_mgr_title));
        setSubTitle(getString(R.string.address_add_sub_title));
        TitleBar.CommonTitleBar titleBar = (TitleBar.CommonTitleBar) getTitleBar();
        // The subtitle works as an add button; passing null to CreateOrEditAddressActivity opens
        // that screen in create mode.
        titleBar.getSubTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateOrEditAddressActivity.startSelf(AddressManagerActivity.this, null);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.address_list_recyler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new AddressManagerAdapter(getApplicationContext());
        mAdapter.setOnItemChildClickListener(mItemChildClickListener);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        mRecyclerView.setAdapter(mAdapter);

        mAddressBusiness = loadBusiness(AddressBusiness.class);
        // Registered before getAddressList is called, so the list result has a listener to reach.
        mAddressBusiness.registerListener(mAddressListener);

        showLoadingDialog("数据加载中...");
        mAddressBusiness.getAddressList(this);
    }


    /**
     * Skips rows with no id and rows that are already default, so no request or loading dialog is
     * issued for them. The row itself only changes when onHandleAddressSetDefaultResult reports
     * success.
     */
    private void setDefaultAddress(Address address) {
        if (address != null) {
            if (!TextUtils.isEmpty(address.id)) {
                if (!address.isDefault()) {
                    showLoadingDialog("正在修改默认地址，请稍候...");
                    mAddressBusiness.setDefault(this, address.id);
                }
            }
        }
    }

    /**
     * Asks for confirmation before deleting. mDelAddress is overwritten on every call and the
     * confirm button reads it when clicked, so the one cached dialog always deletes the row tapped
     * most recently.
     */
    private void delAddress(final Address address) {
        if (address != null) {
            if (!TextUtils.isEmpty(address.id)) {
                mDelAddress = address;
                if (mDelConfirmDialog == null) {
                    mDelConfirmDialog = new BaseAlertDialog(this);
                    mDelConfirmDialog.setLeftBtnInfo(getString(R.string.cancel), null)
                            .setRightBtnInfo(getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mAddressBusiness.delAddress(AddressManagerActivity.this, mDelAddress.id);
                                }
                            }).setMessage("是否确认删除该地址？");
                }
                // Keeps a second tap from calling show on a dialog that is already open.
                if (!mDelConfirmDialog.isShowing()) {
                    mDelConfirmDialog.show();
                }
            }
        }
    }

    /**
     * Rows without an id are not opened; otherwise the editor receives the Address and prefills
     * its fields.
     */
    private void editAddress(Address address) {
        if (address != null) {
            if (!TextUtils.isEmpty(address.id)) {
                CreateOrEditAddressActivity.startSelf(this, address);
            }
        }
    }

    public static void startSelf(@NonNull Activity activity) {
        Intent intent = new Intent(activity, AddressManagerActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The caller must handle requestCode in its own onActivityResult and pass the returned intent
     * to getReturnAddress.
     */
    public static void openForSelect(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddressManagerActivity.class);
        intent.putExtra(BUNDLE_PURPOSE, PURPOSE_SELECT_ADDRESS);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the OUT_ADDRESS extra set by mOnItemClickListener, and returns null when that extra is
     * absent.
     */
    public static Address getReturnAddress(Intent intent) {
        return intent.getParcelableExtra(OUT_ADDRESS);
    }


    /**
     * Applies an edited Address returned under CreateOrEditAddressActivity.EXTRA_ADDRESS for
     * RequestCode.EDIT_ADDRESS. Other request codes, results other than OK, and null data or
     * address are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (RequestCode.EDIT_ADDRESS == requestCode) {
                if (data != null) {
                    Address address = data.getParcelableExtra(CreateOrEditAddressActivity.EXTRA_ADDRESS);
                    if (address != null) {
                        mAdapter.notifyAfterEditSuc(address);
                    }
                }
            }
        }
    }

    /**
     * The null check covers a finish that happens before init has loaded the business object.
     */
    @Override
    protected void actionFinish() {
        super.actionFinish();
        if (mAddressBusiness != null) {
            mAddressBusiness.unregisterListener(mAddressListener);
        }
    }


    /**
     * Shown only while the adapter holds no data, so losing the network does not hide a list that
     * is already on screen.
     */
    private void showNetOffView() {
        if (CollectionUtil.isEmptyOrNull(mAdapter.getData())) {
            if (mNetOffView == null) {
                ViewStub vs = (ViewStub) findViewById(R.id.net_off_layout_vs);
                View root = vs.inflate();
                mNetOffView = root.findViewById(R.id.net_off_layout);
            }
            mNetOffView.setVisibility(View.VISIBLE);
        }
    }

    private void hideNetOffView() {
        if (mNetOffView != null) {
            mNetOffView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (CollectionUtil.isEmptyOrNull(mAdapter.getData())) {
            if (mEmptyView == null) {
                ViewStub vs = (ViewStub) findViewById(R.id.empty_layout_vs);
                View root = vs.inflate();
                mEmptyView = root.findViewById(R.id.empty_layout);
            }
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * With no data, network availability picks the empty view when online and the offline view
     * when not; with data, both views are hidden. Example: deleting the only address while online
     * leaves the data empty and shows the empty view.
     */
    private void checkData() {
        if (CollectionUtil.isEmptyOrNull(mAdapter.getData())) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                showEmptyView();
            } else {
                showNetOffView();
            }
        } else {
            hideEmptyView();
            hideNetOffView();
        }
    }
}
