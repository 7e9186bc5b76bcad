/*
 * Lists users with an avatar, a name and a follow button whose label depends on isConcern: "1"
 * followed, "2" a contact not yet registered, anything else not followed. Button taps either open
 * the SMS composer with an invite text or call the changefocus endpoint, and a successful reply
 * flips isConcern locally and redraws. Row taps open UserCardActivity unless the user is
 * unregistered. When a keyword is set, names come from nickName with every keyword match colored.
 */
package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.UserCardActivity;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.chat.ChangeFocus;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleMyConcernedAdapter extends BaseAdapter {

    private List<GetMyConcerned.User> lUsers;
    private Context context;
    /**
     * Null or empty means plain names; otherwise getView highlights matches through nameDrawColor.
     */
    String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public CircleMyConcernedAdapter(Context context) {
        this(context, new ArrayList<>());

    }

    /**
     * The given list is stored as is, not copied, so addRes and upDateRes also change the caller's
     * list.
     */
    public CircleMyConcernedAdapter(Context context, List<GetMyConcerned.User> lUsers) {
        super();
        this.lUsers = lUsers;
        this.context = context;
    }

    /**
     * Appends to the current rows; null is treated as an empty page, so only a redraw happens.
     */
    public void addRes(List<GetMyConcerned.User> users) {
        if (users == null) {
            users = new ArrayList<GetMyConcerned.User>();
        }
        lUsers.addAll(users);
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows; null clears the list.
     */
    public void upDateRes(List<GetMyConcerned.User> users) {
        if (users == null) {
            users = new ArrayList<GetMyConcerned.User>();
        }
        this.lUsers.clear();
        this.lUsers.addAll(users);
        notifyDataSetChanged();
    }

    public List<GetMyConcerned.User> getlUsers() {
        return lUsers;
    }

    @Override
    public int getCount() {
        return (null == lUsers) ? 0 : lUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return lUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View v;
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_circle_myconcerned, null);
            holder.image = (ImageView) v.findViewById(R.id.image);
            holder.name = (TextView) v.findViewById(R.id.tv_name);
            holder.btn = (TextView) v.findViewById(R.id.bt_new_isConcern);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        // Captured for the button listener, which later changes this object's isConcern.
        final GetMyConcerned.User user = lUsers.get(position);

        GlideHelper.with(context, user.getHead(), 4).into(holder.image);
        // Without a keyword the name falls back from nickName to username to contactName, skipping
        // empty ones; with a keyword only nickName is used, and a null nickName shows as empty.
        if (TextUtils.isEmpty(keyword)) {
            if (!TextUtils.isEmpty(user.getNickName())) {
                holder.name.setText(user.nickName);
            } else if (!TextUtils.isEmpty(user.getUsername())) {
                holder.name.setText(user.username);
            } else {
                holder.name.setText(user.contactName);
            }
        } else {
            holder.name.setText(nameDrawColor(user.nickName));
        }

        if ("1".equals(lUsers.get(position).isConcern)) {
            holder.btn.setText("已关注");
            holder.btn.setSelected(true);
        } else if ("2".equals(lUsers.get(position).isConcern)) {
            holder.btn.setText("邀请");
            holder.btn.setSelected(false);
        } else {
            holder.btn.setText("关注");
            holder.btn.setSelected(false);
        }

        // The handler reads lUsers.get(position) when tapped, so it sees the list contents at that
        // moment rather than at bind time.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(lUsers.get(position).getIsConcern())) {
                    sendSMS(lUsers.get(position).getPhone());
                } else {
                    changeFocus(user, position);
                }
            }
        });

        // Unregistered users ("2") get a toast instead of opening UserCardActivity with their id.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(lUsers.get(position).getIsConcern())) {
                    YGApplication.showToast(context, "该用户还未注册", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, UserCardActivity.class);
                    intent.putExtra("userid", lUsers.get(position).id);
                    context.startActivity(intent);
                }
            }
        });

        return v;
    }

    private class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView btn;
    }

    /**
     * 改变关注状态
     */
    private void changeFocus(final GetMyConcerned.User user, final int position) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String response) {
                // Runs when the response arrives; context must be an Activity here or the cast
                // throws ClassCastException. Missing data or a success value other than "true"
                // leaves the user unchanged.
                ChangeFocus changeFocus = GsonUtils.jsonToBean(response, ChangeFocus.class, (Activity) context);

                if (changeFocus == null || changeFocus.data == null || !"true".equals(changeFocus.data.success)) {

                } else {
                    // Toggles the value: "1" becomes "0", and any other value becomes "1".
                    if ("1".equals(user.isConcern)) {
                        user.isConcern = "0";
                    } else {
                        user.isConcern = "1";
                    }
                    notifyDataSetChanged();
                }
            }
        });
        String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "changefocus.html";

        Map<String, String> params = new HashMap<String, String>();
        // Falls back to an empty token when none is stored.
        params.put("token", SPManager.getString(context, "token", ""));
        params.put("userId", user.id);

        // Request errors are only printed; the button keeps its state because only a successful
        // reply toggles it.
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 激活系统短信发送页面
     */
    private void sendSMS(String phone) {
        // Opens the messaging app's compose screen addressed to the phone with the invite text
        // filled in; nothing is sent until the user sends it.
        Uri smsToUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", "邀请你使用示例应用，来和我互动吧~ http://invite.example/app");
        context.startActivity(intent);
    }
    /**
     * Quoting the keyword makes regex characters such as "." match literally. Matching is
     * case-sensitive and non-overlapping: keyword "an" in "banana" colors ranges [1,3) and [3,5).
     */
    private SpannableString nameDrawColor(String name) {
        String str = keyword;
        if (name == null) {
            name = "";
        }
        Pattern p = Pattern.compile(Pattern.quote(str));
        Matcher m = p.matcher(name);
        SpannableString spannableString = new SpannableString(name);
        while (m.find()) {//查找符合str的子串
            ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.parseColor("#F04B4B"));
            spannableString.setSpan(spanColor, m.start(),
                    m.end(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }
}
