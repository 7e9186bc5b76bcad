/*
 * Carries two Integer-keyed String maps through a Parcel, map first and then pMap.
 */
package com.fennoro.olftb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 品牌名、经过排序的品牌名数据序列化
 */
public class BrandNameParcelable  implements Parcelable {

    public HashMap<Integer, String> map = new HashMap<Integer,String>();
    public HashMap<Integer,String> pMap = new HashMap<Integer,String>();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is part of the format: createFromParcel reads map and then pMap, so swapping
        // these writes would swap the maps on the receiving side.
        dest.writeMap(map);
        dest.writeMap(pMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BrandNameParcelable> CREATOR = new Creator<BrandNameParcelable>() {
        @Override
        public BrandNameParcelable createFromParcel(Parcel in) {
            BrandNameParcelable brandNameParcelable = new BrandNameParcelable();
            // Each read yields a new HashMap that replaces the empty one made by the field
            // initialiser.
            brandNameParcelable.map = in.readHashMap(HashMap.class.getClassLoader());
            brandNameParcelable.pMap = in.readHashMap(HashMap.class.getClassLoader());

            return brandNameParcelable;
        }

        @Override
        public BrandNameParcelable[] newArray(int size) {
            return null;
        }
    };
}
