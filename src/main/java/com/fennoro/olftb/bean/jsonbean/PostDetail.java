/*
 * Models the JSON reply for one forum post, where data bundles the post itself with its activity,
 * group, luck record, comment list and several user lists. Post describes both a post and, through
 * the fields whose names start with c, the source post it reposts, with postType and cpostType
 * telling which kind each is. Post is Parcelable so it can be handed between Android components,
 * and its writer and reader must walk the same fields in the same order. Group turns a relative
 * head image path into a full URL when read.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fennoro.olftb.bean.CommentBean;
import com.fennoro.olftb.bean.PicBean;
import com.fennoro.olftb.bean.RedDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴子详情
 *
 */

public class PostDetail extends BaseBean {


    public Data data;

    public static class UserList {
        public String forumUserId;
        public String headImage;

        public UserList(String forumUserId, String headImage) {
            this.forumUserId = forumUserId;
            this.headImage = headImage;
        }
    }

    /**
     * Holds everything the post detail reply returns. post and fourmPost are both of type Post,
     * but getPost returns only post, so code that needs the other one must read fourmPost
     * directly.
     */
    public static class Data {
        public Post post;
        public Post fourmPost;
        public Activity activity;
        public Group group;
        public Record record;
        public String orderId;
        public String refund;
        public int isMember;//1、是宝宝，0、否
        public int isCreate;//	1、为用户创建的购物车，0、管理员创建的购物车
        public int isPay;

        public List<CommentBean> comments;

        /**
         * praiseList, userList, userRepostList and reposteList all reuse PraiseUser, whose getters
         * fall back between alternate field names, so one type fits several user list shapes.
         */
        public List<PraiseUser> praiseList;

        public List<PraiseUser> userList;

        /**
         * Reuses the entry type of the red packet detail reply rather than defining its own.
         */
        public List<RedDetailBean.DataBean.ListBean> list;

        public List<PraiseUser> userRepostList;
        public List<PraiseUser> reposteList;

        public List<CommentBean> getComments() {
            return comments;
        }

        public Post getPost() {
            return post;
        }
    }

    public static class Record {//手气记录
        public String project;
        public double money;
        public int isRob;

    }

    public static class Group {//圈子
        private String groupName;
        private String person;
        private String groupHead;
        private String groupId;
        public String shareTitle;
        public String head;
        public String id;
        public int partakeNum;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        /**
         * Builds an absolute image URL on each call. A null or empty groupHead gives "", a value
         * already starting with "http" (which also matches "https") is returned unchanged, and
         * anything else is treated as a path under the fixed image host, so "g/1.png" becomes the
         * host base followed by "g/1.png". The stored field is never rewritten, so the value
         * passed to setGroupHead and the value returned here can differ.
         */
        public String getGroupHead() {
            if (TextUtils.isEmpty(groupHead)) {
                return "";
            }
            if (groupHead.startsWith("http")) {
                return groupHead;
            }
            return "http://image.host.example/" + groupHead;
        }

        public void setGroupHead(String groupHead) {
            this.groupHead = groupHead;
        }

        public String getPerson() {
            return person;
        }

        public void setPerson(String person) {
            this.person = person;
        }
    }

    public static class Activity {
        public double refund;
        public double activityMoney;
        public double sendMoney;
        public int fixedNum;
        public int sendNum;
        public int isDel;
    }

    /**
     * Plain fields describe this post and the c-prefixed fields describe the reposted source. The
     * public fields declared after the parcel code (location, salary, price and others) belong to
     * the same object.
     */
    public static class Post implements Parcelable {
        public String id;//	贴子id
        public String head;//	头像
        public String name;//	名字
        public int rank;////	等级
        public String createTimeStr;//	创建时间
        public String content;//内容
        public String contentDetail;
        public List<PicBean> pics;//图片
        public int praiseNum;//赞数量
        public int readNum;//阅读数量
        public int commentNum;//评论数量
        public int collectionNum;//收藏数量
        /**
         * Boxed Boolean so an absent value stays null rather than false, which is also why it is
         * parcelled with writeValue instead of a primitive write.
         */
        public Boolean isCollection;//是否收藏
        public String userId;////	用户ID
        public String videoPic;////	视频图片
        public String videoSrc;////	视频路径
        public int isColumn;
        public String houseId;

