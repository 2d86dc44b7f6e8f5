/*
 * Holds the children of a first-level category in three nested levels: the response, its child
 * categories, and each child's sons. Every level implements Parcelable by hand. At each level the
 * Parcel constructor reads the fields in the order writeToParcel writes them. Each list goes out
 * with writeTypedList and comes back with createTypedArrayList, using the CREATOR of the element
 * type. So DatasBean.CREATOR and SonsBean.CREATOR must exist for the outer reads to work. A field
 * added at any level has to go into both methods of that level at the same position.
 */
package com.galriren.store.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A first-level category's children (category.do?method=getLv1Sons). sonsLvDept is how many levels
 * lie below it: "1" when the children are the last level, "2" when each child has sons of its own.
 * Parcelable, as FenLei hands it to its sub-fragments.
 */
public class TwoLeiInfo implements Parcelable {
    private String status;
    private String errMsg;
    /**
     * This is kept as a String; any test on "1" or "2" happens in the callers.
     */
    private String sonsLvDept;
    private List<DatasBean> datas;

    public String getErrMsg() { return errMsg; }
    public String getSonsLvDept() { return sonsLvDept; }
    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean implements Parcelable {
        private String id;
        private String name;
        private String picPath;
        /**
         * This may be absent or empty when the children are already the last level. A null list
         * survives parcelling as null.
         */
        private List<SonsBean> sons;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getPicPath() { return picPath; }
        public List<SonsBean> getSons() { return sons; }

        public static class SonsBean implements Parcelable {
            private String id;
            private String name;
            private String picPath;

            public String getId() { return id; }
            public String getName() { return name; }
            public String getPicPath() { return picPath; }

            /**
             * Reads id, name and picPath in the order writeToParcel writes them.
             */
            protected SonsBean(Parcel in) {
                id = in.readString();
                name = in.readString();
                picPath = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order of these three writes is the order the constructor above relies on.
                dest.writeString(id);
                dest.writeString(name);
                dest.writeString(picPath);
            }

            @Override
            public int describeContents() { return 0; }

            public static final Creator<SonsBean> CREATOR = new Creator<SonsBean>() {
                @Override
                public SonsBean createFromParcel(Parcel in) { return new SonsBean(in); }

                @Override
                public SonsBean[] newArray(int size) { return new SonsBean[size]; }
            };
        }

        /**
         * Reads the three strings and then the sons list, in the same order as writeToParcel.
         */
        protected DatasBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            picPath = in.readString();
            // Rebuilds each son through SonsBean.CREATOR. If writeTypedList was given null, this
            // returns null, not an empty list.
            sons = in.createTypedArrayList(SonsBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(picPath);
            // Writes the count and then each son through its own writeToParcel. A null list is
            // written as a marker that reads back as null.
            dest.writeTypedList(sons);
        }

        @Override
        public int describeContents() { return 0; }

        public static final Creator<DatasBean> CREATOR = new Creator<DatasBean>() {
            @Override
            public DatasBean createFromParcel(Parcel in) { return new DatasBean(in); }

            @Override
            public DatasBean[] newArray(int size) { return new DatasBean[size]; }
        };
    }

    /**
     * Reads status, errMsg, sonsLvDept and then datas. This matches the write order below.
     */
    protected TwoLeiInfo(Parcel in) {
        status = in.readString();
        errMsg = in.readString();
        sonsLvDept = in.readString();
        // Each child is rebuilt through DatasBean.CREATOR, which in turn rebuilds that child's
        // sons.
        datas = in.createTypedArrayList(DatasBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(errMsg);
        dest.writeString(sonsLvDept);
        // Each child writes itself, its sons included, so one call parcels the whole tree.
        dest.writeTypedList(datas);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Used when the object is read back from a Bundle or Intent extra.
     */
    public static final Creator<TwoLeiInfo> CREATOR = new Creator<TwoLeiInfo>() {
        @Override
        public TwoLeiInfo createFromParcel(Parcel in) { return new TwoLeiInfo(in); }

        @Override
        public TwoLeiInfo[] newArray(int size) { return new TwoLeiInfo[size]; }
    };
}
