// Stand-in for TUIKit's IUIKitCallBack, with the app's bySuccess: the result of a UI kit call.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.qcloud.tim.uikit.modules.custommessage.IMCustomMessagePro;

import java.util.List;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);

    void bySuccess(List<IMCustomMessagePro> list);
}
