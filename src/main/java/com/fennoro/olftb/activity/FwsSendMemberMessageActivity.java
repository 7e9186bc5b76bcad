/*
 * Sends one text message to members: pressing the keyboard's send action in the field posts the
 * text with the stored token. On success a toast is shown and the screen closes; otherwise the
 * server's message or an error toast is shown.
 */
package com.fennoro.olftb.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtilsFws;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_fws_send_membermessage)
public class FwsSendMemberMessageActivity extends BaseActivity {

    @ViewInject(R.id.ed_sendMessage)
    EditText edSendMessage;

    @Override
    public void initView() {
        // The back area closes the screen without sending.
        findViewById(R.id.back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edSendMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed (true); any other action returns false so the
                // editor handles it as usual.
                if (actionId==EditorInfo.IME_ACTION_SEND){
                    sendMemberMessage();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {

    }

    private void sendMemberMessage(){
        // Only empty text is refused; text made only of spaces passes and is sent unchanged.
        if (TextUtils.isEmpty(edSendMessage.getText().toString())){
            showToast("请输入要发送的内容");
        }else {
            HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String arg0) {
                    // Result 1 shows a toast and closes the screen, any other result shows the
                    // server's msg, and a null bean shows the server-error toast.
                    BaseBean baseBean= GsonUtilsFws.jsonToBean(arg0,BaseBean.class,FwsSendMemberMessageActivity.this);
                    if (baseBean!=null) {
                        if (baseBean.result == 1) {
                            showToast("发送成功");
                            finish();
                        } else
                            showToast(baseBean.msg);
                    }else showToast("服务器异常");
                }
            });
            String url=RequestUrlPaths.BASE_PATH+"fwsApp/sendMemberMessage.html";
            Map<String,String> par=new HashMap<>();
            par.put("token",SPManager.getString(this,"fws_token",""));
            par.put("content",edSendMessage.getText().toString());
            try {
                // An exception thrown while starting the request is only logged, and the user sees
                // nothing.
                httpClientUtil.postRequest(url,par);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
