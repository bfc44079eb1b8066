/*
 * Lets the user pick a province, then a city, then an area from three lists, fetching each level
 * from AreaBusiness and returning all three choices as the activity result. Only one list is
 * visible at a time. The stored province and city choices tell the shared listener which list a
 * response belongs to, and a response whose parent id does not match the current choice is
 * ignored. Each request cancels the screen's pending ones first. Back steps from areas to cities
 * to provinces before leaving, and startSelf opens the screen for a result from an activity or a
 * fragment.
 */
package com.selvato.zhaijugou.client.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.lannedor.common.adapter.recyclerview.BaseViewHolder;
import com.selvato.zhaijugou.business.AreaBusiness;
import com.selvato.zhaijugou.business.entity.AreaInfo;
import com.selvato.zhaijugou.business.entity.response.AreaListResult;
import com.selvato.zhaijugou.business.listener.AreaListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;

public class SelectAreaInfoActivity extends BaseActivity {

    /**
     * Result extra keys; each one holds the chosen AreaInfo.
     */
    public static final String EXTRA_PROVINCE = "extra:province";
    public static final String EXTRA_CITY = "extra:city";
    public static final String EXTRA_AREA = "extra:area";

    private RecyclerView mProvinceListRv;
    private AreaAdapter mProvinceInfoAdapter;
    private RecyclerView mCityListRv;
    private AreaAdapter mCityInfoAdapter;
    private RecyclerView mAreaListRv;
    private AreaAdapter mAreaInfoAdapter;

    /**
     * Choices so far. A null province means responses fill the province list, and a null city
     * means the next response fills the city list.
     */
    private AreaInfo mSelectProvinceInfo;
    private AreaInfo mSelectCityInfo;

    private AreaBusiness mAreaBusiness;

