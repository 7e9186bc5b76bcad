/*
 * Runs a store stock-check screen where each scanned product code is looked up on the server,
 * appended to an in-memory list, and the user is asked to type the counted stock for it. The list
 * adapter holds the rows. The activity shares one flag, isSetRes, which turns true once any count
 * is entered and gates the final submit. Submitting posts every row's product id and count as
 * paired arrays, then clears the list, resets the flag and opens a detail screen for the returned
 * record. Each row can also add its product to a stock cart with a quantity, which is posted
 * separately and leaves the list unchanged.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.SubmitLookStoreBean;
import com.fennoro.olftb.bean.jsonbean.SweepToLookStoreBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.EarlyWarningAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * xUtils attaches the layout through this annotation, and the fields marked with ViewInject are
 * looked up from it.
 */
@ContentView(R.layout.activity_fws_lookstore)
public class FwsLookStoreActivity extends BaseActivity {

    @ViewInject(R.id.ly_choose_car)
    LinearLayout ly_choose_car;


    @ViewInject(R.id.ly_choose_record)
    LinearLayout ly_choose_record;

    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * Created in initView, its list is the only store of scanned rows; the duplicate check, the
     * count dialog and the submit all read or index into it.
     */
    LookStoreAdapter lookStoreAdapter;
    private int page;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        // Loaded before the adapter is created because getView attaches it to rows that already
        // have a count.
        rightDrawable = getResources().getDrawable(R.drawable.ic_fws_store_ed);
        // setCompoundDrawables draws with the drawable's own bounds, so without setting them here
        // to its minimum size the icon would not appear.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        lookStoreAdapter = new LookStoreAdapter();
        listView.setAdapter(lookStoreAdapter);

