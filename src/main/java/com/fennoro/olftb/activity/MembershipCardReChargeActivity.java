/*
 * Shows one membership card's supplier avatar, supplier name and balance, and starts a recharge
 * for the amount the user types in. The card comes in as the "membershipCard" parcelable extra,
 * and initView reads it, fills the views and wires the back and recharge buttons. initData does
 * nothing. On recharge, the typed text goes through NumberUtils.strToDouble. Only a positive
 * amount reaches MembershipCardReCharegPayDialog, together with the card id; any other value shows
 * a toast.
 */
package com.fennoro.olftb.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.MembershipCardBean;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.MyStatusBarUtil;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.widget.MembershipCardReCharegPayDialog;

@ContentView(R.layout.activity_membershipcard_recharge)
public class MembershipCardReChargeActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    LinearLayout ll_back;
    @ViewInject(R.id.ivHead)
    ImageView ivHead;
    @ViewInject(R.id.tvName)
    TextView tvName;
    @ViewInject(R.id.tvBalance)
    TextView tvBalance;
    @ViewInject(R.id.edMoney)
    EditText edMoney;
    @ViewInject(R.id.btRecharge)
    Button btRecharge;

    /**
     * Set in initView before the recharge listener is registered, so the click handler can read
     * the card id from it.
     */
    MembershipCardBean.DataBean.VosBean membershipCard;

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        MyStatusBarUtil.setStatusBarTransparent(getWindow());
        MyStatusBarUtil.setStatusBarLightMode(getWindow(), false);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must put the card as a parcelable extra under the key "membershipCard".
        membershipCard = getIntent().getParcelableExtra("membershipCard");
        GlideHelper.with(context, "http://image.app.example/" + membershipCard.getSupHead(), 0).into(ivHead);
        tvName.setText(membershipCard.getSupName());
        // The balance is shown as the string NumberUtils.getDoubleTwoToStr returns, not as the raw
        // double.
        tvBalance.setText(NumberUtils.getDoubleTwoToStr(membershipCard.getBalance()));

        btRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double money = NumberUtils.strToDouble(edMoney.getText().toString());
                // Only amounts strictly above zero open the payment dialog, so 0 or a negative
                // value shows the toast instead.
                if (money > 0) {
                    // The amount and card id go to the dialog's factory, and the tag is the name
                    // the fragment manager shows it under.
                    MembershipCardReCharegPayDialog
                            .newInstance(money, membershipCard.getCardId())
                            .show(getSupportFragmentManager(), "MembershipCardReCharegPayDialog");
                } else {
                    showToast("请输入正确的金额");
                }
            }
        });
    }
}
