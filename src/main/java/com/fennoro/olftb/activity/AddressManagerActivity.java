/*
 * Shows the user's delivery addresses in a pull-to-refresh list that the server sends page by
 * page. From this screen the user can add, edit, delete or set a default address, or pick one that
 * goes back to the caller as a "rec" extra. The "type" extra from the caller decides which buttons
 * show, whether the back button may close the screen, and whether a newly added address is
 * returned at once. getNetData posts the token and a page number, and processData parses the
 * reply. processData either replaces or appends to the adapter's list, depending on mIsStart, then
 * records the current page and whether more pages remain. The inner adapter shares the activity's
 * loading overlay, result and finish calls, and the delete and reload methods.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.DeleteItemResult;
import com.fennoro.olftb.bean.jsonbean.RecList;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.address_manager)
public class AddressManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page number the last reply reported; pull-up asks for currentPage + 1. It stays 0 until a
     * reply arrives.
     */
    private int currentPage;
    /**
     * Cleared once the reported page equals the page total, and passed to setHasMoreData after
     * every reply.
     */
    private boolean hasMoreData = true;
    /**
     * True means the next reply replaces the list (a page-1 refresh); false means its records are
     * appended to the rows already shown.
     */
    private boolean mIsStart = true;
    /**
     * Request code for the temporary-address screen; a record that comes back from it is forwarded
     * straight to this screen's caller.
     */
    private static final int SELECT_ADDRESS_RESULT = 10086;
    private AddressManagerGridAdapter addressManagerGridAdapter;
    @ViewInject(R.id.tv_address_add)
    private TextView tv_address_add;
    @ViewInject(R.id.tv_temporaryAddress)
    private TextView tv_temporaryAddress;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    /**
     * Address passed in by the caller for types other than 0 and 3, or picked on the
     * temporary-address screen; cleared when a temporary address is deleted.
     */
    RecList.Rec rec;
    @ViewInject(R.id.fl_show_place)
    private FrameLayout fl_show_place;
    /**
     * Records from the latest reply; after the first reply the adapter holds this same list
     * object.
     */
    private List<RecList.Rec> list;
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    /**
     * Latest parsed address-list reply; null when parsing failed.
     */
    private RecList recList;
    private DeleteItemResult deleteItemResult;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    /**
     * From the "type" extra, 0 when absent. 0 hides the temporary-address button, 3 hides the add
     * button, and 2 blocks the back button and returns a newly added address.
     */
    int type;
    /**
     * Set to 1 after an address is added in type 2, so the next reply with records returns its
     * first record instead of showing the list. Nothing here sets it back.
     */
    int ADDRESS_RESULT;

    @Override
    public void initView() {
        // A missing extra gives 0, so a plain launch hides the temporary-address button.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            tv_temporaryAddress.setVisibility(View.GONE);
        } else if (type == 3) {
            tv_address_add.setVisibility(View.GONE);
        } else {
            // For every other type, rec is only replaced when the caller actually sent one.
            if (getIntent().getParcelableExtra("rec") != null) {
                rec = getIntent().getParcelableExtra("rec");
            }
        }
        // Flags are reset here because initView runs again when request code 30 comes back with
        // state 1.
        hasMoreData = true;
        mIsStart = true;
        tv_address_add.setOnClickListener(this);
        tv_temporaryAddress.setOnClickListener(this);
        // The list view is built in code and placed inside fl_show_place, not taken from the
        // layout.
        mPullListView = new PullToRefreshListView(this);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        fl_show_place.addView(mPullListView);
        mListView = mPullListView.getRefreshableView();
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mListView.setDivider(null);

        mPullListView.doPullRefreshing(true, 0L);
        mPullListView.setOnRefreshListener(refreshListener);
        back_ll.setOnClickListener(this);
    }

    /**
     * Pull-down sets mIsStart so the reply replaces the list, and loads page 1. Pull-up clears it
     * so the next page is appended. Without a network, both completion calls stop the pull
     * indicators.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener =
            new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (NetWorkUtil.isNetWork(AddressManagerActivity.this)) {
                        mIsStart = true;
                        getNetData(1);
                    } else {
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        YGApplication.showToast(AddressManagerActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (NetWorkUtil.isNetWork(AddressManagerActivity.this)) {
                        mIsStart = false;
                        getNetData(currentPage + 1);
                    } else {
                        YGApplication.showToast(AddressManagerActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                    }
                }
            };

    /**
     * Formats the current time with DateUtil and shows it as the list's last-updated label.
     */
    private void setLastUpdateTime() {
        String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * Shows the loading overlay and posts the token and page to getDeliveryAddress.html; the reply
     * string goes to processData. The overlay is hidden again if there is no network or if
     * postRequest throws.
     */
    private void getNetData(int page) {
        load_content.setVisibility(View.VISIBLE);
        if (NetWorkUtil.isNetWork(this)) {

            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String str) {
                    processData(str);
                }
            });
            String url = RequestUrlPaths.BASE_URL_PATH + "getDeliveryAddress.html";
            Map<String, String> map = new HashMap<String, String>();
            // A token that was never saved is sent as an empty string.
            map.put("token", SPManager.getString(this, "token", ""));
            // The page goes as a decimal string, e.g. page 2 becomes "2".
            map.put("page", "" + page);
            try {
                util.postRequest(url, map);
            } catch (Exception e) {
                // Ends both indicators so the list does not stay stuck in its refreshing state
                // when the request cannot be sent.
                load_content.setVisibility(View.GONE);
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                e.printStackTrace();
            }
        } else {
            load_content.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the reply into recList. A null result means parsing failed and only a toast is shown.
     * With data, it either returns the first record to the caller or updates the adapter, then
     * works out the paging state. Every path except the early return ends the indicators and hides
     * the overlay.
     */
    private void processData(String str) {
        if (recList != null) {
            recList = null;
        }
        recList = GsonUtils.jsonToBean(str, RecList.class, this);
        if (recList == null) {
            Toast.makeText(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        } else {
            if(recList.data!=null){
                list = recList.data.recs;
                // Picker mode after an add: if the reply holds, say, 3 records, the first one is
                // returned and the screen closes. An empty list falls through to the normal
                // display.
                if (ADDRESS_RESULT == 1 && type == 2) {
                    if (list.size() > 0) {
                        if (list.size() > 0) {
                            Intent intent = new Intent();
                            intent.putExtra("rec", list.get(0));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        // Returns before the indicator and overlay calls below, since the screen
                        // is closing.
                        return;
                    }
                }
                // The first reply creates the adapter around the same list object, so later
                // changes to the adapter's list also change this one.
                if (addressManagerGridAdapter == null) {
                    addressManagerGridAdapter = new AddressManagerGridAdapter(this, list);
                    mListView.setAdapter(addressManagerGridAdapter);
                } else {
                    if (!mIsStart) {
                        // Appending: the new page's records go onto the adapter's current list in
                        // order. For example, 10 rows plus a page of 5 gives 15 rows.
                        List<RecList.Rec> tempList = addressManagerGridAdapter.getList();
                        for (RecList.Rec data : list) {
                            tempList.add(data);
                        }
                        addressManagerGridAdapter.setList(tempList);
                    } else {
                        // A refresh replaces the rows and assumes more pages until the page count
                        // says otherwise.
                        addressManagerGridAdapter.setList(list);
                        hasMoreData = true;
                        setLastUpdateTime();
                    }
                    addressManagerGridAdapter.notifyDataSetChanged();
                }
                // Only equality is checked. Page 2 of pagetotal 2 clears hasMoreData, while page 1
                // of 3 keeps the previous value.
                currentPage = recList.data.page.page;
                int totalPage = recList.data.page.pagetotal;
                if (totalPage == currentPage) {
                    hasMoreData = false;
                }
                setLastUpdateTime();
            }

        }
        // Also runs after a parse failure or an empty data field, so the pull indicators always
        // end.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        load_content.setVisibility(View.GONE);
        mPullListView.setHasMoreData(hasMoreData);
    }

    /**
     * Loads page 1 as a fresh list when a network is present; otherwise it ends the indicators and
     * shows a toast.
     */
    @Override
    public void initData() {

        if (NetWorkUtil.isNetWork(this)) {
            mIsStart = true;
            getNetData(1);
        } else {
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            YGApplication.showToast(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Add opens AddressAddActivity with request code 291. In type 2, back only shows a toast and
     * keeps the screen open, so the caller must get an address. The temporary-address button opens
     * the picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address_add:
                startActivityForResult(new Intent(
                        AddressManagerActivity.this, AddressAddActivity.class),
                        291);
                break;
            case R.id.back_ll:
                if (type == 2) {
                    showToast("还未选择地址");
                } else {
                    finish();
                }
                break;
            case R.id.tv_temporaryAddress:
                startActivityForResult(new Intent(
                                AddressManagerActivity.this, TemporaryAddressActivity.class),
                        SELECT_ADDRESS_RESULT);
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled. Code 291 follows an add, 1110 follows an edit, and both
     * reload page 1. Code 30 with state 1 rebuilds the view; any other state closes the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_ADDRESS_RESULT:
                    // A missing extra sets rec to null, and the screen stays open.
                    rec = data.getParcelableExtra("rec");
                    if (rec != null) {
                        Intent intent = new Intent();
                        intent.putExtra("rec", rec);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case 291:
                    if (type == 2) {
                        // Marks that the coming reload should return the first record to the
                        // caller instead of showing the list.
                        ADDRESS_RESULT = 1;
                    }
                    getNetData(1);
                    break;
                case 30:
                    if (data.getIntExtra("state", 0) == 1) {
                        initView();
                    } else {
                        finish();
                    }
                    break;
                case 1110:
                    getNetData(1);
                    break;
            }
        }
    }

    //删除地址
    private void getDeleteNetData(final String recId, final int isTemporaryRec) {
        load_content.setVisibility(View.VISIBLE);
        if (NetWorkUtil.isNetWork(this)) {

            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String str) {
                    // The previous result is dropped and each delete reply is parsed fresh.
                    if (deleteItemResult != null) {
                        deleteItemResult = null;
                    }
                    deleteItemResult = GsonUtils.jsonToBean(str, DeleteItemResult.class, AddressManagerActivity.this);
                    if (deleteItemResult == null) {
                        Toast.makeText(AddressManagerActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                    } else {
                        if (deleteItemResult.data != null) {
                            if (deleteItemResult.data.success.equals("true")) {
                                if (isTemporaryRec == 1) {
                                    rec = null;
                                }
                                getNetData(1);
                                Toast.makeText(AddressManagerActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    load_content.setVisibility(View.GONE);
                }
            });
            String url = RequestUrlPaths.BASE_URL_PATH + "deleteRec.html";
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", SPManager.getString(this, "token", ""));
            map.put("id", recId);
            try {
                util.postRequest(url, map);
            } catch (Exception e) {
                load_content.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            load_content.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the rows shown in the list, builds each row, and wires its default, edit, delete and
     * select actions to the activity's requests and results.
     */
    public class AddressManagerGridAdapter extends BaseAdapter {
        private List<RecList.Rec> list = new ArrayList<RecList.Rec>();
        private Context context;

        public AddressManagerGridAdapter(Context context, List<RecList.Rec> list) {
            this.context = context;
            // A null list becomes an empty one, so getCount never starts from null.
            if (list != null) {
                this.list = list;
            } else {
                this.list = new ArrayList<RecList.Rec>();
            }
        }

        /**
         * Returns the live list, not a copy; processData appends to it directly.
         */
        public List<RecList.Rec> getList() {
            if (list == null) {
                list = new ArrayList<RecList.Rec>();
            }
            return list;
        }

        /**
         * Inserts at the given index, which must lie between 0 and the list size.
         */
        public void addList(RecList.Rec rec, int index) {
            if (list == null) {
                list = new ArrayList<RecList.Rec>();
            }
            list.add(index, rec);
        }

        /**
         * Replaces the list reference without copying it; the caller must call
         * notifyDataSetChanged to redraw the rows.
         */
        public void setList(List<RecList.Rec> list) {
            this.list = null;
            this.list = list;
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
            // Positions serve as row ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.address_manager_grid_item, null);
                holder = new ViewHolder();
                holder.address_name = (TextView) convertView.findViewById(R.id.address_name);
                holder.address_phone = (TextView) convertView.findViewById(R.id.address_phone);
                holder.address_value = (TextView) convertView.findViewById(R.id.address_value);
                holder.iv_address_isdefault = (ImageView) convertView.findViewById(R.id.iv_address_isdefault);
                convertView.setTag(holder);
                holder.rl_edit = (RelativeLayout) convertView.findViewById(R.id.rl_edit);
                convertView.setTag(holder);
                holder.rl_delete = (RelativeLayout) convertView.findViewById(R.id.rl_delete);
                holder.tv_address_isdefault = (TextView) convertView.findViewById(R.id.tv_address_isdefault);
                holder.rl_isdefault = (LinearLayout) convertView.findViewById(R.id.rl_isdefault);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.address_name.setText(list.get(position).name);
            holder.address_phone.setText(list.get(position).phone);
            // The parts are joined without separators: "A", "B", "C" and "D" become "ABCD". A null
            // field appears as "null" in the text.
            holder.address_value.setText(list.get(position).provice + list.get(position).city + list.get(position).area + list.get(position).address);
            // 判断是否为临时地址

            if (list.get(position).isTemporaryRec == 1) {
                holder.iv_address_isdefault.setVisibility(View.GONE);
                holder.tv_address_isdefault.setText("临时地址");

                holder.tv_address_isdefault.setTextColor(context.getResources().getColor(R.color.titlered));
            } else {
                holder.iv_address_isdefault.setVisibility(View.VISIBLE);
                holder.tv_address_isdefault.setTextColor(context.getResources().getColor(R.color.textColor_medium));
                if (list.get(position).isDefault == 1) {
                    holder.iv_address_isdefault.setImageResource(R.drawable.address_is_selected);
                    holder.tv_address_isdefault.setText("默认地址");
                } else {
                    holder.iv_address_isdefault.setImageResource(R.drawable.address_not_selected);
                    holder.tv_address_isdefault.setText("设为默认");
                }
            }
            // Final copy so the listeners below can use this row's views.
            final ViewHolder finalHolder = holder;
            holder.rl_isdefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The label text doubles as state: a row already showing the default label
                    // ignores the tap.
                    if (finalHolder.tv_address_isdefault.getText().toString().equals("默认地址")) {
                        return;
                    } else {
                        load_content.setVisibility(View.VISIBLE);
                        // Every default flag is cleared locally before the request is sent, so the
                        // row only turns default once the server confirms.
                        for (RecList.Rec data : list) {
                            if (data.isDefault == 1) {
                                finalHolder.iv_address_isdefault.setImageResource(R.drawable.address_not_selected);
                                finalHolder.tv_address_isdefault.setText("设为默认");
                                data.isDefault = 0;
                            }
                            notifyDataSetChanged();
                        }
                        if (NetWorkUtil.isNetWork(context)) {
                            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
                                @Override
                                public void OnGetData(String str) {

                                    // This position is marked default only when the reply reports
                                    // success. Otherwise the list is reloaded so the flags match
                                    // the server again.
                                    DeleteItemResult result = GsonUtils.jsonToBean(str, DeleteItemResult.class, AddressManagerActivity.this);
                                    if (result == null || result.data == null || !"true".equals(result.data.success)) {
                                        load_content.setVisibility(View.INVISIBLE);
                                        Toast.makeText(AddressManagerActivity.this, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                                        mIsStart = true;
                                        getNetData(1);
                                        return;
                                    }
                                    // This updates the views of the row that was tapped.
                                    finalHolder.iv_address_isdefault.setImageResource(R.drawable.address_is_selected);
                                    finalHolder.tv_address_isdefault.setText("默认地址");
                                    load_content.setVisibility(View.INVISIBLE);
                                    // Writing the flag into the record keeps the row default when
                                    // it is drawn again.
                                    addressManagerGridAdapter.getList().get(position).isDefault = 1;
                                    Toast.makeText(AddressManagerActivity.this, "设置默认地址成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                            String url = RequestUrlPaths.BASE_URL_PATH + "addressDefault.html";
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("token", SPManager.getString(context, "token", ""));
                            // This request uses the key "recId", while the delete request uses
                            // "id".
                            map.put("recId", list.get(position).id);
                            try {
                                util.postRequest(url, map);
                            } catch (Exception e) {
                                load_content.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        } else {
                            load_content.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // Edit opens the detail screen with request code 1110; its OK result reloads page 1.
            holder.rl_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddressManagerActivity.this, AddressDetailActivity.class);
                    intent.putExtra("rec", list.get(position));
                    startActivityForResult(intent, 1110);
                }
            });
            // Deletes by the row's id and passes its temporary flag, so deleting a temporary
            // address also clears rec.
            holder.rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String recId = list.get(position).id;
                    getDeleteNetData(recId, list.get(position).isTemporaryRec);
                }
            });
            // Tapping anywhere else on the row returns that record to the caller and closes the
            // screen, whatever the type.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("rec", list.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views in the row's tag so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView address_name;
            TextView address_phone;
            TextView address_value;
            ImageView iv_address_isdefault;
            RelativeLayout rl_delete;
            TextView tv_address_isdefault;

            RelativeLayout rl_edit;
            LinearLayout rl_isdefault;
        }
    }
}
