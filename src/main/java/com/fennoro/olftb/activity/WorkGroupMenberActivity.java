/*
 * Shows a work group's members and settings, and lets the user leave the group or, as owner,
 * rename it, change its state, hand ownership over or remove members. initView reads the group id,
 * title, state and owner flag from the launching Intent and wires listeners according to role.
 * onResume calls show, which posts to workgroup/getusers.html and rebuilds the grid adapter from
 * the reply. Renames and state changes update titleUse and stateUse. Back navigation compares
 * those with the launch values to pick the result code handed back to the caller.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.circle.CircleGroupPersonActivity;
import com.fennoro.olftb.adapter.WorkGroupMenberAdapter;
import com.fennoro.olftb.bean.jsonbean.DeleteCircleMyGroup;
import com.fennoro.olftb.bean.jsonbean.GetCircleGropuPerson;
import com.fennoro.olftb.bean.jsonbean.GetCircleGropuPerson.User;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.ActionDialog;
import com.fennoro.olftb.view.MyGridView;
import com.fennoro.olftb.view.WorkGroupStatePopupWindow;

import java.util.HashMap;
import java.util.List;

/**
 * The xUtils ContentView annotation names the layout, and each ViewInject field below names the id
 * of the view it is bound to.
 */
@ContentView(R.layout.workgroup_menber)
public class WorkGroupMenberActivity extends BaseActivity implements OnClickListener{

    @ViewInject(R.id.mgv)
    private MyGridView mgv;
    
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    
    @ViewInject(R.id.rl_name)
    private RelativeLayout rl_name;
    
    @ViewInject(R.id.rl_state)
    private RelativeLayout rl_state;
    
    @ViewInject(R.id.bt_exit)
    private Button bt_exit;
    
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    
    @ViewInject(R.id.tv_state)
    private TextView tv_state;
    
    @ViewInject(R.id.tv_allMember)
    private TextView tv_allMember;
    
    @ViewInject(R.id.tv_transfer)
    private TextView tv_transfer;
    
    @ViewInject(R.id.line_transfer)
    private View line_transfer;
    
    @ViewInject(R.id.line_allMember)
    private View line_allMember;
    
    /**
     * Latest parsed reply from show, replaced on every resume. Grid item clicks index
     * bean.data.users directly with the clicked position.
     */
    private GetCircleGropuPerson bean;
    private WorkGroupMenberAdapter adapter;
    public static final String SP_USERID="0";
    private WorkGroupStatePopupWindow popupWindow;
    
    /**
     * title and state keep the values passed in at launch, while titleUse and stateUse follow
     * later edits. The back handlers compare the two pairs.
     */
    private String title;
    private String titleUse;
    private String state;
    private String stateUse;
    private String groupId;
    
