/*
 * Lets the user create a bargain (price-cut) promotion for a product in an interest circle, or
 * view an existing one read-only. initView branches on the incoming "postBean" extra. With one, it
 * keeps its post id, loads the saved bargain from the server and locks every field. Without one,
 * it opens the product picker at once (request 291) and closes the screen if that pick is
 * cancelled. Product data fills the card through showPostInfo, the location comes from a device
 * fix or the place picker (564), and the two time pickers set startTime and endTime; postBargain
 * checks all of these and posts them as one form.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_post_bargainpro)
public class InterestCirclePostBargainProActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tvAdd)
    TextView tvAdd;
    @ViewInject(R.id.cvPro)
    CardView cvPro;
    @ViewInject(R.id.tvProName)
    TextView tvProName;
    @ViewInject(R.id.tvSpecName)
    TextView tvSpecName;
    @ViewInject(R.id.tvOriginalPrice)
    TextView tvOriginalPrice;
    @ViewInject(R.id.ivProHead)
    ImageView ivProHead;
    @ViewInject(R.id.ivDel)
    ImageView ivDel;
    @ViewInject(R.id.edReservePrice)
    EditText edReservePrice;
    @ViewInject(R.id.edNum)
    EditText edNum;
    @ViewInject(R.id.tvStartTime)
    TextView tvStartTime;
    @ViewInject(R.id.tvEndTime)
    TextView tvEndTime;
    @ViewInject(R.id.tvPrice)
    TextView tvPrice;
    @ViewInject(R.id.tv_commit)
    TextView tv_commit;
    @ViewInject(R.id.edRes)
    EditText edRes;
    @ViewInject(R.id.tv_place)
    TextView tvPlace;
    /**
     * Passed through unchanged to the product picker.
     */
    String groupId;
    /**
     * Set from the launching intent in view mode or from the picker result in create mode;
     * postBargain and showPostInfo read it without a null check.
     */
    PostAdRedEnvelopeBean postBean;
    /**
     * Whichever source reports last wins: the device location callback or the place picker result.
     */
    Location locationInfo;
    /**
     * Start and end times as strings from DateUtil.getTimeByCurrentTime13; they stay null until a
     * valid pick, and postBargain appends ":00" to them.
     */
    String startTime, endTime;
    /**
     * Non-null only in view mode, where it builds the request URL and stops the location callback
     * from overwriting the saved address.
     */
    private String postId;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        postBean = getIntent().getParcelableExtra("postBean");
        if (postBean != null) {
            this.postId = postBean.getPostId();
            // The request is asynchronous, so showPostInfo fills the card first; the response
            // later replaces the spec and price text with the saved values.
            getBargainById();
            // In view mode nothing can be submitted, so the commit button is hidden.
            tv_commit.setVisibility(View.GONE);
            showPostInfo();
        } else {
            Intent intent = new Intent(context, InterestCircleSelProActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("type", 3);
            // Uses the same request code as the tvAdd button, so both routes go through the same
            // branch in onActivityResult.
            startActivityForResult(intent, 291);
        }
        findViewById(R.id.ll_back).setOnClickListener((View view) -> {
            finish();
        });

        // The fix can arrive before or after the picker result; either way locationInfo is stored,
        // but the label is only written in create mode.
        new LocationUtils(context).startLocation((AMapLocation location) -> {
            locationInfo = new Location();
            locationInfo.setTitle(location.getAoiName());
            locationInfo.setCity(location.getCity());
            locationInfo.setSnippet(location.getAddress());
            locationInfo.setLatLonPoint(new LatLonPoint(location.getLatitude(), location.getLongitude()));
            locationInfo.setSelect(false);
            if (postId == null) {
                tvPlace.setText(locationInfo.getCity() + "·" + locationInfo.getTitle());
            }
        });

        tvAdd.setOnClickListener(this);
        tvPlace.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK closes this screen only when the product pick (291) is
        // cancelled before any product was chosen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 291:
                    // A successful pick that returns no bean leaves the earlier product and card
                    // unchanged.
                    postBean = data.getParcelableExtra("postBean");
                    if (postBean != null) {
                        showPostInfo();
                    }
                    break;
                case 564:
                    locationInfo = data.getParcelableExtra("info");
                    if (locationInfo != null) {
                        // A place with a user-given alias shows the alias; otherwise it shows
                        // "city·title", as the location callback does.
                        if (TextUtils.isEmpty(locationInfo.getAlias()))
                            tvPlace.setText(locationInfo.getCity() + "·" + locationInfo.getTitle());
                        else
                            tvPlace.setText(locationInfo.getAlias());
                    }
                    break;
            }
        } else if (requestCode == 291 && postBean == null) {
            finish();
        }
    }

    /**
     * 根据id获取砍价信息
     */
    void getBargainById() {
        showLoadingDialog();
        HttpClientUtil util = new HttpClientUtil((json) -> {
            dismissLoadingDialog();
            GetBargainByIdBean bean = GsonUtils.jsonToBean(json, GetBargainByIdBean.class);
            if (null != bean) {
                // A result of 1 marks success; every editable field is filled with the saved value
                // and then disabled, which makes the screen read-only.
                if (bean.result == 1) {
                    tvSpecName.setText(bean.getData().getSpecification());
                    tvPrice.setText(String.valueOf(bean.getData().getPriceRetail()));
                    edReservePrice.setText(String.valueOf(bean.getData().getReservePrice()));
                    edReservePrice.setEnabled(false);
                    edNum.setText(String.valueOf(bean.getData().getFrequency()));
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
                    // On failure the server message is shown and the fields stay editable, though
                    // the commit button is still hidden.
                    showToast(bean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });
        // The post id goes in the URL path, and only the token is sent in the body.
        String url = RequestUrlPaths.BASE_PATH + "forumjson/bargain/getBargainById/" + postId + ".html";
        HashMap<String, String> map = new HashMap<>(1);
        map.put("token", SPManager.getString(context, "token", ""));
        try {
            showLoadingDialog();
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布砍价活动
     */
    void postBargain() {
        // Longitude, latitude and address all come from locationInfo, so nothing can be posted
        // without it.
        if (locationInfo == null) {
            showToast("获取位置信息失败，无法发布");
            return;
        }
        // The reserve price must be strictly below the retail price shown in tvPrice: with a
        // retail price of 100, 80 passes but 100 is rejected.
        if (NumberUtils.strToDouble(edReservePrice.getText().toString()) >= NumberUtils.strToDouble(tvPrice.getText().toString())) {
            showToast("砍后底价必须小于零售价");
            return;
        }

        HttpClientUtil util = new HttpClientUtil((json) -> {
            dismissLoadingDialog();
            BaseBean bean = GsonUtils.jsonToBean(json, BaseBean.class);
            if (null != bean) {
                if (bean.result == 1) {
                    showToast("发布成功");
                    // RESULT_OK tells the launching screen that the bargain was published.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(bean.msg);
                }
            } else {
                showToast("请求失败");
            }
        });

        String url = RequestUrlPaths.BASE_PATH + "forumjson/bargain/postBargain.html";
        Map<String, String> map = new HashMap<>(2);
        map.put("token", SPManager.getString(this, "token", ""));
        map.put("specification", postBean.getProductSpecs());
        // The retail price sent is the product's own price from postBean, not the text typed in
        // any field.
        map.put("priceRetail", String.valueOf(postBean.getPrice()));
        map.put("reservePrice", edReservePrice.getText().toString());
        map.put("frequency", edNum.getText().toString());
        // an unpicked time stays null so the completeness check below catches it
        map.put("startTime", startTime == null ? null : startTime + ":00");
        map.put("endTime", endTime == null ? null : endTime + ":00");
        map.put("longitude", String.valueOf(locationInfo.getLatLonPoint().getLongitude()));
        map.put("latitude", String.valueOf(locationInfo.getLatLonPoint().getLatitude()));
        map.put("address", locationInfo.getSnippet());
        map.put("stock", edRes.getText().toString());
        map.put("postId", postBean.getPostId());
        // Runs only after the whole map is built, so one toast covers every missing field: a blank
        // text field gives "" and an unpicked time gives null.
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
     * Fills the product card from postBean; a non-empty pics list is expected.
     */
    void showPostInfo() {
        cvPro.setVisibility(View.VISIBLE);
        tvOriginalPrice.setText("¥" + postBean.getPrice());
        // The image falls back in order: first picture, then share image, then video cover; with
        // none of these, ivProHead keeps whatever it showed before.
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
            case R.id.tv_place://推广地点
                // The chosen place comes back under request code 564.
                startActivityForResult(new Intent(context, InterestCircleAdPromotionPlaceActivity.class), 564);
                break;
            case R.id.tvAdd:
                Intent intent = new Intent(context, InterestCircleSelProActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", 3);
                // Choosing a product again replaces postBean through the same 291 branch.
                startActivityForResult(intent, 291);

                break;
            case R.id.tvStartTime:
                showTimePickerView(0);
                break;
            case R.id.tvEndTime:
                showTimePickerView(1);
                break;
            case R.id.tv_commit://提交
                postBargain();
                break;
        }
    }

    /**
     * 显示时间控件
     *
     * @param start 开始时间：0    结束时间：1
     */
    private void showTimePickerView(int start) {
        // Picks date and time together, starting at the current moment.
        final TimePickerView timePickerView = new TimePickerView(context, TimePickerView.Type.ALL);
        Calendar calendar = Calendar.getInstance();
        timePickerView.setCancelText("取消");
        timePickerView.setSubmitText("确定");
        timePickerView.setCyclic(false);
        timePickerView.setTime(calendar.getTime());
        timePickerView.setOnTimeSelectListener((Date date) -> {
            Calendar nowTime = Calendar.getInstance();
            // A time earlier than now is rejected before any ordering check, and the stored value
            // does not change.
            if (date.getTime() < nowTime.getTime().getTime()) {
                showToast("不能小于当前时间");
                return;
            } else {
                if (start == 0) {//开始时间
                    // A new start is checked against the current endTime, which is still null if
                    // no end has been picked yet.
                    if (checkTime(DateUtil.getTimeByCurrentTime13(date.getTime()), endTime)) {
                        startTime = DateUtil.getTimeByCurrentTime13(date.getTime());
                        tvStartTime.setText(startTime);
                    } else {
                        showToast("开始时间不能大于结束时间");
                    }
                } else {//结束时间
                    // A new end is checked the same way against the current startTime.
                    if (checkTime(startTime, DateUtil.getTimeByCurrentTime13(date.getTime()))) {
                        endTime = DateUtil.getTimeByCurrentTime13(date.getTime());
                        tvEndTime.setText(endTime);
                    } else {
                        showToast("开始时间不能大于结束时间");
                    }
                }
            }
        });
        timePickerView.show();
    }

    /**
     * 验证二个日期的合法性
     *
     * @param start 开始
     * @param end   结束
     */
    boolean checkTime(String start, String end) {
        // Only a result of 1 from DateUtil.compare_date counts as an invalid order; any other
        // result is accepted.
        return DateUtil.compare_date(start, end) != 1;
    }
}