        ly_choose_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FwsCartActivity.class);
                startActivity(intent);
            }
        });

        back_ll_leave_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ly_choose_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FwsLookStoreListActivity.class);
                startActivity(intent);
            }
        });

        // Submission needs at least one entered count; otherwise only a toast appears and nothing
        // is sent. A confirmation dialog sits between the tap and the request, and only its submit
        // callback dismisses it and calls submitLookStore.
        bt_submitLookStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSetRes) {
                    YGApplication.showToast(context, "未做任何修改", Toast.LENGTH_LONG).show();
                    return;
                }
                final EarlyWarningAlertDialog setProResAlertDialog = new EarlyWarningAlertDialog(context);
                setProResAlertDialog.show();
                setProResAlertDialog.showMessage1();


                setProResAlertDialog.setOnSubmitClickListener(new EarlyWarningAlertDialog.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(String num, int num2) {
                        setProResAlertDialog.dismiss();
                        submitLookStore();
                    }
                });
            }
        });
        // Opens the scanner with type 6 and request code 291; onActivityResult reacts only to 291,
        // so the two places must use the same number.
        tv_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("type", 6);
                startActivityForResult(intent, 291);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from request 291 is handled, and an empty or missing proCode is
        // ignored without any message.
        if (requestCode == 291 && resultCode == RESULT_OK) {
            String proCode = data.getStringExtra("proCode");
            if (!TextUtils.isEmpty(proCode)) {
                // proCodeFws is set from the scanned code when a row is added, so comparing it
                // here stops one code from being listed twice; scanning a listed code again shows
                // the toast and sends no request.
                for (SweepToLookStoreBean.DataBean listBean : lookStoreAdapter.getListBeans()) {//检测商品是否已经存在
                    if (listBean.getProCodeFws().equals(proCode)) {
                        showToast("当前列表已存在此产品");
                        return;
                    }
                }
                // Only a code not yet in the list reaches the server lookup.
                SweepToLookStore(proCode);
            }
        }
    }

    @ViewInject(R.id.tv_capture)
    TextView tv_capture;

    /**
     * 根据商品编码,获取产品ID(直接看某个商品的库存)
     */
    void SweepToLookStore(final String PdCode) {
        // The callback dismisses the loading dialog first, before any of its checks, so it closes
        // on every outcome, including a null response.
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                // A null json is reported as a network error, while a parsed bean without data
                // ends quietly with no message.
                if (json == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                SweepToLookStoreBean sweepToLookStoreBean = GsonUtils.jsonToBean(json, SweepToLookStoreBean.class, FwsLookStoreActivity.this);
                if (sweepToLookStoreBean == null || sweepToLookStoreBean.getData() == null) {
                    return;
                }
                // An empty proId means the server found no such product. Otherwise the scanned
                // code is stored on the row for later duplicate checks, and the count dialog opens
                // for the new last row: with two rows already listed, the new one sits at index 2,
                // which is getCount() - 1 after the add.
                if (!TextUtils.isEmpty(sweepToLookStoreBean.getData().getProId())) {
                    sweepToLookStoreBean.getData().setProCodeFws(PdCode);
                    lookStoreAdapter.getListBeans().add(sweepToLookStoreBean.getData());
                    lookStoreAdapter.notifyDataSetChanged();
                    showSetProResAlertDialog(lookStoreAdapter.getCount() - 1);
                } else {
                    showToast("暂无此商品");
                }

            }
        });

        String request_url = RequestUrlPaths.BASE_PATH + "fwsApp/SweepToLookStore.html";
        Map<String, String> map = new HashMap<>();
        // The lookup sends the stored fws_token and the scanned code; an exception from
        // postRequest is only printed.
        map.put("token", SPManager.getString(context, "fws_token", ""));
        map.put("proCode", PdCode);
        try {
            httpClientUtil.postRequest(request_url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ViewInject(R.id.tv_notData)
    TextView tv_notData;

    /**
     * Adapter over a plain list that callers change directly through getListBeans and then refresh
     * with notifyDataSetChanged.
     */
    class LookStoreAdapter extends BaseAdapter {
        List<SweepToLookStoreBean.DataBean> listBeans;

        public List<SweepToLookStoreBean.DataBean> getListBeans() {
            return listBeans;
        }

        public LookStoreAdapter() {
            super();
            listBeans = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // getCount also drives the empty-state text, showing it while the list is empty and
            // hiding it otherwise, so the list view's own calls keep it in step with the rows.
            if (listBeans.size() == 0) {
                tv_notData.setVisibility(View.VISIBLE);
            } else {
                tv_notData.setVisibility(View.GONE);
            }
            return listBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return listBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view and holder are built only when none is passed in, else
            // the holder is read back from the view's tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_lookstore_item, null);
                holder = new ViewHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.tv_proRes = (TextView) convertView.findViewById(R.id.tv_proRes);
                holder.tv_add_car = (ImageView) convertView.findViewById(R.id.tv_add_car);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row's picture path is appended to a fixed image host prefix.
            GlideHelper.with(context, "http://images.example/" + listBeans.get(position).getProPic(), 2).into(holder.iv_head);

            holder.tv_title.setText(listBeans.get(position).getProName());
            // Listeners are set again on every bind so a recycled view acts on its current
            // position, not the one it was first built for.
            holder.tv_add_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStockCartAddAlertDialog(listBeans.get(position).getProId());
                }
            });
            holder.tv_proRes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSetProResAlertDialog(position);
                }
            });
            // Rows with an entered count show it as plain grey text with the edit icon, and rows
            // without one show an orange prompt on the lookstore background. Each branch sets
            // text, size, background, colour and icon, since a recycled view may still carry the
            // other style.
            if (listBeans.get(position).isShowRes()) {
                holder.tv_proRes.setText("实际库存：" + listBeans.get(position).getProRes());
                holder.tv_proRes.setTextSize(15);
                holder.tv_proRes.setBackground(null);
                holder.tv_proRes.setTextColor(context.getResources().getColor(R.color.textColor_small));
                holder.tv_proRes.setCompoundDrawables(null, null, rightDrawable, null);
            } else {
                holder.tv_proRes.setText("实际库存");
                holder.tv_proRes.setTextSize(13);
                holder.tv_proRes.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_lookstore));
                holder.tv_proRes.setTextColor(Color.parseColor("#ff8142"));
                holder.tv_proRes.setCompoundDrawables(null, null, null, null);
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView tv_title;
            public ImageView iv_head;
            public TextView tv_proRes;
            public ImageView tv_add_car;

        }


    }

    @ViewInject(R.id.back_ll_leave_info)
    LinearLayout back_ll_leave_info;

    /**
     * Set true after any valid count entry and reset only after a successful submit; the submit
     * button checks it before sending.
     */
    boolean isSetRes = false;

    /**
     * 库存备注
     */
    void showSetProResAlertDialog(final int position) {
        // Opens the count dialog for the row at position, which must be a valid index into the
        // adapter's list; the dialog's first callback value is not used here.
        final EarlyWarningAlertDialog earlyWarningAlertDialog = new EarlyWarningAlertDialog(context);
        earlyWarningAlertDialog.show();
        earlyWarningAlertDialog.setTitle("库存备注");
        earlyWarningAlertDialog.setMessage("请输入库存备注");

        earlyWarningAlertDialog.setOnSubmitClickListener(new EarlyWarningAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(String num, int num2) {
                // A value of -1 marks an invalid count, so the dialog stays open and a toast asks
                // again.
                if (num2 != -1) {
                    earlyWarningAlertDialog.dismiss();
                    // A valid entry marks the row to show its count, stores it as text and sets
                    // isSetRes; entering 12 stores "12", and after the refresh the row reads
                    // 实际库存：12.
                    if (!lookStoreAdapter.getListBeans().get(position).isShowRes()) {
                        lookStoreAdapter.getListBeans().get(position).setShowRes(true);
                    }
                    isSetRes = true;
                    lookStoreAdapter.getListBeans().get(position).setProRes(String.valueOf(num2));
                    lookStoreAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * 购物车添加,商品订货数量填写dialog
     */
    void showStockCartAddAlertDialog(final String id) {
        final EarlyWarningAlertDialog earlyWarningAlertDialog = new EarlyWarningAlertDialog(context);
        earlyWarningAlertDialog.show();
        earlyWarningAlertDialog.setTitle("购买数量");
        earlyWarningAlertDialog.setMessage("请输入购买数量");
        // The product id is handed to the dialog, and the submit callback's own id parameter,
        // which shadows the method argument, is what reaches stockCartAdd. A num of -1 keeps the
        // dialog open with a toast.
        earlyWarningAlertDialog.setProId(id);
        earlyWarningAlertDialog.setOnSubmitClickListener(new EarlyWarningAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(String id, int num) {
                if (num != -1) {
                    earlyWarningAlertDialog.dismiss();
                    stockCartAdd(id, num);
                } else {
                    Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * 商品订货数量填写后,提交后台
     */
    void stockCartAdd(String Id, int num) {
        // An empty id stops here, before any loading dialog or request.
        if (TextUtils.isEmpty(Id)) {
            Toast.makeText(context, "未获取到相关信息", Toast.LENGTH_LONG).show();
            return;
        }
        showLoadingDialog();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                dismissLoadingDialog();
                // The server's msg is shown whatever it reports, and a response that does not
                // parse to a bean is reported as a failed connection.
                BaseBean BaseBean = GsonUtils.jsonToBean(json, BaseBean.class, FwsLookStoreActivity.this);
                if (BaseBean != null) {
                    Toast.makeText(context, BaseBean.msg, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(context, "服务器连接失败", Toast.LENGTH_LONG).show();
                }

            }
        });
        String request_url = RequestUrlPaths.BASE_PATH + "fwsApp/stockCartAdd.html";
        Map<String, String> map = new HashMap();
        // Sends the stored fws_token, the quantity as text and the product id.
        map.put("token", SPManager.getString(FwsLookStoreActivity.this, "fws_token", ""));
        map.put("num", String.valueOf(num));
        map.put("id", Id);
        try {
            httpClientUtil.postRequest(request_url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 看店完成(订货列表商品库存上传,清空订货列表)
     */
    void submitLookStore() {
        // Both lists are filled in the same loop, so index i in each belongs to the same row.
        List<String> proIds = new ArrayList<>();
        List<String> proRess = new ArrayList<>();
        for (SweepToLookStoreBean.DataBean listBean : lookStoreAdapter.getListBeans()) {
            proIds.add(listBean.getProId());
            proRess.add(listBean.getProRes());
        }

        String request_url = RequestUrlPaths.BASE_PATH + "fwsApp/submitLookStore.html";

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams rp = new RequestParams();
        rp.setHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)");
        rp.addBodyParameter("token", SPManager.getString(this, "fws_token", ""));

        // Each row adds one id[] and one proRes[] entry in list order, so the server can pair them
        // by position; rows A with 5 and B with 3 send id[]=A, proRes[]=5, id[]=B, proRes[]=3.
        for (int i = 0; i < proIds.size(); i++) {
            rp.addBodyParameter("id[]", proIds.get(i));
            rp.addBodyParameter("proRes[]", proRess.get(i));
        }
        // Two tokens go out: the stored fws_token as token and the stored token as userToken.
        rp.addBodyParameter("userToken", SPManager.getString(context, "token", ""));
        http.send(HttpRequest.HttpMethod.POST, request_url, rp, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The loading dialog is shown when xUtils starts the request rather than before
                // send is called.
                showLoadingDialog();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoadingDialog();
                SubmitLookStoreBean submitLookStoreBean = GsonUtils.jsonToBean(responseInfo.result, SubmitLookStoreBean.class, FwsLookStoreActivity.this);

                // A response without data leaves the list and isSetRes unchanged, so the same rows
                // can be submitted again.
                if (submitLookStoreBean == null || submitLookStoreBean.getData() == null) {
                    YGApplication.showToast(context, "网络错误", Toast.LENGTH_LONG).show();
                    return;
                }
                YGApplication.showToast(context, submitLookStoreBean.msg, Toast.LENGTH_LONG).show();
                // Clearing the list and resetting the flag only after success empties the screen
                // for a new check. The detail screen then gets the record's id, the user name, the
                // head image URL with the host prefix, and the creation time formatted by
                // DateUtil.
                lookStoreAdapter.getListBeans().clear();
                lookStoreAdapter.notifyDataSetChanged();
                isSetRes = false;

                Intent intent = new Intent(context, FwsLookStoreDetailActivity.class);
                intent.putExtra("id", submitLookStoreBean.getData().getId());
                intent.putExtra("name", submitLookStoreBean.getData().getUserName());
                intent.putExtra("head", "http://images.example/" + submitLookStoreBean.getData().getHead());
                intent.putExtra("time", DateUtil.getTimeByCurrentTime13(submitLookStoreBean.getData().getCreateTime()));
                startActivity(intent);

            }

            @Override
            public void onFailure(HttpException error, String s) {
                // On failure the list and isSetRes are kept for another try.
                dismissLoadingDialog();
                YGApplication.showToast(context, "网络连接错误", Toast.LENGTH_LONG).show();
            }
        });
    }


    @ViewInject(R.id.bt_submitLookStore)
    TextView bt_submitLookStore;
    /**
     * Edit icon drawn to the right of entered counts, loaded and sized once in initView.
     */
    Drawable rightDrawable;

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
