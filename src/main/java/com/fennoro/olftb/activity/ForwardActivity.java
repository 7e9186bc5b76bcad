/*
 * Screen for forwarding a forum post, or for sharing a recruitment item, with an optional comment
 * that can carry @-mentions. initData reads a ShareBean and a type from the launching intent. For
 * any type except 7 it fetches the post detail and fills the preview card; for type 7 it shows a
 * fixed summary line with the current user's name and avatar. The submit button sends savePostNew
 * for type 7 and rePostNew otherwise. Typing @ opens the friend picker; each picked name is
 * inserted as a span and appended to mentionNames, and deleting a mention removes it from the text
 * and from that list.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.ShareBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetAppRecruitById;
import com.fennoro.olftb.bean.jsonbean.PostDetail;
import com.fennoro.olftb.bean.jsonbean.RecruitBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.SpannableUtils;
import com.fennoro.olftb.view.CircularImage;
import com.fennoro.olftb.view.emojiview.EmojiEdiText;
import com.fennoro.olftb.view.emojiview.EmojiTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 转发帖子
 */

@ContentView(R.layout.activity_forward)
public class ForwardActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_head)
    private CircularImage iv_head;

    @ViewInject(R.id.et_content)
    private EmojiEdiText et_content;

    @ViewInject(R.id.bt_submit)
    private Button bt_submit;

    /**
     * Post detail parsed in the getPostDetail callback; it stays null until that request returns
     * and parses, and onClick ignores preview taps while it is null.
     */
    private PostDetail bean;

    @ViewInject(R.id.postName)
    private TextView postName;

    @ViewInject(R.id.postHead)
    private ImageView postHead;

    @ViewInject(R.id.postContent)
    private EmojiTextView postContent;

    @ViewInject(R.id.layout_postContent)
    private LinearLayout layout_postContent;

    @ViewInject(R.id.ivbt_cancle)
    private ImageView ivbt_cancle;

    @ViewInject(R.id.tv_comment)
    private TextView tv_comment;

    @ViewInject(R.id.tv_forward)
    private TextView tv_forward;

    @ViewInject(R.id.checkBox)
    private CheckBox checkBox;

    /**
     * Comment flag sent by rePostNew: 1 while the checkbox is checked, 2 while unchecked. It is
     * only used when the user typed some text.
     */
    private int isComment = 1;

    private ShareBean shareBean;

    /**
     * Intent extra "type", defaulting to 0; the value 7 switches the whole screen to the
     * recruitment-share path.
     */
    int type;

    SpannableUtils spannableUtils;

    /**
     * Picked names, each followed by a comma, e.g. "Ann,Bob,"; rePostNew drops the last comma and
     * delAt removes "name," when a mention is deleted.
     */
    String  mentionNames = "";


    /**
     * Wires the click, checkbox, input-filter and delete-key listeners; it must run before any
     * user input so that mentions are tracked from the first keystroke.
     */
    @Override
    public void initView() {
        spannableUtils = new SpannableUtils(context);
        //设置头像
        BitmapHelp.getBitmapHelp().displayProductBitmap(context, iv_head, SPManager.getString(context, "head", ""));

        layout_postContent.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        ivbt_cancle.setOnClickListener(this);
        // LinkMovementMethod lets the clickable name spans built by spannableUtils.addAt respond
        // to taps; the transparent highlight hides the tap box and long-click is turned off.
        tv_forward.setMovementMethod(LinkMovementMethod.getInstance());
        tv_forward.setHighlightColor(Color.parseColor("#00000000"));
        tv_forward.setLongClickable(false);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    isComment = 1;
                }else {
                    isComment = 2;
                }
            }
        });


        // setFilters replaces every filter already on the field with this one. The filter runs on
        // each inserted chunk and opens the picker (request 1003) when the chunk is exactly an
        // ASCII or full-width @. It returns source unchanged, so the @ stays in the text until
        // onActivityResult swaps it for the name span.
        et_content.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().equalsIgnoreCase("@")
                        || source.toString().equalsIgnoreCase("＠")){
                    Intent intent = new Intent(ForwardActivity.this, ATfriendsActivity.class);
                    startActivityForResult(intent, 1003);
                }
                return source;
            }
        }});

        et_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of the delete key is handled; returning delAt's true consumes
                // the event, so the whole mention goes and the default one-character delete does
                // not also run.
                if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    return delAt(et_content.getText().toString(), et_content.getSelectionStart());
                }
                return false;
            }
        });




    }

    @Override
    public void initData() {
        shareBean = (ShareBean) getIntent().getParcelableExtra("shareBean");
        type = getIntent().getIntExtra("type", 0);
        // Type 7 hides the comment label and checkbox because savePostNew never sends isComment.
        // The summary picks the job-seeking wording when it contains "求职", otherwise the
        // recruitment wording.
        if (type != 7){
            getPostDetail(shareBean.getId());
        }else {
            tv_comment.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            if (shareBean.getSummary().contains("求职"))
                postContent.setText("分享一条求职信息");
            else
                postContent.setText("分享一条招聘信息");
            postName.setText(SPManager.getString(context, "name", ""));
            GlideHelper.with(context, SPManager.getString(context, "head", "")).into(postHead);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivbt_cancle:
                this.finish();
                break;
            // Type 7 posts the recruitment share; every other type reposts the post named by
            // shareBean's id.
            case R.id.bt_submit:
                //进行转发
                if (type == 7){
                    savePostNew();
                }else {
                    rePostNew();
                }

                break;
            case R.id.layout_postContent:
                //帖子详情
                if (type == 7 || bean == null)
                    break;
                // Reached only for non-7 types once bean is loaded. A post with isColumn 0 and a
                // non-blank houseId opens the article page with author, id, praise state and name;
                // with a blank houseId it opens the moments page with just the id.
                Intent intent;
                if (bean.data.post.isColumn == 0) {
                    if (bean.data.post.houseId != null
                            && bean.data.post.houseId.trim().length() != 0) {
                        intent = new Intent(context,
                                ArticleDetailActivity.class);
                        intent.putExtra("commentedUserId",
                                bean.data.post.userId);
                        intent.putExtra("postId", bean.data.post.id);
                        intent.putExtra("isPraise", bean.data.post.isPraise);
                        intent.putExtra("name", bean.data.post.name);
                    } else {
                        intent = new Intent(context, MomentsDetailsActivity.class);
                        intent.putExtra("postId", bean.data.post.id);
                    }
                } else {
                    //跳转到笔记 详情页面
                    intent = new Intent(context,TiziNoteInfoActivity.class);
                    // A non-empty ccontent marks the post as itself a forward, so the note page
                    // gets the inner post's c-prefixed content, author, id and title; otherwise it
                    // gets the post's own fields.
                    if(!TextUtils.isEmpty(bean.data.post.ccontent)){
                        intent.putExtra("Content",bean.data.post.ccontent);
                        intent.putExtra("userId",bean.data.post.cuserId);
                        intent.putExtra("notesId",bean.data.post.cid);
                        intent.putExtra("title",bean.data.post.ctitle);
                    }else{
                        intent.putExtra("Content" , bean.data.post.content);
                        intent.putExtra("userId",bean.data.post.userId);
                        intent.putExtra("notesId",bean.data.post.id);
                        intent.putExtra("title",bean.data.post.title);
                    }
                }
                startActivity(intent);
                break;
        }
    }


    /**
     * Sends the recruitment share. The callback dismisses the loading dialog, reports a parse
     * failure or result 0 as a failure toast (with the server msg when present), and on success
     * sets YGApplication.instance.index, then closes with the push-up animation.
     */
    void savePostNew() {
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                BaseBean bean = GsonUtils.jsonToBean(result, BaseBean.class, ForwardActivity.this);
                if (bean == null || bean.result == 0) {
                    YGApplication.showToast(ForwardActivity.this,
                            bean == null ? "转发失败,请重试" : "转发失败," + bean.msg, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    YGApplication.showToast(ForwardActivity.this, "转发成功", Toast.LENGTH_SHORT).show();
                    YGApplication.instance.index = true;
                    ForwardActivity.this.finish();
                    ForwardActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/savePostNew.html";
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", SPManager.getString(context, "token", ""));
        // shareBean.getData() holds JSON for GetAppRecruitById; the request is only sent when that
        // parse yields a recruit.
        GetAppRecruitById getAppRecruitById = GsonUtils.jsonToBean(shareBean.getData(), GetAppRecruitById.class);
        if (getAppRecruitById != null && getAppRecruitById.getData().getRecruit() != null){
            RecruitBean recruitBean = getAppRecruitById.getData().getRecruit();
            param.put("shareId", recruitBean.getId());
            // With no typed text, the fixed preview sentence shown by initData is sent as the
            // write text.
            if (TextUtils.isEmpty(et_content.parseToAliases())){
                param.put("write", postContent.getText().toString());
            }else {
                param.put("write", et_content.parseToAliases());
            }
            // Recruit fields are mapped onto the share fields exactly as shown, with postType
            // fixed at "5".
            param.put("shareName", recruitBean.getName());
            param.put("shareImg", recruitBean.getEducation());
            param.put("shareTitle", recruitBean.getExperience());
            param.put("address", recruitBean.getWorktype());
            param.put("detailAddress", recruitBean.getIntro());
            param.put("postType", "5");
            param.put("salary", recruitBean.getSalary());

            try {
                client.postRequest(url, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Reposts the post whose id came in shareBean as parentId; the callback handles failure and
     * success in the same way as savePostNew, with its own wording.
     */
    private void rePostNew() {
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                BaseBean bean = GsonUtils.jsonToBean(result, BaseBean.class, ForwardActivity.this);
                if (bean == null || bean.result == 0) {
                    YGApplication.showToast(ForwardActivity.this,
                            bean == null ? "发布失败,请重试" : "发布失败," + bean.msg, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    YGApplication.showToast(ForwardActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    YGApplication.instance.index = true;
                    ForwardActivity.this.finish();
                    ForwardActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/rePostNew.html";
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", SPManager.getString(context, "token", ""));
        param.put("parentId", shareBean.getId());
        // Drops the trailing comma, e.g. "Ann,Bob," becomes "Ann,Bob"; the key is omitted when
        // nothing was mentioned.
        if (!TextUtils.isEmpty(mentionNames)){
            param.put("mentionNames", mentionNames.substring(0, mentionNames.length() - 1));
        }

        // Empty text sends the fixed word "转发" with isComment 0, so the checkbox is ignored; typed
        // text is sent in alias form together with the checkbox value.
        if (TextUtils.isEmpty(et_content.parseToAliases())) {
            param.put("write", "转发");
            param.put("isComment", String.valueOf(0));
        } else {
            param.put("write", et_content.parseToAliases());
            param.put("isComment", String.valueOf(isComment));
        }

        // Share types 6 and 8 send isColumn 0; any other type is sent as is, e.g. type 3 gives
        // "3".
        if (shareBean.getType() == 6 || shareBean.getType() == 8){
            param.put("isColumn", String.valueOf(0));
        }else {
            param.put("isColumn", String.valueOf(shareBean.getType()));
        }



        try {
            client.postRequest(url, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the friend picker's request 1003 with RESULT_OK is handled; any other result leaves
        // the text and mentionNames unchanged.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            int index = et_content.getSelectionStart();//获取光标所在位置
            String name = data.getStringExtra("name");
            mentionNames += name + ",";
            data.getStringExtra("id");
            // The name span plus a trailing space is inserted at the cursor, then the character
            // just before the cursor, the @ typed to open the picker, is removed. For "hi @" with
            // the cursor at 4, the span goes in at 4 and index 3 is cut; at cursor 0 nothing is
            // cut.
            et_content.getText().insert(index, spannableUtils.addAt(name + " "));

            if (index >= 1) {
                et_content.getText().replace(index - 1, index, "");
            }

        }
    }

    /**
     * Loads the post detail for postId and fills the preview card. The branch depends on
     * bean.data.post.isColumn, on whether ccontent marks a forward, and on shareBean's type.
     */
    private void getPostDetail(String postId) {
        showLoadingDialog();
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                dismissLoadingDialog();
                bean = GsonUtils
                        .jsonToBean(result, PostDetail.class, ForwardActivity.this);
                if (bean != null) {

                    if (bean.data.post.isColumn == 0) {
                        // 原帖不是专栏帖
                        if (!TextUtils.isEmpty(bean.data.post.ccontent)) {
                            //原帖是转发帖


                            tv_forward.setText(spannableUtils.addAt(bean.data.post.name, bean.data.post.userId));
                            // For a forward, the chain reads "author:content" and then
                            // "//name:content" for each repost user. The loop runs from the last
                            // entry to the first, so users [A, B] render B before A, and the
                            // "评论了你：" prefix is stripped from each content.
                            tv_forward.setVisibility(View.VISIBLE);
                            tv_forward.append(":" + bean.data.post.content);

                            if (bean.data.post.users != null && bean.data.post.users.size() > 0) {
                                for (int i = bean.data.post.users.size() - 1; i >= 0; i--) {
                                    String name = bean.data.post.users.get(i).repostUserName;
                                    String userId = bean.data.post.users.get(i).repostUserId;
                                    String content1 = bean.data.post.users.get(i).repostContent.replace("评论了你：", "");
                                    tv_forward.append("//");
                                    tv_forward.append(spannableUtils.addAt(name, userId));
                                    tv_forward.append(":" + content1);

                                }
                            }

                            // Share types other than 0 and 8 show the inner post's title and cover
                            // picture; types 0 and 8 show the inner author name and the first
                            // available image.
                            if (shareBean.getType() != 0 && shareBean.getType() != 8){
                                postName.setText(bean.data.post.ctitle);
                                String pic4 = "";
                                pic4 = "http://images.example/"+bean.data.post.ccoverPic;
                                // 加载图片
                                Glide.with(context).load(pic4)
                                        .into(postHead);
                            }else {
                                postName.setText(bean.data.post.cname);
                                String pic1 = "";
                                // Image priority: first inner picture (host-prefixed), then video
                                // picture (used as given), then inner head (host-prefixed). If
                                // none exists the image view is hidden and an empty path is
                                // loaded.
                                if (bean.data.post.cpics != null && bean.data.post.cpics.size() > 0) {
                                    pic1 = "http://images.example/" + bean.data.post.cpics.get(0).getUrl();
                                } else if (!TextUtils.isEmpty(bean.data.post.cvideoPic)) {
                                    pic1 = bean.data.post.cvideoPic;
                                } else if (!TextUtils.isEmpty(bean.data.post.chead)) {
                                    // 加载图片
                                    pic1 = "http://images.example/" + bean.data.post.chead;
                                } else {
                                    postHead.setVisibility(View.GONE);
                                }
                                Glide.with(context).load(pic1)
                                        .into(postHead);
                            }

                            // The preview text is always the inner post's content in this branch,
                            // not the forwarder's comment.
                            postContent.setText(bean.data.post.ccontent.trim());


                        } else {

                            // Not a forward: types 0 and 8 use the post's own name and image
                            // chain. Here the first picture URL is used without the host prefix,
                            // unlike the forward branch.
                            if (shareBean.getType() == 0 || shareBean.getType() == 8){
                                postName.setText(bean.data.post.name);
                                String pic1 = "";
                                if (bean.data.post.pics != null && bean.data.post.pics.size() > 0) {
                                    pic1 = bean.data.post.pics.get(0).getPicUrl();
                                } else if (!TextUtils.isEmpty(bean.data.post.videoPic)) {
                                    pic1 = bean.data.post.videoPic;
                                } else if (!TextUtils.isEmpty(bean.data.post.head)) {
                                    // 加载图片
                                    pic1 = "http://images.example/" + bean.data.post.head;
                                } else {
                                    postHead.setVisibility(View.GONE);
                                }
                                Glide.with(context).load(pic1)
                                        .into(postHead);
                            }else {
                                // Other types show the title and cover picture; an empty coverPic
                                // hides the view, though the prefixed path is still loaded.
                                if (TextUtils.isEmpty(bean.data.post.coverPic)) {
                                    postHead.setVisibility(View.GONE);
                                }
                                postName.setText(bean.data.post.title);

                                String pic4 = "";
                                pic4 = "http://images.example/"+bean.data.post.coverPic;
                                // 加载图片
                                Glide.with(context).load(pic4)
                                        .into(postHead);
                            }
                            postContent.setText(bean.data.post.content.trim());
                        }
                    } else {
                        // 原帖是专栏帖
                        postName.setText(bean.data.post.name);

                        // Column posts show name and head; the view is hidden when head is empty,
                        // and the HTML content is shown as plain text through
                        // Html.fromHtml(...).toString().
                        if (TextUtils.isEmpty(bean.data.post.head)) {
                            postHead.setVisibility(View.GONE);
                        }

                        String pic3 = "http://images.example/" + bean.data.post.head;
                        Glide.with(context).load(pic3).into(postHead);

                        String content = Html.fromHtml(bean.data.post.content).toString();
                        postContent.setText(content);

                    }


                }
            }
        });
        // The detail request carries only the stored token and the post id.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getNewPostDetail.html";
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", SPManager.getString(context, "token", ""));
        param.put("postId", postId);

        try {
            client.postRequest(url, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean delAt(String comment, int location) {

        String pattern = "@[0-9a-zA-Z\\u4e00-\\u9fa5]+ ";
        Pattern pat = Pattern.compile(pattern);
        Matcher mc = pat.matcher(comment);

        while (mc.find()) {

            // A cursor exactly at mc.end() or inside the mention deletes the whole mention.
            if (mc.end() == location || (location > mc.start() && location < mc.end())) {

                // The name is the matched text without @ and the trailing space, so "Ann," is what
                // gets cut from mentionNames before the span itself is deleted.
                String name = et_content.getText().toString().substring(mc.start(), mc.end()).replace("@", "").trim();
                mentionNames = mentionNames.replace(name + ",", "");
                et_content.getText().delete(mc.start(), mc.end());

                return true;

            }
        }
        return false;
    }


}
