/*
 * Lets the user pick an industry across two levels and hands the chosen id and name back to the
 * caller. Without an "industryId" extra the screen lists top-level industries; tapping one opens a
 * second copy of this screen with that id as the parent, which lists its children. A pick there is
 * returned with RESULT_OK, and the first copy forwards it through onActivityResult as its own
 * result and closes. The search box filters the already-loaded list locally by name.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.InterestCircleIndustryAdapter;
import com.fennoro.olftb.bean.jsonbean.GetCommunityIndustryBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_industry)
public class InterestCircleIndustryActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_cancel)
    TextView tvCancel;
    @ViewInject(R.id.et_search)
    EditText etSearch;
    @ViewInject(R.id.rvIndustry)
    RecyclerView rvIndustry;

    InterestCircleIndustryAdapter interestCircleIndustryAdapter;
    /**
     * Parent industry id from the "industryId" extra; empty or missing means the top level. It
     * decides the title, the request parameter and what a tap does.
     */
    String parentId;
    /**
     * Full list from the last successful load. It starts empty, so typing before the reply arrives
     * shows no items, and every search filters from here.
     */
    List<GetCommunityIndustryBean.DataBean.ListBean> listBeans=new ArrayList<>();
    @Override
    public void initView() {
        parentId=getIntent().getStringExtra("industryId");
        if (!TextUtils.isEmpty(parentId)){
            tvTitle.setText(getIntent().getStringExtra("industry"));
        }else {
            tvTitle.setText("请选择行业");
        }
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
        tvCancel.setOnClickListener(v -> finish());
        etSearch.addTextChangedListener(this);

        interestCircleIndustryAdapter=new InterestCircleIndustryAdapter(this);
        rvIndustry.setAdapter(interestCircleIndustryAdapter);
        rvIndustry.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        interestCircleIndustryAdapter.setOnItemClickListener((nowView, holder, nowposition) -> {
            // A second-level pick returns its id and name and closes this screen; a top-level pick
            // opens that industry's second-level list, whose pick comes back through 291.
            if (!TextUtils.isEmpty(parentId)){
                Intent intent=new Intent();
                intent.putExtra("industryId",interestCircleIndustryAdapter.getItem(nowposition).getId());
                intent.putExtra("industry",interestCircleIndustryAdapter.getItem(nowposition).getName());
                setResult(RESULT_OK,intent);
                finish();
            }else {
                Intent intent=new Intent(context,InterestCircleIndustryActivity.class);
                intent.putExtra("industryId",interestCircleIndustryAdapter.getItem(nowposition).getId());
                intent.putExtra("industry",interestCircleIndustryAdapter.getItem(nowposition).getName());
                startActivityForResult(intent,291);
            }
        });
    }

    @Override
    public void initData() {
        HttpClientUtil httpClientUtil=new HttpClientUtil(json -> {
            GetCommunityIndustryBean bean=GsonUtils.jsonToBean(json,GetCommunityIndustryBean.class,this);
            // Only a reply with data replaces the list; a null bean or missing data leaves the
            // adapter unchanged and shows no message.
            if (bean!=null&&bean.getData()!=null){
                listBeans=bean.getData().getList();
                interestCircleIndustryAdapter.setDatas(listBeans);
            }
        });
        String url= RequestUrlPaths.BASE_PATH+"forumjson/getCommunityIndustry.html";
        Map<String,String> params=new HashMap<>();
        params.put("token", SPManager.getString(this,"token",""));
        // Without a parentId the server is asked for the top level; with one, for that industry's
        // children.
        if (!TextUtils.isEmpty(parentId)){
            params.put("parentId",parentId);
        }
        try {
            httpClientUtil.postRequest(url,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the second-level choice on unchanged, so the original caller gets one result
        // although two screens were opened. A cancelled child result is ignored, and this screen
        // stays open.
        if (requestCode==291&&resultCode==RESULT_OK){
            Intent intent=new Intent();
            intent.putExtra("industryId",data.getStringExtra("industryId"));
            intent.putExtra("industry",data.getStringExtra("industry"));
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * TextWatcher requires this method and afterTextChanged; only onTextChanged acts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filter the loaded industries by name
        if (s.length()>0){
            // Matching is a case-sensitive substring test: typing "tech" keeps "Fintech" but not
            // "Tech Services". Each keystroke filters the full listBeans, so deleting characters
            // widens the results again. Taps resolve through adapter.getItem, so positions follow
            // the filtered list.
            List<GetCommunityIndustryBean.DataBean.ListBean> bs=new ArrayList<>();
            for (GetCommunityIndustryBean.DataBean.ListBean b:listBeans){
                if (b.getName().contains(s.toString())){
                    bs.add(b);
                }
            }
            interestCircleIndustryAdapter.setDatas(bs);
            interestCircleIndustryAdapter.notifyDataSetChanged();
        }else {
            // Empty text restores the full loaded list.
            interestCircleIndustryAdapter.setDatas(listBeans);
            interestCircleIndustryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
