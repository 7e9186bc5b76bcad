/*
 * Getters supply values such as phone, name, invite code, group id, head URL, price and integer
 * flags. Callbacks receive group info, a head image URL, a test-use result, an Alipay order string
 * or a WeChat PayReq. It also listens for TipDialog confirmation.
 */
package com.fennoro.olftb.interfaces.view;

import com.fennoro.olftb.bean.GroupInfo;
import com.fennoro.olftb.view.dialog.TipDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IUpdateStatusView extends TipDialog.SureListen {

    String getPhone();

    String getName();

    String getInviteCode();

    void setGroupInfo(GroupInfo.DataBean groupInfo);

    void onlySethead(String headUrl);

    int IsOwnCustomer();

    int IsOwnPay();

    String getGroupId();

    String getHeadUrl();

    double getPrice();

    String getPublicName();

    void testUseSuccess(String isOwnCustomer);

    void AliPay(String orderProductStr);

    void WxPay(PayReq req);

    int isOwnInto();
}
