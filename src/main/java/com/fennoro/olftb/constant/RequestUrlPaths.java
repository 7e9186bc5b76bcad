/*
 * Builds the server addresses the app connects to and holds a large table of relative endpoint
 * paths. getBasePath, getBaseHRPath and getBaseWebSocket each read the stored "serverType"
 * preference through SPManager, plus the stored ip and port for the "customize" type. Each maps
 * that value to a host and keeps the result in a static cache field, so later calls skip the
 * preference read. The BASE_* fields are filled by calling those methods while the class
 * initializes, so the serverType stored at first class load fixes them. getImageUrl makes a
 * relative image name absolute under BASE_IMAGE_PATH, and nothing in this class joins the
 * remaining path constants to any base.
 */
package com.fennoro.olftb.constant;

import android.text.TextUtils;

import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.manager.SPManager;

/**
 * Holds only static members. Reading one of the literal path constants does not initialize this
 * class, because javac inlines constant values into the caller. Touching a BASE_* field computed
 * by a method, or calling a method, does initialize it, and the preference reads run at that
 * point. YGApplication.getInstance() therefore has to be usable by the time of that first access.
 */
public class RequestUrlPaths {

    public static final String BASE_URL_PATH = getBaseUrlPath();

    public static final String BASE_FORUMJSON_PATH = getBaseForumjsonPath();

    public static final String BASE_PATH = getBasePath();
    /**
     * Filled through getBaseHRPath, which maps serverType to its own set of hosts. For "test" this
     * is the money host while BASE_PATH points at the rs host, so the two bases differ for the
     * same setting.
     */
    public static final String BASE_PATH_OA = getBaseHRPath();


    /**
     * A complete socket URL that includes the scheme and the sweepcodesocket path, unlike
     * BASE_PATH, which ends right after the host and slash.
     */
    public static final String BASE_WEBSOCKET = getBaseWebSocket();

    /**
     * A literal, so it ignores serverType: images resolve against this host even when the test or
     * customize server is selected. As a compile-time constant, its text is copied into callers at
     * build time.
     */
    public static final String BASE_IMAGE_PATH = "http://image.appserver.example/";

    /**
     * Cache behind getBasePath; package-private and not final. It must keep having no initializer.
     * Static initializers run top to bottom, so BASE_URL_PATH has already stored a value here, and
     * an explicit "= null" would erase it after the constants were set. The next getBasePath call
     * would then read preferences again.
     */
    static String baseUrl;   // app baseUrl
    /**
     * Cache behind getBaseHRPath. The same no-initializer rule as baseUrl applies, since
     * BASE_PATH_OA fills it first during class initialization.
     */
    static String baseHRUrl;  //oa基础地址
    /**
     * Cache behind getBaseWebSocket. BASE_WEBSOCKET fills it during class initialization, so the
     * same ordering rule applies.
     */
    static String baseWebSocketUrl;//websocketUrl;

    /**
     * Null and empty input both give "". A value starting with "http", which covers https, is
     * returned untouched. Anything else gets BASE_IMAGE_PATH in front, with no slash trimming on
     * either side.
     */
    public static String getImageUrl(String url) {
        // TextUtils.isEmpty is true for both null and "", so callers never get null back from this
        // method.
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else if (!url.startsWith("http")) {
            url = BASE_IMAGE_PATH + url;
        }
        return url;
    }


    /**
     * 基本地址
     * 如果配置了自定义地址那么取自定义地址
     */
    public static String getBasePath() {
        // Only the first call, or one made while baseUrl is null or empty, reads preferences.
        // Every later call returns the stored string, so a serverType stored after that point has
        // no effect here.
        if (TextUtils.isEmpty(baseUrl)) {
            // If this yields "" or any string not listed in the switch, control goes to the
            // default branch, which picks the same host as "online".
            String type = SPManager.getString(YGApplication.getInstance(), "serverType", "");
            String basePath = "";
            // Each non-customize branch produces a bare host with no scheme, port or path. The
            // scheme and trailing slash are added once, after the switch.
            switch (type) {
                case "online":
                    basePath = "www.appserver.example";
                    break;
                case "app":
                    basePath = "app.appserver.example";
                    break;
                case "test":
                    basePath = "rs.appserver.example";
                    break;
                case "customize": {
                    // If no ip is stored and the www fallback comes back, the port and "/lantin"
                    // are still appended. The result then no longer equals the bare www host, so
                    // it gets http in the scheme check.
                    String ip = SPManager.getString(YGApplication.getInstance(), "serverIp", "www.appserver.example");
                    String port = SPManager.getString(YGApplication.getInstance(), "port", "");
                    basePath = TextUtils.isEmpty(ip) ? ip : ip + ":" + port;
                    basePath += "/lantin";
                    break;
                }
                default:
                    basePath = "www.appserver.example";
                    break;
            }
            baseUrl = ("www.appserver.example".equals(basePath) ? "https://" : "http://") + basePath + "/";
        }
        return baseUrl;
    }

    /**
     * oa基础地址
     *
     * @return 基础地址
     */
    static String getBaseHRPath() {
        // Same lazy pattern as getBasePath, but with its own cache field. The two caches can be
        // built from different serverType values if the preference changes between their first
        // calls.
        if (TextUtils.isEmpty(baseHRUrl)) {
            String type = SPManager.getString(YGApplication.getInstance(), "serverType", "");
            String basePath = "";
            switch (type) {
                // "app" falls through into "test", so both values select the money host.
                case "app":
                case "test":
                    basePath = "money.appserver.example";
                    break;
                // "online" and the default branch pick the same hr host, so an unset or unknown
                // type resolves like "online".
                case "online":
                    basePath = "hr.appserver.example";
                    break;
                // This customize branch uses a fixed port, 8070, and the "/lantin-oa" path instead
                // of the stored port. Its local ip is declared without braces, so its scope is the
                // rest of the switch block.
                case "customize":
                    String ip = SPManager.getString(YGApplication.getInstance(), "serverIp", "www.appserver.example");
                    SPManager.getString(YGApplication.getInstance(), "port", "");
                    basePath = TextUtils.isEmpty(ip) ? ip : ip + ":" + "8070"; //oa的端口号
                    basePath += "/lantin-oa";
                    break;
                default:
                    basePath = "hr.appserver.example";
                    break;
            }
            baseHRUrl = "http://" + basePath + "/";
        }
        return baseHRUrl;
    }

    /**
     * Builds and caches the socket address from serverType in the same lazy way as getBasePath.
     * Here the stored value is the whole URL, so nothing is added after the switch.
     */
    static String getBaseWebSocket() {
        if (TextUtils.isEmpty(baseWebSocketUrl)) {
            String type = SPManager.getString(YGApplication.getInstance(), "serverType", "");
            String basePath = "";
            // There is no "app" case here, so "app" lands in default and gets the secure www
            // socket. getBasePath, by contrast, gives "app" its own host.
            switch (type) {
                case "online":
                    basePath = "wss://www.appserver.example/sweepcodesocket/";
                    break;
                case "test":
                    // Only "test" and customize use the plain ws scheme; "online" and the default
                    // use wss.
                    basePath = "ws://rs.appserver.example/sweepcodesocket/";
                    break;
                case "customize": {
                    String ip = SPManager.getString(YGApplication.getInstance(), "serverIp", "www.appserver.example");
                    String port = SPManager.getString(YGApplication.getInstance(), "port", "");
                    basePath = TextUtils.isEmpty(ip) ? ip : ip + ":" + port;
                    basePath = "ws://" + basePath + "/sweepcodesocket/";
                    break;
                }
                default:
                    basePath = "wss://www.appserver.example/sweepcodesocket/";
                    break;
            }
            baseWebSocketUrl = basePath;
        }
        return baseWebSocketUrl;
    }


    /**
     * 接口基本路径
     *
     * @return 基本路径
     */
    public static String getBaseUrlPath() {
        return getBasePath() + "/app/";
    }


    public static String getBaseForumjsonPath() {
        return getBasePath() + "/forumjson/";
    }

    // 登陆
    public static final String VERSION = "version.html";
    /**
     * Every entry from here on has a literal initializer, which makes it a compile-time constant.
     * javac copies the text into each class that uses it, so changing a value means rebuilding
     * those classes too. Reading one does not run this class's static initializer. None of the
     * paths starts with a slash.
     */
    public static final String LOGIN = "login.html";
    public static final String REGISTER = "register.html";
    public static final String CHANGEPSD = "changePsd.html";
    /**
     * Carries a "customer/" folder inside the relative path. That folder becomes part of the URL
     * wherever this string is appended to a base.
     */
    public static final String COMMISSION = "customer/commission.html";//获取我的销售签到分享奖励明细
    public static final String GETCUSTOMER = "customer/get.html";//获取销售的名字等资料信息
    public static final String LOGOUT = "logout.html";
    public static final String POSTMESSAGE = "postMessage.html";
    public static final String POSTMESSAGEFEEDBACK = "postMessageFeedback.html";
    public static final String CHECKMESSAGE = "checkMessage.html";
    public static final String CHECKPSDMESSAGE = "checkPsdMessage.html";
    /**
     * Spelled with capital letters. The path part of a URL is case-sensitive, so the text must
     * match the server route exactly as written.
     */
    public static final String MEMBERUPGRADE = "MemberUpgrade.html";
    // 注册
    public static final String Register3 = "saveUserInformation.html";

