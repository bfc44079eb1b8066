/*
 * Sets up the client's main process: push registration, logging, the Hpdao store, the image disk
 * cache, crash reporting and the EaseUI profile provider. It then records the install time and
 * queries the current location on a background thread. EaseUI looks users up through getUserInfo,
 * which answers from Hpdao's logged-in user or its IM list.
 */
package com.selvato.zhaijugou.client.app;

import android.support.annotation.IntRange;
import android.util.Log;

import com.lannedor.common.util.AppUtil;
import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.LogUtil;
import com.lannedor.imageloader.DiskCache;
import com.lannedor.imageloader.ImageLoader;
import com.lannedor.push.PushManager;
import com.lannedor.push.core.OnPushRegisterListener;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.tencent.bugly.crashreport.CrashReport;
import com.selvato.appbase.app.Env;
import com.selvato.appbase.app.FileManager;
import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.Hpdao;
import com.selvato.zhaijugou.business.LBSBusiness;
import com.selvato.zhaijugou.business.entity.UserInfo;
import com.selvato.zhaijugou.client.base.BaseApplication;

import java.util.Calendar;
import java.util.List;

/**
 * 客户端进程启动一次
 */
public class ClientApplication extends BaseApplication {
	/**
	 * Left empty; all setup here is done in initInMainProcess.
	 */
	@Override
	protected void init() {
		
	}
	
	@Override
	protected void initInMainProcess() {
		// initEnv runs first because it sets Env.DEBUG, which logInfos and the crash report setup
		// read afterwards. Hpdao is initialised before any step that reads it.
		super.initInMainProcess();
		initEnv();
		initLog();
		Hpdao.getInstance().init(getApplicationContext());
		initImageLoader();
		logInfos();
		//初始化bugly
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", Env.DEBUG);
		initEaseUser();
		Hpdao.getInstance().saveFirstInstallTime(Calendar.getInstance().getTimeInMillis());//首次使用app
		//获取LBS
		new Thread(new Runnable() {
			@Override
			public void run() {
				Hpdao.getInstance().saveFirstInstallTime(Calendar.getInstance().getTimeInMillis());
				BusinessFactory factory = BusinessFactory.get(getApplicationContext());
				factory.getBusiness(LBSBusiness.class).queryCurrentLocation();
			}
		}).start();
	}
	
	private void initEnv() {
		Env.DEBUG = false;
		
		// The listener answers once per push platform; returning true only for platform_getui
		// limits registration to that platform. register() is called only after init has installed
		// the listener.
		PushManager.getInstance().init(this, new OnPushRegisterListener() {
			@Override
			public boolean onRegisterPush(@IntRange(from = platform_miui, to = platform_getui) int platformCode) {
				//只向平台104注册推送
				return platformCode == platform_getui;
			}
		});
		
		PushManager.getInstance().register();
	}
	
	private void initLog() {
		LogUtil.setTagPrefix("zjg_");
		LogUtil.setNetconfigLogLevl(Log.DEBUG);
	}
	
	private void initImageLoader() {
		DiskCache diskCache = new DiskCache();
		// 200 * 1024 * 1024 = 209,715,200 bytes, stored under the app's image directory.
		diskCache.cacheSize = 200 * 1024 * 1024; //分配200M SD卡缓存空间
		diskCache.cachePath = FileManager.get(getApplicationContext()).getImageDir();
		ImageLoader.get().setDiskCache(diskCache);
	}
	
	private void logInfos() {
		if (Env.DEBUG) {
			// Logs the signing certificate's SHA1 fingerprint, only while Env.DEBUG is true.
			String sha1 = "signing sha1 = " + AppUtil.getCertificateSHA1Fingerprint(getApplicationContext());
			LogUtil.i(getClass().getSimpleName(), sha1 + "");
		}
	}
	
	private void initEaseUser() {
		EaseUI easeUI = EaseUI.getInstance();
		// EaseUI calls this provider whenever it needs a nickname and avatar for a username.
		easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
			@Override
			public EaseUser getUser(String username) {
				return getUserInfo(username);
			}
		});
		
	}
	
	/**
	 * Always returns an EaseUser. The logged-in user's imid takes avatar and nickname from
	 * getUserInfo, and both are set only when avatar is non-null. Other names are looked up in
	 * getImList, their avatar set only when they have one, and an unmatched name gets a user with
	 * the name only.
	 */
	private EaseUser getUserInfo(String username){
		EaseUser easeUser = new EaseUser(username);
		if(Hpdao.getInstance().getUserInfo() != null && username.equals(Hpdao.getInstance().getUserInfo().imid)){
			if(Hpdao.getInstance().getUserInfo().avatar != null){
				easeUser.setAvatar(Hpdao.getInstance().getUserInfo().avatar.url);
				easeUser.setNickname(Hpdao.getInstance().getUserInfo().nickName);
			}
		}else {
			List<UserInfo> imList = Hpdao.getInstance().getImList();
			if(!CollectionUtil.isEmptyOrNull(imList)){
				// Stops at the first entry whose imid equals username, so later duplicates are
				// ignored.
				for(int i=0;i<imList.size(); i++){
					UserInfo userInfo = imList.get(i);
					if(userInfo.imid.equals(username)){
						easeUser.setNickname(userInfo.nickName);
						if(userInfo.avatar != null){
							easeUser.setAvatar(userInfo.avatar.url);
						}
						break;
					}
				}
			}
		}
		return easeUser;
	}
}
