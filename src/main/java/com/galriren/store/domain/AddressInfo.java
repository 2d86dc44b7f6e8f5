/*
 * Holds the address list and crosses between screens as a Parcelable by writing itself as a single
 * Gson JSON string and parsing it back. Gson also serialises the fields inherited from StateInfo,
 * so those travel along. The field names form the contract on both sides.
 */
package com.galriren.store.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/** The user's delivery addresses; passed to the address editor whole, as its own JSON. */
public class AddressInfo extends StateInfo implements Parcelable {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public void setDatas(List<DatasBean> datas) { this.datas = datas; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One string carries the whole object, so the reading side needs no field order to match.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel in) {
            // Parses using the same field names; a null string makes Gson return null.
            return new Gson().fromJson(in.readString(), AddressInfo.class);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    /**
     * Has no setters: when unparcelling, Gson fills the fields by reflection.
     */
    public static class DatasBean {
        private String id;
        private String acceptor;
        private String tel;
        private String provinceId;
        private String provinceName;
        private String cityId;
        private String cityName;
        private String areaId;
        private String areaName;
        private String address;
        /** "1" for the default address. */
        private String isDefault;

        public String getId() { return id; }
        public String getAcceptor() { return acceptor; }
        public String getTel() { return tel; }
        public String getProvinceId() { return provinceId; }
        public String getProvinceName() { return provinceName; }
        public String getCityId() { return cityId; }
        public String getCityName() { return cityName; }
        public String getAreaId() { return areaId; }
        public String getAreaName() { return areaName; }
        public String getAddress() { return address; }
        public String getIsDefault() { return isDefault; }
    }
}
