/*
 * Lists phone-contact users in a ListView, sorted by the User type's natural ordering, with a
 * catalog header at the first row of each pinyin group. The isConcern value picks each row's
 * action. "1" shows a message icon that opens a chat. "2", an unregistered user, shows an invite
 * button that opens the SMS composer. Any other value shows a follow button that posts a focus
 * change to the server and toggles the stored value on success. Tapping a row opens that user's
 * profile unless the user is unregistered.
 */
package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.IMChatActivity;
import com.fennoro.olftb.activity.WorkGroupClickOthersActivity;
import com.fennoro.olftb.bean.jsonbean.GetMyConcerned;
import com.fennoro.olftb.chat.ChangeFocus;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录
 */
public class PhoneAddressBookAdapter extends BaseAdapter {

    private Context mContext;

    private List<GetMyConcerned.User> list;

    public PhoneAddressBookAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<>();
    }

    /**
     * The list is sorted here because the catalog headers in getView only compare each row with
     * the one before it.
     */
    public void upDateRes(List<GetMyConcerned.User> res) {
        list.clear();
        list.addAll(res);
        Collections.sort(list);
        this.notifyDataSetChanged();
    }

    public List<GetMyConcerned.User> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_address_book, null);
            holder = new ViewHolder();
            holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
            holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
            holder.tvIsConcern = (TextView) convertView.findViewById(R.id.bt_new_isConcern);
            holder.ivMessage = (ImageView) convertView.findViewById(R.id.iv_message);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Defaults are reset on every bind because the "1" branch below swaps which control is
        // visible.
        holder.tvIsConcern.setVisibility(View.VISIBLE);
        holder.ivMessage.setVisibility(View.GONE);


        final GetMyConcerned.User user = list.get(position);
        // A header shows when the pinyin differs from the previous row's. For example, pinyins A,
        // A, B give headers on rows 0 and 2 only.
        if (position == 0) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(user.getPinyin());
        } else {
            String pinyin = list.get(position - 1).getPinyin();
            // getPinyin() must not return null, or equals throws here.
            if (user.getPinyin().equals(pinyin)) {
                holder.tvCatalog.setVisibility(View.GONE);
            } else {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(user.getPinyin());
            }
        }
        GlideHelper.with(mContext, user.getHead(), 4).into(holder.ivAvatar);
        holder.tvNick.setText(user.getNickName());

        if ("1".equals(user.isConcern)) {
            holder.tvIsConcern.setVisibility(View.GONE);
            holder.ivMessage.setVisibility(View.VISIBLE);
        } else if ("2".equals(user.isConcern)) {
            holder.tvIsConcern.setText("邀请");
            holder.tvIsConcern.setSelected(false);
        } else {
            holder.tvIsConcern.setText("关注");
            holder.tvIsConcern.setSelected(false);
        }

        holder.tvIsConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isConcern is read at tap time, so after changeFocus flips it the same listener
                // follows the new state.
                if ("2".equals(user.getIsConcern())) {
                    sendSMS(user.getPhone());
                } else {
                    changeFocus(user, position);
                }
            }
        });

        holder.ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMChatActivity.startChat(mContext, user.personId, user.nickName);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(user.getIsConcern())) {
                    YGApplication.showToast(mContext, "该用户还未注册", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, WorkGroupClickOthersActivity.class);
                    intent.putExtra("userid", user.id);
                    intent.putExtra("nickname", user.nickName);
                    intent.putExtra("groupId", " ");
                    // The current context's class name is passed as a string extra.
                    intent.putExtra("class", mContext.getClass().toString());
                    mContext.startActivity(intent);
                }

            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView tvCatalog;//目录
        ImageView ivAvatar;//头像
        TextView tvNick;//昵称
        TextView tvIsConcern;
        ImageView ivMessage;
    }


    /**
     * 关注或者取消关注
     *
     * @param position
     */
    private void changeFocus(final GetMyConcerned.User user, final int position) {
        // The response updates the user that was tapped, wherever it sits in the list by then.
        // On success, "1" becomes "0" and any other value becomes "1".
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // The context is cast to Activity here, so the adapter must be built with an
                // Activity. A response that fails to parse, or has no data, changes nothing.
                ChangeFocus changeFocus = GsonUtils.jsonToBean(json, ChangeFocus.class, ((Activity)mContext));
                if (changeFocus == null || changeFocus.data == null) return;
                // Only the exact string "true" counts as success. Any other value leaves the user
                // unchanged.
                if ("true".equals(changeFocus.data.success)) {
                    // 执行关注操作
                    if ("1".equals(user.isConcern)) {
                        user.isConcern = "0";
                    } else {
                        user.isConcern = "1";
                    }
                    notifyDataSetChanged();//更新关注状态的显示
                }
            }
        });

        String adress = RequestUrlPaths.BASE_FORUMJSON_PATH + "changefocus.html";
        // 把请求参数放在Map集合内
        Map<String, String> keyValuesmap = new HashMap<String, String>();
        // The stored token is sent, or an empty string when none is saved.
        keyValuesmap.put("token", SPManager.getString(mContext, "token", ""));

        keyValuesmap.put("userId", user.id);// 现在代表要关注的人的id
        // A failure to send is only printed, so the button keeps its current state.
        try {
            util.postRequest(adress, keyValuesmap);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens the SMS composer addressed to the contact with a prefilled invitation, and the user
     * still has to send it.
     */
    private void sendSMS(String phone) {
        Uri uri = Uri.parse("smsto:" + phone);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", "邀请你使用示例应用，来和我互动吧~ http://shop.example/invite");
        mContext.startActivity(it);
    }

}
