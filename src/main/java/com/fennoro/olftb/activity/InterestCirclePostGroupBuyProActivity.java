/*
 * Lets the user set up a group-buy offer for a product, or view an existing one with every field
 * locked. `initView` branches on the `postBean` extra. Without it, the product picker opens under
 * request 291, and its result fills the product card through `showPostInfo`. With it,
 * `getBargainById` loads the saved offer and the commit button is hidden. The place comes from the
 * device location callback or from the place picker (request 564), and the two times come from
 * pickers. `postBargain` reads the product, place and times from shared fields, so each must be
 * set before commit.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.PostAdRedEnvelopeBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetBargainByIdBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.LocationUtils;
import com.fennoro.olftb.utils.NumberUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_post_group_buy)
public class InterestCirclePostGroupBuyProActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_commit)
    TextView tv_commit;
    @ViewInject(R.id.tvAdd)
    TextView tvAdd;
    @ViewInject(R.id.cvPro)
    CardView cvPro;
    @ViewInject(R.id.ivDel)
    ImageView ivDel;
    @ViewInject(R.id.ivProHead)
    ImageView ivProHead;
    @ViewInject(R.id.tvProName)
    TextView tvProName;
    @ViewInject(R.id.tvSpecName)
    TextView tvSpecName;
    @ViewInject(R.id.tvPrice)
    TextView tvPrice;
    @ViewInject(R.id.tvOriginalPrice)
    TextView tvOriginalPrice;
    @ViewInject(R.id.tvStartTime)
    TextView tvStartTime;
    @ViewInject(R.id.tvEndTime)
    TextView tvEndTime;
    @ViewInject(R.id.tv_place)
    TextView tvPlace;
    @ViewInject(R.id.edGroupBuyPrice)
    EditText edGroupBuyPrice;
    @ViewInject(R.id.edPeopleNum)
    EditText edNum;
    @ViewInject(R.id.edRes)
    EditText edRes;
    /**
     * Set only when a product arrives with the launching intent; its being non-null marks the
     * read-only view mode, which the location callback checks.
     */
    private String postId;
    String groupId;

    /**
     * Filled either by the device location callback or by the place picker result; `postBargain`
     * refuses to publish while it is still null.
     */
    Location locationInfo;
    PostAdRedEnvelopeBean postBean;
    /**
     * Strings produced by `DateUtil.getTimeByCurrentTime13` from the pickers; they stay null until
     * picked, which makes the completeness check in `postBargain` fail.
     */
    String startTime;
    String endTime;

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        postBean = getIntent().getParcelableExtra("postBean");
        // The picker is opened with type 4 here but type 3 from the add button; both return to
        // request 291, where `onActivityResult` closes the screen if no product comes back.
        if (postBean == null) {
            // No product passed in: let the user pick one first
            Intent intent = new Intent(context, InterestCircleSelProActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("type", 4);
            startActivityForResult(intent, 291);
        } else {
            postId = postBean.getPostId();
            getBargainById();
            // Hiding commit in view mode means `postBargain` cannot run there, so the non-null
            // `postBean` it relies on is only ever a picked product.
            tv_commit.setVisibility(View.GONE);
            showPostInfo();
        }
        findViewById(R.id.ll_back).setOnClickListener(view -> finish());

        new LocationUtils(context).startLocation(location -> {
            locationInfo = new Location();
            locationInfo.setTitle(location.getAoiName());
            locationInfo.setCity(location.getCity());
            locationInfo.setSnippet(location.getAddress());
            locationInfo.setLatLonPoint(new LatLonPoint(location.getLatitude(), location.getLongitude()));
            locationInfo.setSelect(false);
            // Only in create mode does the detected place replace the label, shown as city and AOI
            // name joined by a dot. In view mode the label keeps the server address set by
            // `getBargainById`.
            if (postId == null) {
                tvPlace.setText(locationInfo.getCity() + "·" + locationInfo.getTitle());
            }
        });

        tvPlace.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK closes this screen only when the product picker returns
        // while no product has been chosen yet.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 291:
                    // Replaces any earlier pick, so choosing again with the add button swaps the
                    // product shown and the one sent by `postBargain`.
                    postBean = data.getParcelableExtra("postBean");
                    if (postBean != null) showPostInfo();
                    break;
                case 564:
                    locationInfo = data.getParcelableExtra("info");
                    if (locationInfo != null) {
                        // A place saved with an alias shows that alias; otherwise it falls back to
                        // the same city·title form used for the detected location.
                        if (TextUtils.isEmpty(locationInfo.getAlias()))
                            tvPlace.setText(locationInfo.getCity() + "·" + locationInfo.getTitle());
                        else tvPlace.setText(locationInfo.getAlias());
                    }
                    break;
            }
        } else if (requestCode == 291 && postBean == null) {
            finish();
        }
    }

    /**
     * Sends `postId` and the stored token. On result 1, the callback copies the saved offer into
     * the form and disables each input and time field, making the screen read-only. Any other
     * result shows the server message, and an unparsable reply shows a generic failure.
     */
    void getBargainById() {
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil(returnMessage -> {
            dismissLoadingDialog();
            GetBargainByIdBean bean = GsonUtils.jsonToBean(returnMessage, GetBargainByIdBean.class);
            if (bean != null) {
                if (bean.result == 1) {
                    tvSpecName.setText(bean.getData().getSpecification());
                    // Overwrites the retail price that `showPostInfo` writes from `postBean` with
                    // the server's stored value.
                    tvPrice.setText(String.valueOf(bean.getData().getPriceRetail()));
                    edGroupBuyPrice.setText(String.valueOf(bean.getData().getGroupPrice()));
                    edGroupBuyPrice.setEnabled(false);
                    edNum.setText(String.valueOf(bean.getData().getNumber()));
                    edNum.setEnabled(false);
                    tvStartTime.setText(DateUtil.format(bean.getData().getStartTime(), "yyyy-MM-dd"));
                    tvEndTime.setText(DateUtil.format(bean.getData().getEndTime(), "yyyy-MM-dd"));
                    tvStartTime.setEnabled(false);
                    tvEndTime.setEnabled(false);
                    edRes.setText(String.valueOf(bean.getData().getStock()));
                    edRes.setEnabled(false);
                    tvPlace.setText(bean.getData().getAddress());
                    tvPlace.setEnabled(false);
                } else {
                    showToast(bean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/fightGroup/getfGroupById.html";
        Map<String, String> map = new HashMap<>(2);
        map.put("postId", postId);
        map.put("token", SPManager.getString(context, "token", ""));
        try {
            showLoadingDialog();
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void postBargain() {
        // Checks run in order (location, price, head count, completeness) and stop at the first
        // failure with a toast and no request.
        if (locationInfo == null) {
            showToast("获取位置信息失败，无法发布");
            return;
        }
        // Compares the typed group price with the retail price shown in `tvPrice`. For example, 50
        // against 50 fails because equal is not allowed, while 49.9 against 50 passes.
        if (NumberUtils.strToDouble(edGroupBuyPrice.getText().toString()) >= NumberUtils.strToDouble(tvPrice.getText().toString())) {
            showToast("拼团价必须小于零售价");
            return;
        }
        // Head count must lie between 2 and 10 inclusive, so 1 and 11 are rejected.
        if (NumberUtils.strToInteger(edNum.getText().toString()) < 2 || NumberUtils.strToInteger(edNum.getText().toString()) > 10) {
            showToast("拼团人数为2至10人");
            return;
        }
        HttpClientUtil util = new HttpClientUtil(returnMessage -> {
            dismissLoadingDialog();
            BaseBean baseBean = GsonUtils.jsonToBean(returnMessage, BaseBean.class);
            if (baseBean != null) {
                if (baseBean.result == 1) {
                    showToast("发布成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(baseBean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/fightGroup/releaseGroup.html";
        Map<String, String> map = new HashMap<>(2);
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("specification", postBean.getProductSpecs());
        // The retail price sent comes from `postBean`, not from the `tvPrice` text used in the
        // check above.
        map.put("priceRetail", String.valueOf(postBean.getPrice()));
        map.put("groupPrice", edGroupBuyPrice.getText().toString());
        map.put("number", edNum.getText().toString());
        // An unpicked time is stored as null so the check below catches it; a picked time gets
        // ":00" appended before sending.
        map.put("startTime", startTime == null ? null : startTime + ":00");
        map.put("endTime", endTime == null ? null : endTime + ":00");
        map.put("longitude", String.valueOf(locationInfo.getLatLonPoint().getLongitude()));
        map.put("latitude", String.valueOf(locationInfo.getLatLonPoint().getLatitude()));
        map.put("address", locationInfo.getSnippet());
        map.put("stock", edRes.getText().toString());
        map.put("postId", postBean.getPostId());
        // `HashMap` permits null values, so this one test catches empty price, count or stock
        // fields, unpicked times and a missing address snippet.
        if (map.containsValue("") || map.containsValue(null)) {
            showToast("请填写完整信息");
            return;
        }
        try {
            showLoadingDialog();
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the product card from `postBean` and also sets `tvPrice`, which `postBargain` later
     * compares against the group price.
     */
    void showPostInfo() {
        cvPro.setVisibility(View.VISIBLE);
        tvOriginalPrice.setText("¥" + String.valueOf(postBean.getPrice()));
        // The image fallback order is the first picture, then the share image, then the video
        // thumbnail; with none of these, `ivProHead` is left unchanged.
        if (postBean.getPics().size() > 0) {
            Glide.with(context).load(postBean.getPics().get(0)).into(ivProHead);
        } else if (!TextUtils.isEmpty(postBean.getShareImg())) {
            Glide.with(context).load(postBean.getShareImg()).into(ivProHead);
        } else if (!TextUtils.isEmpty(postBean.getVideoPicUrl())) {
            Glide.with(context).load(postBean.getVideoPicUrl()).into(ivProHead);
        }
        tvProName.setText(postBean.getContent());
        tvSpecName.setText(postBean.getProductSpecs());
        tvPrice.setText(String.valueOf(postBean.getPrice()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAdd:
                Intent intent = new Intent(context, InterestCircleSelProActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 291);
                break;
            case R.id.tv_commit:
                postBargain();
                break;
            case R.id.tv_place:
                Intent mapIntent = new Intent(context, InterestCircleAdPromotionPlaceActivity.class);
                startActivityForResult(mapIntent, 564);
                break;
            case R.id.tvStartTime:
                showTimePickerView(0);
                break;
            case R.id.tvEndTime:
                showTimePickerView(1);
                break;
        }
    }

    // type 0 picks the start time, any other value the end time
    private void showTimePickerView(int type) {
        TimePickerView timePickerView = new TimePickerView(context, TimePickerView.Type.ALL);
        Calendar calendar = Calendar.getInstance();
        timePickerView.setCancelText("取消");
        timePickerView.setSubmitText("确定");
        timePickerView.setCyclic(false);
        timePickerView.setTime(calendar.getTime());
        // A time earlier than now is rejected first. Otherwise the candidate is paired with the
        // other stored bound through `checkTime`, and the field and label change only when it is
        // accepted.
        timePickerView.setOnTimeSelectListener(curTime -> {
            Calendar now = Calendar.getInstance();
            if (curTime.getTime() < now.getTime().getTime()) {
                showToast("不能小于当前时间");
                return;
            }
            if (type == 0) {
                // The candidate becomes the start and is checked against the stored end, which may
                // still be null.
                if (checkTime(DateUtil.getTimeByCurrentTime13(curTime.getTime()), endTime)) {
                    startTime = DateUtil.getTimeByCurrentTime13(curTime.getTime());
                    tvStartTime.setText(startTime);
                } else {
                    showToast("开始时间不能大于结束时间");
                }
            } else {
                // The candidate becomes the end and is checked against the stored start, which may
                // still be null.
                if (checkTime(startTime, DateUtil.getTimeByCurrentTime13(curTime.getTime()))) {
                    endTime = DateUtil.getTimeByCurrentTime13(curTime.getTime());
                    tvEndTime.setText(endTime);
                } else {
                    showToast("开始时间不能大于结束时间");
                }
            }
        });
        timePickerView.show();
    }

    boolean checkTime(String start, String end) {
        // A pair is rejected only when `compare_date` returns exactly 1; every other result is
        // accepted.
        int compare = DateUtil.compare_date(start, end);
        if (compare == 1) return false;
        return true;
    }
}
