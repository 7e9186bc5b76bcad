/*
 * Lets the user write a comment or reply with @-mentions and post it. initData fills the header
 * from intent extras and wires the controls. Typing @ (ASCII or full width) opens
 * ATfriendsActivity for a result, and onActivityResult inserts the chosen name as a mention span
 * and records it in mentionNames. A delete key press on a mention removes the whole mention and
 * takes its name out of mentionNames. Submit sends the converted text, the target ids and the
 * comma-joined mention names to replyComment; on success it sets a flag on the application,
 * returns RESULT_OK and closes.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.activity_comment)
public class CommentActivity extends BaseActivity {

    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;
    @ViewInject(R.id.ed_content)
    EmojiEdiText ed_content;
    String commentedUserId, postId, type;
    /**
     * Names picked so far, each followed by a comma, e.g. "ann,bob,"; sendComment drops the final
     * comma.
     */
    String mentionNames = "";
    SpannableUtils spannableUtils;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        spannableUtils = new SpannableUtils(context);
        commentedUserId = getIntent().getStringExtra("commentedUserId");
        postId = getIntent().getStringExtra("postId");
        String name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        tv_type.setText(type);
        tv_name.setText(name);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ed_content.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The filter sees each inserted chunk, and only a chunk that is exactly one @ sign
                // opens the picker. The @ is still inserted because source is returned unchanged.
                if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {
                    Intent intent = new Intent(CommentActivity.this, ATfriendsActivity.class);
                    startActivityForResult(intent, 1003);
                }
                return source;
            }
        }});
        ed_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of delete is checked. A true result from delAt consumes the
                // press, so the normal one-character delete does not also run.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return delAt(ed_content.getText().toString(), ed_content.getSelectionStart());
                }
                return false;
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(ed_content.getText().toString())) {
                    YGApplication.showToast(context, "说点什么把", Toast.LENGTH_LONG).show();
                } else {
                    sendComment();
                }

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the typed @ in the text.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            int index = ed_content.getSelectionStart();
            String name = data.getStringExtra("name");
            // Picking the same friend twice adds the name twice.
            mentionNames += name + ",";
            String id = data.getStringExtra("id");
            // The mention goes in at the cursor, just after the typed @, with a trailing space;
            // delAt's pattern needs that space to find the mention again.
            ed_content.getText().insert(index, spannableUtils.addAt(name + " "));
            // 去掉触发选择好友时输入的 @
            if (index >= 1) ed_content.getText().replace(index - 1, index, "");


        }
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // The dialog is dismissed first thing in the response callback, on success or failure
        // alike.
        this.showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                CommentActivity.this.dismissLoadingDialog();
                BaseBean bean = GsonUtils.jsonToBean(response, BaseBean.class, CommentActivity.this);
                if (bean != null && String.valueOf(bean.result).equals("1")) {
                    YGApplication.instance.index = true;
                    YGApplication.showToast(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    YGApplication.showToast(CommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
        try {
            Map<String, String> params = new HashMap<>();
            params.put("token", SPManager.getString(context, "token", ""));
            params.put("commentedUserId", commentedUserId);
            params.put("postId", postId);
            params.put("write", ed_content.parseToAliases());
            // mentionNames is sent only when non-empty, with its trailing comma removed:
            // "ann,bob," becomes "ann,bob".
            if (!TextUtils.isEmpty(mentionNames))
                params.put("mentionNames", mentionNames.substring(0, mentionNames.length() - 1));
            util.postRequest(RequestUrlPaths.BASE_PATH + "forumjson/replyComment.html", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除时若光标位于某个 @提及 处，则整体删除该提及
     */
    private boolean delAt(String content, int index) {
        // A mention is @, then one or more ASCII letters, digits or CJK ideographs, then one
        // space. Names with other characters, or with no trailing space, don't match.
        String reg = "@[0-9a-zA-Z\\u4e00-\\u9fa5]+ ";
        Pattern mPattern = Pattern.compile(reg);
        Matcher mMatcher = mPattern.matcher(content);
        while (mMatcher.find()) {
            // Matches when the cursor is strictly inside a mention or at its end. For
            // example, in "@ann x" the mention spans 0..5, so a cursor at 1–5 deletes it,
            // but a cursor at 6 does not.
            if (mMatcher.end() == index || (index > mMatcher.start() && index < mMatcher.end())) {
                // The name is recovered by stripping @ and the space, then every "name,"
                // occurrence is removed from mentionNames; for "@ann " that is "ann,".
                String name = ed_content.getText().toString().substring(mMatcher.start(), mMatcher.end()).replace("@", "").trim();
                mentionNames = mentionNames.replace(name + ",", "");
                // The whole match, trailing space included, is deleted in one step.
                ed_content.getText().delete(mMatcher.start(), mMatcher.end());
                return true;
            }
        }
        // With no mention at the cursor, false lets the normal delete go ahead.
        return false;
    }

}
