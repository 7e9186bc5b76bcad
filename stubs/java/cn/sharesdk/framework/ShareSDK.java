// Stand-in for MobSDK ShareSDK's ShareSDK (outside share service): no share platform is available here, so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
