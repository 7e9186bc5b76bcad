/*
 * Presenter for creating, upgrading or recharging a merchant community. It builds form fields from
 * IUpdateStatusView, posts them to an Alipay or a WeChat endpoint, and hands the reply back to the
 * view as an Alipay order string or as a WeChat PayReq. Each payment method creates its own
 * HttpClientUtil, and its anonymous callback captures the method's payment-type argument, so the
 * same number picks both the endpoint and the way the reply is parsed. Other methods start a free
 * trial, fetch price and upgrade info, and upload a head image. The session token is read once in
 * the constructor, and the view must also be a Context and a BaseActivity, because it is cast to
 * both.
 */
package com.fennoro.olftb.presenter;

import android.content.Context;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.bean.GroupInfo;
import com.fennoro.olftb.bean.WxPrePayOrderBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.interfaces.view.IUpdateStatusView;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStatusPresenter {

    IUpdateStatusView view;

    /**
     * Read once from SPManager when the presenter is built, so a token saved later is not seen
     * until a new presenter is created.
     */
    String token = "";

    public UpdateStatusPresenter(IUpdateStatusView view) {
        this.view = view;
        token = SPManager.getString((Context) view, "token"
                , "");
    }

    /**
     * 升级超级商家并获取支付信息
     *
     * @param payType   1:微信 0:支付宝
     * @param userToken
     * @param groupId
     */
    public void pay(int payType, String userToken, double totalPrice, String groupId) {
        // The reply is routed by the captured payType: 0 expects a JSON object with result and
        // msg, and 1 expects the WxPrePayOrderBean layout.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                if (payType == 0) {
                    JSONObject result = null;
                    try {
                        result = new JSONObject(json);
                        // getInt throws when result is missing or not a number. The catch only
                        // prints the stack trace, so the user sees nothing.
                        int aInt = result.getInt("result");
                        String orderStr = result.optString("msg");
                        // When result is 1, msg carries the Alipay order string; for any other
                        // value it carries the text shown as a toast.
                        if (aInt == 1) {
                            view.AliPay(orderStr);
                        } else {
                            ((BaseActivity) view).showToast(orderStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (payType == 1) {
                    WxPrePayOrderBean bean2 = GsonUtils.jsonToBean(json, WxPrePayOrderBean.class);

                    // A null bean, a result other than 1 or missing data all end the callback with
                    // no feedback to the user.
                    if (bean2 != null && bean2.result == 1 && bean2.getData() != null) {
                        WxPrePayOrderBean.DataBean dataBean = bean2.getData();
                        // Copies the seven prepay fields one to one into the WeChat SDK request;
                        // the package value comes from getPackageX.
                        PayReq payReq = new PayReq();
                        payReq.appId = dataBean.getAppid();
                        payReq.partnerId = dataBean.getPartnerid();
                        payReq.prepayId = dataBean.getPrepayid();
                        payReq.packageValue = dataBean.getPackageX();
                        payReq.nonceStr = dataBean.getNoncestr();
                        payReq.timeStamp = dataBean.getTimestamp();
                        payReq.sign = dataBean.getSign();
                        // Only the built request is passed out; starting the payment is left to
                        // the view's WxPay.
                        view.WxPay(payReq);
                    }
                }
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("token", userToken);
        // String.valueOf on a double keeps the decimal point, so 99 is sent as "99.0" and 0.01 as
        // "0.01".
        map.put("totalFee", String.valueOf(totalPrice));
        map.put("groupId", groupId);
        map.put("contact", view.getName());
        map.put("phone", view.getPhone());
        map.put("independentKf", String.valueOf(view.IsOwnCustomer()));
        map.put("independentPay", String.valueOf(view.IsOwnPay()));
        map.put("independentEntrance", String.valueOf(view.isOwnInto()));
        // Stays empty for a payType other than 0 or 1, and the callback then matches neither
        // branch and ignores the reply.
        String url = "";
        if (payType == 0) {
            url = RequestUrlPaths.BASE_PATH +
                    "app/alipay/openUltimateCommunity.html";
        } else if (payType == 1) {
            url = RequestUrlPaths.BASE_PATH +
                    "app/wxPay/openUltimateCommunity.html";
        }

        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 官方升级或充值会员
     *
     * @param payWay   0-阿里
     * @param addOrPay 0-- 升级 1-- 充值
     */
    public void createOrAddTimeByInvite(int payWay, int addOrPay) {

        // The callback captures payWay, so the parser used matches the endpoint chosen below.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // A null reply is ignored; otherwise payWay picks the parser the same way pay
                // does.
                if (json != null) {
                    if (payWay == 0) {
                        JSONObject result = null;
                        try {
                            result = new JSONObject(json);
                            int aInt = result.getInt("result");
                            String orderStr = result.optString("msg");
                            if (aInt == 1) {
                                view.AliPay(orderStr);
                            } else {
                                ((BaseActivity) view).showToast(orderStr);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (payWay == 1) {
                        // Here a result other than 1 shows msg as a long toast through ToastUtil,
                        // while the Alipay branch uses BaseActivity.showToast.
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int result = jsonObject.getInt("result");
                            if (result == 1) {
                                // The body is parsed twice: first as a JSONObject to read result,
                                // then as WxPrePayOrderBean, whose own result check repeats the
                                // first one.
                                WxPrePayOrderBean bean = GsonUtils.jsonToBean(json,
                                        WxPrePayOrderBean.class);
                                if (bean != null && bean.result == 1 && bean.getData() != null) {
                                    WxPrePayOrderBean.DataBean dataBean = bean.getData();
                                    PayReq payReq = new PayReq();
                                    payReq.appId = dataBean.getAppid();
                                    payReq.partnerId = dataBean.getPartnerid();
                                    payReq.prepayId = dataBean.getPrepayid();
                                    payReq.packageValue = dataBean.getPackageX();
                                    payReq.nonceStr = dataBean.getNoncestr();
                                    payReq.timeStamp = dataBean.getTimestamp();
                                    payReq.sign = dataBean.getSign();
                                    view.WxPay(payReq);
                                }
                            } else {
                                String msg = jsonObject.optString("msg");
                                ToastUtil.toastLongMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        String url = "";
        // addOrPay 0 selects the create endpoints and 1 the recharge endpoints; within each,
        // payWay 0 is Alipay and 1 is WeChat. Any other combination leaves url empty.
        if (addOrPay == 0) {
            // 创建支付接口
            if (payWay == 0)
                url = RequestUrlPaths.BASE_PATH + "app/alipay/createCommunity.html";
            else if (payWay == 1) {
                url = RequestUrlPaths.BASE_PATH + "app/wxPay/createCommunity.html";
            }
        } else if (addOrPay == 1) {
            if (payWay == 0)
                url = RequestUrlPaths.BASE_PATH + "app/alipay/rechargeCommunity.html";
            else if (payWay == 1) {
                url = RequestUrlPaths
                        .BASE_PATH + "app/wxPay/rechargeCommunity.html";
            }

        }
        Map<String, String> map = new HashMap<>();
        // Uses the token read in the constructor, whereas pay takes its token as an argument.
        map.put("token", token);
        // This check uses else, so any addOrPay other than 1, not only 0, sends the create fields
        // shareTitle, head and inviteCode. Recharge sends the view's price and groupId instead.
        if (addOrPay == 1) {
            map.put("totalFee", String.valueOf(view.getPrice()));
            map.put("groupId", view.getGroupId());
        } else {
            map.put("shareTitle", view.getPublicName());
            map.put("head", view.getHeadUrl());
            map.put("inviteCode", view.getInviteCode());
        }

        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过邀请码购买会员
     *
     * @param payWay
     */
    public void createSuperByInvite(int payWay) {
        // Handles replies as createOrAddTimeByInvite does: Alipay returns the order string in msg,
        // and WeChat returns either a prepay object or a msg shown as a long toast.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                if (json != null) {
                    if (payWay == 0) {
                        JSONObject result = null;
                        try {
                            result = new JSONObject(json);
                            int aInt = result.getInt("result");
                            String orderStr = result.optString("msg");
                            if (aInt == 1) {
                                view.AliPay(orderStr);
                            } else {
                                ((BaseActivity) view).showToast(orderStr);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (payWay == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int result = jsonObject.getInt("result");
                            if (result == 1) {
                                WxPrePayOrderBean bean = GsonUtils.jsonToBean(json,
                                        WxPrePayOrderBean.class);
                                if (bean != null && bean.result == 1 && bean.getData() != null) {
                                    WxPrePayOrderBean.DataBean dataBean = bean.getData();
                                    PayReq payReq = new PayReq();
                                    payReq.appId = dataBean.getAppid();
                                    payReq.partnerId = dataBean.getPartnerid();
                                    payReq.prepayId = dataBean.getPrepayid();
                                    payReq.packageValue = dataBean.getPackageX();
                                    payReq.nonceStr = dataBean.getNoncestr();
                                    payReq.timeStamp = dataBean.getTimestamp();
                                    payReq.sign = dataBean.getSign();
                                    view.WxPay(payReq);
                                }
                            } else {
                                String msg = jsonObject.optString("msg");
                                ToastUtil.toastLongMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // payWay 0 selects Alipay and 1 WeChat; any other value leaves url empty.
        String url = "";
        if (payWay == 0)
            url = RequestUrlPaths.BASE_PATH + "app/alipay/createUltimateCommunity.html";
        else if (payWay == 1) {
            url = RequestUrlPaths.BASE_PATH + "" +
                    "app/wxPay/createUltimateCommunity.html";
        }
        // Sends the invite code together with the merchant profile: group name, head image,
        // contact, phone and the three independent* flags, all read from the view at call time.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("inviteCode", view.getInviteCode());
        map.put("groupName", view.getPublicName());
        map.put("groupHead", view.getHeadUrl());
        map.put("contact", view.getName());
        map.put("phone", view.getPhone());
        map.put("independentKf", String.valueOf(view.IsOwnCustomer()));
        map.put("independentPay", String.valueOf(view.IsOwnPay()));
        map.put("independentEntrance", String.valueOf(view.isOwnInto()));
        try {
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 免费试用功能
     */
    public void testUse() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // A JSONException here comes only from new JSONObject, that is, from a body that
                // is not a JSON object.
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // optInt gives 0 when result is missing, so such a reply does nothing
                        // instead of throwing.
                        int aInt = jsonObject.optInt("result");
                        if (aInt == 1) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                // optString returns an empty string when groupId is absent, so
                                // testUseSuccess can receive "".
                                String groupId = data.optString("groupId");
                                //商家群组建立成功
                                view.testUseSuccess(groupId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/experienceCommunity.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("shareTitle", view.getPublicName());
        params.put("inviteCode", view.getInviteCode());
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取群组信息
     */
    public void getGroupInfo() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // The view is updated only when the parsed GroupInfo is non-null, result is 1 and
                // data is present; any other reply is dropped without notice.
                if (json != null) {
                    GroupInfo groupInfo = GsonUtils.jsonToBean(json, GroupInfo.class);
                    if (groupInfo != null && groupInfo.result == 1) {
                        GroupInfo.DataBean data = groupInfo.getData();
                        if (data != null) {
                            view.setGroupInfo(data);
                        }
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/getPriceAndUpgradeInfo.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("inviteCode", view.getInviteCode());
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads the local file at path under the pics key along with the token, and expects a JSON
     * array of URLs in reply; the first entry becomes the view's head image.
     */
    public void getNetData(String path) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                if (json != null) {
                    try {
                        JSONArray array = new JSONArray(json);
                        // optString(0) returns an empty string for an empty array, and that empty
                        // string is still passed to onlySethead.
                        String url = array.optString(0);
                        view.onlySethead(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/uploadFilesAjax.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        Map<String, String> pics = new HashMap<>();
        pics.put("pics", path);
        try {
            // Only an exception thrown by postRequestByXUtils itself reaches this catch, which
            // then shows server_connect_error as a short toast.
            httpClientUtil.postRequestByXUtils(url, params, pics, (Context) view);
        } catch (Exception e) {
            e.printStackTrace();
            YGApplication.showToast((Context) view, R.string.server_connect_error, Toast
                    .LENGTH_SHORT).show();
        }

    }
}
