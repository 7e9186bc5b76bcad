/*
 * Keeps a foreground, sticky WebSocket connection to BASE_WEBSOCKET followed by the saved userid,
 * and turns incoming text messages into speech or PaySuccessEvent posts on EventBus. connectStatus
 * tracks the link: 0 idle, 1 connecting, 2 open, 3 destroyed; every change is made while holding
 * the service's own monitor. onCreate builds the request and client once and connects; onClosed
 * reconnects at once unless the state is 3, while onFailure only resets the state to 0. onDestroy
 * sets 3 before cancelling, so callbacks that arrive during shutdown do not reconnect.
 */
package com.fennoro.olftb.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.eventbus.PaySuccessEvent;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.TTSUtils;

import de.greenrobot.event.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

public class WebSocketService extends Service {

    /**
     * Hands callers the enclosing service instance; onBind below returns null, so binding does not
     * deliver it.
     */
    public class WebSocketBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    private String TAG = "WebSocketService";
    private OkHttpClient okHttpClient;
    private Request request;
    /*
    连接状态
     */
    private int connectStatus = 0;
    /*
    当前websocket连接
     */
    private WebSocket webSocket;

    @Override
    public void onCreate() {
        super.onCreate();

        initSocket();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs the service in the foreground under notification id 1; START_STICKY lets the system
        // recreate it after a kill, and onCreate then connects again.
        startForeground(1, new Notification());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // State 3 is set under the same lock the callbacks take, so onClosed and onFailure, which
        // run after cancel(), see it and leave the state alone.
        synchronized (this) {
            connectStatus = 3;
            if (webSocket != null) {
                webSocket.cancel();
            }
        }
        // Stops the client's dispatcher threads; the client cannot start new calls after this,
        // which is why onDestroy comes last.
        okHttpClient.dispatcher().executorService().shutdown();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void initSocket() {
        // The userid is read once, when the service is created; an empty value gives the bare base
        // URL, and a changed userid takes effect only after the service is recreated.
        Log.e("WebSocketService", RequestUrlPaths.BASE_WEBSOCKET + SPManager.getString(YGApplication.getInstance(), "userid", ""));
        connectStatus = 0;
        request = new Request.Builder().url(RequestUrlPaths.BASE_WEBSOCKET + SPManager.getString(YGApplication.getInstance(), "userid", "")).build();
        okHttpClient = new OkHttpClient();
        setupWebSocket();
    }

    /**
     * A connection starts only from state 0, so calls made while connecting or open are ignored.
     * Being synchronized on the service, it can be called from onClosed while that callback
     * already holds the lock.
     */
    synchronized void setupWebSocket() {
        if (connectStatus == 0) {
            connectStatus = 1;
            webSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    synchronized (WebSocketService.this) {
                        // A socket that opens after onDestroy keeps state 3 instead of being
                        // marked open.
                        if (connectStatus != 3) {
                            connectStatus = 2;
                        }
                    }
                    Log.e(TAG, String.format("onOpen->%s", "连接成功"));
                }

                /**
                 * 文本消息
                 * @param webSocket
                 * @param text
                 */
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);

                    Log.e(TAG, String.format("onTextMessage->%s", text));
                    try {

                        JSONObject object = new JSONObject(text);
                        String type = object.getString("type");
                        // The event carries the message type in every branch, so subscribers can
                        // tell "paySuccess" from "cardPaySuccess" and the others.
                        PaySuccessEvent successEvent = new PaySuccessEvent();
                        successEvent.setType(type);
                        // Voice messages are spoken and return early, so no event is posted for
                        // them.
                        if ("AppVoice".equals(type)) {
                            TTSUtils.getInstance().speak(object.getString("voice"), getApplicationContext());
                            return;
                        } else if ("paySuccess".equals(type)) {
                            String orderId = object.getString("orderId");
                            String ordMoney = object.getString("ordMoney");
                            successEvent.setOrderId(orderId);
                            successEvent.setOrdMoney(ordMoney);
                            successEvent.setSuccess(true);
                            EventBus.getDefault().post(successEvent);
                        } else if ("AliQuickPay".equals(type)) {
                            String orderId = object.getString("orderId");
                            successEvent.setSuccess(false);
                            successEvent.setOrderId(orderId);
                            EventBus.getDefault().post(successEvent);
                        } else if ("AliPay".equals(type)) {
                            String orderId = object.getString("orderId");
                            successEvent.setSuccess(false);
                            successEvent.setOrderId(orderId);
                            EventBus.getDefault().post(successEvent);
                        } else if ("isRecharge".equals(type)) {
                            // "isRecharge" carries supName and no order id.
                            successEvent.setSuccess(false);
                            successEvent.setSupName(object.getString("supName"));
                            EventBus.getDefault().post(successEvent);
                        } else if ("cardPaySuccess".equals(type)) {
                            String cardId = object.getString("cardId");
                            String ordNum = object.getString("ordNum");
                            successEvent.setOrdNum(ordNum);
                            successEvent.setType(type);
                            successEvent.setSuccess(true);
                            successEvent.setCardId(cardId);
                            EventBus.getDefault().post(successEvent);
                        } else {
                            // Any other type must carry "orderId"; without it, or without a key a
                            // branch reads, getString throws and the message is dropped with no
                            // event.
                            String orderId = object.getString("orderId");
                            successEvent.setSuccess(false);
                            successEvent.setOrderId(orderId);
                            EventBus.getDefault().post(successEvent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                /**
                 * 二进制消息
                 * @param webSocket
                 * @param bytes
                 */
                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    // Binary frames are ignored.
                    super.onMessage(webSocket, bytes);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    synchronized (WebSocketService.this) {
                        // Reconnects immediately and without delay after each close, as long as
                        // the service is not destroyed.
                        if (connectStatus != 3) {
                            connectStatus = 0;
                            setupWebSocket();
                        }
                    }
                    Log.e(TAG, String.format("onClose->%s", "code:" + code + " reason" + reason));
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    super.onFailure(webSocket, t, response);
                    Log.e(TAG, String.format("onFailure->%s", t.getMessage()));
                    synchronized (WebSocketService.this) {
                        // Only resets the state; nothing in this class reconnects after a failure,
                        // so the link stays down until setupWebSocket is called again.
                        if (connectStatus != 3) {
                            connectStatus = 0;
                        }
                    }
                }
            });
        }
    }

}
