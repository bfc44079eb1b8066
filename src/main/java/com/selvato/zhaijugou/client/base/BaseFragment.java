/*
 * Fragment base that wires per-view helpers, lifecycle logging and shared UI services for
 * subclasses. onCreateView builds the request helper, loading dialog and activity-result helper,
 * then inflates the layout named by getContentViewId. onViewCreated then calls initView, and
 * onDestroyView dismisses the dialog and cancels and destroys the request helper. Permission
 * requests keep their callback so the later onRequestPermissionsResult can forward the outcome,
 * and activity results go to the registered handlers.
 */
package com.selvato.zhaijugou.client.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.common.permission.PermissionGen;
import com.lannedor.common.thread.Threads;
import com.lannedor.common.util.LogUtil;
import com.selvato.zhaijugou.business.Business;
import com.selvato.zhaijugou.business.entity.response.BaseResult;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.util.ToastUtil;
import com.selvato.zhaijugou.client.util.ViewInjection;
import com.selvato.zhaijugou.client.widget.LoadingDialog;

public abstract class BaseFragment extends Fragment {
  /**
   * Per-instance log tag taken from the runtime subclass name.
   */
  protected String TAG = getClass().getSimpleName();
  protected BaseFragment mSelfFragment = this;
  private RequestCallerHelper mRequestCallerHelper;
  private LoadingDialog mLoadingDialog;
  private PermissionGen.PermissionCallback mPermissionCallback;
  private OnActivityResultHandler.OnActivityResultHeloper mOnActivityResultHelper;
  private String mTitle;

  /**
   * False before attachment and after detachment, when getActivity is null or the fragment is not
   * added.
   */
  public final boolean isAlive() {
    return getActivity() != null && isAdded();
  }

  protected final View findViewById(@IdRes int id) {
    // Returns null instead of throwing when the fragment is detached or has no view yet.
    return isAlive() && getView() != null ? getView().findViewById(id) : null;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Helpers are rebuilt with each new view, and onDestroyView tears them down.
    mRequestCallerHelper = new RequestCallerHelper(getActivity(), this);
    mLoadingDialog = new LoadingDialog(this);
    mOnActivityResultHelper = new OnActivityResultHandler.OnActivityResultHeloper();
    int layoutId = getContentViewId();
    LogUtil.v(TAG, getClass().getSimpleName(), " hashcode=", hashCode(), "layoutId=" + layoutId);
    // A positive id is inflated without attaching to container, because the fragment manager
    // attaches the returned view; zero or less falls back to the framework default.
    if (layoutId > 0) {
      return inflater.inflate(layoutId, container, false);
    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after onCreateView returned the view, so findViewById and injectViews work inside
    // initView.
    initView();
  }

  @Override
  public void onDestroyView() {
    // Tears down in the reverse order of onCreateView: dialog dismissed, requests cancelled, then
    // the helper destroyed.
    mLoadingDialog.dismiss();
    mRequestCallerHelper.cancelRequests();
    mRequestCallerHelper.destroy();
    super.onDestroyView();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    LogUtil.d(TAG, getClass().getSimpleName(), " hashcode=", hashCode(), " hidden=", hidden);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    LogUtil.v(TAG, getClass().getSimpleName(), " hashcode=", hashCode());
  }

  @Override
  public void onResume() {
    super.onResume();
    LogUtil.v(TAG, getClass().getSimpleName(), " hashcode=", hashCode());
  }

  @Override
  public void onStart() {
    super.onStart();
    LogUtil.v(TAG, getClass().getSimpleName(), " hashcode=", hashCode());
  }

  @Override
  public void onPause() {
    super.onPause();
    LogUtil.v(TAG, getClass().getSimpleName(), " hashcode=", hashCode());
  }

  @Override
  public void onStop() {
    super.onStop();
    LogUtil.v(TAG, getClass().getSimpleName(), " hashcode=", hashCode());
  }

  @Override
  public void onDetach() {
    super.onDetach();
    LogUtil.v(TAG, getClass().getSimpleName(), " hashcode=", hashCode());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LogUtil.v(TAG, getClass().getSimpleName(), " hashcode=", hashCode());
  }

  @LayoutRes
  @Nullable
  protected abstract int getContentViewId();

  protected abstract void initView();

  /**
   * 可以一次性申请权限，当执行完一些某几个权限相关联的操作的回调
   *
   * @param requestCode
   * @param permissions
   * @param callback
   */
  public void batchRequestPermission(int requestCode, String[] permissions,
                                     PermissionGen.PermissionCallback callback) {
    if (callback != null) {
      // Only the latest callback is kept; a second request before the first result replaces it,
      // and the first result is then passed to the second callback. A null callback means no
      // request is made.
      mPermissionCallback = callback;
      PermissionGen.needPermission(this, requestCode, permissions, callback);
    }
  }

  /**
   * 申请单个权限，可以在执行不同的马上允许有对应权限申请的操作时使用
   *
   * @param requestCode
   * @param permission
   * @param callback
   */
  protected void requestPermission(int requestCode, String permission,
                                   PermissionGen.PermissionCallback callback) {
    if (callback != null) {
      mPermissionCallback = callback;
      PermissionGen.needPermission(this, requestCode, permission, callback);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwarded only after a request was made through one of the two methods above.
    if (mPermissionCallback != null) {
      PermissionGen.requestResult(this, requestCode, permissions, grantResults,
              mPermissionCallback);
    }
  }

  public void runOnThread(Runnable runnable) {
    Threads.run(runnable);
  }

  public <T extends Business> T loadBusiness(Class<T> clazz) {
    // Delegates to the view's request helper, so calling it before onCreateView throws a
    // NullPointerException.
    return mRequestCallerHelper.loadBusiness(clazz);
  }

  public LoadingDialog getLoadingDialog() {
    return mLoadingDialog;
  }

  protected void showLoadingDialog() {
    // The null check covers calls made before the first onCreateView.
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

  public void setTitle(String title) {
    mTitle = title;
  }

  public String getTitle() {
    return mTitle;
  }

  protected void injectViews() {
    // Lookups go through this fragment's null-safe findViewById, so call this after the view
    // exists, e.g. from initView.
    new ViewInjection(this, new ViewInjection.FindViewByIdFunc() {
      @Override
      public View findViewById(int resid) {
        return BaseFragment.this.findViewById(resid);
      }
    }).inject();
  }

  public void showToast(String message) {
    // A message made only of digits, such as "404", is not shown. No message is shown while the
    // fragment is hidden or not visible to the user.
    if (!TextUtils.isDigitsOnly(message) && isVisible() && getUserVisibleHint()) {
      ToastUtil.showToast(getActivity(), message);
    }
  }

  public void showToast(int resid) {
    showToast(getString(resid));
  }

  public void showFailToast(BaseResult result) {
    // Prefers the server's message and falls back to a generic failure text when the result or its
    // message is missing or empty.
    if (result != null && !TextUtils.isEmpty(result.message)) {
      showToast(result.message);
    } else {
      showToast(R.string.request_fail_tip);
    }
  }

  public void addOnActivityResultHandler(OnActivityResultHandler handler) {
    mOnActivityResultHelper.addOnActivityResultHandler(handler);
  }

  public void removeOnActivityResultHandler(OnActivityResultHandler handler) {
    mOnActivityResultHelper.removeOnActivityResultHandler(handler);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Registered handlers receive every result after the framework's own processing.
    mOnActivityResultHelper.handleOnActivityResult(requestCode, resultCode, data);
  }
}
