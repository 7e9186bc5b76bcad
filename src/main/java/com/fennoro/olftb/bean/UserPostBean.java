/*
 * Holds one post record whose fields are mostly kept as the text passed to the setters, with a few
 * int flags, nested lists and a coupon object. Many getters reshape the stored value on every read
 * rather than at set time: flag and count strings are parsed to int, coordinates and prices to
 * double, the expiry to long, and image paths are turned into absolute URLs. getDistance turns a
 * raw metre value into a display label, and getCreateTimeStr chooses between two time fields. The
 * list helpers build fresh URL lists from pics and redUserList, and the nested Comment type holds
 * the entries of commentList.
 */
package com.fennoro.olftb.bean;

import android.text.TextUtils;

import com.fennoro.olftb.adapter.UserAdapter;
import com.fennoro.olftb.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters never validate or convert, so a bad value only shows up when the matching getter parses
 * or formats it. Several pairs are asymmetric, with a String setter and an int or double getter,
 * so a value read through a getter cannot be passed straight back to its setter.
 */
public class UserPostBean {

    private String id;
    private String userId;
    private String houseId;
    private String content;
    private String contentDetail;
    private String createTimeStr;
    /**
     * Read only inside getCreateTimeStr, where a non-empty value here takes precedence over
     * createTimeStr.
     */
    private String lastUpdateTimeStr;
    private String videoSrc;
    private String videoPic;
    /**
     * Stored as given; getHead adds the image host prefix on read unless the value already starts
     * with "http".
     */
    private String head;
    private String name;
    /**
     * Kept as raw text and returned unchanged by getIsGrab, unlike the flags further down that are
     * parsed to int.
     */
    private String isGrab;
    private String isRod;
    private String address;
    private String detailAddress;
    /**
     * Raw distance text; getDistance parses it and builds a unit label, so callers never see this
     * exact string unless it parses to a negative number.
     */
    private String distance;
    /**
     * Longitude and latitude are stored as text and parsed to double by their getters on each
     * call.
     */
    private String longitude;
    private String latitude;
    private String weburl;
    private String isReposte;
    private String reposteNum;
    private String shareTitle;
    private String shareName;
    private String shareImg;
    private String shareId;
    private String isFollow;
    private String shareHead;
    private String circlegroupId;
    /**
     * praiseNum, commentNum and reposteNum are stored as text but their getters return int through
     * NumberUtils.strToInteger.
     */
    private String praiseNum;
    private String commentNum;
    private String isPraise;
    private int recommend;
    /**
     * May remain null; getPics substitutes an empty list, and both URL list helpers go through
     * getPics, so they never iterate a null list.
     */
    private List<PicBean> pics;
    private String title;
    private String coverPic;
    private String fourmId;
    private String categorys;
    private String articleSource;
    private int buyMethod;
    /**
     * isTop, isExternal, isJoin, isApp, isPro and isFollow are text fields whose getters return
     * int via NumberUtils.strToInteger, while isPortrait and isPraise are returned as raw text.
     */
    private String isTop;
    private String isPortrait;
    private String isExternal;
    private String isJoin;
    private String groupPrice;
    private String reservePrice;
    private int isGroup;
    private int isBargain;
    private String bproId;
    private String isApp;
    private String isPro;
    private String memberPrice;
    private String yyjlId;
    /**
     * Exposed only as a double through getSpecialPrice; the raw text has no getter.
     */
    private String specialPrice;
    private String volume;
    private String businessHours;
    private String phone;
    private int isOnSell;
    private int proRes;
    private int isSale;
    private int shield;
    private int isVideo;
    private String details;
    private String dayRes;
    private String readNum;
    private String ctrlId;
    private int postType;
    private String sendNumber;
    private String ticketCount;
    private String buyUsers;
    private String categoryId;
    private String sort;
    /**
     * Stored as text; getExpireDate parses it to a long on each call.
     */
    private String expireDate;
    private String chatId;
    private List<ProductSpec> productSpecs;
    private DiscountCouponBean discountCoupon;
    private String price;
    private List<Comment> commentList;
    //红包列表的用户头像
    private List<String> userHeads;
    /**
     * Source for getRedUserHeadList, which maps each user to the result of its getHead.
     */
    private List<UserAdapter.User> redUserList;

    /**
     * Plain boolean flag with no link to the other fields; it is read and written only through
     * isChecked and setChecked.
     */
    private boolean checked;



    public String getBuyUsers() {
        return buyUsers;
    }

    public void setBuyUsers(String buyUsers) {
        this.buyUsers = buyUsers;
    }

