/*
 * Keeps BaseApplication's activity list in step with the framework lifecycle: each BaseActivity is
 * added when created and removed when destroyed. The other callbacks only log the activity under
 * the ActivityLifecycle tag, the same tag that BaseActivity.onNewIntent uses.
 */
package com.selvato.zhaijugou.client.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lannedor.common.util.LogUtil;

final class BaseActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
	private static final String TAG = "ActivityLifecycle";
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		LogUtil.v(TAG, activity.toString());
		// Activities that do not extend BaseActivity are logged but not tracked.
		if (activity instanceof BaseActivity) {
			BaseApplication.getInstance().addActivity((BaseActivity) activity);
		}
	}
	
	@Override
	public void onActivityStarted(Activity activity) {
		LogUtil.v(TAG, activity.toString());
	}
	
	@Override
	public void onActivityResumed(Activity activity) {
		LogUtil.v(TAG, activity.toString());
	}
	
	@Override
	public void onActivityPaused(Activity activity) {
		LogUtil.v(TAG, activity.toString());
	}
	
	@Override
	public void onActivityStopped(Activity activity) {
		LogUtil.v(TAG, activity.toString());
	}
	
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		LogUtil.v(TAG, activity.toString());
	}
	
	@Override
	public void onActivityDestroyed(Activity activity) {
		LogUtil.v(TAG, activity.toString());
		if (activity instanceof BaseActivity) {
			BaseApplication.getInstance().removeActivity((BaseActivity)activity);
		}
	}
}
