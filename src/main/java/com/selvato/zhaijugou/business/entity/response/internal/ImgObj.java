package com.selvato.zhaijugou.business.entity.response.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Picture object of the server (avatar, banner, goods image, opening image). Parcelable because
 * UserInfo writes its avatar into a Parcel.
 */
public class ImgObj implements Parcelable {

	public String url;

	/**
	 * Null-safe: a null object yields null instead of throwing.
	 */
	public static String getUrl(ImgObj obj) {
		return obj == null ? null : obj.url;
	}

	public ImgObj() {
	}

	protected ImgObj(Parcel in) {
		this.url = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.url);
	}

	public static final Creator<ImgObj> CREATOR = new Creator<ImgObj>() {
		@Override
		public ImgObj createFromParcel(Parcel source) {
			return new ImgObj(source);
		}

		@Override
		public ImgObj[] newArray(int size) {
			return new ImgObj[size];
		}
	};
}
