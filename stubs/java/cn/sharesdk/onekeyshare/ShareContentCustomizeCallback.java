// Stand-in for MobSDK OnekeyShare's ShareContentCustomizeCallback (outside share service): changes the parameters for one platform before sharing.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