    /* 企租活动*/
    public static final String FILTER_ORDER = "filterOrders.html";     //企租管家-筛选订单
    public static final String ADDBRANDFAVOR = "addBrandFavor.html";    //添加品牌关注
    public static final String DELETEBRANDFAVOR = "deleteBrandFavor.html";    //取消品牌关注
    public static final String ADDSHOPFAVOR = "addShopFavor.html";    //添加店铺关注
    public static final String DELETESHOPFAVOR = "deleteShopFavor.html";     //取消店铺关注
    public static final String GET_DELIVERY_TIME = "app/getDeliveryTime.html";     //  获取配送时间的默认设置
    public static final String GETINVITECODE = "getInviteCode.html";//获取邀请码
    // 1.首页接口
    public static final String GET_INDEX = "getIndex.html";     //首页
    public static final String GETJIFEN = "getUserIntegral.html";    //获取用户积分的接口
    public static final String GETRECOMMENDPRODUCT = "getIndexBPros.html";    //获取推荐产品列表
    public static final String GETRECOMMENDPRODUCT_BRAND = "getIndexBrandPros.html";//获取推荐品牌资讯产品列表


    /**
     * The first entry under the "fwsApp/" segment; many of the later entries share that segment.
     */
    public static final String FWS_LOGIN = "fwsApp/login.html";      // 门店登录
    public static final String HANDLE_ORDER = "sureOrder.html";    //处理订单
    public static final String REFUNDORDER = "refundOrder.html";    //订单退款
    public static final String GET_DEFAULT_ADDRESS = "addressDefault.html";    //设置默认地址
    public static final String GOTOBUY = "createOrderDirect.html";    //选中单个商品购买
    /**
     * A separate path from GOTOBUY despite the identical trailing comment, so the two names reach
     * different server routes.
     */
    public static final String GOTOBUY_NEW = "createOrderDirectNew.html";    //选中单个商品购买
    public static final String GET_FILTER_PROS = "getFilterPros.html";     //合作品牌
    public static final String GET_REC_LIST = "getDeliveryAddress.html";   //获取收货地址列表
    public static final String ADD_REC = "updateRec.html";    //添加新地址
    public static final String DELETE_REC = "deleteRec.html";    //删除收货地址
    public static final String GET_REC_DETAIL = "getRecDetail.html";    //获取收货地址明细
    public static final String UPDATESUPPLY = "updateSupply.html";    //更新附加信息
    /**
     * The file name matches GET_EXPRESS_INFO, but that constant adds a "forumjson/" segment. The
     * two therefore produce different URLs against the same base.
     */
    public static final String GET_LOGISTICS_DETAILS = "getExpressInfoNew.html";    //获取物流信息
    /**
     * Uses the "forum/" segment, which is distinct from "forumjson/". The group chat entries
     * further down use it too.
     */
    public static final String CONVERTPERSONIDTOID = "forum/convertPersonIdToId.html";    //  人对应ID
    public static final String CANCELWOEKMARK = "work/cancelMarkMyPlanImportant.html";    //取消标记工作计划
    public static final String OPEN_COLUMN = "openColumn.html";    //开通专栏
    public static final String DELECTZHUANLAN = "deleteColumnById.html";    //删除专栏
    public static final String SAVECOLUMN = "saveOrUpdateColumn.html";    //保存专栏
    public static final String COLUMNINFO = "getColumnByColumnPostId.html";    //专栏文章详情页面
    public static final String SHAREZHUANGLAN = "columnDetailShare.html";    //专栏文章分享
    public static final String COLLECTPOST = "collectPost.html";    //帖子收藏
    public static final String PRAISEPOST = "praisePost.html";    //点赞帖子
    /**
     * Has a capital R, unlike rePostNew further down, which uses a lowercase r under "forumjson/".
     */
    public static final String REPOST = "RePost.html";
    public static final String UPDATEINTRO = "updateIntro.html";
    /**
     * Its path sits under "workgroup/", like the work group entries in the work report block,
     * although this line is in the home block.
     */
    public static final String INFORMATION = "workgroup/updateFriendInfo.html";    //修改名字
    public static final String REMARK = "updateFriendRemarkName.html";    // 修改备注
    public static final String DELETEAGENT = "deleteAgent.html";    //删除代理
    public static final String DELETEPOST = "deletePost.html";     //删除某条动态的接口
    public static final String GETPOSTDETAILSHARE = "getPostDetailShare.html";    //帖子详情分享
    public static final String GETPRODETAILSHARE = "getProDetailShare.html";    //  分享产品图文详情
    public static final String GETBRANDSHARE = "getBrandShare.html";   // 微信分享
    public static final String H5WEBSHARE = "h5WebShare.html";//h5网页分享
    public static final String SHOPINFODETAILSHARE = "shopInfoDetailShare.html";  //编辑区域分享
    public static final String SHOPINFOMATIONDETAIL = "shopInfomationDetail.html";  //招商详情
    public static final String GETUSERINFOBYQRCODE = "getUserInfoByQrId.html";  //扫描二维码得到此人信息
    public static final String GETBANDCORDERDETAIL = "getBandCOrderDetail.html";  //获取跨境通订单详情
    /**
     * The tab before the semicolon is only whitespace; the value is the plain file name.
     */
    public static final String VIEWBCLIENTSHOPDETAIL = "viewBclientShopDetail.html"	;//查看微信分销店铺

    // 2 商家接口
    public static final String GET_Good_INFO = "getAdvertPostById.html";   //点击食材-买买买的具体信息
    public static final String COLLECTSTUDIO = "greatShopList.html";
    public static final String GETRECOMMENDSHOP = "greatShopInfomations.html";    //获取推荐的商家列表API
    public static final String SQYZ = "greatBusiness.html";    //申请企租要求的接口
    public static final String GETBRANDSTATION = "getBrandStation.html";    //品牌推荐
    /**
     * GETBRANDSTATION and this constant carry the same trailing comment but hold different file
     * names.
     */
    public static final String GETRECOMMENDBRAND = "getBrandStationNew.html";    //品牌推荐
    public static final String GETSHOPINDEXINFO = "getBusinessIndex.html";    //获取新版商家专栏详情
    public static final String NEWBUSINESSINDEX = "getBusinessShopIndex.html";    // 获取商铺界面的信息
    public static final String GETBRIEFBRAND = "getBriefBrand.html";    //获取品牌信息
    public static final String GETBRANDINFO = "getBrandIndex.html";   //商家街--品牌详情  点关注按钮
    public static final String GETLBT = "getBrandIndexAdverts.html";    //加盟店商铺轮播图
    public static final String GETLBTORNOLBT = "getBrandIndexPics.html";// 品牌首页是否有轮播图
    public static final String GETSHOPINDEX = "getShopIndexPros.html";   //获取店铺轮播界面
    public static final String GETSHOPINDEXUP = "getShopIndexUp.html";    //获取店铺的图文轮播
    public static final String GET_PRODETAIL_UP = "getProDetailupNew.html";    // 获取产品图文详情页
    public static final String GET_PRODETAIL_DOWN_PARA = "getProParameters.html";    // 获取产品参数
    public static final String GETPRODETAILSUPPLYINFO = "getProDetailSupplyInfoNew.html";    //  产品详情界面
    public static final String GETBRANDONLINEPROS = "getBrandOnlineProsnew.html";    // 产品搜索界面（列表）
    public static final String SHOPINFOMATIONS = "shopInfomations.html";    //获取招商信息列表
    public static final String GETBRANDFAVORLIST = "getBrandFavorList.html";  //获取品牌关注列表
    public static final String GETSHOPFAVORLIST = "getShopFavorList.html";   //获取店铺关注列表
    public static final String BUSINESSINFOLIST = "businessInfoList.html"; //获取新版我的星标地址
    public static final String ADDBUSINESSINFOLIST = "addBusinessFavor.html"; //添加新的星标
    public static final String DrleteBUSINESSINFOLIST = "deleteBusinessFavor.html"; //删除新版星标
    public static final String GET_FAVORLIST = "getFavorListNew.html";
    public static final String NEWPRODUCTREVIEWS = "newProductReviews.html";//新的评论列表
    public static final String PRODUCT_TO_RECYCLE = "productDelete.html";


