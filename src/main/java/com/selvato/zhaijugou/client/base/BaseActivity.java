/*
 * Gives every screen a shared lifecycle: onCreate builds the content, optionally wrapped in a
 * title bar layout, tints the status bar, creates the request, loading-dialog and activity-result
 * helpers, and then calls the subclass's init. Teardown runs once through release, from onPause
 * when finishing or from onDestroy, and ends in the actionFinish hook. Subclasses shape behaviour
 * through hooks such as getLayoutId, isNeedTitleBar, createCustomTitleBar and onBackEvent. They
 * use the class to load Business objects, request permissions, show toasts and dialogs, and track
 * the ids of their own requests.
 */
package com.selvato.zhaijugou.client.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lannedor.common.permission.PermissionGen;
import com.lannedor.common.thread.Threads;
import com.lannedor.common.util.AppUtil;
import com.lannedor.common.util.LogUtil;
import com.selvato.zhaijugou.business.Business;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.util.StatusBarUtil;
import com.selvato.zhaijugou.client.util.ToastUtil;
import com.selvato.zhaijugou.client.util.ViewInjection;
import com.selvato.zhaijugou.client.widget.LoadingDialog;
import com.selvato.zhaijugou.client.widget.TitleBar;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseActivity extends AppCompatActivity {
	
	protected String TAG = getClass().getSimpleName();
	
	protected View mRootView;
	private TitleBar mTitleBar;
	private LoadingDialog mLoadingDialog;
	private RequestCallerHelper mRequestCallerHelper;
	private OnActivityResultHandler.OnActivityResultHeloper mOnActivityResultHelper;
	
	private PermissionGen.PermissionCallback mPermissionCallback;
	protected BaseActivity mSelfActivity = this;
	/**
	 * Set true in every onResume, but cleared in onStop only when AppUtil reports that the whole
	 * app has left the foreground.
	 */
	private boolean mIsRunningOnForeground; //当前所有Activity是处于onResume还是onStop
	
	/**
	 * A synchronized wrapper, so the id helpers below may be called from any thread; it is emptied
	 * in release.
	 */
	private Set<Long> mRequestIds = Collections.synchronizedSet(new HashSet<Long>());
	
	//防止release()重复执行
	private boolean mHasHandleFinish = false;
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");
		
		View parentView;
		if (isNeedTitleBar()) {
			parentView = getLayoutInflater().inflate(R.layout.base_activity,null);
			LinearLayout baseView = (LinearLayout) parentView.findViewById(R.id.root_layout);
			
			// The subclass layout fills the LinearLayout under the title bar. getLayoutId is
			// called here, before setContentView, so a subclass may adjust the window inside it.
			View childView = getLayoutInflater().inflate(getLayoutId(),null);
			baseView.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			
			View titleBar = parentView.findViewById(R.id.common_toolbar);
			if (titleBar != null) {
				mTitleBar = createCustomTitleBar(titleBar);
				// When createCustomTitleBar returns null, the subclass gets the common title bar
				// with a visible back button that routes through onBackPressed and so through
				// onBackEvent.
				if (mTitleBar == null) {
					mTitleBar = new TitleBar.CommonTitleBar(this, titleBar);
					mTitleBar.setBackVisible(true);
					mTitleBar.setOnBackClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BaseActivity.this.onBackPressed();
						}
					});
				}
			}
		} else {
			parentView = getLayoutInflater().inflate(getLayoutId(), null);
		}
		setContentView(parentView);
		
		if (isNeedStatusBarTranslucent()) {
			if (StatusBarUtil.setStatusBarDarkMode(this)) {//白底黑字
				int color = getResources().getColor(R.color.colorTitleBg);
				// Alpha 0 gives the status bar the title bar's colour when dark status text could
				// be set; otherwise the two-argument setColor is used.
				StatusBarUtil.setColor(this, color, 0);//状态栏与标题栏为一体
			} else {//其他
				StatusBarUtil.setColor(this, getResources().getColor(R.color.colorTitleBg));
			}
		}
		
		// Created after setContentView and before init; loadBusiness relies on this helper, so it
		// cannot be used before this point.
		mRequestCallerHelper = new RequestCallerHelper(this, this);
		mLoadingDialog = new LoadingDialog(this);
		mOnActivityResultHelper = new OnActivityResultHandler.OnActivityResultHeloper();
		init(savedInstanceState, parentView);
	}
	
	protected boolean isNeedTitleBar() {
		return true;
	}
	
	protected TitleBar createCustomTitleBar(View titleBar) {return null;}
	
	protected boolean isNeedStatusBarTranslucent() {
		return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		mIsRunningOnForeground = true;
		updateOnForegroundChanged();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Stopping one screen while another of the app's screens is showing leaves the flag true
		// and fires no foreground change.
		if(!AppUtil.isAppRunningOnForeground(this)){
			mIsRunningOnForeground = false;
			updateOnForegroundChanged();
		}
	}
	
	protected void updateOnForegroundChanged(){}
	
	protected final boolean isRunningOnForeground(){
		return mIsRunningOnForeground;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing screens release here, earlier than onDestroy, so pending requests and dialogs
		// stop as soon as the screen leaves.
		if (isFinishing()) {
			release();
		}
	}
	
	/**
	 * Its body runs once, guarded by mHasHandleFinish, because both onPause and onDestroy call it;
	 * the toast is hidden on every call. Requests are cancelled before the helper is destroyed,
	 * and actionFinish comes last.
	 */
	private void release() {
		if (!mHasHandleFinish) {
			mHasHandleFinish = true;
			dismissLoadingDialog();
			mOnActivityResultHelper.removeAll();
			mRequestCallerHelper.cancelRequests();
			mRequestCallerHelper.destroy();
			mRequestIds.clear();
			actionFinish();
		}
		
		ToastUtil.hideToast();
	}
	
	@Override
	@Deprecated
	protected final void onDestroy() {
		LogUtil.d(TAG, "onDestroy");
		
		release();
		
		super.onDestroy();
	}
	
	protected void actionFinish() {}
	
	@Override
	public final void onBackPressed() {
		if (!onBackEvent()) {
			try {
				super.onBackPressed();
			} catch (Throwable e) {
				LogUtil.e(TAG, e.toString());
				finish();
			}
		}
	}
	
	protected boolean onBackEvent() {
		return false;
	}
	
	protected abstract
	@LayoutRes int getLayoutId();
	
	protected abstract void init(Bundle savedInstanceState, View parentView);
	
	protected final void setContentBackgroundResource(int resid) {
		findViewById(android.R.id.content).setBackgroundResource(resid);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		realStartActivityForResult(intent, requestCode);
	}
	
	private void realStartActivityForResult(Intent intent, int requestCode) {
		// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing on this screen; it is
		// added unless AppUtil reports that the intent moves the task to the back.
		if (!AppUtil.isMoveTaskToBack(this, intent)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		}
		super.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Only one callback is kept, so a later request replaces an earlier one's callback. A null
	 * callback makes the call do nothing, not even the request.
	 */
	public final void batchRequestPermission(int requestCode, String[] permissions, PermissionGen.PermissionCallback callback) {
		if (callback != null) {
			mPermissionCallback = callback;
			PermissionGen.needPermission(this, requestCode, permissions, callback);
		}
	}
	
	protected final void requestPermission(int requestCode, String permission, PermissionGen.PermissionCallback callback) {
		if (callback != null) {
			mPermissionCallback = callback;
			PermissionGen.needPermission(this, requestCode, permission, callback);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results go to the last stored callback, whatever requestCode they carry.
		if (mPermissionCallback != null) {
			PermissionGen.requestResult(this, requestCode, permissions, grantResults, mPermissionCallback);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.d("ActivityLifecycle", this.toString());
	}
	
	protected void setMainTitle(String title) {
		// Empty titles are ignored, and only the common title bar takes titles; a custom one is
		// left untouched.
		if (!TextUtils.isEmpty(title) && mTitleBar != null && mTitleBar instanceof TitleBar.CommonTitleBar) {
			((TitleBar.CommonTitleBar)mTitleBar).setMainTitle(title);
		}
	}
	
	protected void setSubTitle(String title) {
		if (!TextUtils.isEmpty(title) && mTitleBar != null && mTitleBar instanceof TitleBar.CommonTitleBar) {
			((TitleBar.CommonTitleBar)mTitleBar).setSubTitle(title);
		}
	}
	
	protected void setBackBtnVisible(boolean visiable) {
		if (mTitleBar != null) {
			mTitleBar.setBackVisible(visiable);
		}
	}
	
	protected TitleBar getTitleBar() {
		return mTitleBar;
	}
	
	public void showToast(String tip) {
		if (!TextUtils.isEmpty(tip)) {
			ToastUtil.showToast(this, tip);
		}
	}
	
	public void showToast(@StringRes int resid) {
		// Ids of 0 or below are skipped.
		if (resid > 0) {
			ToastUtil.showToast(this, resid);
		}
	}
	
	public void showFailToast(BaseResult result) {
		// Falls back to the request_fail_tip text when the result or its message is missing.
		if (result != null && !TextUtils.isEmpty(result.message)) {
			showToast(result.message);
		} else {
			showToast(R.string.request_fail_tip);
		}
	}
	
	public void runOnThread(Runnable task) {
		Threads.run(task);
	}
	
	public <T extends Business> T loadBusiness(Class<T> clazz) {
		return mRequestCallerHelper.loadBusiness(clazz);
	}
	
	protected void showLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.setMessage(getString(R.string.loading));
			mLoadingDialog.show();
		}
	}
	
	protected void showLoadingDialog(@NonNull String msg) {
		if (mLoadingDialog != null) {
			mLoadingDialog.setMessage(msg);
			mLoadingDialog.show();
		}
	}
	
	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}
	
	public LoadingDialog getLoadingDialog() {
		return mLoadingDialog;
	}
	
	/**
	 * Looks views up in the activity's content, so it must run after setContentView, for example
	 * from init.
	 */
	protected void injectViews() {
		new ViewInjection(this, new ViewInjection.FindViewByIdFunc() {
			@Override
			public View findViewById(int id) {
				return BaseActivity.this.findViewById(id);
			}
		}).inject();
	}
	
	public void addOnActivityResultHandler(OnActivityResultHandler handler) {
		mOnActivityResultHelper.addOnActivityResultHandler(handler);
	}
	
	public void removeOnActivityResultHandler(OnActivityResultHandler handler) {
		mOnActivityResultHelper.removeOnActivityResultHandler(handler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded to the registered handlers; release removes them all so none outlives the
		// screen.
		mOnActivityResultHelper.handleOnActivityResult(requestCode, resultCode, data);
	}
	
	protected void addRequestId(long requestId) {
		mRequestIds.add(requestId);
	}
	
	protected boolean isMyRequest(long requestId) {
		return mRequestIds.contains(requestId);
	}
	
	protected boolean isMyRequestAndRemove(long requestId) {
		// Returns true only the first time for a given id, because the id is removed; later calls
		// return false.
		return mRequestIds.remove(requestId);
	}
}
