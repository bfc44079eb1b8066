/*
 * Holds a courier's account data as Gson maps it from server field names, including the token,
 * bank details, withdrawable amount, application status and ID card images. status is checked
 * against the STATUS_ constants and isOrder against "1", both through TextUtils.equals, which
 * treats null as not matching. The object moves between components through a Parcel, written and
 * read in the same fixed field order, with the ID card list carried by writeList.
 */
package com.selvato.zhaijugou.business.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourierInfo implements Parcelable {
    /**
     * Values for status.
     */
    public static final String STATUS_APPLY_REVIEW = "1";
    /**
     * isApplySuc compares status only with STATUS_APPLY_SUC, so the review and reject values both
     * read as not successful there.
     */
    public static final String STATUS_APPLY_REJECT = "-1";
    public static final String STATUS_APPLY_SUC = "2";

    @SerializedName("user_token")
    public String token;
    public String id;
    @SerializedName("realname")
    public String name;
    public String iconUrl;
    @SerializedName("mobile")
    public String phone;
    @SerializedName("allocated_order")
    public int orderNum;
    @SerializedName("bank_name")
    public String bankName;
    @SerializedName("bank_num")
    public String bankNum;
    @SerializedName("bank_mobile")
    public String bankMoible;
    @SerializedName("can_withdrawal_amount")
    public double withdrawAmount;
    @SerializedName("scope_delivery")
    public String scopeDelivery;
    @SerializedName("handheld_id_card")
    public String handheldIdCard;
    public String status;
    @SerializedName("is_order")
    public String isOrder; //0：不接单   1：可接单
    @SerializedName("id_card")
    public List<IdCard> idCardList;
    public String longitude;
    public String latitude;
    public String address;

    /**
     * null, "0" or any value other than "1" gives false.
     */
    public boolean isOrder() {
        return TextUtils.equals("1",isOrder);
    }

    /**
     * True only when status is "2"; a null status, "1" and "-1" all give false.
     */
    public boolean isApplySuc() {
        return TextUtils.equals(STATUS_APPLY_SUC,status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must line up with a read in the Parcel constructor, in the same order,
        // because Parcel values are read back by position.
        dest.writeString(this.token);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.iconUrl);
        dest.writeString(this.phone);
        dest.writeInt(this.orderNum);
        dest.writeString(this.bankName);
        dest.writeString(this.bankNum);
        dest.writeString(this.bankMoible);
        dest.writeDouble(this.withdrawAmount);
        dest.writeString(this.scopeDelivery);
        dest.writeString(this.handheldIdCard);
        dest.writeString(this.status);
        dest.writeString(this.isOrder);
        // IdCard is Serializable, so writeList can write each entry; the constructor reads them
        // back with IdCard's class loader.
        dest.writeList(this.idCardList);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.address);
    }

    public CourierInfo() {
    }

    protected CourierInfo(Parcel in) {
        this.token = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.iconUrl = in.readString();
        this.phone = in.readString();
        this.orderNum = in.readInt();
        this.bankName = in.readString();
        this.bankNum = in.readString();
        this.bankMoible = in.readString();
        this.withdrawAmount = in.readDouble();
        this.scopeDelivery = in.readString();
        this.handheldIdCard = in.readString();
        this.status = in.readString();
        this.isOrder = in.readString();
        // readList adds to an existing list, so the list is created first; as a result, the field
        // is never null after unparcelling, only empty.
        this.idCardList = new ArrayList<>();
        in.readList(this.idCardList, IdCard.class.getClassLoader());
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.address = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild CourierInfo objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<CourierInfo> CREATOR = new Parcelable.Creator<CourierInfo>() {
        @Override
        public CourierInfo createFromParcel(Parcel source) {
            return new CourierInfo(source);
        }

        @Override
        public CourierInfo[] newArray(int size) {
            return new CourierInfo[size];
        }
    };

    /**
     * One ID card image entry with its id and url. Serializable, so writeList can write it.
     */
    public static class IdCard implements Serializable {
        public String id;
        public String url;
    }
}