    // 4 关注的功能
    public static final String GETCONCERNME = "getConcernMeUsers.html";   //获取关注我的用户
    /**
     * Same string as GETCONCERNME, so both names request the same path. Each is a separate
     * literal, so editing one leaves the other unchanged.
     */
    public static final String NEWFRIEND = "getConcernMeUsers.html";    //获取关注我的人列表
    public static final String GFRIEND = "getInterestedUsers.html";    //获取我关注的人列表
    /**
     * Differs from GETMYCONCERNED only in letter case and holds a different path, so the two names
     * are not interchangeable.
     */
    public static final String getMyConcerned = "getMyConcerned.html";    //   消息列表
    public static final String SEARCHUSERLIST = "searchUserList.html";    //搜索用户

    // 5 工作汇报
    public static final String GETSHENPINREN = "work/getApprovers.html";    // 获取审批人
    /**
     * Starts with "forumjson/" while its neighbours start with "work/". Joined to
     * BASE_FORUMJSON_PATH, it would repeat the forumjson segment.
     */
    public static final String UPWORKPLAN = "forumjson/work/addPlan.html";   // 更新工作计划
    public static final String WOEKMARK = "work/markMyPlanImportant.html";//add重要计划
    public static final String WORKINFOQUE = "work/cancelMyPlan.html";//取消计划
    public static final String WORKCOMMENT = "work/addPlanComment.html";//计划评论
    public static final String GONGZUOJIHUAINFO = "work/getPlanDetail.html";//工作计划详情
    public static final String WORKINFOCOMMENT = "work/getPlanComments.html";//工作计划评论详情
    public static final String WOEKFINISH = "work/finishMyPlan.html"; //用户结束工作
    public static final String WORKYIWANCHENG = "work/getFinishedPlans.html";  //我主持工作-已完成的工作
    public static final String WORKYIQUEXIAO = "work/getCanceledPlans.html"; //我主持工作-已取消的工作
    public static final String YICSHENPI = "work/getPassedApprovals.html"; //计划审批-通过
    public static final String DAICSHENPI = "work/getPendingApprovals.html";  //计划审批-待处理
    public static final String DAICHULILEAVE = "work/getPendingLeaves.html";    //请假审批-待处理
    public static final String YIWANCHENGLEAVE = "work/getApprovedLeaves.html";    //请假审批-通过
    /**
     * This entry and the next keep the "forumjson/work/" prefix, while the approval entries just
     * above begin at "work/".
     */
    public static final String WANCHENGCSHENPI = "forumjson/work/getFinishedApprovals.html";   //计划审批 已完成
    public static final String QUEXIAOCHENGCSHENPI = "forumjson/work/getCanceledApprovals.html";   //计划审批 已撤销
    public static final String LEAVEINFO = "work/getLeaveDetail.html";//请假详情
    public static final String LEAVEINFOCOMMENT = "work/getLeaveComments.html";//请假详情-评论
    public static final String CHAOSONG = "forumjson/work/getCopyItems.html";//获取抄送人列表
    public static final String WORKINFOHUI = "work/recoverMyPlan.html";
    public static final String WEIWANCHENGGONGZUOSHI = "work/getUnfinishedPlans.html";  //  我负责的工作-未完成工作
    public static final String TIPOFFFORUM = "forumjson/TipOffAndComplaintForumPost.html";//举报
    public static final String REPLAYCOMMENT = "forumjson/replyComment.html"; //回复
    public static final String UPLEAVE = "work/addLeave.html";//提交请假
    public static final String WEITONGYILEAVE = "work/getDisapprovedLeaves.html";//未通过
    public static final String TONGYILEAVE = "work/approveLeave.html";//通过
    public static final String JUJUELEAVE = "work/disapproveLeave.html";//拒绝
    public static final String UPLEAVECOMMENT = "work/addLeaveComment.html";//请假评论
    /**
     * Same string as UPLEAVECOMMENT.
     */
    public static final String QINGJIACOMMENTADD = "work/addLeaveComment.html";//请假评论
    public static final String GETWORKGROUP = "workgroup/get.html";// 返回两个，一个是相应分组的人，另一个是评论的人
    public static final String UPDATEWORKGROUP = "workgroup/update.html";  // 修改工作组的名字和简介
    public static final String ADDWORKGROUP = "workgroup/add.html";
    public static final String GETWORKDELETE = "work/deleteLeave.html";
    public static final String EXITWORKGROUP = "workgroup/exit.html";
    public static final String GETUSERS = "workgroup/getusers.html";
    public static final String GETWORKGROUPPOST = "forumjson/getWorkGroupPost.html";//获取个人空间
    public static final String JOINWORKGROUP = "workgroup/join.html";
    public static final String GONGZUODELETE = "work/deletePlan.html";
    /**
     * Same string as WORKCOMMENT, so both names reach the one plan comment route.
     */
    public static final String WORKCOMMENTADD = "work/addPlanComment.html";
    public static final String GETREPOSTDETAIL = "getRepostDetail.html";  //获取转发相关信息
    public static final String GETZHAOZHI = "getBrandIndexPros.html";
    public static final String UPLOAD_PIC = "uploadPic.html"; //   上传图片
    public static final String ISOPENDCOLUMN = "getColumnByFourmUserId.html";
    public static final String GETGROUPCHATUNINTO = "forum/groupChat/getGroupChatUninto.html";
    public static final String MODIFYSHOPBACKGROUND = "modifyShopBackground.html";
    public static final String GETWORKSANDWORDS = "forumjson/workgroup/getWorksAndWords.html";//获取空间和搜索数据
    public static final String GETTATIEZI = "forumjson/workgroup/getuserspostdetails.html";
    public static final String GSINFO = "workgroup/getusersdetails.html";//获取用户的个人信息
    public static final String GETCHANNELPOST = "getChannelPostNew.html";  //获取首页第一个页面的信息

