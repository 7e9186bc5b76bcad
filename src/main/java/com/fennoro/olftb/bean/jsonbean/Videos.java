/*
 * Holds a page of video posts. data carries a list of HomePostBean.DataBean.PostsBean plus count
 * and thisPage strings. Data is Parcelable: writeToParcel writes the typed list and then the two
 * strings, and the Parcel constructor reads them back in that same order.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Videos extends BaseBean {


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data data;

    public static class Data implements Parcelable {
        private List<HomePostBean.DataBean.PostsBean> smllVideo;
        private String count;
        private String thisPage;

        protected Data(Parcel in) {
            // createTypedArrayList rebuilds each element through PostsBean.CREATOR, so that class
            // must stay Parcelable with a matching CREATOR.
            smllVideo = in.createTypedArrayList(HomePostBean.DataBean.PostsBean.CREATOR);
            count = in.readString();
            thisPage = in.readString();
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public List<HomePostBean.DataBean.PostsBean> getSmllVideo() {
            return smllVideo;
        }

        public void setSmllVideo(List<HomePostBean.DataBean.PostsBean> smllVideo) {
            this.smllVideo = smllVideo;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getThisPage() {
            return thisPage;
        }

        public void setThisPage(String thisPage) {
            this.thisPage = thisPage;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList must stay paired with createTypedArrayList in the constructor, and
            // the two strings must follow in the same order on both sides.
            dest.writeTypedList(smllVideo);
            dest.writeString(count);
            dest.writeString(thisPage);
        }
    }
}
