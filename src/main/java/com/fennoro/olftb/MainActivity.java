/*
 * Hosts the five bottom tabs through FragmentManager and restores the selected tab and its
 * fragments after the activity is rebuilt. A tab change can come from
 * MyApplication.changeFragment, which is read and cleared in onResume or when the login screen
 * returns with request code 20, and each change goes through showTab. On start and on every new
 * intent it may open the red envelope page. It also logs into the Tencent IM SDK with a cached or
 * freshly fetched userSig. The back key must be pressed twice within two seconds to close every
 * activity.
 */
package com.fennoro.olftb;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.activity.WebViewTransparentActivity;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.CartFragment;
import com.fennoro.olftb.fragment.ForumFragment;
import com.fennoro.olftb.fragment.IndexFragment;
import com.fennoro.olftb.fragment.PublishFragment;
import com.fennoro.olftb.fragment.SelfFragment;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.FragmentManager;
import com.fennoro.olftb.imchat.thirdpush.ThirdPushTokenMgr;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * 主界面：底部五个页签（0 首页，1 发布，2 论坛，3 购物车，4 我的），由 FragmentManager 切换。
 * 发布和购物车要先登录，登录页以请求码 20 返回，成功后切到 MyApplication.changeFragment 记下的页签。
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    /**
     * Bundle key for the tab index that onSaveInstanceState writes and initView reads back.
     */
    private static final String KEY_CURRENT_TAB = "currentTab";
    /**
     * Request code FragmentManager.checkLogin uses for the login screen.
     */
    private static final int REQUEST_LOGIN = 20;

    /**
     * Created in initView and null until then, which is why onResume and onSaveInstanceState check
     * it before use.
     */
    public FragmentManager fragmentManager;
    /**
     * Null on a fresh start, which is how initView tells a fresh start from a rebuild.
     */
    private Bundle savedState;
    /**
     * Time in milliseconds of the last back press that showed the toast. It starts at 0, so the
     * first press always shows the toast.
     */
    private long lastBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs inside super.onCreate and needs the saved tab.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The order of these adds fixes the index that FragmentManager, showTab and changeFragment
        // use, so reordering them would shift every tab number.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(restoredOrNew(IndexFragment.class));
        fragments.add(restoredOrNew(PublishFragment.class));
        fragments.add(restoredOrNew(ForumFragment.class));
        fragments.add(restoredOrNew(CartFragment.class));
        fragments.add(restoredOrNew(SelfFragment.class));
        // A bundle without the key also falls back to tab 0, for example when fragmentManager was
        // still null at save time.
        int tab = savedState == null ? 0 : savedState.getInt(KEY_CURRENT_TAB, 0);
        fragmentManager = new FragmentManager(this, fragments, R.id.main_content,
                getWindow().getDecorView(), tab);
        if (savedState == null) {
            // This runs only on a fresh start. On a rebuild the saved index passed to the
            // constructor decides the tab, so tab 0 is not forced.
            fragmentManager.setFragment1SelectedState();
        }
    }

    /**
     * After the activity is rebuilt the system has already put the old tab fragments back; those
     * instances are reused so FragmentManager finds the first one added and restores the tab.
     */
    private Fragment restoredOrNew(Class<? extends Fragment> cls) {
        // The returned list may be null or may hold null slots, so both are checked.
        List<Fragment> added = getSupportFragmentManager().getFragments();
        if (added != null) {
            for (Fragment fragment : added) {
                // The match is on the exact class, so a subclass of cls is not reused.
                if (fragment != null && fragment.getClass() == cls) {
                    return fragment;
                }
            }
        }
        try {
            // newInstance needs a public no-argument constructor. Any failure is rethrown
            // unchecked, so a bad tab class stops the activity from starting.
            return cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void initData() {
        // The red envelope check reads the launch intent, then the IM login runs. Both use the
        // token that login saved.
        showNewUserRed(getIntent());
        loginIM();
    }

    /**
     * 登录 IM：本地没有 userSig 或已过期时先从 app/getUserSig 取，存入 userSig / userSig_expired，再以 userid 登录
     */
    private void loginIM() {
        final String userId = SPManager.getString(this, "userid", "");
        // With no token or no user id the user is not logged in, so there is nothing to do.
        if (TextUtils.isEmpty(SPManager.getString(this, "token", "")) || TextUtils.isEmpty(userId)) {
            return;
        }
        String sig = SPManager.getString(this, "userSig", "");
        long expired = getSharedPreferences("config", MODE_PRIVATE).getLong("userSig_expired", 0L);
        // A cached sig is reused only while its expiry is still in the future. For example, an
        // expiry of 0 or a past time fetches a new sig.
        if (!TextUtils.isEmpty(sig) && expired > System.currentTimeMillis()) {
            timLogin(userId, sig);
            return;
        }
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                UserSigBean bean = GsonUtils.jsonToBean(json, UserSigBean.class);
                // Any of these failures leaves IM logged out, with no retry until the next
                // initData.
                if (bean == null || bean.result != 1 || bean.data == null || TextUtils.isEmpty(bean.data.userSig)) {
                    return;
                }
                SPManager.saveString(MainActivity.this, "userSig", bean.data.userSig);
                SPManager.saveLong(MainActivity.this, "userSig_expired", bean.data.expired);
                timLogin(userId, bean.data.userSig);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        try {
            // An error thrown while sending is only printed, so IM stays logged out.
            httpClientUtil.postRequest(RequestUrlPaths.BASE_PATH + RequestUrlPaths.getUserSig, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void timLogin(final String userId, String sig) {
        TIMManager.getInstance().login(userId, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Clearing the cached sig makes the next loginIM fetch a new one instead of
                // reusing the sig that failed.
                SPManager.saveString(MainActivity.this, "userSig", "");
            }

            @Override
            public void onSuccess() {
                // identifier records which user the IM session belongs to.
                SPManager.saveString(MainActivity.this, "identifier", userId);
                // 推送 token 可能在登录前就到了，登录后再绑定
                ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
            }
        });
    }

    /**
     * app/getUserSig 的返回：userSig 和它的过期时间（毫秒）
     */
    static class UserSigBean {
        int result;
        Data data;

        static class Data {
            String userSig;
            long expired;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, so later reads see that the extra
        // was removed.
        setIntent(intent);
        showNewUserRed(intent);
    }

    /**
     * 新注册/登录的用户有红包（newUserRed 为 Y）时打开红包页
     */
    private void showNewUserRed(Intent intent) {
        // Only the exact string "Y" opens the page. A null intent or any other value returns
        // early.
        if (intent == null || !"Y".equals(intent.getStringExtra("newUserRed"))) {
            return;
        }
        // Shown once per intent.
        intent.removeExtra("newUserRed");
        // The page receives the login token and the JPush registration id as query parameters.
        String url = RequestUrlPaths.BASE_PATH + "app/redEnvelope.html?token="
                + SPManager.getString(this, "token", "")
                + "&imei=" + JPushInterface.getRegistrationID(this);
        Intent red = new Intent(this, WebViewTransparentActivity.class);
        red.putExtra("url", url);
        startActivity(red);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens that return here through AppManager.finishAllActivity(MainActivity.class) name
        // the tab to show in changeFragment (0 home, 3 cart, 4 mine).
        MyApplication application = (MyApplication) getApplication();
        // A value of -1 means no tab is pending. Values outside 0..4 are ignored and left as they
        // are.
        int tab = application.changeFragment;
        if (fragmentManager != null && tab >= 0 && tab <= 4) {
            application.changeFragment = -1;
            // If the pending tab is already showing, the value is still cleared but no switch
            // happens.
            if (tab != fragmentManager.getCurrentTab()) {
                showTab(tab);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            MyApplication application = (MyApplication) getApplication();
            int tab = application.changeFragment;
            // Whatever the outcome, the pending tab is used up here so onResume does not open a
            // tab that needs login.
            application.changeFragment = -1;
            // LoginActivity reports success as RESULT_OK with state=1. Leaving that screen without
            // logging in gives RESULT_CANCELED with null data, so no tab is opened.
            boolean loggedIn = resultCode == RESULT_OK && data != null && data.getIntExtra("state", 0) == 1;
            if (loggedIn && tab >= 0 && tab <= 4) {
                showTab(tab);
            }
        }
    }

    private void showTab(int tab) {
        // OnChickChanged swaps the shown fragment, then the matching setFragmentNSelectedState
        // marks the bottom bar. Tab 0 maps to Fragment1, and so on up to tab 4 and Fragment5.
        fragmentManager.OnChickChanged(tab);
        switch (tab) {
            case 0:
                fragmentManager.setFragment1SelectedState();
                break;
            case 1:
                fragmentManager.setFragment2SelectedState();
                break;
            case 2:
                fragmentManager.setFragment3SelectedState();
                break;
            case 3:
                fragmentManager.setFragment4SelectedState();
                break;
            case 4:
                fragmentManager.setFragment5SelectedState();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragmentManager != null) {
            outState.putInt(KEY_CURRENT_TAB, fragmentManager.getCurrentTab());
        }
    }

    /**
     * 连按两次返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            // Example: the first press shows the toast. A second press 1500 ms later finishes
            // every activity. A second press after 2500 ms shows the toast again and resets the
            // timer.
            if (now - lastBackTime > 2000) {
                lastBackTime = now;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            } else {
                AppManager.getAppManager().finishAllActivity();
            }
            // The back press is consumed in both branches, so the default handling never finishes
            // this activity on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
