/*
 * Holds an advertising post's data: content, price and special price, product specs, links,
 * picture and video references in two sets of similarly named fields (pics/video/videoPic and
 * picsUrl/videoUrl/videoPicUrl), a share image and a Location. As a Parcelable, writeToParcel and
 * the Parcel constructor must walk the same seventeen fields in the same order with matching
 * types, and CREATOR rebuilds the object through that constructor. getContent is the one accessor
 * that transforms its value, turning emoji aliases in content into Unicode characters.
 */
package com.fennoro.olftb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.vdurmont.emoji.EmojiParser;

import java.util.List;

public class PostAdRedEnvelopeBean implements Parcelable{

    private String productSpecs;//规格
    private double specialPrice;
    /**
     * Starts at 0 for instances made with the no-arg constructor; a parceled copy takes the
     * sender's value instead.
     */
    private int advertisType=0;
    /**
     * Written with writeParcelable, so Location has to implement Parcelable; a null location is
     * written as null and read back as null.
     */
    private Location locationInfo;
    private String shareImg;

    public String getProductSpecs() {
        return productSpecs;
    }

    public void setProductSpecs(String productSpecs) {
        this.productSpecs = productSpecs;
    }

    public double getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(double specialPrice) {
        this.specialPrice = specialPrice;
    }

    public int getAdvertisType() {
        return advertisType;
    }

    public void setAdvertisType(int advertisType) {
        this.advertisType = advertisType;
    }

    public PostAdRedEnvelopeBean() {
    }

    public Location getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(Location locationInfo) {
        this.locationInfo = locationInfo;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getCategorys() {
        return categorys;
    }

    public void setCategorys(String categorys) {
        this.categorys = categorys;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public List<String> getPicsUrl() {
        return picsUrl;
    }

    public void setPicsUrl(List<String> picsUrl) {
        this.picsUrl = picsUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoPicUrl() {
        return videoPicUrl;
    }

    public void setVideoPicUrl(String videoPicUrl) {
        this.videoPicUrl = videoPicUrl;
    }

    private String categorys;
    private String weburl;//购买该款产品的链接
    private List<String> picsUrl;//上传的图片路径 （多张）
    private String videoUrl;//上传的视频（单个）
    private String videoPicUrl;

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    private String createTimeStr;

    private double price;


    @Override
    public int describeContents() {
        return 0;
    }

    private List<String> pics;
    private String video;
    private String videoPic;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }


    /**
     * EmojiParser.parseToUnicode replaces aliases such as ":smile:" with the matching emoji
     * character on each call; the stored content keeps the alias form, and that alias form is what
     * setContent takes and the parcel carries.
     */
    public String getContent() {
        return EmojiParser.parseToUnicode(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    private String content;

    private String postId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Lists go through writeStringList; a null list is written as a marker, and
        // createStringArrayList in the constructor turns it back into null rather than an empty
        // list.
        dest.writeStringList(this.pics);
        dest.writeString(this.video);
        dest.writeString(this.videoPic);
        dest.writeStringList(this.picsUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoPicUrl);
        dest.writeString(this.shareImg);
        dest.writeString(this.categorys);
        dest.writeString(this.weburl);
        dest.writeString(this.content);
        dest.writeString(this.postId);
        // The doubles and the int must be read with readDouble and readInt at the same positions;
        // reading a different type at a numeric slot would misalign every field after it.
        dest.writeDouble(this.price);
        dest.writeString(this.createTimeStr);
        dest.writeInt(this.advertisType);
        dest.writeDouble(this.specialPrice);
        dest.writeString(this.productSpecs);
        // The flags are passed on so Location's own writeToParcel sees the same write flags.
        dest.writeParcelable(this.locationInfo, flags);
    }

    protected PostAdRedEnvelopeBean(Parcel in) {
        this.pics = in.createStringArrayList();
        this.video = in.readString();
        this.videoPic = in.readString();
        this.picsUrl = in.createStringArrayList();
        this.videoUrl = in.readString();
        this.videoPicUrl = in.readString();
        this.shareImg = in.readString();
        this.categorys = in.readString();
        this.weburl = in.readString();
        this.content = in.readString();
        this.postId = in.readString();
        this.price = in.readDouble();
        this.createTimeStr = in.readString();
        this.advertisType = in.readInt();
        this.specialPrice = in.readDouble();
        this.productSpecs = in.readString();
        // Location's class loader is supplied so its CREATOR can be found when the parcel is read
        // in another component.
        this.locationInfo = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Parcelable.Creator<PostAdRedEnvelopeBean> CREATOR = new Parcelable.Creator<PostAdRedEnvelopeBean>() {
        @Override
        public PostAdRedEnvelopeBean createFromParcel(Parcel source) {
            return new PostAdRedEnvelopeBean(source);
        }

        @Override
        public PostAdRedEnvelopeBean[] newArray(int size) {
            return new PostAdRedEnvelopeBean[size];
        }
    };
}
