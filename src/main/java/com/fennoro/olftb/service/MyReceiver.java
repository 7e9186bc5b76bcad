/*
 * Handles JPush broadcasts and turns their JSON payloads into in-app notices or screen launches.
 * On a received notification, the "extra" JSON is parsed into a NotificationBean; type "15" with
 * data "QrcodePay" or "AliPay" only clears all notifications, while other payloads are shown in a
 * NotificationWindow over the current activity when it is still alive. Tapping that window, or
 * opening a tray notification, goes through openNotification, which maps the type string to an
 * activity and its extras, then clears all notifications. The context field is set at the start of
 * onReceive and read by openNotification, including later from the window callback.
 */
package com.fennoro.olftb.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.fennoro.olftb.MainActivity;
import com.fennoro.olftb.activity.ApprovalActivity;
import com.fennoro.olftb.activity.FwsLoginActivity;
import com.fennoro.olftb.activity.FwsOrderManageActivity;
import com.fennoro.olftb.activity.InterestCircleIndexActivity;
import com.fennoro.olftb.activity.InterestCircleOrderManageActivity;
import com.fennoro.olftb.activity.InterestCircleProDetailsActivity;
import com.fennoro.olftb.activity.LeaveInfoActivity;
import com.fennoro.olftb.activity.MembershipCardActivity;
import com.fennoro.olftb.activity.MomentsDetailsActivity;
import com.fennoro.olftb.activity.OrderDetailActivity;
import com.fennoro.olftb.activity.ReimburseListActivity;
import com.fennoro.olftb.activity.UserInfoActivity;
import com.fennoro.olftb.activity.WebHRActivity;
import com.fennoro.olftb.activity.WorkGroupActivity;
import com.fennoro.olftb.activity.WorkPlanInfoActivity;
import com.fennoro.olftb.bean.NotificationBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.AppManager;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.widget.NotificationWindow;

