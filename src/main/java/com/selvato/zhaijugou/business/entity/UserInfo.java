/*
 * Holds a user's profile and session data as Gson maps it from server field names, including the
 * token, IM password, sex code, avatar and default address. It moves between components through a
 * Parcel in one fixed field order. getBirthday shortens the stored birthday string in place.
 */
package com.selvato.zhaijugou.business.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selvato.zhaijugou.business.entity.response.internal.ImgObj;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfo implements Parcelable {

    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    @SerializedName("user_token")
    public String token;
    @SerializedName("id")
    public String userid;
    @SerializedName("im_pwd")
    public String impassword;
    @SerializedName("nickname")
    public String nickName;
    @SerializedName("realname")
    public String realName;
    public String birthday;
    public int sex; //1:男   2：女
    public ImgObj avatar;
    public String mobile;
    public String imid;
    @SerializedName("default_address")
    public Address defaultAddress;


    public boolean isFemale() {
        return sex == SEX_FEMALE;
    }

    public boolean isMale() {
        return sex == SEX_MALE;
    }

    /**
     * Maps the Chinese words for male and female to SEX_MALE and SEX_FEMALE; null or any other
     * string gives 0, which both isFemale and isMale treat as false.
     */
    public static int getSex(String sexName) {
        if ("男".equals(sexName)) {
            return SEX_MALE;
        } else if ("女".equals(sexName)) {
            return SEX_FEMALE;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must match a read in the Parcel constructor, in the same order, since Parcel
        // values are read back by position.
        dest.writeString(this.token);
        dest.writeString(this.userid);
        dest.writeString(this.impassword);
        dest.writeString(this.nickName);
        dest.writeString(this.realName);
        dest.writeString(this.birthday);
        dest.writeInt(this.sex);
        // avatar and defaultAddress are nested Parcelables; writeParcelable accepts null, and a
        // null is read back as null.
        dest.writeParcelable(this.avatar, flags);
        dest.writeString(this.mobile);
        dest.writeString(this.imid);
        dest.writeParcelable(this.defaultAddress, flags);
    }

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        this.token = in.readString();
        this.userid = in.readString();
        this.impassword = in.readString();
        this.nickName = in.readString();
        this.realName = in.readString();
        this.birthday = in.readString();
        this.sex = in.readInt();
        // Each nested Parcelable is read with its own class's loader so that Android can find the
        // class.
        this.avatar = in.readParcelable(ImgObj.class.getClassLoader());
        this.mobile = in.readString();
        this.imid = in.readString();
        this.defaultAddress = in.readParcelable(Address.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild UserInfo objects and arrays.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Parses birthday as yyyy-MM-dd hh:mm:ss and overwrites the field with only its yyyy-MM-dd
     * part, so the call changes stored state. A null or already shortened value fails to parse;
     * that exception is ignored and the field is returned unchanged, so repeated calls give the
     * same result.
     */
    public String getBirthday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            Date date = sdf.parse(birthday);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            birthday = sdf2.format(date);
        } catch (Exception e) {
        }
        return birthday;
    }
}