    public String getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(String ticketCount) {
        this.ticketCount = ticketCount;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getReservePrice() {
        return reservePrice;
    }

    public void setReservePrice(String reservePrice) {
        this.reservePrice = reservePrice;
    }

    public int getIsBargain() {
        return isBargain;
    }

    public void setIsBargain(int isBargain) {
        this.isBargain = isBargain;
    }

    public String getBproId() {
        return bproId;
    }

    public void setBproId(String bproId) {
        this.bproId = bproId;
    }

    public List<String> getUserHeads() {
        return userHeads;
    }

    public void setUserHeads(List<String> userHeads) {
        this.userHeads = userHeads;
    }

    public String getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(String memberPrice) {
        this.memberPrice = memberPrice;
    }

    /**
     * Parses the stored text on every call, so the result follows whatever string was last set.
     */
    public int getIsApp() {
        return NumberUtils.strToInteger(isApp);
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public DiscountCouponBean getDiscountCoupon() {
        return discountCoupon;
    }

    public void setDiscountCoupon(DiscountCouponBean discountCoupon) {
        this.discountCoupon = discountCoupon;
    }

    public String getCtrlId() {
        return ctrlId;
    }

    public void setCtrlId(String ctrlId) {
        this.ctrlId = ctrlId;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getDayRes() {
        return dayRes;
    }

    public void setDayRes(String dayRes) {
        this.dayRes = dayRes;
    }

    public int getIsSale() {
        return isSale;
    }

    public void setIsSale(int isSale) {
        this.isSale = isSale;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public int getBuyMethod() {
        return buyMethod;
    }

    public void setBuyMethod(int buyMethod) {
        this.buyMethod = buyMethod;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    /**
     * The stored text is parsed each call, so changing it through setSpecialPrice is seen on the
     * next read.
     */
    public double getSpecialPrice() {
        return NumberUtils.strToDouble(specialPrice);
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getIsOnSell() {
        return isOnSell;
    }

    public void setIsOnSell(int isOnSell) {
        this.isOnSell = isOnSell;
    }

    public long getExpireDate() {
        return NumberUtils.strToLong(expireDate);
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getFourmId() {
        return fourmId;
    }

    public void setFourmId(String fourmId) {
        this.fourmId = fourmId;
    }

    public String getYyjlId() {
        return yyjlId;
    }

    public void setYyjlId(String yyjlId) {
        this.yyjlId = yyjlId;
    }

    /**
     * Parses distance afresh for each comparison and picks a label by range. Zero gives an empty
     * string. Above 1000 the value is divided by 1000, passed through NumberUtils.getDoubleTwo and
     * suffixed with "km", so "2500" becomes the result for 2.5 plus "km". A value from above 0 up
     * to 1000 is cast to int, which truncates, and suffixed with "m", so "350.7" gives "350m".
     * Only a value that parses below zero reaches the last branch and is returned as the raw text.
     */
    public String getDistance() {
        if(NumberUtils.strToDouble(distance)==0){
            return "";
        }else if(NumberUtils.strToDouble(distance)>1000){
            return NumberUtils.getDoubleTwo(NumberUtils.strToDouble(distance)/1000)+"km";
        }else if(NumberUtils.strToDouble(distance)>0) {
            return (int) NumberUtils.strToDouble(distance) + "m";
        }else {
            return distance;
        }
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getIsPro() {
        return NumberUtils.strToInteger(isPro);
    }

    public void setIsPro(String isPro) {
        this.isPro = isPro;
    }

    public String getCategorys() {
        return categorys;
    }

    public void setCategorys(String categorys) {
        this.categorys = categorys;
    }

    public int getShield() {
        return shield;
    }

    public void setShield(int shield) {
        this.shield = shield;
    }

    public String getSendNumber() {
        return sendNumber;
    }

    public void setSendNumber(String sendNumber) {
        this.sendNumber = sendNumber;
    }

    /**
     * Builds a new list each call in the same order as redUserList. Unlike getPics there is no
     * null fallback, so setRedUserList must have been given a non-null list, or the for-each
     * throws NullPointerException.
     */
    public List<String> getRedUserHeadList(){
        List<String> list=new ArrayList<>();
        for(UserAdapter.User user:redUserList){
            list.add(user.getHead());
        }
        return list;
    }

    public List<UserAdapter.User> getRedUserList() {
        return redUserList;
    }

    public void setRedUserList(List<UserAdapter.User> redUserList) {
        this.redUserList = redUserList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public int getProRes() {
        return proRes;
    }

    public void setProRes(int proRes) {
        this.proRes = proRes;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * Takes each PicBean's getPicUrl value, whereas getPicList below takes getUrl, so the two
     * lists can differ for the same pics. Both return a new ArrayList, and changing it does not
     * change pics.
     */
    public ArrayList<String> getPicUrlList(){
        ArrayList<String> list=new ArrayList<>();
        for(PicBean picBean:getPics()){
            list.add(picBean.getPicUrl());
        }
        return list;
    }

    /**
     * Same walk over getPics as getPicUrlList but collecting getUrl; a null pics field yields an
     * empty list.
     */
    public ArrayList<String> getPicList(){
        ArrayList<String> list=new ArrayList<>();
        for(PicBean picBean:getPics()){
            list.add(picBean.getUrl());
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    /**
     * Parsed on each read, so the coordinate is only as valid as the last string passed to
     * setLongitude.
     */
    public double getLongitude() {
        return NumberUtils.strToDouble(longitude);
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return NumberUtils.strToDouble(latitude);
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    /**
     * Normalises the stored path into a URL. Null or empty gives "". A protocol-relative value
     * such as "//host/a.jpg" gets "http:" in front. Anything starting with "http", which includes
     * "https", is returned unchanged. Any other value, for example "a/b.jpg", gets the fixed image
     * host prefix.
     */
    public String getVideoPic() {
        if ((TextUtils.isEmpty(videoPic))) {
            return "";
        }
        if (videoPic.startsWith("//")) {
            return "http:" + videoPic;
        } else if (videoPic.startsWith("http")) {
            return videoPic;
        } else {
            return "http://image.cdn.example/" + videoPic;
        }
    }

    /**
     * Returns the stored value without the normalisation of getVideoPic, so it can be null or a
     * relative path.
     */
    public String getSimpleVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Same rule as getVideoPic but without the protocol-relative branch, so a value starting with
     * "//" is prefixed with the image host like any other relative path.
     */
    public String getHead() {
        if ((TextUtils.isEmpty(head))) {
            return "";
        }
        if (head.startsWith("http")) {
            return head;
        } else {
            return "http://image.cdn.example/" + head;
        }

    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getIsGrab() {
        return isGrab;
    }

    public void setIsGrab(String isGrab) {
        this.isGrab = isGrab;
    }

    public String getIsRod() {
        return isRod;
    }

    public void setIsRod(String isRod) {
        this.isRod = isRod;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns lastUpdateTimeStr when it is non-empty and createTimeStr otherwise, so
     * setCreateTimeStr has no visible effect while an update time is present.
     */
    public String getCreateTimeStr() {
        if (TextUtils.isEmpty(lastUpdateTimeStr)) {
            return createTimeStr;
        } else {
            return lastUpdateTimeStr;
        }
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getArticleSource() {
        return articleSource;
    }

    public void setArticleSource(String articleSource) {
        this.articleSource = articleSource;
    }

    public int getIsTop() {
        return NumberUtils.strToInteger(isTop);
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    /**
     * Follows the getHead rule: empty gives "", values starting with "http" pass through, and
     * anything else gets the image host prefix.
     */
    public String getShareImg() {
        if ((TextUtils.isEmpty(shareImg))) {
            return "";
        }
        if (shareImg.startsWith("http")) {
            return shareImg;
        } else {
            return "http://image.cdn.example/" + shareImg;
        }
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getIsPortrait() {
        return isPortrait;
    }

    public void setIsPortrait(String isPortrait) {
        this.isPortrait = isPortrait;
    }

    public int getIsFollow() {
        return NumberUtils.strToInteger(isFollow);
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * Returned raw, without the URL prefixing that getHead and getShareImg apply.
     */
    public String getShareHead() {
        return shareHead;
    }

    public void setShareHead(String shareHead) {
        this.shareHead = shareHead;
    }

    public int getIsJoin() {
        return NumberUtils.strToInteger(isJoin);
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    public int getIsExternal() {
        return NumberUtils.strToInteger(isExternal);
    }

    public void setIsExternal(String isExternal) {
        this.isExternal = isExternal;
    }

    /**
     * Count stored as text and parsed on read; setPraiseNum still takes a String.
     */
    public int getPraiseNum() {
        return NumberUtils.strToInteger(praiseNum);
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public int getCommentNum() {
        return NumberUtils.strToInteger(commentNum);
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getCirclegroupId() {
        return circlegroupId;
    }

    public void setCirclegroupId(String circlegroupId) {
        this.circlegroupId = circlegroupId;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getIsReposte() {
        return isReposte;
    }

    public void setIsReposte(String isReposte) {
        this.isReposte = isReposte;
    }

    public int getReposteNum() {
        return NumberUtils.strToInteger(reposteNum);
    }

    public void setReposteNum(String reposteNum) {
        this.reposteNum = reposteNum;
    }

    /**
     * The empty list returned for a null field is new on each call and is not stored, so items
     * added to it are lost; use setPics to attach a list.
     */
    public List<PicBean> getPics() {
        return pics == null ? new ArrayList<PicBean>() : pics;
    }

    public void setPics(List<PicBean> pics) {
        this.pics = pics;
    }

    public List<ProductSpec> getProductSpecs() {
        return productSpecs;
    }

    public void setProductSpecs(List<ProductSpec> productSpecs) {
        this.productSpecs = productSpecs;
    }

    /**
     * Holder for one entry of commentList. Its getHead returns the stored value as is, with none
     * of the host prefixing done by the outer class's getHead.
     */
    public static class Comment {

        private String id;
        private String head;
        private String name;
        private String createTime;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