        public String cid;//		被转贴id
        public String ctitle;//	被转贴标题
        public String ccoverPic;//被转贴封面
        public String chouseId;//	被转贴房源id
        public String title;
        public String coverPic;
        public String chead;//	被转贴头像
        public String ccontent;//	被转贴内容
        public String cname;//	被转贴名字
        public String cuserId;//	被转贴用户ID
        public List<PicBean> cpics;//	被转贴图片
        public String cisVideo;//	被转贴贴子是否为视频   1是/0不是
        public String cvideoSrc;//	被转贴视频路径
        public String cvideoPic;//	被转贴视频图片
        public int postType;//		贴子类型  1：普通 2：房源3：转发(活动) 4：转发(富文本)5：参加活动的圈子6:转发文章7：转发求职招聘(只能转发一个)
        public int cpostType;//		被转贴贴子类型 1：普通 2：房源3：转发
        public int cisExternal;//0 本地文章  1 外链文章
        public String isVideo;//	贴子是否为视频   1是/0不是
        public int isPraise;//	是否点赞  1是点赞 /0未点赞
        public int reposteNum;//	转帖数量
        public List<Users> users;//		转发的用户们
        public String isFollow;//	圈主是否关注  1关注 0未关注
        public String isConcern;//	是否关注用户  是1/否0
        public String isGrab;//	圈主是否抢红包领取  1抢 0未抢
        public String isRod;//	是否抢红包  1抢 0未抢
        public int shield;
        public String shareName;//	转发的活动标题
        public String cshareName;//	被转发的活动标题
        public String shareTitle;//	转发的活动副标题
        public String cshareTitle;//	被转发的活动副标题
        public String shareImg;//	转发的活动图片
        public String cshareImg;//	被转发的活动图片
        public String shareId;//	转发的活动id
        public String cshareId;//	被转发的活动id
        public String carticleSource;//	转发活动文章来源url
        public String ccreateTimeStr;//	转发活动的时间
        public boolean cisPraise;//	是否点赞  true 是 false 否
        public String cdetailAddress;//	活动地点
        public String caddress;//	活动地点省市区
        public int isTop;//是否置顶 1 是 0 否

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes fields in a fixed sequence that the Parcel constructor below reads back one for
         * one, so a field added here must be read at the same position there, or every later read
         * lands on the wrong value. collectionNum goes before commentNum, unlike their declaration
         * order, and the reader matches that. Fields not written here, such as isTop, cisDel,
         * createTime and the price fields, are not carried and come back at their defaults.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.head);
            dest.writeString(this.name);
            dest.writeInt(this.rank);
            dest.writeString(this.createTimeStr);
            dest.writeString(this.content);
            dest.writeString(this.contentDetail);
            // writeTypedList needs PicBean to be Parcelable, and the reader rebuilds the list with
            // PicBean.CREATOR.
            dest.writeTypedList(this.pics);
            dest.writeInt(this.praiseNum);
            dest.writeInt(this.readNum);
            dest.writeInt(this.collectionNum);
            dest.writeInt(this.commentNum);
            dest.writeValue(this.isCollection);
            dest.writeString(this.userId);
            dest.writeString(this.videoPic);
            dest.writeString(this.videoSrc);
            dest.writeInt(this.isColumn);
            dest.writeString(this.houseId);
            dest.writeString(this.ccontent);
            dest.writeString(this.cname);
            dest.writeString(this.cuserId);
            dest.writeTypedList(this.cpics);
            dest.writeString(this.isVideo);
            dest.writeInt(this.isPraise);
            dest.writeInt(this.reposteNum);
            // Users is only Serializable, so writeList stores each element through Java
            // serialization, and the reader passes the Users class loader to restore them.
            dest.writeList(this.users);
            dest.writeString(this.cid);
            dest.writeString(this.ctitle);
            dest.writeString(this.ccoverPic);
            dest.writeString(this.chouseId);
            dest.writeString(this.title);
            dest.writeString(this.coverPic);
            dest.writeString(this.chead);
            dest.writeString(this.isConcern);
            dest.writeString(this.cisVideo);
            dest.writeString(this.cvideoSrc);
            dest.writeString(this.cvideoPic);
            // address, detailAddress, longitude and latitude are declared further down the class
            // but sit at this point in the stream.
            dest.writeString(this.address);
            dest.writeString(this.detailAddress);
            dest.writeString(this.longitude);
            dest.writeString(this.latitude);
            dest.writeString(this.shareName);
            dest.writeString(this.cshareName);
            dest.writeString(this.shareTitle);
            dest.writeString(this.cshareTitle);
            dest.writeString(this.shareImg);
            dest.writeString(this.cshareImg);
            dest.writeString(this.shareId);
            dest.writeString(this.cshareId);
            dest.writeInt(this.postType);
            dest.writeInt(this.cpostType);
            dest.writeInt(this.cisExternal);
            dest.writeString(this.carticleSource);
            dest.writeString(this.ccreateTimeStr);
            // cisPraise travels as one byte, 1 for true and 0 for false, and is read back as true
            // for any nonzero byte.
            dest.writeByte(this.cisPraise ? (byte) 1 : (byte) 0);
            dest.writeString(this.cdetailAddress);
            dest.writeString(this.caddress);
            dest.writeString(this.salary);
            dest.writeString(this.csalary);
        }

        public Post() {
        }

        /**
         * Restores a Post by reading in exactly the order writeToParcel wrote.
         */
        protected Post(Parcel in) {
            this.id = in.readString();
            this.head = in.readString();
            this.name = in.readString();
            this.rank = in.readInt();
            this.createTimeStr = in.readString();
            this.content = in.readString();
            this.contentDetail = in.readString();
            this.pics = in.createTypedArrayList(PicBean.CREATOR);
            this.praiseNum = in.readInt();
            this.readNum = in.readInt();
            this.collectionNum = in.readInt();
            this.commentNum = in.readInt();
            this.isCollection = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.userId = in.readString();
            this.videoPic = in.readString();
            this.videoSrc = in.readString();
            this.isColumn = in.readInt();
            this.houseId = in.readString();
            this.ccontent = in.readString();
            this.cname = in.readString();
            this.cuserId = in.readString();
            this.cpics = in.createTypedArrayList(PicBean.CREATOR);
            this.isVideo = in.readString();
            this.isPraise = in.readInt();
            this.reposteNum = in.readInt();
            // users is given a new empty list before readList fills it, so after unparcelling it
            // is never null.
            this.users = new ArrayList<Users>();
            in.readList(this.users, Users.class.getClassLoader());
            this.cid = in.readString();
            this.ctitle = in.readString();
            this.ccoverPic = in.readString();
            this.chouseId = in.readString();
            this.title = in.readString();
            this.coverPic = in.readString();
            this.chead = in.readString();
            this.isConcern = in.readString();
            this.cisVideo = in.readString();
            this.cvideoSrc = in.readString();
            this.cvideoPic = in.readString();
            this.address = in.readString();
            this.detailAddress = in.readString();
            this.longitude = in.readString();
            this.latitude = in.readString();
            this.shareName = in.readString();
            this.cshareName = in.readString();
            this.shareTitle = in.readString();
            this.cshareTitle = in.readString();
            this.shareImg = in.readString();
            this.cshareImg = in.readString();
            this.shareId = in.readString();
            this.cshareId = in.readString();
            this.postType = in.readInt();
            this.cpostType = in.readInt();
            this.cisExternal = in.readInt();
            this.carticleSource = in.readString();
            this.ccreateTimeStr = in.readString();
            this.cisPraise = in.readByte() != 0;
            this.cdetailAddress = in.readString();
            this.caddress = in.readString();
            this.salary = in.readString();
            this.csalary = in.readString();
        }

        /**
         * Required by the Parcelable contract: Android calls createFromParcel to rebuild a Post
         * and newArray to make typed arrays.
         */
        public static final Creator<Post> CREATOR = new Creator<Post>() {
            @Override
            public Post createFromParcel(Parcel source) {
                return new Post(source);
            }

            @Override
            public Post[] newArray(int size) {
                return new Post[size];
            }
        };

        /**
         * Serializable rather than Parcelable, which is why the parcel code moves users with
         * writeList and readList instead of the typed-list calls used for pics.
         */
        public static class Users implements java.io.Serializable {
            public String id;
            public String postId;
            public String repostUserId;
            public String repostContent;
            public String comment;//评论
            public String repostUserName;//	转发的用户姓名
            public String createTime;
            public String lastUpdateTime;
            public String modifyPerson;
        }

        public String detailAddress;
        public String address;
        public String longitude;
        public String latitude;

        /**
         * salary and csalary are the last two values in the parcel stream, written after caddress.
         */
        public String salary;
        public String csalary;

        public String specialPrice;//活动价
        public String memberPrice;//zf价
        public String price;
        public String categorys;//0自购 1直播
        public String weburl;
        public String circleGroupId;
        public String fourmId;
        public String proRes;
        public int cisDel;
        public long createTime;
        public int isSale;
    }
}