/**
 * 极光推送消息接收，显示在本APP的通知框
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * Holds the context of the latest broadcast; the window listener calls openNotification after
     * onReceive has returned and uses whatever context is stored here at that time.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must be set before any call to openNotification, which reads the field instead of taking
        // a parameter.
        this.context = context;
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush","用户收到通知 " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            // parseNotification returns null when Gson throws, and Gson also yields null for a
            // missing or empty extra; in both cases nothing is shown.
            NotificationBean info = parseNotification(bundle);
            if(info == null)
                return;
            // Payment notices of type "15" with these two data values are not shown in the app;
            // clearAllNotifications removes every JPush notification, not only this one.
            if("15".equals(info.getType()) && "QrcodePay".equals(info.getData())){
                JPushInterface.clearAllNotifications(context);
            }else if("15".equals(info.getType()) && "AliPay".equals(info.getData())){
                JPushInterface.clearAllNotifications(context);
            }else{
                // The window needs a live activity to attach to; if AppManager has none, or it is
                // finishing or destroyed, this branch does nothing more.
                Activity activity = AppManager.getAppManager().currentActivity();
                if(activity!=null &&
                        (!activity.isFinishing()) &&
                        (!activity.isDestroyed())){

                    // The alert text comes from EXTRA_ALERT, not from the parsed extra, so it is
                    // copied into the bean for the window to show.
                    info.setNotificationMessage(bundle.getString(JPushInterface.EXTRA_ALERT));

                    NotificationWindow window = new NotificationWindow(AppManager.getAppManager().currentActivity(),info);
                    window.show();
                    // The listener is attached after show(); a tap routes the same bean through
                    // openNotification.
                    window.setOnNotificationOpen(new NotificationWindow.OnNotificationOpenListener() {
                        @Override
                        public void onOpen(NotificationBean info) {
                            openNotification(info);
                        }
                    });
                }

            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush","用户收点击打开通知 " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // A null result from parsing is accepted here because openNotification returns at once
            // for null.
            openNotification(parseNotification(bundle));
        }
    }

    /**
     * Any exception while reading or parsing the extra is turned into null, so a malformed payload
     * never reaches the routing code.
     */
    private NotificationBean parseNotification(Bundle bundle) {
        try {

            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            NotificationBean info =new Gson().fromJson(extra,NotificationBean.class);
            return info;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * 打开推送详情
     * @param info
     */
    void openNotification(NotificationBean info){
        // Returns before the clear at the end, so a null bean leaves all notifications in place.
        if(info == null){
            return;
        }
        // Routing is by exact string match on type; a null or empty type opens MainActivity, and a
        // type matched by no branch (for example "10") starts nothing.
        String type = info.getType();
        if(TextUtils.isEmpty(type)){
            Intent i = new Intent(context, MainActivity.class);
            // NEW_TASK is required because this context is not an activity; CLEAR_TOP brings an
            // existing instance of the target forward by finishing the activities above it. Every
            // branch uses the same pair.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(i);
        }else if(type.equals("1")){
            Intent i = new Intent(context, WorkGroupActivity.class);
            i.putExtra("title",info.getTitle());
            i.putExtra("groupId",info.getGroupId());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(i);
        }else if(type.equals("2")){
            Intent i = new Intent(context, OrderDetailActivity.class);
            i.putExtra("orderid",info.getOrderId());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(i);
        }else if(type.equals("3") || type.equals("4")){
            Intent i = new Intent(context, MomentsDetailsActivity.class);
            i.putExtra("postId",info.getPostId());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(i);
        }else if(type.equals("5")){
            // Type 5 is split by state. An empty or unknown state opens the approval list. State 6
            // opens leave details (id under "leaveId") and state 7 opens a work plan (id under
            // "planId"), both with type 1.
            if(TextUtils.isEmpty(info.getState())) {
                Intent i = new Intent(context, ApprovalActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(i);
            }else if(info.getState().equals("6")){
                Intent i = new Intent(context, LeaveInfoActivity.class);
                i.putExtra("type",1);
                i.putExtra("leaveId",info.getId());
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(i);
            }else if(info.getState().equals("7")){
                Intent i = new Intent(context, WorkPlanInfoActivity.class);
                i.putExtra("type",1);
                i.putExtra("planId",info.getId());
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(i);
            }else {
                Intent i = new Intent(context, ApprovalActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(i);
            }
        }else if(type.equals("6")){
            // Unlike state "6" under type "5", this opens leave details without the "type" extra.
            Intent i = new Intent(context, LeaveInfoActivity.class);
            i.putExtra("leaveId",info.getId());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(i);
        }else if(type.equals("7")){
            Intent i = new Intent(context, WorkPlanInfoActivity.class);
            // Type "7" passes isSelf=1 instead of the type=1 that state "7" under type "5" passes.
            i.putExtra("planId",info.getId());
            i.putExtra("isSelf",1);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(i);
        }else if(type.equals("8")){
            // A saved "fws_token" decides the target: a non-empty token opens order management, an
            // empty or missing one opens the login screen.
            if(!TextUtils.isEmpty(SPManager.getString(context,"fws_token",""))){
                Intent i = new Intent(context, FwsOrderManageActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(i);
            }else{
                Intent i = new Intent(context, FwsLoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(i);
            }
        }else if(type.equals("9")){
            Intent i = new Intent(context, UserInfoActivity.class);
            i.putExtra("userid",info.getUserId());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(i);
        }else if(type.equals("11")){
            Intent i = new Intent(context, WebHRActivity.class);
            // For userId 12 and bookId 34 this gives BASE_PATH followed by
            // web/bookDetails.html?type=1&userId=12&bookId=34; the values are inserted as they
            // are.
            i.putExtra("url", RequestUrlPaths.BASE_PATH + "web/bookDetails.html?type=1&userId="+info.getUserId()+"&bookId="+info.getBookId());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(i);
        }else if(type.equals("12")){
            Intent i = new Intent(context, ApprovalActivity.class);
            // Type "12" reuses the approval screen with type 3, while the type "5" branches pass
            // no type to it.
            i.putExtra("type",3);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(i);
        }else if(type.equals("13")){
            Intent i = new Intent(context, ReimburseListActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(i);
        }else if(type.equals("15")){
            // A tapped tray notification of type "15", including the QrcodePay and AliPay ones
            // that onReceive only clears, opens the URL carried in the payload.
            Intent i = new Intent(context, WebHRActivity.class);
            i.putExtra("url",info.getUrl());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(i);
        }else if(type.equals("14")){
            Intent intent=new Intent(context, MembershipCardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity(intent);
        }else if(type.equals("20")){
            Intent intent=new Intent(context, InterestCircleIndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            intent.putExtra("groupId",info.getGroupId());
            context.startActivity(intent);
        }else if(type.equals("21")){
            Intent intent=new Intent(context, InterestCircleOrderManageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            // Types "20" and "21" both pass groupId, to the interest circle index and to its order
            // management respectively.
            intent.putExtra("groupId",info.getGroupId());
            context.startActivity(intent);
        }else if(type.equals("22")){
            Intent intent=new Intent(context, InterestCircleProDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            // Type "22" passes postId to the interest circle product details.
            intent.putExtra("postId",info.getPostId());
            context.startActivity(intent);
        }


        // Runs after every branch, including types that start nothing.
        JPushInterface.clearAllNotifications(context);
    }
}
