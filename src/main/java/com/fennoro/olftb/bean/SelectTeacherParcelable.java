/*
 * Carries two Integer-to-String maps between screens as a Parcelable. writeToParcel writes map and
 * then pMap, and CREATOR reads them back in that same order into a fresh instance, replacing its
 * empty initial maps.
 */
package com.fennoro.olftb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 类描述:选择老师页面的传值数据bean
 */
public class SelectTeacherParcelable implements Parcelable{

    public HashMap<Integer,String> map=new HashMap<Integer, String>();
    public HashMap<Integer,String> pMap=new HashMap<Integer, String>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(map);
        dest.writeMap(pMap);
    }

    public static final Creator<SelectTeacherParcelable> CREATOR=new Creator<SelectTeacherParcelable>() {
        @Override
        public SelectTeacherParcelable createFromParcel(Parcel source) {

            SelectTeacherParcelable selectTeacherParcelable=new SelectTeacherParcelable();
            // HashMap's class loader is the boot loader, which is enough here because the keys and
            // values are Integer and String, framework types the parcel can restore without app
            // classes.
            selectTeacherParcelable.map=source.readHashMap(HashMap.class.getClassLoader());
            selectTeacherParcelable.pMap=source.readHashMap(HashMap.class.getClassLoader());
            return selectTeacherParcelable;
        }

        @Override
        public SelectTeacherParcelable[] newArray(int size) {
            return null;
        }
    };
}
