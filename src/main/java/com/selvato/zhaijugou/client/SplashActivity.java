/*
 * Shows a full-screen splash for up to three seconds, then opens the courier home or the main home
 * depending on Hpdao's courier-login flag. While it waits, it starts auto-login, prefetches two
 * home goods lists and asks GlobalBusiness for a splash ad. A successful ad result swaps in the ad
 * picture and makes a tap on it open the ad URL. The skip text, the countdown's end and an ad tap
 * each leave the screen, and actionFinish cancels the timer and listener so no second navigation
 * follows.
 */
package com.selvato.zhaijugou.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannedor.common.util.LogUtil;
import com.lannedor.imageloader.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvato.zhaijugou.business.CourierInfoBusiness;
import com.selvato.zhaijugou.business.GlobalBusiness;
import com.selvato.zhaijugou.business.HomeGoodsListBusiness;
import com.selvato.zhaijugou.business.Hpdao;
import com.selvato.zhaijugou.business.LoginSateBusiness;
import com.selvato.zhaijugou.business.entity.response.GetCoopenResult;
import com.selvato.zhaijugou.business.entity.response.internal.ImgObj;
import com.selvato.zhaijugou.business.listener.GlobalBusinessListener;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.courier.CourierMainActivity;
import com.selvato.zhaijugou.client.manager.LoginManager;

public class SplashActivity extends BaseActivity {
	private static final String TAG = SplashActivity.class.getSimpleName();
	private static final int SPLASH_DELAY = 3 * 1000;
	
	/**
	 * Stays null until a successful coopen result arrives; the background click handler checks it,
	 * so taps before then do nothing.
	 */
	private GetCoopenResult.CoopenInfo mCoopenInfo;
	private ImageView mBackgroundIv; //广告和开屏背景页
	private TextView mSkipTv;
	private GlobalBusiness mGlobalBusiness;
	
	private GlobalBusinessListener mGlobalBusinessListener = new GlobalBusinessListener() {
		@Override
		public void onHandleCoopenResult(GetCoopenResult result) {
			if(result.isSuccess()){
				// A failed result changes nothing, so the default splash background stays and taps
				// are ignored.
				mCoopenInfo = result.coopenInfo;
				Glide.with(SplashActivity.this).load(ImgObj.getUrl(mCoopenInfo.cloudPicture))
						.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
						.placeholder(R.drawable.bg_splash).into(mBackgroundIv);
			}
		}
	};
	
	/**
	 * Runs for SPLASH_DELAY with a tick each second; init starts it only after mSkipTv is found,
	 * because onTick writes to it.
	 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(SPLASH_DELAY, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so a tick with 2999 ms left shows 2s.
			mSkipTv.setText(String.format("跳过%ds", millisUntilFinished/1000));
		}
		
		@Override
		public void onFinish() {
			handleSplash();
		}
	};
	
	@Override
	protected int getLayoutId() {
		// BaseActivity calls this while building content, before setContentView, so the window is
		// made full-screen and transparent before the layout appears.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.splash_activity;
	}
	
	@Override
	protected boolean isNeedTitleBar() {
		return false;
	}
	
	@Override
	protected boolean isNeedStatusBarTranslucent() {
		return false;
	}
	
	@Override
	protected void init(Bundle savedInstanceState, View container) {
		// A launch flagged BROUGHT_TO_FRONT means an existing task was raised, so this splash
		// closes at once; mGlobalBusiness then stays null, which is why actionFinish checks it.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
			Log.d("SplashActivity","首次打开app，按Home键");
			finish();
			return;
		}
		
		mBackgroundIv = (ImageView) findViewById(R.id.default_iv);
		mBackgroundIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCoopenInfo != null) {
					BrowserActivity.startSelfInMainProcess(SplashActivity.this, mCoopenInfo.url, "");
					finish();
				}
			}
		});
		
		if (Hpdao.getInstance().isCourierLogin()) {
			loadBusiness(CourierInfoBusiness.class).tryToAutoLogin();
		} else {
			loadBusiness(LoginSateBusiness.class).tryToAutoLogin();
		}
		
		mGlobalBusiness = loadBusiness(GlobalBusiness.class);
		// The listener is registered before getCoopenInfo so a quick result is not missed.
		mGlobalBusiness.registerListener(mGlobalBusinessListener);
		mGlobalBusiness.getCoopenInfo(this, false);
		
		mSkipTv = (TextView) findViewById(R.id.splah_skip_tv);
		mSkipTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSplash();
			}
		});
		mCountDownTimer.start();
		
		// Prefetches home lists while the splash shows; nothing here reads the results.
		HomeGoodsListBusiness homeGoodsListBusiness = loadBusiness(HomeGoodsListBusiness.class);
		homeGoodsListBusiness.getDynamicGoodsList(this, true);
		homeGoodsListBusiness.getRandomGoodsList(this, true);
	}
	
	@Override
	protected void actionFinish() {
		if (mGlobalBusiness != null) {
			mGlobalBusiness.unregisterListener(mGlobalBusinessListener);
		}
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}
	
	/**
	 * Shared by the skip tap and the timer's end; the timer is cancelled first so a skip is not
	 * followed by onFinish opening a second screen. The launch intent's extras are passed on to
	 * MainActivity.
	 */
	private void handleSplash() {
		if (mCountDownTimer != null) {mCountDownTimer.cancel();}
		
		LogUtil.d(TAG, "check splash login state=" + LoginManager.isLogin());
		if (Hpdao.getInstance().isCourierLogin()) {
			CourierMainActivity.startSelf(SplashActivity.this);
		} else {
			MainActivity.gotoHomeForSplash(SplashActivity.this, getIntent().getExtras());
		}
		finish();
	}
}
