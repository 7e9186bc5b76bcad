/*
 * Lets the user write the text of a post around one promotion link and returns the result to the
 * caller. The starting text, share image, category text and web URL come from an optional
 * PostAdRedEnvelopeBean extra under "postBean". Tapping the link row opens PromotionLinkActivity,
 * and its result replaces the link fields. The fields imagePath, description and link are shared
 * by the initial load, the link picker round trip and the send step. Sending packs the edited text
 * and those fields into a new bean under the same "postBean" key and finishes with RESULT_OK.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.PostAdRedEnvelopeBean;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;

/**
 * 选择推广链接界面
 */
@ContentView(R.layout.activity_interestcircle_manage_sel_link)
public class InterestCircleSelLinkActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_head)
    private ImageView ivHead;
    @ViewInject(R.id.tv_cancel)
    private TextView tvCancel;
    @ViewInject(R.id.tv_send)
    private TextView tvSend;
    @ViewInject(R.id.tv_content)
    private EditText tvContent;
    @ViewInject(R.id.layout_link)
    private LinearLayout layoutLink;
    @ViewInject(R.id.iv_link_pic)
    private ImageView ivLinkPic;
    @ViewInject(R.id.tv_link)
    private TextView tvLink;
    /**
     * Bean from the caller's intent. It is null when the screen opens without one, and sending
     * then stays disabled until a link is picked and text is entered.
     */
    PostAdRedEnvelopeBean postAdRedEnvelopeBean;

    /**
     * Current link data. It is filled from the incoming bean or from the picker's result, passed
     * to the picker when it is reopened, and copied into the returned bean on send.
     */
    String imagePath;
    String description;
    String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // With an incoming bean, send is enabled at once even if its content is empty. The text
        // watcher below only re-checks this once the text changes.
        postAdRedEnvelopeBean = getIntent().getParcelableExtra("postBean");
        if (postAdRedEnvelopeBean == null) {
            tvSend.setEnabled(false);
        } else {
            tvSend.setEnabled(true);
            tvContent.setText(postAdRedEnvelopeBean.getContent());
            imagePath = postAdRedEnvelopeBean.getShareImg();
            // The stored share image is joined to the fixed image host prefix before loading. The
            // same prefixing happens after a new link is picked.
            GlideHelper.with(this, "http://images.example/" + imagePath).into(ivLinkPic);

            // The bean's category text serves as the link description shown in the row and sent
            // back.
            description = postAdRedEnvelopeBean.getCategorys();
            tvLink.setText(postAdRedEnvelopeBean.getCategorys());
            link = postAdRedEnvelopeBean.getWeburl();
        }
        // Shows the user's avatar, using the URL stored in SPManager under "head".
        GlideHelper.with(this, SPManager.getString(this, "head", ""), 0).into(ivHead);
        tvSend.setOnClickListener(this);
        layoutLink.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        tvContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send needs both non-empty text and a non-empty link description. Clearing the
                // text, or having no description yet, disables it.
                if (!TextUtils.isEmpty(tvContent.getText().toString()) && !TextUtils.isEmpty(description)) {
                    tvSend.setEnabled(true);
                } else {
                    tvSend.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_send:
                // The new bean carries only the edited text and the three link fields. Other
                // fields of the incoming bean are not copied over.
                PostAdRedEnvelopeBean bean = new PostAdRedEnvelopeBean();
                bean.setContent(tvContent.getText().toString());
                bean.setShareImg(imagePath);
                bean.setCategorys(description);
                bean.setWeburl(link);
                Intent intent = new Intent();
                intent.putExtra("postBean", bean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.layout_link:
                Intent intent1 = new Intent(this, PromotionLinkActivity.class);
                intent1.putExtra("imagePath", imagePath);
                intent1.putExtra("description", description);
                intent1.putExtra("link", link);
                // 291 is the request code matched in onActivityResult. The current link fields are
                // passed so the picker starts from them.
                startActivityForResult(intent1, 291);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the current link unchanged.
        if (resultCode == RESULT_OK && requestCode == 291) {
            imagePath = data.getStringExtra("imagePath");
            GlideHelper.with(this, "http://images.example/" + imagePath).into(ivLinkPic);

            description = data.getStringExtra("description");
            tvLink.setText(description);
            link = data.getStringExtra("link");
            // Only the text is checked here, unlike the watcher, which also requires a
            // description.
            if (!TextUtils.isEmpty(tvContent.getText().toString())) {
                tvSend.setEnabled(true);
            } else {
                tvSend.setEnabled(false);
            }
        }
    }
}
