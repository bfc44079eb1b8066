package com.selvato.zhaijugou.client.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lannedor.common.util.LogUtil;
import com.selvato.appbase.app.FileManager;
import com.selvato.zhaijugou.business.Utils;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.base.BaseFragment;
import com.selvato.zhaijugou.client.base.OnActivityResultHandler;
import com.selvato.zhaijugou.client.common.ActionSheetDialog;
import com.selvato.zhaijugou.client.common.RequestCode;
import com.selvato.zhaijugou.client.util.ToastUtil;

import java.io.File;
import java.util.UUID;

/**
 * 选择图片的对话框
 */
public class ChoosePictureDialog implements OnActivityResultHandler {
	/** 拍照前指定的存储文件路径 */
	private String mTakePhotoFile;

	/** Activity */
	private BaseActivity mActivity;
	/** Fragment（可选择性的使用，获取上一个Fragment结果返回时的回调） */
	private BaseFragment mFragment;
	
	/** 对话框 */
	private ActionSheetDialog mActionSheetDialog;
	/** 选择图片结果返回的回调接口 */
	private OnChooseCallback mOnChooseCallback;
	/** 是否剪切的信息 */
	private CropInfo mCropInfo;

	public ChoosePictureDialog(BaseFragment fragment, OnChooseCallback onChooseCallback) {
		mFragment = fragment;
		// The host activity comes from the fragment. The fragment must be attached, and its
		// activity must be a BaseActivity.
		mActivity = (BaseActivity) mFragment.getActivity();
		mOnChooseCallback = onChooseCallback;
		// Registering with the fragment lets results started through the fragment reach
		// onActivityResult.
		mFragment.addOnActivityResultHandler(this);

		init();
	}

	public ChoosePictureDialog(BaseActivity activity, OnChooseCallback onChooseCallback) {
		mActivity = activity;
		mOnChooseCallback = onChooseCallback;
		mActivity.addOnActivityResultHandler(this);

		init();
	}

	private void init() {
		mActionSheetDialog = new ActionSheetDialog(mActivity);
		// The button order sets the indices checked below: 0 is the album and 1 is the camera.
		mActionSheetDialog.setOtherButtonTitle(
				mActivity.getString(R.string.choose_from_album),
				mActivity.getString(R.string.take_photo));
		
		mActionSheetDialog.setActionSheetListener(new ActionSheetDialog.ActionSheetListener() {
			@Override
			public void onOtherBtnClick(int index, Dialog dialog) {
				dialog.dismiss();
				if (index == 0) { // 从图库挑选
					onPickPicture();
				} else if (index == 1) { // 拍照
					onTakePhoto();
				}
			}
			
			@Override
			public void onCancelBtnClick() {}
		});
	}
	
	/**
	 * 设置是否剪切
	 * 
	 * @param cropInfo 剪切信息
	 * @return 当前对象实例
	 */
	public ChoosePictureDialog setCrop(CropInfo cropInfo){
		mCropInfo = cropInfo;
		return this;
	}
	
	/**
	 * 显示对话框
	 */
	public void show(){
		mActionSheetDialog.show();
	}
	
	/**
	 * 关闭对话框
	 */
	public void dismiss(){
		mActionSheetDialog.dismiss();
	}
	
	/**
	 * 设置对话框的标题
	 * 
	 * @param title 对话框的标题
	 */
	public void setTitle(String title){
		mActionSheetDialog.setTitle(title);
	}

	/**
	 * 从图库挑选图片
	 */
	private void onPickPicture() {
		// Cleared so that a path left over from an earlier camera launch is not reused.
		mTakePhotoFile = null;
		
		try { // 使用系统自带图库，返回的是图片Uri
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The album, camera and crop request codes must stay distinct and match the switch in
			// onActivityResult.
			startActivity(intent, RequestCode.PICK_PHOTO);
		} catch (Exception e) {
			LogUtil.e(getClass().getSimpleName(), "onPickPicture", e);
			ToastUtil.showToast(mActivity, R.string.pick_photo_error_tip);
		}
	}