    /**
     * A full forumjson path. The getForumpostByIdAndSortString... entries further down share its
     * stem with other suffixes.
     */
    public static final String GETFORUMPOSTBYIDANDSORTSTRING = "forumjson/getForumpostByIdAndSortString.html";  // 获取首页第一个页面的信息 ---  改版
    public static final String GETCHANNELHEAD = "getChannelHead.html";              //获取频道的头条资讯
    public static final String GETCHANNELSHOP = "getChannelShop.html";        //  获取首页店铺信息
    public static final String GETAGENTS = "getAgents.html";   //获取我的代理
    public static final String ADDAGENT = "addAgent.html";   //添加代理
    public static final String SEARCHBRAND = "searchBrand.html";//搜索品牌
    public static final String SEARCHSHOP = "searchShop.html";//搜索店铺
    public static final String GETCHANNELARTICLE = "getChannelArticle.html";//获取频道资讯文章
    public static final String POSTDETAIL = "forum/postDetail.html";//论坛详情
    public static final String GETPOSTDETAILNEW = "forumjson/getNewPostDetail.html";//接口改版
    public static final String SAVEPOST = "forumjson/savePost.html";//发帖
    /**
     * Same string as savePostNew further down.
     */
    public static final String SAVEPOSTNEW = "forumjson/savePostNew.html";//发帖新的发帖
    public static final String BCLIENTPRODUCTLIST = "bclientProductList.html";//获取微商的产品列表
    public static final String BCLIENTADDPRODUCT = "bclientAddProduct.html";//添加微商产品
    public static final String BCLIENTSHOPSHARE = "bclientShopShare.html";//微商我的微店
    /**
     * A bare file name. REPLAYCOMMENT holds the same file under "forumjson/", so the two give
     * different URLs.
     */
    public static final String REPLYCOMMENT = "replyComment.html";//回复评论
    public static final String PUBLISHKINDLIST = "publishkindlist.html";//  获取帖子的三类热门分类
    public static final String PUBLISHPRO = "publishpro.html";//发布产品
    public static final String GETKINDBYBRANDCODE = "getkindByBrandCode.html";//发布产品-获取商品分类
    public static final String OTHERINDEX = "forum/otherindex.html";//别人主页
    public static final String GETMYPRAISEPOST = "getMyPraisePost.html"; //个人主页 --- 点赞过的帖子
    public static final String GETMYCOLLECTPOST = "getMyCollectPost.html";//个人主页 --- 收藏的帖子
    /**
     * This entry and the group chat entries after it all sit under "forum/groupChat/".
     */
    public static final String GETMYGROUPCHAT = "forum/groupChat/getMyGroupChat.html";//群聊获取（返回我参与的群聊）
    public static final String ADDGROUPCHAT = "forum/groupChat/addGroupChat.html"; // 创建群聊
    public static final String ADDGROUPCHATUSER = "forum/groupChat/addGroupChatUser.html";   //添加群聊人员
    public static final String DELETEGROUPCHATUSER = "forum/groupChat/deleteGroupChatUser.html";// 移除群用户
    public static final String QUITGROUPCHAT = "forum/groupChat/quitGroupChat.html"; // 退出群聊
    public static final String RENAMEGROUPCHAT = "forum/groupChat/renameGroupChat.html";    //群组重命名
    public static final String getMyGroupChatHeads = "forum/groupChat/getMyGroupChatHeads.html";    //获取我的群聊头像
    public static final String GETPERSONCHAT = "forum/groupChat/getPersonChat.html";//群聊单聊标识符
    public static final String SELF_INFO_UPDATE = "modifyInfo.html";
    public static final String SELE_INDEX_DATA = "getSelfIndex.html";
    public static final String SELF_PSW_CHANGE = "modifyPassword.html";
    public static final String GET_SELF_INFO = "getInfoDetail.html";
    public static final String QRCODE = "qrCode.html";// 自己的二维码
    public static final String NOWBUTSHOP = "createProOrderBySupNew.html";
    public static final String GET_COMMENT_LIST = "getComments.html";
    public static final String VIP_APPLY_INTRO = "membershipIntro.html"; //微商会员权益说明
    //  商品界面
    public static final String PRODUCTREVIEWS = "productReviews.html";//评论列表
    public static final String SUTDIOINFO = "getCaseDetailup.html";
    public static final String PRODETAILINFOSHARE = "caseDetailShare.html";  //  图文详情页分享
    // 订单接口
    public static final String GET_ORDER_LIST = "getOrderListTwoByOrderType.html"; // 改版后全部订单
    public static final String GET_ORDER_UNSURE_LIST = "getUnConfirmOrderList.html";
    public static final String GET_ORDER_UNPAY_LIST = "getUnPayOrderList.html";
    public static final String GET_ORDER_PAYED_LIST = "getPaiedOrderList.html";
    public static final String GET_ORDER_OVER_LIST = "getFinishOrderList.html";
    public static final String GET_ORDER_CANCLE_LIST = "getDeleteOrderList.html";
    public static final String GET_ORDER_DETAIL = "getOrderDetail.html";//  旧版本订单详情接口 + 新版本订单回执单
    public static final String GET_ORDER_DETAIL_NEW = "getOrderDetailNew.html"; //  改版后的订单详情接口
    public static final String SUM_CART = "getCartOrderBySupNew.html";
    public static final String GETCARTLISTBYSUP = "getCartListBySup.html";
    public static final String GETCARTLISTBYSUPNEW = "getCartListBySupNew.html";
    public static final String SURE_CART_ORDER = "postOrder.html";
    /**
     * The old and new order submit routes are kept as separate constants with different files.
     * Each caller picks one by name.
     */
    public static final String SURE_CART_ORDER_NEW = "postOrderNew.html";
    public static final String DELETE_CART = "deleteCart.html";
    /**
     * Holds the bare "addCart.html". The lower-case addCart constant further down holds
     * "app/cart/addCart.html", which is a different route.
     */
    public static final String ADD_TO_CART = "addCart.html";
    public static final String GET_BRAND_AND_SORT = "getBrandsAndSmartSort.html";
    public static final String GET_MATCH_PRO_LIST = "getMatches.html";
    public static final String GET_SORT_GOODS_LIST = "forumjson/getSortGoodsListByCat.html";//发帖---获取分类商品列表参数：shopId(店铺id)，classId(分类id)
    public static final String GET_NEAR_BY_SALE = "forumjson/getNearbySale.html";
    public static final String GET_SHARE_COMMUNITY = "forumjson/getShareCommunity.html"; // 热门分享分区列表
    public static final String GET_CLASSIFY_LIST = "getsortingsnew.html";// 优品列表
    public static final String GET_EXPRESS_COMPANY = "forumjson/getLogisticsCompany.html";
    public static final String GET_EXPRESS_INFO = "forumjson/getExpressInfoNew.html";
    public static final String addFourmOrderLogistics = "forumjson/addFourmOrderLogistics.html";//社区增加物流订单信息
    public static final String UPANDOFFLINEBPRODUCT = "upAndOffLineBproduct.html";
    /**
     * Uses a "post/" segment that appears nowhere else in this class.
     */
    public static final String DELCOMMENT = "post/delComment.html";
    public static final String CHANGEFOCUS = "changefocus.html";
    public static final String MYCOMMENT = "mycomment.html";//个人中心点我的评论
    public static final String ShopCommtent = "getProComments.html";//商品评论
    public static final String RECOMMENDEDSHOPS = "recommendedShops.html";
    public static final String ADD_TO_FAVOR = "addFavor.html";
    public static final String DELETE_MY_FAVOR = "deleteFavor.html";
    public static final String GETSHOPKIND = "getShopKind.html";
    public static final String GETALLSHOPTYPE = "getAllShopType.html";

    /**
     * This entry and the next two start with "app/". The same base pairing shown for
     * GET_DELIVERY_TIME applies.
     */
    public static final String UPANLICOMMENT = "app/caseReview.html";    //案例评论
    public static final String GETANLIINFO = "app/getCaseAppraises.html";//案例评价获取
    public static final String UPOTHERANLICOMMENT = "app/shopkeeperReview.html";    //案例回复

    // 案例
    public static final String GETPHOTOLIST = "getPhotoList.html";
    public static final String GETPHOTODETAIL = "getPhotoDetail.html";
    public static final String ADDPHOTOPRAISE = "addPhotoPraise.html";    //照片点赞
    public static final String ADDBCLIENTSHOP = "addBclientShopForAndroid.html";

    public static final String updateAliPassword = "app/updateAliPassword.html";
    /**
     * Starts the "app/alipay/" group. rechargeCommunity, rechargeCompany and rechargeMall further
     * down share this segment, while wxRechargeCommunity uses "app/wxPay/".
     */
    public static final String recharge = "app/alipay/recharge.html"; //身份验证并充值 + 下一步
    public static final String rechargeCard = "app/alipay/rechargeCard.html";//支付宝绑定新卡
    public static final String rechargeLink = "app/alipay/rechargeLink.html";//支付宝保存常用卡，// 支付按纽
    public static final String aliPayCancelNotify = "app/payCancelNotify.html";//支付取消通知


    public static final String cardPaySuccessInfo = "app/cardPaySuccessInfo.html";

    /**
     * Uses the "web/" segment. getRecruitDetailApp, getUnJoinTeamUser and the two memberSweep
     * entries share it.
     */
    public static final String InviteCorpsMembers = "web/InviteCorpsMembers.html";//商家邀请成员

    public static final String SETREGISTRATIONID = "setRegistrationId.html";
    public static final String POST_COMMENT = "postComment.html";//添加评论
    public static final String GETCOLUMN = "getColumnListByUserId.html";   // 专栏相关接口  --- 获取专栏
    public static final String savePostNew = "forumjson/savePostNew.html"; // 发帖的新的接口
    /**
     * Sits under "browseHistory/" with no prefix. deleteHistoryById and deleteHistorys below use
     * "app/browseHistory/" instead.
     */
    public static final String BROWSEHISTORYDELETE = "browseHistory/delete.html";//清空浏览记录
    public static final String BROWSEHISTORYSHOW = "browseHistory/show.html";//显示浏览记录
    public static final String getIndexSection = "getIndexSection.html";//板块和栏目