    private int owner = -1;//0普通 1组长
    /**
     * Position saved on a long press so the removal confirmation, which arrives later through
     * actionSheetSelected2, knows which cell to remove.
     */
    private int mPosition = -1;
    @Override
    public void initView() {
        back_ll.setOnClickListener(this);
        bt_exit.setOnClickListener(this);
        tv_allMember.setOnClickListener(this);
        tv_transfer.setOnClickListener(this);
        // All of groupId, title, state and owner come from extras set by the caller; owner stays
        // -1 when the extra is absent, which takes the non-owner branch below.
        groupId = getIntent().getStringExtra("groupId");
        title = getIntent().getStringExtra("title");
        titleUse = title;
        state = getIntent().getStringExtra("state");
        stateUse = state;
        owner = getIntent().getIntExtra("owner", -1);
        // Owners get the transfer entry and no exit button; every other value of owner, including
        // -1, gets the reverse.
        if (owner==1) {
            bt_exit.setVisibility(View.GONE);
            tv_transfer.setVisibility(View.VISIBLE);
            line_transfer.setVisibility(View.VISIBLE);
        } else {
            bt_exit.setVisibility(View.VISIBLE);
            tv_transfer.setVisibility(View.GONE);
            line_transfer.setVisibility(View.GONE);
        }
        mgv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The last cell the adapter reports does not open a member; it opens
                // CircleGroupPersonActivity for this group instead.
                if (position==adapter.getCount()-1) {
                    Intent intent=new Intent(WorkGroupMenberActivity.this, CircleGroupPersonActivity.class); 
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                }else if(SPManager.getString(WorkGroupMenberActivity.this, "fourmUserId", "").equals(bean.data.users.get(position).id)){
                    Intent intent=new Intent(WorkGroupMenberActivity.this, WorkGroupClickOneseifActivity.class);
                     intent.putExtra("userid",bean.data.users.get(position).id);
                     // The nickname extra prefers remarkName and falls back to nickName only when
                     // remarkName is null or empty.
                     intent.putExtra("nickname",TextUtils.isEmpty(bean.data.users.get(position).remarkName)?bean.data.users.get(position).nickName:bean.data.users.get(position).remarkName);
                     intent.putExtra("groupId",groupId);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(WorkGroupMenberActivity.this, WorkGroupClickOthersActivity.class);
                    intent.putExtra("userid",bean.data.users.get(position).id);
                    intent.putExtra("nickname",TextUtils.isEmpty(bean.data.users.get(position).remarkName)?bean.data.users.get(position).nickName:bean.data.users.get(position).remarkName);
                    intent.putExtra("groupid",groupId);
                    startActivity(intent);
                }
                
            }
            
        });
        // Name, state and long-press listeners are attached only here, at creation. When ownership
        // is handed over, onActivityResult removes them again.
        if (owner==1) {
            rl_name.setOnClickListener(this);
            rl_state.setOnClickListener(this);
            mgv.setOnItemLongClickListener(new OnItemLongClickListener() {
	            @Override
	            public boolean onItemLongClick(AdapterView<?> parent,
	                    View view, int position, long id) {
	                // Position 0 is never offered for removal. Returning true consumes the long
	                // press even then, so no ordinary item click follows it.
	                if (position>0) {
	                    mPosition = position;
	                    ActionDialog.showSheet(WorkGroupMenberActivity.this, actionSheetSelected2, null, "是否删除该成员", "");
	                }
	                return true;
	            }
            });
        }
    }
    /**
     * Confirmation sheet for leaving the group; only button 0 triggers the exit request, and any
     * other choice does nothing.
     */
    final ActionDialog.OnActionSheetSelected actionSheetSelected = new ActionDialog.OnActionSheetSelected() {

        @Override
        public void onClick(int whichButton) {
            switch (whichButton) {
            case 0:
                delete();
                break;
            }
            
        }
    }; 
    /**
     * Confirmation sheet for removing a member. It passes the position saved at long press to the
     * adapter and does nothing if no adapter has been built yet.
     */
    final ActionDialog.OnActionSheetSelected actionSheetSelected2 = new ActionDialog.OnActionSheetSelected() {

        @Override
        public void onClick(int whichButton) {
            switch (whichButton) {
            case 0:
                if (adapter!=null) {
                    adapter.delete(mPosition);
                }
                break;
            }
            
        }
    }; 
    @Override
    public void initData() {
        // Both labels come from the launch values. Any state other than "working" is shown as
        // finished.
        if (title!=null) {
        	tv_name.setText(title);
        }
        if (state!=null) {
        	if("working".equals(state)){
        		tv_state.setText("正在进行"); 
        	}else{
        		tv_state.setText("已完成");  
        	}
        	
        }
        
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The member list is re-fetched on every resume, so changes made in screens opened from
        // here appear on return.
        show();
    }

    private void show(){
        HttpClientUtil util=new HttpClientUtil(new OnGetResponseData(){

            @Override
            public void OnGetData(String json) {
                bean=GsonUtils.jsonToBean(json, GetCircleGropuPerson.class , WorkGroupMenberActivity.this);
                // A failed parse or an empty user list shows a server error toast and leaves any
                // earlier adapter in place.
                if (bean!=null&&bean.data!=null&&bean.data.users!=null&&bean.data.users.size()!=0) {
                    // divide ends up as the smaller of 7 and the member count. With 10 members it
                    // stays 7; with 4 it becomes 4.
                    int divide=7;
                    if (bean.data.users.size()>=divide) {
                    }else{
                        divide=bean.data.users.size();
                    }
                    // The "all members" entry appears only above 7 members. With exactly 7, all
                    // seven fit in the grid and the entry stays hidden; with 10 it reads 全部成员(10).
                    if (bean.data.users.size()>7) {
                        tv_allMember.setVisibility(View.VISIBLE);
                        tv_allMember.setText("全部成员("+bean.data.users.size()+")");
                        line_allMember.setVisibility(View.VISIBLE);
                    }else{
                        tv_allMember.setVisibility(View.GONE);
                        line_allMember.setVisibility(View.GONE);
                    }
                    // subList returns a view over the bean's list rather than a new list, so the
                    // adapter and bean share the same User objects.
                    List<User> is=bean.data.users.subList(0, divide);
                    adapter=new WorkGroupMenberAdapter(WorkGroupMenberActivity.this, is, groupId);
                    mgv.setAdapter(adapter);
                }else{
                    YGApplication.showToast(WorkGroupMenberActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
            
        });
        try {
            String url=RequestUrlPaths.BASE_FORUMJSON_PATH+"workgroup/getusers.html";
            HashMap<String, String> map=new HashMap<String, String>();
            // The token is read with a null default, so the request is sent even when no token is
            // stored.
            map.put("token", SPManager.getString(this, "token", null));
            map.put("groupId", groupId);
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        
    }
    /**
     * 退出工作组
     */
    private void delete() {
        showLoadingDialog();
        
        HttpClientUtil util=new HttpClientUtil(new OnGetResponseData(){
            
            @Override
            public void OnGetData(String json) {               
                dismissLoadingDialog();
                DeleteCircleMyGroup bean = GsonUtils.jsonToBean(json, DeleteCircleMyGroup.class, WorkGroupMenberActivity.this);
                // A reply that parses but carries success other than "true" falls through
                // silently. Only a missing reply or missing data shows the error toast.
                if (bean!=null&&bean.data!=null) {
                    // On success this screen and the group screen held in
                    // WorkGroupActivity.instance both close, because the user is no longer a
                    // member. A reply without success "true" shows nothing.
                    if ("true".equals(bean.data.success)) {
                        YGApplication.showToast(WorkGroupMenberActivity.this, "您已退出该工作组", Toast.LENGTH_SHORT).show();
                        finish();
                        if (WorkGroupActivity.instance != null) {
                            WorkGroupActivity.instance.finish();
                        }
                    }
                }else{
                    YGApplication.showToast(WorkGroupMenberActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
            
        });
        try {
            String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "workgroup/exit.html";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("token", SPManager.getString(this, "token", null));
            map.put("groupId", groupId);
            // The user id sent is the same fourmUserId that the item click compares against, so
            // the exit applies to the signed-in user.
            map.put("userId", SPManager.getString(WorkGroupMenberActivity.this, "fourmUserId", ""));
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_ll:
            // With no edits the result is 2 with no data. Otherwise it is 1 with the current title
            // and state. For example, after switching "working" to "finish", the caller receives
            // state "finish".
            if (title.equals(titleUse)&&state.equals(stateUse)) {
                setResult(2);
            }else{
                Intent it = new Intent();
                it.putExtra("title", titleUse);
                it.putExtra("state", stateUse);
                setResult(1, it);
            }finish();
            break;
        case R.id.bt_exit:
            ActionDialog.showSheet(this, actionSheetSelected, null, "是否退出该工作组", "确定");
            break;
        case R.id.rl_name:
            Intent it = new Intent(this,DialogChangeGroupNameActivity.class);
            it.putExtra("flag",0);
            it.putExtra("groupId", groupId);
            it.putExtra("title",titleUse);
            // The same mapping as the update request: "working" becomes 0 and any other state
            // becomes 5. The rename dialog is started with request code 0.
            if (stateUse.equals("working")) {
            	 it.putExtra("state",0);
			}else{
				 it.putExtra("state",5);
			}
           
            startActivityForResult(it, 0);
            break;
        case R.id.rl_state:
            // The popup is given the current stateUse; its item clicks are handled by itemsOnClick
            // below.
            popupWindow=new WorkGroupStatePopupWindow(this, itemsOnClick,stateUse);
            popupWindow.showAtLocation(findViewById(R.id.ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.tv_transfer:
            Intent i = new Intent(this,WorkGroupMenberListActivity.class);
            i.putExtra("groupId", groupId);
            i.putExtra("isTransfer", 1);
            // Request code 1007 is the one onActivityResult checks to demote this screen after a
            // successful transfer.
            startActivityForResult(i, 1007);
            break;
        case R.id.tv_allMember:
            Intent iten = new Intent(this,WorkGroupMenberListActivity.class);
            iten.putExtra("groupId", groupId);
            startActivity(iten);
            break;
        default:
            break;
        }
    }
    @Override
    protected void onKeyDownBack() {
        // Hardware back repeats the back_ll logic, so both exits return the same result code and
        // data.
        if (title.equals(titleUse)&&state.equals(stateUse)) {
            setResult(2);
        }else{
            Intent it = new Intent();
            it.putExtra("title", titleUse);
            it.putExtra("state", stateUse);
            setResult(1, it);
        }
        finish();
    }
    
    /**
     * Posts the group's name and state to workgroup/update.html. The only callers pass titleUse
     * unchanged, so in practice only the state changes.
     */
    private void change(final String name, final String type){
        showLoadingDialog();
        HttpClientUtil util=new HttpClientUtil(new OnGetResponseData(){

            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                DeleteCircleMyGroup bean = GsonUtils.jsonToBean(json, DeleteCircleMyGroup.class, WorkGroupMenberActivity.this);
                if (bean!=null&&bean.data!=null) {
                    // The label and stateUse change only after the server confirms success, so a
                    // failed request leaves both showing the old state.
                    if ("true".equals(bean.data.success)) {
                        YGApplication.showToast(WorkGroupMenberActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        if ("working".equals(type)) {
                            tv_state.setText("正在进行");
                            stateUse = "working";
                        }else{
                            tv_state.setText("已完成");
                            stateUse = "finish";
                        }
                    }else{
                        YGApplication.showToast(WorkGroupMenberActivity.this, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    YGApplication.showToast(WorkGroupMenberActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
            
        });
        try {
            String url=RequestUrlPaths.BASE_FORUMJSON_PATH+"workgroup/update.html";
            HashMap<String, String> map=new HashMap<String, String>();
            map.put("token", SPManager.getString(this, "token", null));
            // The id is read from the Intent again rather than from the groupId field, but both
            // come from the same "groupId" extra.
            map.put("id",getIntent().getStringExtra("groupId"));
                map.put("name",name);
            // "working" is sent as state 0 and anything else as 5, matching the codes passed to
            // the rename dialog.
            if ("working".equals(type)) {
                map.put("state","0");
            }else{
                map.put("state","5");
            }
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //为弹出窗口popupWindow实现监听类
    private OnClickListener itemsOnClick = new OnClickListener(){

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_working:
                    popupWindow.dismiss();
                    // A request is sent only when the chosen state differs from stateUse, so
                    // picking the current state just closes the popup.
                    if (!"working".equals(stateUse)) {
                        change(titleUse,"working");
                    }
                    break;
                case R.id.tv_finish:
                    popupWindow.dismiss();
                    if (!"finish".equals(stateUse)) {
                        change(titleUse,"finish");
                    }
                    break;
                case R.id.tv_cancle:
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 is handled for any request code. Its title is applied only when it is
        // non-null and not blank after trimming, so an empty rename is ignored.
        if (resultCode == 0) {
                if (data!=null) {
                    if (data.getStringExtra("title")!=null&&data.getStringExtra("title").trim().length()!=0) {
                        tv_name.setText(data.getStringExtra("title"));
                        titleUse = data.getStringExtra("title");
                    }
                }
                
        }else if(resultCode == Activity.RESULT_OK){
            // A successful transfer makes this user an ordinary member. The owner-only listeners
            // are removed and the exit button replaces the transfer entry, mirroring the non-owner
            // branch of initView.
            if (requestCode == 1007) {
                owner = 0;
                rl_name.setOnClickListener(null);
                rl_state.setOnClickListener(null);
                mgv.setOnItemLongClickListener(null);
                bt_exit.setVisibility(View.VISIBLE);
                tv_transfer.setVisibility(View.GONE);
                line_transfer.setVisibility(View.GONE);
            }
        }
    }
}
