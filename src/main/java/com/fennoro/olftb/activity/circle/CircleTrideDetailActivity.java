/*
 * Shows a group chat's detail page: its name, a grid of member avatars ending in an invite cell,
 * the member count, and actions to rename, set message options, open the member list and quit.
 * initView reads the tribe id from the intent, and initData fetches the members. That callback
 * stores groupId, groupName and the owner flag, and only then attaches the rename, quit and clear
 * listeners, so those actions always run after groupId is known. MyAdapter draws from the shared
 * lFriends list. The member and add screens are launched with the ids gathered here.
 */
package com.fennoro.olftb.activity.circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.activity.UserCardActivity;
import com.fennoro.olftb.bean.jsonbean.AddGroupChat;
import com.fennoro.olftb.bean.jsonbean.GetPersonChat;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.fragment.EditDialogFragment;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.MyGridView;
import com.fennoro.olftb.view.circularavatar.CircularImageView;
import com.fennoro.olftb.view.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.tride_detail)
@SuppressLint("NewApi")
public class CircleTrideDetailActivity extends BaseActivity implements View.OnClickListener, EditDialogFragment.LoginInputListener
{
    //控件标签
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.tv_tridedetail_name)
    private TextView tv_tridedetail_name;
    /**
     * Avatar grid backed by MyAdapter.
     */
    @ViewInject(R.id.tride_touxiang)
    private MyGridView my_gridview;
    @ViewInject(R.id.tv_clear)
    private TextView tv_clear;
    @ViewInject(R.id.btn_tridedetail)
    private Button btn_tridedetail;
    @ViewInject(R.id.ll_tride_name)
    private LinearLayout ll_tride_name;//编辑群聊名字
    @ViewInject(R.id.ll_discover)
    LinearLayout ll_discover;
    @ViewInject(R.id.tv_discover)
    private TextView tv_discover;
    @ViewInject(R.id.ll_peopleNumber)
    LinearLayout ll_peopleNumber;
    @ViewInject(R.id.tv_peopleNumber)
    private TextView tv_peopleNumber;

    private String groupName;
    private BitmapUtils bitmapUtils;

    private MyAdapter myAdapter;

    /**
     * Set true only when the server's owerPerson is "true". It gates renaming and is passed on to
     * the member screen.
     */
    private boolean owerFlag=false;
    /**
     * Filled by the member callback. MyAdapter reads it each time it draws, so its size is the
     * position of the invite cell.
     */
    private List<GetPersonChat.Friend> lFriends=new ArrayList<>();
    private String tribeid;
    /**
     * Null until the member list has loaded.
     */
    private String groupId;

    @Override
    public void initView()
    {
        back_ll.setOnClickListener(this);
        ll_discover.setOnClickListener(this);
        ll_peopleNumber.setOnClickListener(this);
        bitmapUtils = new BitmapUtils(this);
        Intent intent = getIntent();
        // This screen reads the key "tribe_id", while the screens it launches receive the same id
        // under "tribeid".
        tribeid = intent.getStringExtra("tribe_id");

    }

    @Override
    public void initData()
    {
        getPersonChat();
    }
    /**
     * 获取群成员信息
     */
    private void getPersonChat() {
        // A fresh list on each load; the adapter is created over it only after the data arrives.
        lFriends =new ArrayList<>();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                GetPersonChat getPersonChat = GsonUtils.jsonToBean(result, GetPersonChat.class, CircleTrideDetailActivity.this);
                if (getPersonChat!=null&&getPersonChat.data!=null) {
                    lFriends.addAll(getPersonChat.data.getFriends());
                    // These listeners are attached here rather than in initView, so taps made
                    // before the data arrives do nothing and quit or rename never post a null
                    // groupId.
                    ll_tride_name.setOnClickListener(CircleTrideDetailActivity.this);
                    btn_tridedetail.setOnClickListener(CircleTrideDetailActivity.this);
                    tv_clear.setOnClickListener(CircleTrideDetailActivity.this);

                    tv_tridedetail_name.setText(getPersonChat.data.getGroupName());
                    groupId = getPersonChat.data.getGroupId();
                    groupName = getPersonChat.data.getGroupName();
                    tv_peopleNumber.setText("共" + lFriends.size() + "人");
                    // owerPerson is compared as a string, so any value other than "true" takes the
                    // member branch.
                    if(getPersonChat.data.getOwerPerson().equals("true")){
                        owerFlag = true;
                    }else{
                        //群成员
                        owerFlag = false;
                        // Non-owners get the "退出" label, and the name loses its compound
                        // drawables.
                        btn_tridedetail.setText("退出");
                        tv_tridedetail_name.setCompoundDrawables(null,null,null,null);
                    }
                    // A new adapter is created after each successful load.
                    myAdapter=new MyAdapter();
                    my_gridview.setAdapter(myAdapter);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forum/groupChat/getPersonChat.html";
        Map<String,String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("tribeId", tribeid);
        try {
            httpClientUtil.postRequest(url, params);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                onBackPressed();
                break;
            case R.id.tv_clear:
                showDialog("清空的消息再次漫游是不会出现，你确定要清空聊天消息？", "清空群聊天信息",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        });

                break;
            case R.id.ll_peopleNumber:    //群组人数
                // The owner flag decides whether the member screen offers removal. That screen
                // posts groupId to delete members and tribeid to reload them.
                Intent intent=new Intent(this, CircleTrideDeleteActivity.class);
                intent.putExtra("owerFlag",owerFlag);
                intent.putExtra("tribeid",tribeid);
                intent.putExtra("groupId",groupId);
                intent.putExtra("name",groupName);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;
            case R.id.ll_tride_name:              //编辑群聊名字
                // Only the owner can open the rename dialog; for members the tap is ignored. The
                // dialog gets the current title and groupId, and the new name comes back through
                // onLoginInputComplete.
                if(owerFlag){
                    new EditDialogFragment("编辑群聊名称",tv_tridedetail_name.getText().toString().trim(),
                         groupId).show(getFragmentManager(), tv_tridedetail_name.getText().toString().trim());
                }
                break;
            case R.id.ll_discover:    //群消息设置
                Intent tride_discover_intent=new Intent(this,GroupMessageSetActivity.class);
                tride_discover_intent.putExtra("tribeid",tribeid);
                startActivity(tride_discover_intent);
                break;
            case R.id.btn_tridedetail:
                // quitGroupChat is called whatever the role; only the button label differs between
                // owner and member.
                quitGroupChat();
                break;
            default:
                break;
        }
    }

    /**
     * 退出群聊
     */
    private void quitGroupChat() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                AddGroupChat quitGroupChat = GsonUtils.jsonToBean(result, AddGroupChat.class, CircleTrideDetailActivity.this);
                if (quitGroupChat!=null&&quitGroupChat.data!=null) {
                    if ("true".equals(quitGroupChat.data.getSuccess())) {
                        YGApplication.showToast(CircleTrideDetailActivity.this, "退出群组成功", Toast.LENGTH_SHORT).show();
                        YGApplication.instance.contactsCircle = true;    //刷新界面
                        onBackPressed();
                    }
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forum/groupChat/quitGroupChat.html";
        Map<String,String> params = new HashMap<>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("groupId", groupId);
        try {
            httpClientUtil.postRequest(url, params);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onLoginInputComplete(String inputMsg) {
        tv_tridedetail_name.setText(inputMsg);
    }


    /**
     * One cell per member plus a trailing invite cell.
     */
    private class MyAdapter extends BaseAdapter
    {
        public MyAdapter()
        {
        }

        @Override
        public int getCount() {
            // Adds one for the invite cell. For example, 3 members give 4 cells: positions 0 to 2
            // are members and position 3 is the invite cell.
            return lFriends.size()+1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            View view = null;
            // Recycled cells are reused through ViewHolder. Both branches below reset the text
            // color, the background and the image listener, because a recycled cell may last have
            // shown the other kind.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(CircleTrideDetailActivity.this, R.layout.item_tride_pic, null);
                viewHolder.iv_circle = (ImageView) view.findViewById(R.id.iv_circle);
                viewHolder.tv_circle_name = (TextView) view.findViewById(R.id.tv_circle_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            if (position == lFriends.size()) {
                //+号显示
                viewHolder.tv_circle_name.setText("邀请");
                viewHolder.tv_circle_name.setTextColor(Color.parseColor("#ff8142"));
                // Clears an avatar left by a recycled member cell before the add icon is set as
                // the background.
                viewHolder.iv_circle.setImageDrawable(null);
                viewHolder.iv_circle.setBackgroundResource(R.drawable.ic_circle_add);
                viewHolder.iv_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(CircleTrideDetailActivity.this,CircleTrideAddActivity.class);
                        // Passes tride_type 1 together with this group's id and name to the add
                        // screen.
                        intent.putExtra("tride_type",1);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("name", groupName);
                        startActivity(intent);
                    }
                });
            } else {
                viewHolder.tv_circle_name.setTextColor(Color.parseColor("#666666"));
                viewHolder.tv_circle_name.setText(lFriends.get(position).getNickName());
                // Removes any add-icon background a recycled invite cell carried; bitmapUtils then
                // loads the avatar from the head URL.
                viewHolder.iv_circle.setBackgroundResource(0);
                bitmapUtils.display(viewHolder.iv_circle, lFriends.get(position).getHead());
                viewHolder.iv_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(CircleTrideDetailActivity.this,UserCardActivity.class);
                        intent.putExtra("userid",lFriends.get(position).userId);
                        startActivity(intent);
                    }
                });
            }
            // A tap anywhere on the cell also opens the user card; the position check keeps the
            // invite cell from reading past the end of lFriends.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 邀请项没有对应的成员
                    if (position >= lFriends.size()) {
                        return;
                    }
                    Intent intent=new Intent(CircleTrideDetailActivity.this,UserCardActivity.class);
                    intent.putExtra("userid",lFriends.get(position).userId);
                    startActivity(intent);
                }
            });
            return view;
        }

        public class ViewHolder {
            private CircularImageView circularImageView;
            private ImageView iv_circle;
            private TextView tv_circle_name;
        }
    }
}
