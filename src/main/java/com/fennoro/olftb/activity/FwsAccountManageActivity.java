/*
 * Shows the stored service-provider accounts for the current user and lets the user switch to,
 * delete or add an account, or log out. initData calls getAccounts, which posts to the server and
 * fills the adapter behind the RecyclerView. Tapping a row calls switchAccount, which saves the
 * returned credentials in SPManager and opens the index screen. In edit mode, deleting a row
 * removes it locally and then calls deleteAccounts; if the deleted account was the active one, the
 * code switches to the first remaining account, or exits when none are left. Every request sends
 * the token stored under "fws_token", and every request except logout also sends the id stored
 * under "userid".
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.adapter.FwsAccountAdapter;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.FwsAccountBean;
import com.fennoro.olftb.bean.jsonbean.FwsLogin;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtilsFws;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_fws_account_manage)
public class FwsAccountManageActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.back_ll_leave_info)
    LinearLayout back_ll_leave_info;

    @ViewInject(R.id.tvEdit)
    TextView tvEdit;

    @ViewInject(R.id.tvAddaAccount)
    TextView tvAddaAccount;

    @ViewInject(R.id.rvData)
    RecyclerView rvData;

    @ViewInject(R.id.tvLogout)
    TextView tvLogout;


    /**
     * Clicking this container toggles edit mode, and tvEdit's text records which mode is current.
     */
    @ViewInject(R.id.ly_work_choose)
    LinearLayout ly_work_choose;

    /**
     * Holds the account rows; onDelClick and deleteAccounts read and change its data list
     * directly.
     */
    FwsAccountAdapter fwsAccountAdapter;

    @Override
    public void initView() {
        back_ll_leave_info.setOnClickListener(this);
        ly_work_choose.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvAddaAccount.setOnClickListener(this);
        // Row taps switch accounts, and delete taps remove a row; both callbacks look up the row
        // by its adapter position.
        fwsAccountAdapter=new FwsAccountAdapter(context, new FwsAccountAdapter.OnItemSwipeMenuClickListener() {
            @Override
            public void onItemClick(int position) {
                switchAccount(fwsAccountAdapter.getItem(position).getAccountId());
            }

            @Override
            public void onDelClick(int position) {

                // The id and active flag are read before removal, because removing the row shifts
                // every later position; isActive == 1 marks the account currently in use.
                String accountId=fwsAccountAdapter.getItem(position).getAccountId();
                boolean isSetSel=(fwsAccountAdapter.getItem(position).getIsActive()==1);
                // The row leaves the local list before the server answers, so if the delete fails
                // it stays gone until the list is loaded again.
                fwsAccountAdapter.notifyItemRemoved(position);
                fwsAccountAdapter.getDatas().remove(position);
                deleteAccounts(accountId,isSetSel);

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, OrientationHelper.VERTICAL, false);
        rvData.setLayoutManager(linearLayoutManager);
        rvData.setAdapter(fwsAccountAdapter);


    }

    @Override
    public void initData() {
        // Loading the accounts is the only data step; the list starts empty until the response
        // arrives.
        getAccounts();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_ll_leave_info:
                finish();
                break;
            case R.id.ly_work_choose:
                // The label text doubles as the mode flag: entering edit mode hides the add and
                // logout buttons and switches the adapter into edit state, and the else branch
                // undoes all three.
                if (tvEdit.getText().equals("编辑")){
                    tvEdit.setText("完成");
                    tvAddaAccount.setVisibility(View.GONE);
                    tvLogout.setVisibility(View.GONE);
                    fwsAccountAdapter.setEdit(true);
                }else {
                    tvEdit.setText("编辑");
                    tvAddaAccount.setVisibility(View.VISIBLE);
                    tvLogout.setVisibility(View.VISIBLE);
                    fwsAccountAdapter.setEdit(false);
                }

                break;
            case R.id.tvAddaAccount:
                // Opens the login screen with a "type" extra of "add".
                Intent intent=new Intent(context, FwsLoginActivity.class);
                intent.putExtra("type","add");
                startActivity(intent);
                break;
            case R.id.tvLogout:
                fwsAppLogout();
                break;
    }
    }

    void getAccounts(){
        HttpClientUtil client=new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                // A failed parse, missing data or an empty account list all end the current
                // provider session; for example, a response with zero accounts calls
                // exitCurrentFwsUser instead of showing an empty list.
                FwsAccountBean fwsAccountBean=GsonUtilsFws.jsonToBean(jsonData,FwsAccountBean.class);
               if (fwsAccountBean!=null&&fwsAccountBean.getData()!=null&&fwsAccountBean.getData().getAccounts()!=null&&fwsAccountBean.getData().getAccounts().size()>0)
                fwsAccountAdapter.setDatas(fwsAccountBean.getData().getAccounts());
               else
                   GsonUtilsFws.exitCurrentFwsUser(FwsAccountManageActivity.this);
            }
        });

        String urlPath= RequestUrlPaths.BASE_PATH+"fwsApp/getAccounts.html";
        Map<String, String> params = new HashMap<>();
        // Missing preferences fall back to empty strings, so the request is still sent.
        params.put("token", SPManager.getString(context, "fws_token",""));
        params.put("userId",SPManager.getString(context, "userid",""));
        try {
            client.postRequest(urlPath, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * On success the new account's credentials replace the stored ones; on failure only the server
     * message is shown.
     */
    void switchAccount(final String accountId){
        HttpClientUtil client=new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                try {
                    JSONObject object=new JSONObject(jsonData);
                    // A missing "result" or "msg" throws JSONException, which is only printed, so
                    // the user sees nothing.
                    int result=object.getInt("result");
                    String msg=object.getString("msg");
                    if(result==1){
                        FwsLogin fwsLogin= GsonUtilsFws.jsonToBean(jsonData,FwsLogin.class,FwsAccountManageActivity.this);
                        if(fwsLogin!=null&&fwsLogin.getData()!=null){
                            // Overwriting "fws_token" makes every later request in the app use the
                            // switched account's token.
                            SPManager.saveString(context, "fws_userId",fwsLogin.getData().getUserId());
                            SPManager.saveString(context, "fws_qrcode",fwsLogin.getData().getQrCode());
                            SPManager.saveString(context, "fws_supCode",fwsLogin.getData().getSupCode());
                            SPManager.saveString(context, "fws_supId",fwsLogin.getData().getSupId());
                            SPManager.saveString(context, "fws_supName",fwsLogin.getData().getSupName());
                            SPManager.saveString(context, "fws_token",fwsLogin.getData().getToken());
                            // The index screen is started before this activity finishes, so the
                            // switch leaves the account list off the back stack.
                            Intent intent=new Intent(context,FwsIndexAcitivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }else {
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        String urlPath= RequestUrlPaths.BASE_PATH+"fwsApp/switchAccount.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "fws_token",""));
        params.put("accountId",accountId);
        params.put("userId",SPManager.getString(context, "userid",""));
        try {
            client.postRequest(urlPath, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a single id in the "accountIds" parameter; isSetSel says whether that account was the
     * active one.
     */
    void deleteAccounts(String accountIds, final boolean isSetSel){
        HttpClientUtil client=new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                BaseBean baseBean=GsonUtilsFws.jsonToBean(jsonData,BaseBean.class);
                // A response that is not a success is ignored, and the row already removed by
                // onDelClick is not restored.
                if(baseBean!=null&&baseBean.result==1){
                    if(isSetSel){
                        // Example: deleting the active account from a list of two leaves one row,
                        // so the code switches to item 0; deleting the only account leaves size 0,
                        // so the session is exited.
                        if(fwsAccountAdapter.getDatas().size()>0){
                            switchAccount(fwsAccountAdapter.getItem(0).getAccountId());
                        }else {
                            GsonUtilsFws.exitCurrentFwsUser(FwsAccountManageActivity.this);
                        }
                    }else {
                        // Deleting an inactive account leaves edit mode with the same steps as
                        // onClick, then redraws the whole list.
                        tvEdit.setText("编辑");
                        tvAddaAccount.setVisibility(View.VISIBLE);
                        tvLogout.setVisibility(View.VISIBLE);
                        fwsAccountAdapter.setEdit(false);
                        fwsAccountAdapter.notifyDataSetChanged();
                    }
                }

            }
        });

        String urlPath= RequestUrlPaths.BASE_PATH+"fwsApp/deleteAccounts.html";
        Map<String, String> params = new HashMap<>();
        params.put("accountIds", accountIds);
        params.put("userId",SPManager.getString(context, "userid",""));
        params.put("token", SPManager.getString(context, "fws_token",""));
        try {
            client.postRequest(urlPath, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends only the token; on result 1 the provider session is exited, and any other result
     * leaves the screen unchanged.
     */
    public void fwsAppLogout(){
        HttpClientUtil client=new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String jsonData) {
                try {
                    JSONObject object=new JSONObject(jsonData);
                    int result=object.getInt("result");
                    String msg=object.getString("msg");
                    if(result==1){
                        GsonUtilsFws.exitCurrentFwsUser(FwsAccountManageActivity.this);
                    }

                } catch (JSONException e) {
                    // Unparseable responses are reported to the user as a network connection
                    // error.
                    YGApplication.showToast(context,"网络连接错误",Toast.LENGTH_LONG).show();
                }

            }
        });

        String urlPath= RequestUrlPaths.BASE_PATH+"fwsApp/logout.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(context, "fws_token",""));

        try {
            client.postRequest(urlPath, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