    /**
     * From here to the end of the class, the constant names run in character-code order. Names
     * beginning with a capital come first, then names beginning with lower case. Keeping that
     * order when adding entries keeps equal or near-equal values easy to find.
     */
    public static final String ADDGROUPUSER = "addGroupUser.html";
    public static final String CHANGEAGENT = "changeAgent.html";
    /**
     * Uses "alipay/" without the "app/" prefix, unlike recharge and rechargeCard above;
     * createQuickOrder below has the same shape.
     */
    public static final String CREATEORDER = "alipay/createOrder.html";
    public static final String CREATEORDERCALLBACK = "alipay/createOrderCallback.html";
    /**
     * Not the same route as DELETEPOST, because this one adds "forumjson/".
     */
    public static final String DELETE_POST = "forumjson/deletePost.html";
    public static final String GETADDGROUPUSER = "getAddGroupUser.html";
    public static final String GETCODEDETAILSHARE = "getCodeDetailShare.html";
    public static final String GETCONCERNHIM = "getConcernHim.html";
    public static final String GETFORUMPOST = "getforumpost.html";
    /**
     * The name differs from getMyConcerned only in case, but the two paths are different.
     */
    public static final String GETMYCONCERNED = "getConcernedPerson.html";
    public static final String GETOTHERCONCERNED = "getOthersConcerned.html";
    public static final String GETPERSONALDATABYUSERID = "getPersonalDataByUserid.html";
    public static final String GETPOSTDETAIL = "getPostDetail.html";
    public static final String GETSUPERIORADVERTISING = "app/getSuperiorAdvertising.html";
    /**
     * One letter away from GETWORKGROUP, but it points at "workgroup/getWorking.html" rather than
     * "workgroup/get.html".
     */
    public static final String GETWORKGROP = "workgroup/getWorking.html";
    public static final String GET_COMMENT_ORDER = "getAppraiseOrderListByType.html";
    public static final String GET_DELIVERY_ADDRESS = "app/getDeliveryAddressAndRange.html";
    public static final String JOIN_IM_GROUP = "app/joinIMGroup.html";
    public static final String LOGINSENDMESSAGE = "app/loginSendMessage.html";
    public static final String SAVESIGNUPFORGOODS = "forumjson/saleSignUp/saveSignUpForGoods.html";
    public static final String SEARCHFORUMPOSTBYKEYWORD = "forumjson/searchForumpostByKeyword.html";
    public static final String STUDIOSHOW = "getBusinessIndexBPros.html";
    public static final String ShowAndHideCategory = "forumjson/ShowAndHideCategory.html";
    public static final String SweepToLookStore = "fwsApp/SweepToLookStore.html";
    public static final String USERPROTOCOL = "userProtocol.html";
    public static final String VIEWBCLIENTPRODUCTDETAIL = "viewBclientProductDetail.html";
    public static final String activitiesMeParticipated = "forumjson/activitiesMeParticipated.html";
    public static final String addBclientShop = "app/bClientAddShopNew.html";
    /**
     * Part of the "app/cart/" group, shared by delCart and listCart. The order payment entries sit
     * one level deeper, under "app/cart/order/".
     */
    public static final String addCart = "app/cart/addCart.html";
    public static final String addCoupleProduct = "fwsApp/addCoupleProduct.html";
    public static final String addDiscountCoupon = "forumjson/ticket/addDiscountCoupon.html";
    public static final String addIntoPostForm = "fwsApp/addIntoPostForm.html";
    public static final String addProduct = "fwsApp/addProduct.html";
    public static final String addReport = "forumjson/work/addReport.html";
    public static final String addReportComment = "forumjson/work/addReportComment.html";
    public static final String addTemporaryRec = "app/addTemporaryRec.html";
    public static final String agreeReimbursement = "app/approval/agreeReimbursement.html";
    public static final String allOrder = "fwsApp/allOrder.html";
    public static final String amendDiscountCoupon = "forumjson/ticket/amendDiscountCoupon.html";
    /**
     * Same file name as uploadFileajax below, but under "forumjson/" instead of "fwsApp/".
     */
    public static final String appUploadFileajax = "forumjson/uploadFileajax.html";
    public static final String approveReport = "forumjson/work/approveReport.html";
    /**
     * Points into a page route rather than an .html endpoint. Everything after "#" is a URL
     * fragment, which browsers do not send to the server, so that part is handled on the client
     * side.
     */
    public static final String articleDetail = "webres/lantinH5/index.htm#/lantin/article";
    /**
     * Same page as articleDetail, with a different route after the fragment marker.
     */
    public static final String articleNewsDetail = "webres/lantinH5/index.htm#/lantin/news";
    public static final String bannedInterestCircle = "forumjson/communityBanned.html";
    public static final String bargainPush = "forumjson/bargain/bargainPush.html";
    /**
     * Adds "app/" in front of the file held by BCLIENTPRODUCTLIST, so these two names give
     * different URLs.
     */
    public static final String bclientProductList = "app/bclientProductList.html";
    /**
     * The only entry under "dlsApp/".
     */
    public static final String bookSweepJoinDls = "dlsApp/bookSweepJoinDls.html";
    public static final String branchProAddCart = "branchProAddCart.html";
    public static final String cancelBargain = "forumjson/bargain/cancelBargain.html";
    public static final String cancelBargainPush = "forumjson/bargain/cancelBargainPush.html";
    public static final String cancelForumOrder = "forumjson/cancelForumOrder.html";
    public static final String cancelGroup = "forumjson/fightGroup/cancelGroup.html";
    public static final String cancelLeave = "work/cancelLeave.html";
    public static final String changeConcernSection = "forumjson/changeConcernSection.html";
    public static final String cleanShowCheck = "app/cleanShowCheck.html";
    public static final String clockIn = "forumjson/work/clockIn.html";
    public static final String clockOut = "forumjson/work/clockOut.html";
    public static final String closeOrOpenCircle = "forumjson/closeOrOpenCircle.html";
    public static final String comfirmStockOrder = "fwsApp/comfirmStockOrder.html";
    public static final String commodityNewUserRedDetail = "forumjson/commodityNewUserRedDetail.html";
    public static final String communityAddCity = "forumjson/communityAddCity.html";
    /**
     * Same string as communityCarouselNew on the next line, and both carry the "New" file name.
     */
    public static final String communityCarousel = "forumjson/communityCarouselNew.html";
    public static final String communityCarouselNew = "forumjson/communityCarouselNew.html";
    public static final String communityRenewalFee = "forumjson/communityRenewalFee.html";
    public static final String communityUpgrade = "forumjson/communityUpgrade.html";
    public static final String complaintOrder = "forumjson/complaintOrder.html";
    public static final String confirmForumOrder = "forumjson/confirmForumOrder.html";
    public static final String confirmReceiptOrder = "forumjson/confirmReceiptOrder.html";
    public static final String createBProductCategory = "forumjson/createBProductCategory.html";
    public static final String createPaymentQrCode = "createPaymentQrCode.html";
    public static final String createProOrderByBranchNew = "createProOrderByBranchNew.html";
    public static final String createQuickOrder = "alipay/createQuickOrder.html";
    /**
     * Lives under "app/weixinpay/", which is a different segment from the "app/wxPay/" used by
     * wxRechargeCommunity.
     */
    public static final String createWxPrePayOrder = "app/weixinpay/createWxPrePayOrder.html";
    public static final String delCart = "app/cart/delCart.html";
    public static final String deleteAccounts = "fwsApp/deleteAccounts.html";
    public static final String deleteBProductCategory = "forumjson/deleteBProductCategory.html";
    public static final String deleteGoodsByState = "forumjson/deleteGoodsByState.html";
    public static final String deleteHistoryById = "app/browseHistory/deleteHistoryById.html";
    public static final String deleteHistorys = "app/browseHistory/deleteHistorys.html";
    public static final String deleteInto = "fwsApp/deleteInto.html";
    public static final String deleteReport = "forumjson/work/deleteReport.html";
    public static final String deleteReportStaffList = "forumjson/work/deleteReportStaffList.html";
    public static final String deleteStockOrder = "fwsApp/deleteStockOrder.html";
    public static final String disagreeReimbursement = "app/approval/disagreeReimbursement.html";
    public static final String dissInterestCircle = "forumjson/dissInterestCircle.html";
    public static final String dlsHyUserList = "fwsApp/dlsHyUserList.html";
    public static final String earlyWarningList = "fwsApp/earlyWarningList.html";
    public static final String editInterestCircle = "forumjson/editInterestCircle.html";
    public static final String experienceCommunity = "forumjson/experienceCommunity.html";
    /**
     * Holds the same file as POSTMESSAGEFEEDBACK, but under "app/".
     */
    public static final String feedBacks = "app/postMessageFeedback.html";
    public static final String findNewProduct = "fwsApp/findNewProduct.html";
    public static final String finishedOrder = "fwsApp/finishedOrder.html";
    public static final String firstPush = "forumjson/firstPush.html";
    public static final String forumProductBuyerList = "forumjson/forumProductBuyerList.html";
    public static final String forwardPost = "forumjson/forwardPost.html";
    public static final String fourmOrderList = "forumjson/fourmOrderList.html";
    /**
     * These forum payment routes sit under "forumjson/". orderFourmPayByAli and
     * orderFourmPayByWeixin hold the same file names under "app/cart/order/".
     */
    public static final String fourmPayByAli = "forumjson/fourmPayByAli.html";
    public static final String fourmPayByWeixin = "forumjson/fourmPayByWeixin.html";
    public static final String fswBillDetails = "fwsApp/billDetails.html";
    public static final String fwsAppLogout = "fwsApp/logout.html";
    public static final String fwsBillList = "fwsApp/bill.html";
    public static final String getAccounts = "fwsApp/getAccounts.html";
    public static final String getActionRecord = "forumjson/work/getActionRecord.html";
    public static final String getActivityDetail = "forumjson/getActivityDetail.html";
    public static final String getActivityList = "forumjson/getActivityList.html";
    public static final String getAdSloganTemplate = "forumjson/getAdSloganTemplate.html";
    public static final String getAdvertTemplate = "forumjson/getAdvertTemplate.html";
    public static final String getAllIndustryByExist = "forumjson/getAllIndustryByExist.html";
    public static final String getAppRecruitById = "app/getAppRecruitById.html";
    public static final String getApprovedReports = "forumjson/work/getApprovedReports.html";
    public static final String getAuditorInfo = "app/reimburse/getAuditorInfo.html";
    public static final String getAuthenticationInfo = "forumjson/getAuthenticationInfo.html";
    public static final String getAuthenticationState = "forumjson/getAuthenticationState.html";
    public static final String getBProductCategoryList = "forumjson/getBProductCategoryList.html";
    /**
     * Uses "memberJson/" with a capital J, which is separate from "forumjson/".
     * getConsumerCouponDetail and getGroupMasterStatistics use it too.
     */
    public static final String getBankTransactionInfo = "memberJson/getBankTransactionInfo.html";
    /**
     * Ends with "/" and no file name, unlike the .html entries. receiveTicket and
     * ticketPayByWeixin have the same shape.
     */
    public static final String getBargainById = "forumjson/bargain/getBargainById/";
    public static final String getBuddyList = "forumjson/getBuddyList.html";
    public static final String getBulletinBoardForumpost = "getBulletinBoardForumpost.html";
    public static final String getCanceledApprovalsOfLeave = "forumjson/work/getCanceledApprovalsOfLeave.html";
    public static final String getCanceledApprovalsOfPlan = "forumjson/work/getCanceledApprovalsOfPlan.html";
    public static final String getCashierOrderDetail = "getCashierOrderDetail.html";
    /**
     * Its value is the getCommunityPost route under "forumjson/".
     */
    public static final String getCircleGroupPost = "forumjson/getCommunityPost.html";
    public static final String getClockInfoByDate = "forumjson/work/getClockInfoByDate.html";
    public static final String getClockInfoToday = "forumjson/work/getClockInfoToday.html";
    public static final String getComments = "app/reimburse/getComments.html";
    public static final String getCommunity = "forumjson/getCommunity.html";
    public static final String getCommunityAddValueService = "forumjson/getCommunityAddValueService.html";
    public static final String getCommunityAdvertConfigure = "forumjson/getCommunityAdvertConfigure.html";
    public static final String getCommunityAgreement = "forumjson/getCommunityAgreement.html";
    public static final String getCommunityByHistory = "forumjson/getCommunityByHistory.html";
    public static final String getCommunityByIndustryId = "forumjson/getCommunityByIndustryId.html";
    public static final String getCommunityCarouselNew = "forumjson/getCommunityCarouselNew.html";
    public static final String getCommunityDetail = "forumjson/getCommunityDetail.html";
    public static final String getCommunityIndustry = "forumjson/getCommunityIndustry.html";
    public static final String getCommunityInviteFriends = "forumjson/getCommunityInviteFriends.html";
    public static final String getCommunityManagementNumber = "forumjson/getCommunityManagementNumber.html";
    public static final String getCommunityMsg = "forumjson/getCommunityMsg.html";
    public static final String getCommunityNotices = "forumjson/getCommunityNotices.html";
    public static final String getCommunityPostByAdmin = "forumjson/getCommunityPostByAdmin.html";
    public static final String getCommunityProductDetail = "forumjson/getCommunityProductDetail.html";
    public static final String getCommunityProductList = "forumjson/getCommunityProductList.html";
    public static final String getCommunityPromotion = "forumjson/getCommunityPromotion.html";
    public static final String getCommunityUpgradeInfo = "forumjson/getCommunityUpgradeInfo.html";
    public static final String getConsumerCouponDetail = "memberJson/getConsumerCouponDetail.html";
    public static final String getCreatorIdByGroupId = "forumjson/getCreatorIdByGroupId.html";
    public static final String getDiscountCoupon = "forumjson/ticket/getDiscountCoupon.html";
    public static final String getDiscountDetails = "forumjson/ticket/getDiscountDetails.html";
    public static final String getDistributionMallByApp = "forumjson/getDistributionMallByApp.html";
    /**
     * The value carries a "New" suffix the name lacks. The same holds for saveActivityPost,
     * saveInterestCircle, saveTopicPost and updateXcxMallConfigure.
     */
    public static final String getDistributionMallIndex = "getDistributionMallIndexNew.html";
    public static final String getExamInfo = "forumjson/work/getExamInfo.html";
    public static final String getExamRecord = "forumjson/work/getExamRecord.html";
    public static final String getExistingCommunityIndustry = "forumjson/getExistingCommunityIndustry.html";
    public static final String getExtensionProductByPost = "forumjson/getExtensionProductByPost.html";
    public static final String getFamousPersonList = "forumjson/getFamousPersonList.html";
    public static final String getFightGroupById = "forumjson/fightGroup/getfGroupById.html";
    public static final String getFinishedApprovalsOfLeave = "forumjson/work/getFinishedApprovalsOfLeave.html";
    public static final String getFinishedApprovalsOfPlan = "forumjson/work/getFinishedApprovalsOfPlan.html";
    public static final String getForumIndexCarousel = "app/getForumIndexCarouselNew.html";
    public static final String getForumUserByTrueName = "forumjson/getForumUserByTrueName.html";
    /**
     * The entries from here through getForumpostByIdAndSortStringTwo share the forumjson stem with
     * GETFORUMPOSTBYIDANDSORTSTRING. The "_Search" entry instead holds
     * "forumjson/indexSearch.html".
     */
    public static final String getForumpostByIdAndSortStringFive = "forumjson/getForumpostByIdAndSortStringFive.html";
    public static final String getForumpostByIdAndSortStringSix = "forumjson/getForumpostByIdAndSortStringSix.html";
    public static final String getForumpostByIdAndSortStringSix_Search = "forumjson/indexSearch.html";
    /**
     * The value ends in "Four", not "Three", so routes here have to be looked up by value, not by
     * name.
     */
    public static final String getForumpostByIdAndSortStringThree = "forumjson/getForumpostByIdAndSortStringFour.html";
    public static final String getForumpostByIdAndSortStringTwo = "forumjson/getForumpostByIdAndSortStringTwo.html";
    /**
     * Its value is the getNewIndexTopByApp route.
     */
    public static final String getForumpostByTop = "forumjson/getNewIndexTopByApp.html";
    public static final String getFourmIndexAdverts = "forumjson/getFourmIndexAdverts.html";
    public static final String getFourmOrderDetail = "forumjson/getFourmOrderDetail.html";
    public static final String getFwsIndex = "app/getFwsIndex.html";
    /**
     * The value uses a "V2" suffix rather than "New".
     */
    public static final String getFwsIndexNew = "app/getFwsIndexV2.html";
    public static final String getGroupMasterStatistics = "memberJson/getGroupMasterStatistics.html";
    public static final String getHideCategoryList = "forumjson/getHideCategoryList.html";
    public static final String getHotCommunityDiscuss = "forumjson/getHotCommunityDiscuss.html";
    public static final String getHotCommunityOne = "forumjson/getHotCommunityOne.html";
    public static final String getHotCommunityTwo = "forumjson/getHotCommunityTwo.html";
    public static final String getHotPromotionByAdvertis = "forumjson/getHotPromotionByAdvertis.html";
    public static final String getHotTopicCategory = "forumjson/getHotTopicCategory.html";
    public static final String getIndexUnhandleCounts = "fwsApp/getIndexUnhandleCounts.html";
    public static final String getInterestCircleInfo = "forumjson/getInterestCircleInfo.html";
    public static final String getInterestCircleUsers = "forumjson/getInterestCircleUsers.html";
    public static final String getInvitableFriends = "forumjson/getInvitableFriends.html";
    public static final String getLogisticsCodeInfo = "fwsApp/getLogisticsCodeInfo.html";
    public static final String getLongArticleAndCase = "forumjson/getLongArticleAndCase.html";
    public static final String getMallIndexBrandPros = "getMallIndexBrandPros.html";
    public static final String getMallNotice = "app/getMallNotice.html";
    public static final String getMallPayMethod = "app/getMallPayMethod.html";
    public static final String getMallProductCarouselMap = "forumjson/getMallProductCarouselMap.html";
    public static final String getMallRecommendMerchant = "app/getMallRecommendMerchant.html";
    public static final String getMallTemplate = "forumjson/getMallTemplate.html";
    public static final String getMeBargain = "forumjson/bargain/getMeBargain.html";
    public static final String getMentionToMe = "forumjson/getMentionToMe.html";
    public static final String getMentionToMeTwo = "forumjson/getMentionToMeTwo.html";
    public static final String getMerchantSlideShow = "forumjson/getMerchantSlideShow.html";
    public static final String getMyCommunityByUserId = "forumjson/getMyCommunityByUserId.html";
    public static final String getMyCouponList = "forumjson/getMyCouponList.html";
    public static final String getMyInterestCircles = "forumjson/getMyInterestCircles.html";
    public static final String getMyLtApplication = "app/getMyLtApplication.html";
    public static final String getMyMall = "forumjson/getMyMall.html";
    public static final String getMyPublishAndAddCircles = "forumjson/getMyPublishAndAddCircles.html";
    public static final String getMyReimbursements = "app/reimburse/getMyReimbursements.html";
    public static final String getNearbyCommunity = "forumjson/getNearbyCommunity.html";
    public static final String getNearbyPost = "forumjson/getNearbyPost.html";
    public static final String getNearbyProduct = "forumjson/getNearbyProduct.html";
    public static final String getNewIndexByApp = "forumjson/getNewIndexByAppSort.html";
    public static final String getOrderInfoDetail = "fwsApp/getOrderInfoDetail.html";
    /**
     * The only entry under "redEnvelope/". The redEnvelope constant below is
     * "app/redEnvelope.html", which is a different route.
     */
    public static final String getOutRedEnvelopes = "redEnvelope/getRedPacketInCommunity.html";
    public static final String getPassedApprovals = "forumjson/work/getPassedApprovals.html";
    public static final String getPassedApprovalsOfLeave = "forumjson/work/getPassedApprovalsOfLeave.html";
    public static final String getPassedApprovalsOfPlan = "forumjson/work/getPassedApprovalsOfPlan.html";
    public static final String getPaymentMethod = "app/getPaymentMethod.html";
    public static final String getPayrollDetails = "app/getPayrollDetails.html";
    public static final String getPendingApprovals = "forumjson/work/getPendingApprovals.html";
    public static final String getPendingApprovalsOfLeave = "forumjson/work/getPendingApprovalsOfLeave.html";
    public static final String getPendingApprovalsOfPlan = "forumjson/work/getPendingApprovalsOfPlan.html";
    public static final String getPendingReports = "forumjson/work/getPendingReports.html";
    public static final String getPersonalBasicData = "app/getPersonalBasicData.html";
    public static final String getPersonalGroupPost = "forumjson/getPersonalGroupPost.html";
    public static final String getPhonePrivacy = "app/getPhonePrivacy.html";
    public static final String getPlatformCategoryList = "forumjson/getPlatformCategoryList.html";
    public static final String getPositionedShops = "app/getPositionedShops.html";
    public static final String getPosterQrCode = "forumjson/getPosterQrCode.html";
    public static final String getPriceAndUpgradeInfo = "forumjson/getPriceAndUpgradeInfo.html";
    public static final String getProOnSells = "forumjson/getProOnSells.html";
    public static final String getProductSpecList = "forumjson/getProductSpecList.html";
    public static final String getPromotionPayMethod = "app/getPromotionPayMethod.html";
    public static final String getReceiptCode = "forumjson/getReceiptCode.html";
    public static final String getRechargeRecordList = "forumjson/getRechargeRecordList.html";
    public static final String getRecommendCommunity = "forumjson/getRecommendCommunity.html";
    public static final String getRecommendProductByPost = "forumjson/getRecommendProductByPost.html";
    public static final String getRecommendVideo = "forumjson/getRecommendFourmPost.html";
    public static final String getRecruitDetailApp = "web/getRecruitDetailApp.html";
    public static final String getReimbursementDetail = "app/reimburse/getReimbursementDetail.html";
    public static final String getReimbursementsByAuditor = "app/approval/getReimbursementsByAuditor.html";
    public static final String getReportDetail = "forumjson/work/getReportDetail.html";
    public static final String getRewardReceivingByUser = "forumjson/getRewardReceivingByUser.html";
    public static final String getServiceNotices = "forumjson/getServiceNotices.html";
    public static final String getSignUp = "forumjson/saleSignUp/getSignUp.html";
    public static final String getSortMessageCount = "forumjson/getSortMessageCount.html";
    public static final String getSponsoredLinks = "app/getSponsoredLinks.html";
    public static final String getStartPageAdvertPic = "app/getStartPageAdvertPic.html";
    public static final String getSupCategory = "app/getSupCategory.html";
    public static final String getSupProDetail = "fwsApp/getSupProDetail.html";
    /**
     * This entry and the next hold getBranch... file names with no prefix. The neighbouring
     * getSupProDetail and getSupPros sit under "fwsApp/".
     */
    public static final String getSupProDetailSupplyInfo = "getBranchProDetailSupplyInfo.html";
    public static final String getSupProMatches = "getBranchProMatches.html";
    public static final String getSupPros = "fwsApp/getSupPros.html";
    public static final String getSuperiorIndex = "getSuperiorIndex.html";
    public static final String getSuperiorIndexAdvert = "getSuperiorIndexAdvert.html";
    public static final String getSupervisors = "forumjson/work/getSupervisors.html";
    public static final String getTicketByType = "forumjson/ticket/getTicketByType.html";
    public static final String getTicketDetails = "forumjson/ticket/getTicketDetails.html";
    public static final String getUnJoinTeamUser = "web/getUnJoinTeamUser.html";
    public static final String getUnderlineCommunity = "forumjson/getUnderlineCommunity.html";
    public static final String getUnread = "app/reimburse/getUnread.html";
    public static final String getUnreadServiceNoticeCount = "forumjson/getUnreadServiceNoticeCount.html";
    public static final String getUnreadServiceNoticeTotal = "forumjson/getUnreadServiceNoticeTotal.html";
    public static final String getUserSig = "app/getUserSig.html";
    public static final String getUserSummary = "app/getUserSummary.html";
    /**
     * Its value is "app/getPayMethod.html". That is close to getMallPayMethod, getPaymentMethod
     * and getPromotionPayMethod, but it is not the same route as any of them.
     */
    public static final String getWalletBalance = "app/getPayMethod.html";
    public static final String getXcxMallConfigure = "forumjson/getXcxMallConfigure.html";
    public static final String getbrandprostock = "fwsApp/getbrandprostock.html";
    public static final String getmapshops = "app/getmapshops.html";
    /**
     * Its value is the saveRedPacketsByUser route under "forumjson/".
     */
    public static final String handOutRedEnvelopes = "forumjson/saveRedPacketsByUser.html";
    public static final String homeDynamicSearch = "forumjson/homeDynamicSearch.html";
    public static final String initiateBargaining = "forumjson/bargain/initiateBargaining.html";
    public static final String inviteUserJoinInterestCircle = "forumjson/inviteUserJoinInterestCircle.html";
    public static final String isReimburseAuditor = "app/approval/isReimburseAuditor.html";
    public static final String joinActivity = "forumjson/joinActivity.html";
    public static final String joinInterestCircle = "forumjson/joinInterestCircle.html";
    public static final String joinMember = "forumjson/joinMember.html";
    public static final String judegCommunityFee = "forumjson/judegCommunityFee.html";
    public static final String judegCoupon = "forumjson/judegCoupon.html";
    public static final String judegIsCreateCommunity = "forumjson/judegIsCreateCommunity.html";
    public static final String judgeCommunityBanned = "forumjson/judgeCommunityBanned.html";
    public static final String judgeCommunityCreator = "forumjson/judgeCommunityCreator.html";
    public static final String judgeCommunityOwner = "forumjson/judgeCommunityOwner.html";
    public static final String judgeRedEnvelope = "forumjson/judgeRedEnvelope.html";
    public static final String listCart = "app/cart/listCart.html";
    public static final String listDiscountCoupon = "forumjson/ticket/listDiscountCoupon.html";
    public static final String logisticsDetail = "fwsApp/logisticsDetail.html";
    public static final String lookStore = "fwsApp/lookStore.html";
    public static final String lookStoreDetail = "fwsApp/lookStoreDetail.html";
    public static final String lookStoreList = "fwsApp/lookStoreList.html";
    public static final String lordSettlement = "forumjson/lordSettlement.html";
    public static final String memberSweepGiveBackBook = "web/memberSweepGiveBackBook.html";
    public static final String memberSweepLoadBook = "web/memberSweepLoadBook.html";
    public static final String membershipCard = "app/membershipCard.html";
    public static final String modifyEarlyWarning = "fwsApp/modifyEarlyWarning.html";
    public static final String modifyProduct = "fwsApp/modifyProduct.html";
    public static final String msgRegisterVerify = "app/msgRegisterVerify.html";
    /**
     * Another fragment route on the same page as articleDetail.
     */
    public static final String notice = "webres/lantinH5/index.htm#/lantin/notice";
    public static final String orderConfirm = "fwsApp/orderConfirm.html";
    public static final String orderConfirmSendCheck = "fwsApp/orderConfirmSendCheck.html";
    public static final String orderFourmPayByAli = "app/cart/order/fourmPayByAli.html";
    public static final String orderFourmPayByWeixin = "app/cart/order/fourmPayByWeixin.html";
    /**
     * Same file stem as payByMembershipCardNew below, but under "app/cart/order/" rather than
     * "forumjson/".
     */
    public static final String orderPayByMembershipCardNew = "app/cart/order/payByMembershipCardNew.html";
    public static final String orderXcxFourmRefund = "forumjson/orderXcxFourmRefund.html";
    public static final String outInterestCircle = "forumjson/outInterestCircle.html";
    public static final String outconfirm = "fwsApp/outconfirm.html";
    public static final String outdel = "fwsApp/outdel.html";
    public static final String payByMembershipCard = "forumjson/payByMembershipCard.html";
    public static final String payByMembershipCardNew = "forumjson/payByMembershipCardNew.html";
    public static final String payByWeiXinQrCode = "forumjson/payByWeiXinQrCode.html";
    public static final String payOrderByWallet = "app/payOrderByWallet.html";
    /**
     * Uses "member/", which is distinct from "memberJson/".
     */
    public static final String payToSupply = "member/payToSupply.html";
    public static final String postBargain = "forumjson/bargain/postBargain.html";
    public static final String produceHistoryList = "fwsApp/produceHistoryList.html";
    public static final String productDetails = "fwsApp/productDetails.html";
    public static final String quitActivity = "forumjson/quitActivity.html";
    public static final String quitInterestCircle = "forumjson/quitInterestCircle.html";
    public static final String rePostNew = "forumjson/rePostNew.html";
    /**
     * Ends in "/" with no file name, like getBargainById.
     */
    public static final String receiveTicket = "forumjson/ticket/receiveTicket/";
    public static final String rechargeCommunity = "app/alipay/rechargeCommunity.html";
    public static final String rechargeCompany = "app/alipay/rechargeCompany.html";
    public static final String rechargeCouponByPayType = "forumjson/rechargeCouponByPayType.html";
    public static final String rechargeMall = "app/alipay/rechargeMall.html";
    public static final String recommendAttention = "forumjson/recommendAttention.html";
    public static final String recommendShopsApp = "forumjson/recommendShopsApp.html";
    public static final String redEnvelope = "app/redEnvelope.html";
    public static final String refundedOrder = "fwsApp/refundedOrder.html";
    public static final String releaseGroup = "forumjson/fightGroup/releaseGroup.html";
    public static final String revokeComplaintOrder = "forumjson/revokeComplaintOrder.html";
    public static final String saveActivityPost = "forumjson/saveActivityPostNew.html";
    public static final String saveComment = "app/reimburse/saveComment.html";
    public static final String saveGoodsByUser = "forumjson/saveGoodsByUser.html";
    public static final String saveInterestCircle = "forumjson/saveInterestCircleNew.html";
    public static final String saveOrUpdateExtension = "forumjson/saveOrUpdateExtension.html";
    public static final String saveRedPacketsAdvertisByUser = "forumjson/saveRedPacketsAdvertisByUser.html";
    public static final String saveRedPacketsByAli = "forumjson/saveRedPacketsByAli.html";
    public static final String saveRedPacketsByPromotion = "forumjson/saveRedPacketsByPromotion.html";
    public static final String saveRedPacketsBySale = "forumjson/saveRedPacketsBySale.html";
    public static final String saveRedPacketsByWeiXin = "forumjson/saveRedPacketsByWeiXin.html";
    public static final String saveRedPacketsSaleByAli = "forumjson/saveRedPacketsSaleByAli.html";
    public static final String saveRedPacketsSaleByWeiXin = "forumjson/saveRedPacketsSaleByWeiXin.html";
    public static final String saveReimbursement = "app/reimburse/saveReimbursement.html";
    public static final String saveSaleByPost = "forumjson/saveSaleByPost.html";
    public static final String saveSignUp = "forumjson/saleSignUp/saveSignUp.html";
    public static final String saveTopicPost = "forumjson/saveTopicPostNew.html";
    public static final String saveVotePost = "forumjson/saveVotePost.html";
    public static final String saveout = "fwsApp/saveout.html";
    public static final String scanCodeUnlock = "app/scanCodeUnlock.html";
    public static final String searchDistributionMallPro = "searchDistributionMallPro.html";
    public static final String sellGoodsByRepeat = "forumjson/sellGoodsByRepeat.html";
    public static final String sendMemberMessage = "fwsApp/sendMemberMessage.html";
    /**
     * The name starts with set, but the value holds the saveExamInfo route.
     */
    public static final String setExamInfo = "forumjson/work/saveExamInfo.html";
    public static final String setSupervisors = "forumjson/work/setSupervisors.html";
    public static final String setTopicPostIsTop = "setTopicPostIsTop.html";
    public static final String shareToCirclegroup = "forumjson/shareToCirclegroup.html";
    public static final String shipedOrder = "fwsApp/shipedOrder.html";
    public static final String showIndexAttentions = "forumjson/showIndexAttentions.html";
    public static final String startRefund = "fwsApp/startRefund.html";
    public static final String statistical = "fwsApp/statistical.html";
    public static final String stickAdShareFourmPostTop = "forumjson/stickAdShareFourmPostTop.html";
    public static final String stickFourmPostTop = "forumjson/stickFourmPostTop.html";
    /**
     * Same string as stickFourmPostTop on the line above.
     */
    public static final String stickFourmPostTopCircle = "forumjson/stickFourmPostTop.html";
    public static final String stockAccount = "fwsApp/stockAccount.html";
    public static final String stockCartAdd = "fwsApp/stockCartAdd.html";
    public static final String stockCartList = "fwsApp/stockCartList.html";
    public static final String stockOrderDetail = "fwsApp/stockOrderDetail.html";
    public static final String stockOrderList = "fwsApp/stockOrderList.html";
    public static final String stopRedPackets = "forumjson/stopRedPacketsActivity.html";
    /**
     * Same string as stopRedPackets on the line above.
     */
    public static final String stopRedPacketsActivity = "forumjson/stopRedPacketsActivity.html";
    public static final String submitLookStore = "fwsApp/submitLookStore.html";
    public static final String submitStock = "fwsApp/submitStock.html";
    public static final String sweepUpgradeGoldMember = "app/sweepUpgradeGoldMember.html";
    public static final String switchAccount = "fwsApp/switchAccount.html";
    /**
     * The four "sybApp/" entries sit together here only because of the alphabetical order of their
     * names.
     */
    public static final String sybAppCashierOrderDetail = "sybApp/cashierOrderDetail.html";
    public static final String sybAppLogin = "sybApp/login.html";
    public static final String sybAppLogout = "sybApp/logout.html";
    public static final String sybAppSweepPay = "sybApp/sweepPay.html";
    /**
     * Ends in "/" with no file name, like getBargainById and receiveTicket.
     */
    public static final String ticketPayByWeixin = "forumjson/ticket/fourmPayByWeixin/";
    public static final String toSettlement = "app/cart/order/toSettlement.html";
    public static final String tointoed = "fwsApp/tointoed.html";
    public static final String transferGroupOwner = "forumjson/transferGroupOwner.html";
    public static final String unConfirmOrder = "fwsApp/unConfirmOrder.html";
    public static final String unShipOrder = "fwsApp/unShipOrder.html";
    public static final String uninto = "fwsApp/uninto.html";
    public static final String unokout = "fwsApp/unokout.html";
    public static final String updateAuthenticationInfo = "forumjson/updateAuthenticationInfo.html";
    public static final String updateCommunityAdmin = "forumjson/updateCommunityAdmin.html";
    public static final String updateCommunityAdvertConfigure = "forumjson/updateCommunityAdvertConfigure.html";
    public static final String updateCommunityKf = "forumjson/updateCommunityKf.html";
    public static final String updateCommunityOperator = "forumjson/updateCommunityOperator.html";
    public static final String updateForumPostShield = "updateForumPostShield.html";
    public static final String updateFourmPost = "forumjson/updateFourmPost.html";
    public static final String updateGoodsByState = "forumjson/updateGoodsByState.html";
    public static final String updateGoodsByUser = "forumjson/updateGoodsByUser.html";
    public static final String updateGoodsExtension = "forumjson/updateGoodsExtension.html";
    public static final String updateGoodsRecommend = "forumjson/updateGoodsRecommend.html";
    public static final String updateGoodsSort = "forumjson/updateGoodsSort.html";
    public static final String updateGoodsTop = "forumjson/updateGoodsTop.html";
    public static final String updateNewUserRedPackets = "forumjson/updateNewUserRedPackets.html";
    public static final String updateOrderExpType = "app/updateOrderExpType.html";
    public static final String updatePhonePrivacy = "app/updatePhonePrivacy.html";
    public static final String updateXcxMallConfigure = "forumjson/updateXcxMallConfigureNew.html";
    /**
     * Same file name as appUploadFileajax, but under "fwsApp/". uploadFilesAjax on the next line
     * is a separate, plural route.
     */
    public static final String uploadFileajax = "fwsApp/uploadFileajax.html";
    public static final String uploadFilesAjax = "forumjson/uploadFilesAjax.html";
    public static final String uploadReceiptCode = "forumjson/uploadReceiptCode.html";
    public static final String uploadVideoAjax = "forumjson/uploadVideoAjax.html";
    public static final String visitSection = "app/visit/visitSection.html";
    public static final String voteDetail = "forumjson/voteDetail.html";
    public static final String writeOff = "forumjson/ticket/writeOff.html";
    public static final String writeOffOrder = "forumjson/writeOffOrder.html";
    /**
     * The last entry and the only constant under "app/wxPay/".
     */
    public static final String wxRechargeCommunity = "app/wxPay/rechargeCommunity.html";


}
