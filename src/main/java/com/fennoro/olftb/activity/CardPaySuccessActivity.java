/*
 * Shows the result of a card payment. On start it requests the payment details for the "cardId"
 * and "ordNum" passed in the intent. It then fills in the image, name, order number, order time,
 * price and balance. A null or unparsable response leaves the views as they are laid out. The back
 * control just finishes the screen.
 */
package com.fennoro.olftb.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.CardPaySuccessInfoBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NumberUtils;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_cardpay_success)
public class CardPaySuccessActivity extends BaseActivity {
    @ViewInject(R.id.back_ll)
    LinearLayout back_ll;
    @ViewInject(R.id.ivHead)
    ImageView ivHead;
    @ViewInject(R.id.tvName)
    TextView tvName;
    @ViewInject(R.id.tvOrdNum)
    TextView tvOrdNum;
    @ViewInject(R.id.tvOrderPrice)
    TextView tvOrderPrice;
    @ViewInject(R.id.tvOrderTime)
    TextView tvOrderTime;
    @ViewInject(R.id.tvBalance)
    TextView tvBalance;
    @ViewInject(R.id.tvBalance1)
    TextView tvBalance1;

    @Override
    public void initView() {
        back_ll.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void initData() {
        // The views are filled only when both the parsed bean and its data are non-null.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                CardPaySuccessInfoBean cardPaySuccessInfoBean = GsonUtils.jsonToBean(result, CardPaySuccessInfoBean.class, CardPaySuccessActivity.this);
                if (cardPaySuccessInfoBean != null && cardPaySuccessInfoBean.getData() != null) {
                    // The balance is formatted with NumberUtils.getDoubleTwoToStr. It is shown
                    // bare in one view and with a ¥ prefix in the other.
                    tvBalance.setText(NumberUtils.getDoubleTwoToStr(cardPaySuccessInfoBean.getData().getBalance()));
                    tvBalance1.setText("¥" + NumberUtils.getDoubleTwoToStr(cardPaySuccessInfoBean.getData().getBalance()));
                    // The returned image name is appended to the image host before loading into
                    // the head view.
                    GlideHelper.with(context, "http://image.cardmall.example/" + cardPaySuccessInfoBean.getData().getShowImg(), 0).into(ivHead);
                    tvName.setText(cardPaySuccessInfoBean.getData().getSupName());
                    tvOrderTime.setText(cardPaySuccessInfoBean.getData().getOrderTime());
                    tvOrdNum.setText(cardPaySuccessInfoBean.getData().getOrdNum());
                    tvOrderPrice.setText("¥" + NumberUtils.getDoubleTwoToStr(cardPaySuccessInfoBean.getData().getPrice()));
                }
            }
        });
        StringBuffer sb = new StringBuffer(RequestUrlPaths.BASE_PATH);
        sb.append("app/cardPaySuccessInfo.html");
        // The token, card id and order number are appended to the query string as-is. A missing
        // extra is appended as the text "null", so the params map stays empty.
        sb.append("?token=").append(SPManager.getString(context, "token", ""));
        sb.append("&cardId=").append(getIntent().getStringExtra("cardId"));
        sb.append("&ordNum=").append(getIntent().getStringExtra("ordNum"));
        String url = sb.toString();
        Map<String, String> params = new HashMap<String, String>();
        try {
            // Sent as a GET, since all arguments are already in the URL.
            httpClientUtil.getRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
