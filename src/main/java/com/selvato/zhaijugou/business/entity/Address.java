/*
 * Holds a delivery address that Gson fills from the server field names given by @SerializedName,
 * with region ids and nested AreaInfo objects for the province, city and area. It can be passed
 * between Android components through a Parcel, written and read in one fixed field order. It also
 * offers helpers for the default flag and for a single-line display address.
 */
package com.selvato.zhaijugou.business.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Address implements Parcelable {

    public String id;
    @SerializedName("f_name")
    public String contactName;
    @SerializedName("f_mobile")
    public String contactPhone;
    @SerializedName("f_address")
    public String address;
    /**
     * Kept as an int to match the server value; isDefault() treats only 1 as default, so 0 or any
     * other number reads as not default.
     */
    @SerializedName("f_default")
    public int isDefault; //0：否   1：是
    @SerializedName("f_provinces_id")
    public String provincesId;
    @SerializedName("f_city_id")
    public String cityId;
    @SerializedName("f_area_id")
    public String areaId;
    @SerializedName("provinces")
    public AreaInfo provincesInfo;
    @SerializedName("city")
    public AreaInfo cityInfo;
    @SerializedName("area")
    public AreaInfo areaInfo;

    public boolean isDefault() {
        return isDefault == 1;
    }

    public void setDefault() {
        isDefault = 1;
    }

    public void cancelDefault() {
        isDefault = 0;
    }

    /**
     * Joins the province, city and area names and the street address with no separator, skipping
     * any region or street that is null. For example, regions A, B, C and street D give "ABCD".
     */
    public String getDetailAddress(){
        StringBuilder builder = new StringBuilder();
        if(provincesInfo != null){
            builder.append(provincesInfo.name);
        }
        if(cityInfo != null){
            builder.append(cityInfo.name);
        }
        if(areaInfo != null){
            builder.append(areaInfo.name);
        }
        if(address != null){
            builder.append(address);
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly, since Parcel values are read
        // back by position; a new field has to go in the same place in both.
        dest.writeString(this.id);
        dest.writeString(this.contactName);
        dest.writeString(this.contactPhone);
        dest.writeString(this.address);
        dest.writeInt(this.isDefault);
        dest.writeString(this.provincesId);
        dest.writeString(this.cityId);
        dest.writeString(this.areaId);
        // writeParcelable also handles null, so a missing region object is read back as null.
        dest.writeParcelable(this.provincesInfo, flags);
        dest.writeParcelable(this.cityInfo, flags);
        dest.writeParcelable(this.areaInfo, flags);
    }

    /**
     * The empty constructor gives an Address with null strings, null regions and isDefault 0.
     */
    public Address() {
    }

    protected Address(Parcel in) {
        this.id = in.readString();
        this.contactName = in.readString();
        this.contactPhone = in.readString();
        this.address = in.readString();
        this.isDefault = in.readInt();
        this.provincesId = in.readString();
        this.cityId = in.readString();
        this.areaId = in.readString();
        // AreaInfo's class loader is passed so the nested Parcelable class can be found while
        // unparcelling.
        this.provincesInfo = in.readParcelable(AreaInfo.class.getClassLoader());
        this.cityInfo = in.readParcelable(AreaInfo.class.getClassLoader());
        this.areaInfo = in.readParcelable(AreaInfo.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild Address objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
