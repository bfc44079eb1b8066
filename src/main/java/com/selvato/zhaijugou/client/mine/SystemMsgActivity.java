/*
 * Lists system messages page by page on top of BaseSwipeToLoadActivity and lets each one be
 * deleted. loadData asks SystemMsgBusiness for a page, and the list result arrives on
 * mSystemMsgListener. The listener hands it to the base class through onGetDataSuc or
 * onGetDataFail. bindData replaces the adapter list in refresh mode and appends to it otherwise. A
 * delete tap sends the message id; when the deletion succeeds, the adapter drops that id and
 * checkData runs.
 */
package com.selvato.zhaijugou.client.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannedor.common.adapter.recyclerview.BaseQuickAdapter;
import com.selvato.zhaijugou.business.SystemMsgBusiness;
import com.selvato.zhaijugou.business.entity.SystemMsg;
import com.selvato.zhaijugou.business.entity.request.SystemMsgDelParams;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.business.entity.response.SystemMsgListResult;
import com.selvato.zhaijugou.business.listener.SystemMsgListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseSwipeToLoadActivity;

import java.util.List;

/**
 * Description: 系统消息
 */
public class SystemMsgActivity extends BaseSwipeToLoadActivity<SystemMsg>{
    
    private SystemMsgAdapter mAdapter;
    private SystemMsgBusiness mSystemMsgBusiness;
    
    @Override
    protected void actionFinish() {
        super.actionFinish();
        mSystemMsgBusiness.unregisterListener(mSystemMsgListener);
    }

    @Override
    protected void bindRecyclerView(RecyclerView recyclerView) {
        setMainTitle(getString(R.string.system_msg));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SystemMsgAdapter(getApplicationContext());
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.msg_delete_tv:
                        // The item is looked up by the tapped position, and the tap is skipped
                        // when the adapter returns null for it.
                        final SystemMsg msg = (SystemMsg) adapter.getItem(position);
                        if (msg != null) {
                            mSystemMsgBusiness.delSystemMsg(SystemMsgActivity.this, msg.id);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        // The business and its listener are set up before autoRefresh, so the first page request
        // has a receiver for its result.
        mSystemMsgBusiness = loadBusiness(SystemMsgBusiness.class);
        mSystemMsgBusiness.registerListener(mSystemMsgListener);
        autoRefresh();
    }

    @Override
    protected void loadData(int pageIndex, int pageSize) {
        mSystemMsgBusiness.getSystemMsgList(this, pageIndex, pageSize);
    }

    @Override
    protected void bindData(boolean isRefreshMode, List<SystemMsg> data) {
        if (isRefreshMode) {
            mAdapter.setNewData(data);
        } else {
            mAdapter.addData(data);
        }
        
    }

    @Override
    protected List<SystemMsg> getData() {
        return mAdapter.getData();
    }

    private SystemMsgListener mSystemMsgListener = new SystemMsgListener() {
        
        @Override
        public void onGetSystemMsgList(SystemMsgListResult result) {
            // Success here means a non-null result with code 0. Every other case, including a null
            // result, reports a failed load and shows a failure toast.
            if (result != null && result.code == 0) {
                onGetDataSuc(result.systemMsgList);
            }else {
                onGetDataFail();
                showFailToast(result);
            }
        }
        
        @Override
        public void onDelSystemMsg(BaseResult<SystemMsgDelParams> result) {
            if(result.isSuccess()) {
                // Removal uses the id carried in the result's request entity, so the row is found
                // by id rather than by its position at tap time.
                mAdapter.notifyDelSuc(result.requestEntity.id);
                checkData();
            }
        };
    };

}