	/**
	 * 拍照
	 */
	private void onTakePhoto() {
		mTakePhotoFile = null;

		try { // 使用系统自带拍照，返回的是空，需要指定存储文件路径
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to this path through EXTRA_OUTPUT. The file name is the time in
			// milliseconds, with no extension.
			mTakePhotoFile = FileManager.get(mActivity).getImageDir() + "/" + System.currentTimeMillis();
			File f = new File(mTakePhotoFile);
			Uri u = Uri.fromFile(f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);

			startActivity(intent, RequestCode.TAKE_PHOTO);
		} catch (Exception e) {
			LogUtil.e(getClass().getSimpleName(), "onTakePhoto", e);
			ToastUtil.showToast(mActivity, R.string.take_photo_error_tip);
		}
	}
	
	/**
	 * 启动活动
	 * 
	 * @param intent Intent
	 * @param requestCode 请求码
	 */
	private void startActivity(Intent intent, int requestCode){
		// When built with a fragment, activities start through it so the result returns to the
		// fragment that holds this handler.
		if (mFragment != null) {
			mFragment.startActivityForResult(intent, requestCode);
		} else {
			mActivity.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RequestCode.PICK_PHOTO: // 从图库选取图片的返回事件
				Uri selectedImage = data.getData();

				// The gallery returns a content Uri, and the file path is read from the DATA
				// column. A null or empty cursor means no callback; a provider without that column
				// gets the pick error toast.
				Cursor cursor = mActivity.getContentResolver().query(selectedImage, null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (columnIndex >= 0) {
							String imgDecodableString = cursor.getString(columnIndex);

							handleChooseResult(imgDecodableString);
						} else {
							ToastUtil.showToast(mActivity, R.string.pick_photo_error_tip);
						}
					}
					cursor.close();
				}
				break;

			case RequestCode.TAKE_PHOTO: // 从相机返回的事件
				// The path saved before launch is used and then cleared. It is null when this
				// instance did not start the camera (its host was recreated meanwhile).
				if (mTakePhotoFile != null) {
					handleChooseResult(mTakePhotoFile);
				}
				mTakePhotoFile = null;
				break;
				
			case RequestCode.CROP_IMAGE: // 剪切完成的返回事件
				// Cropping sets return-data, so the bitmap comes back in the extras. It is saved
				// under a random UUID name, and that path goes to the callback.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bm = extras.getParcelable("data"); 
					String file = Utils.saveBitmap(bm, FileManager.get(mActivity).getImageDir() + "/" + UUID.randomUUID().toString());
					if (mOnChooseCallback != null) {
						mOnChooseCallback.onChoosePicture(file);
					}
				}
				
				break;
			default:
				break;
			}
		}
		
		return false;
	}
	
	/**
	 * 处理选择完毕的结果（文件路径）
	 * @param imgDecodableString 选择完毕的结果文件路径
	 */
	private void handleChooseResult(String imgDecodableString){
		// With CropInfo set, both album and camera results go through the crop step. The callback
		// then fires only after the crop request returns.
		if (mCropInfo != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");  
			intent.setDataAndType(Uri.fromFile(new File(imgDecodableString)), "image/*");
			intent.putExtra("crop", true);
			// Aspect and output size both use width and height, so the default 150 by 150 gives a
			// 1:1 crop of 150 by 150 px.
			intent.putExtra("aspectX", mCropInfo.width);
			intent.putExtra("aspectY", mCropInfo.height);
			intent.putExtra("outputX", mCropInfo.width);
			intent.putExtra("outputY", mCropInfo.height);
			intent.putExtra("return-data", true);
			startActivity(intent, RequestCode.CROP_IMAGE);
		} else if (mOnChooseCallback != null){
			mOnChooseCallback.onChoosePicture(imgDecodableString);
		}
	}

	/**
	 * 选择图片返回结束的回调接口
	 */
	public interface OnChooseCallback {
		/**
		 * 当选择图片返回结束的回调函数
		 * 
		 * @param filepath 选中的图片路径（文件）
		 */
		void onChoosePicture(String filepath);
	}
	
	/**
	 * 剪切的信息
	 */
	public static class CropInfo {
		/** 宽度 */
		int width = 150;
		/** 高度 */
		int height = 150;
	}
}