    @Override
    protected int getLayoutId() {
        return R.layout.select_area_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        setMainTitle("选择所在地");

        mProvinceListRv = (RecyclerView) findViewById(R.id.provinces_list_rv);
        mProvinceListRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mProvinceInfoAdapter = new AreaAdapter(getApplicationContext());
        mProvinceListRv.setAdapter(mProvinceInfoAdapter);
        mProvinceInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item is ignored. Otherwise the province is stored before the request, so
                // its response is routed to the city list.
                AreaInfo item = (AreaInfo) adapter.getItem(position);
                if (item != null) {
                    mSelectProvinceInfo = item;
                    showLoadingDialog("正在获取城市列表");
                    request(mSelectProvinceInfo.id);
                }
            }
        });

        mCityListRv = (RecyclerView) findViewById(R.id.city_list_rv);
        mCityListRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mCityInfoAdapter = new AreaAdapter(getApplicationContext());
        mCityListRv.setAdapter(mCityInfoAdapter);
        mCityInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AreaInfo item = (AreaInfo) adapter.getItem(position);
                if (item != null) {
                    // Storing the city routes the next response to the area list.
                    mSelectCityInfo = item;
                    showLoadingDialog("正在获取地区列表");
                    request(mSelectCityInfo.id);
                }
            }
        });

        mAreaListRv = (RecyclerView) findViewById(R.id.area_list_rv);
        mAreaListRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAreaInfoAdapter = new AreaAdapter(getApplicationContext());
        mAreaListRv.setAdapter(mAreaInfoAdapter);
        mAreaInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AreaInfo item = (AreaInfo) adapter.getItem(position);
                if (item != null) {
                    // Returns province, city and area together; the first two come from the stored
                    // choices, not from the tapped list.
                    Intent data = new Intent();
                    data.putExtra(EXTRA_PROVINCE, mSelectProvinceInfo);
                    data.putExtra(EXTRA_CITY, mSelectCityInfo);
                    data.putExtra(EXTRA_AREA, item);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        // The listener field is set at construction, before init runs, so it is non-null when it
        // is registered here.
        mAreaBusiness = loadBusiness(AreaBusiness.class);
        mAreaBusiness.registerListener(mAreaListener);
        showLoadingDialog("正在获取省份列表");
        // A null parent id asks for the top-level province list.
        request(null);
    }

    @Override
    protected void actionFinish() {
        // Unregisters after the base finish, so later area results no longer reach this screen.
        super.actionFinish();
        mAreaBusiness.unregisterListener(mAreaListener);
    }

    /**
     * Routes each area-list response by the current choices. The loading dialog closes even on
     * failure, and a failed response leaves the lists as they were.
     */
    private AreaListener mAreaListener = new AreaListener() {
        @Override
        public void onHandleAreaListResult(AreaListResult data) {
            dismissLoadingDialog();
            if (mSelectProvinceInfo == null) {
                if (data.isSuccess()) {
                    mProvinceListRv.setVisibility(View.VISIBLE);
                    mCityListRv.setVisibility(View.GONE);
                    mAreaListRv.setVisibility(View.GONE);
                    mProvinceInfoAdapter.setNewData(data.areaList);
                }
            } else if (mSelectCityInfo == null) {
                // The parent-id check drops a late response for a province tapped earlier, for
                // example after the user backed out and chose another province.
                if (data.isSuccess() && TextUtils.equals(mSelectProvinceInfo.id, data.requestEntity.parentId)) {
                    mProvinceListRv.setVisibility(View.GONE);
                    mAreaListRv.setVisibility(View.GONE);
                    mCityListRv.setVisibility(View.VISIBLE);
                    mCityInfoAdapter.setNewData(data.areaList);
                }
            } else {
                // Likewise, only children of the currently chosen city fill the area list.
                if (data.isSuccess() && TextUtils.equals(mSelectCityInfo.id, data.requestEntity.parentId)) {
                    mProvinceListRv.setVisibility(View.GONE);
                    mCityListRv.setVisibility(View.GONE);
                    mAreaListRv.setVisibility(View.VISIBLE);
                    mAreaInfoAdapter.setNewData(data.areaList);
                }
            }
        }
    };

    /**
     * Cancels this screen's pending area requests first, then asks for the children of id.
     */
    private void request(String id) {
        mAreaBusiness.cancelRequests(this, false);
        mAreaBusiness.getAreaList(this, id);
    }

    /**
     * Shared adapter for all three levels; each row shows a name with a divider under it.
     */
    public static class AreaAdapter extends BaseQuickAdapter<AreaInfo, AreaAdapter.AreaHolder> {

        private int mLeftMargin;

        public AreaAdapter(Context context) {
            super(R.layout.area_info_item);
            // Inset for every divider but the last one, read once in pixels.
            mLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        }

        @Override
        protected void convert(AreaHolder helper, AreaInfo item) {
            helper.setText(R.id.area_name_tv, item.name);
            FrameLayout.LayoutParams lineLp = (FrameLayout.LayoutParams) helper.lineView
                    .getLayoutParams();
            // Position within the data, not counting header rows. For example, with 5 items and no
            // header the last row is position 4, which meets 4 >= 5 - 1 and so gets a zero margin.
            int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            // the last item's divider spans the full width
            if (position >= mData.size() - 1) {
                lineLp.leftMargin = 0;
            } else {
                lineLp.leftMargin = mLeftMargin;
            }
            helper.lineView.setLayoutParams(lineLp);
        }

        /**
         * Holder that keeps the divider view so convert can change its margin.
         */
        public static class AreaHolder extends BaseViewHolder {

            View lineView;

            public AreaHolder(View view) {
                super(view);
                lineView = view.findViewById(R.id.line_view);
            }
        }

    }

    /**
     * Back from areas shows cities and empties the area list. Back from cities shows provinces and
     * clears the city choice. From provinces the base handling applies. A true result means the
     * event was used here.
     */
    @Override
    protected boolean onBackEvent() {
        boolean backEvent;
        if (mAreaListRv.getVisibility() == View.VISIBLE) {
            mProvinceListRv.setVisibility(View.GONE);
            mAreaListRv.setVisibility(View.GONE);
            mCityListRv.setVisibility(View.VISIBLE);
            mAreaInfoAdapter.setNewData(null);
            backEvent = true;
        } else if (mCityListRv.getVisibility() == View.VISIBLE) {
            mProvinceListRv.setVisibility(View.VISIBLE);
            mAreaListRv.setVisibility(View.GONE);
            mCityListRv.setVisibility(View.GONE);
            mCityInfoAdapter.setNewData(null);
            mSelectCityInfo = null;
            backEvent = true;
        } else {
            backEvent = super.onBackEvent();
        }
        return backEvent;
    }

    /**
     * Opens the picker for a result; the chosen extras come back to the activity's result callback
     * under request.
     */
    public static void startSelf(@NonNull Activity activity, int request) {
        Intent intent = new Intent(activity, SelectAreaInfoActivity.class);
        activity.startActivityForResult(intent, request);
    }

    /**
     * Fragment variant that starts from the fragment, so the result returns to it; the fragment's
     * activity serves as the Intent context.
     */
    public static void startSelf(@NonNull Fragment fragment, int request) {
        Intent intent = new Intent(fragment.getActivity(), SelectAreaInfoActivity.class);
        fragment.startActivityForResult(intent, request);
    }
}
