/*
 * Lets a community owner create a new discount coupon or edit an existing one, then posts every
 * field in a single form request. initView picks the mode: a groupId extra means create, which is
 * optionally prefilled from a template for the coupon type and then fetches the community's store
 * details. With no groupId the screen edits the coupon passed as a parcelable. Date, time and
 * place pickers write into the text views and into detailAddress, longitude and latitude, which
 * addDiscountCoupon later reads. A successful post sets RESULT_OK and closes the screen.
 */
package com.fennoro.olftb.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.DiscountCouponBean;
import com.fennoro.olftb.bean.Location;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.bean.jsonbean.GetCommunityMsgBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DateUtil;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_interestcircle_post_discountcoupon)
public class InterestCircleDiscountCouponPostActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.edName)
    EditText edName;
    @ViewInject(R.id.tvStartTime)
    TextView tvStartTime;
    @ViewInject(R.id.tvEndTime)
    TextView tvEndTime;
    @ViewInject(R.id.edCount)
    EditText edCount;
    @ViewInject(R.id.edLeftMoney)
    EditText edLeftMoney;
    @ViewInject(R.id.edRightMoney)
    EditText edRightMoney;
    @ViewInject(R.id.tvStoreAddress)
    TextView tvStoreAddress;
    @ViewInject(R.id.edStoreName)
    EditText edStoreName;
    @ViewInject(R.id.edStorePhone)
    EditText edStorePhone;
    @ViewInject(R.id.edContent)
    EditText edContent;
    @ViewInject(R.id.tvBusinessHours)
    TextView tvBusinessHours;
    @ViewInject(R.id.tvTip)
    TextView tvTip;
    @ViewInject(R.id.tvTipBottom)
    TextView tvTipBottom;
    @ViewInject(R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(R.id.tvMoneyTag1)
    TextView tvMoneyTag1;
    @ViewInject(R.id.tvMoneyTag2)
    TextView tvMoneyTag2;
    /**
     * Coupon kind. The values 1, 2 and 3 select the tips, the title and the money labels, and the
     * value is posted as "type". The template code treats any value other than 1 and 2 like 3.
     */
    int type;
    String groupId;
    @ViewInject(R.id.tvPost)
    TextView tvPost;
    /**
     * The address posted as storeAddress. It can differ from the visible tvStoreAddress text when
     * the place picker returns a title together with a snippet.
     */
    String detailAddress;
    private double longitude;
    private double latitude;
    /**
     * Set only in edit mode. Whether it is set decides the title, the success toast and whether an
     * id is posted.
     */
    DiscountCouponBean discountCouponBean;

    @Override
    public void initView() {
        groupId = getIntent().getStringExtra("groupId");
        // An empty or missing groupId means edit mode. The coupon then has to be in the intent,
        // and groupId is taken from it.
        if (TextUtils.isEmpty(groupId)) {
            discountCouponBean = getIntent().getParcelableExtra("discountCouponBean");
            type = discountCouponBean.getType();
            groupId = discountCouponBean.getCirclegroupId();
            edName.setText(discountCouponBean.getName());
            // Moves the cursor to the end of the prefilled name.
            edName.setSelection(edName.getText().length());
            tvStartTime.setText(DateUtil.getTimeByCurrentTime11(discountCouponBean.getStartTime()));
            tvEndTime.setText(DateUtil.getTimeByCurrentTime11(discountCouponBean.getEndTime()));
            edCount.setText(discountCouponBean.getCount());
            tvBusinessHours.setText(discountCouponBean.getBusinessHours());
            edLeftMoney.setText(String.valueOf(discountCouponBean.getLeftMoney()));
            edRightMoney.setText(String.valueOf(discountCouponBean.getRightMoney()));
            edStoreName.setText(discountCouponBean.getStoreName());
            tvStoreAddress.setText(discountCouponBean.getStoreAddress());
            // The stored place is sent again unless the location picker replaces it.
            detailAddress = discountCouponBean.getStoreAddress();
            longitude = discountCouponBean.getLongitude();
            latitude = discountCouponBean.getLatitude();
            edStorePhone.setText(discountCouponBean.getStorePhone());
            edContent.setText(discountCouponBean.getContent());
        } else {
            // The type defaults to 1 when the extra is absent.
            type = getIntent().getIntExtra("type", 1);
            int template = getIntent().getIntExtra("template", 0);
            // Only template 1 fills in sample values. Any other value leaves the fields for the
            // user to fill.
            if (template == 1) {
                if (type == 1) {
                    edName.setText("关注公社号领红包");
                    edLeftMoney.setText("3");
                    edRightMoney.setText("5");
                    edContent.setText("1、本券有效期为30天，请在30天内使用，逾期作废。 \n" +
                            "2、本券为新人券，新人券类型券每人限领一次。 \n" +
                            "3、本券优惠不与其他优惠同时使用。 \n" +
                            "4、付款前请主动出示本券，未出示本券结算付款后可在下次使用。 \n" +
                            "5、本券不兑换现金，不找零。 \n" +
                            "6、本公社号对该券留有最终解释权。");
                } else if (type == 2) {
                    edName.setText("满100减20元券");
                    edLeftMoney.setText("100");
                    edRightMoney.setText("20");
                    edContent.setText("1、本券有效期为30天，请在30天内使用，逾期作废。 \n" +
                            "2、本券每人限领一次。 \n" +
                            "3、本券优惠不与其他优惠同时使用。 \n" +
                            "4、付款前请主动出示本券，未提前出示本券结算付款后可在下次使用。 \n" +
                            "5、本券不兑换现金，不找零。 \n" +
                            "6、本公社号对该券留有最终解释权。");
                } else {
                    edName.setText("100抵扣券");
                    edLeftMoney.setText("80");
                    edRightMoney.setText("100");
                    edContent.setText("1、消费金额无门槛限制； \n" +
                            "2、该消费券可抵现金使用，但不兑现金，不设找补； \n" +
                            "3、同笔消费，该优惠券不与其他优惠券叠加使用；");
                }
                // These template values are shared by every type: count 1000, a start of now, an
                // end one calendar month later and hours 06:00 - 18:00. Calendar.add clamps the
                // day, so a start on 31 January gives an end on the last day of February.
                edCount.setText("1000");
                Calendar instance = Calendar.getInstance();
                tvStartTime.setText(DateUtil.getTimeByCurrentTime11(instance.getTime().getTime()));
                instance.add(Calendar.MONTH, 1);
                tvEndTime.setText(DateUtil.getTimeByCurrentTime11(instance.getTime().getTime()));
                edName.setSelection(edName.getText().length());
                tvBusinessHours.setText("06:00 - 18:00");
            }
            // Runs only in create mode, so an edited coupon keeps its own store data. When the
            // response arrives, it overwrites the store name, phone, address and coordinates, even
            // if the user has already typed into those fields.
            getCommunityMsg();
        }

        // Type 3 hides the top tip. A type outside 1 to 3 leaves the layout's default texts.
        if (type == 1) {
            tvTip.setText("温馨提醒:新人券仅在用户首次关注您的社群领取！");
            tvTipBottom.setText("新人券有效时间为用户领取后30天内");
            tvTitle.setText(discountCouponBean == null ? "新增新人券" : "编辑新人券");
            tvMoneyTag1.setText("最低金额");
            tvMoneyTag2.setText("最高金额");
        } else if (type == 2) {
            tvTip.setText("温馨提醒:满减券每人仅限领取一次!");
            tvTipBottom.setText("满减券有效时间为用户领取后30天内");
            tvTitle.setText(discountCouponBean == null ? "新增满减优惠券" : "编辑满减优惠券");
            tvMoneyTag1.setText("单次消费满");
            tvMoneyTag2.setText("立减");
        } else if (type == 3) {
            tvTipBottom.setText("现金抵扣券有效时间为用户领取后30天内");
            tvTip.setVisibility(View.GONE);
            tvTitle.setText(discountCouponBean == null ? "新增现金折扣券" : "编辑现金折扣券");
            tvMoneyTag1.setText("优惠金额");
            tvMoneyTag2.setText("抵扣金额");
        }

        tvStoreAddress.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        findViewById(R.id.tvBack).setOnClickListener(this);
        tvPost.setOnClickListener(this);
        tvBusinessHours.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Calendar instance;
        switch (v.getId()) {
            // The end date needs a start date first. The picker opens at the current end date, or
            // else at the start date. If parsing fails, the picker opens at the current moment.
            case R.id.tvEndTime:
                if (!TextUtils.isEmpty(tvStartTime.getText())) {
                    // Tells the picker callback which view to fill.
                    selectDateCurrText = ((TextView) v);
                    instance = Calendar.getInstance();
                    try {
                        if (!TextUtils.isEmpty(tvEndTime.getText().toString())) {
                            instance.setTime(DateUtil.dateFormatStrToDate(tvEndTime.getText().toString()));
                        } else {
                            instance.setTime(DateUtil.dateFormatStrToDate(tvStartTime.getText().toString()));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    showTimePickerView(instance);
                } else {
                    showToast("请先选择开始时间");
                }
                break;
            case R.id.tvStoreAddress:
                // Opens the place picker. Request code 564 is matched in onActivityResult, which
                // reads the chosen Location.
                startActivityForResult(new Intent(context, InterestCircleAdPromotionPlaceActivity.class), 564);
                break;
            case R.id.tvBusinessHours:
                // Starts the two-step hours picker, beginning with the opening time.
                showTimePickerView(0);
                break;
            case R.id.tvStartTime:
                selectDateCurrText = ((TextView) v);
                instance = Calendar.getInstance();
                if (!TextUtils.isEmpty(tvStartTime.getText().toString())) {
                    try {
                        instance.setTime(DateUtil.dateFormatStrToDate(tvStartTime.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                showTimePickerView(instance);
                break;
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvPost:
                addDiscountCoupon();
                break;
        }
    }

    /**
     * Collects every field into one map and checks it before sending. Any value equal to an empty
     * string, such as a name that is blank after trimming, stops the post with a toast.
     */
    void addDiscountCoupon() {
        Map<String, String> map = new HashMap<>();
        map.put("name", edName.getText().toString().trim());
        map.put("startTime", tvStartTime.getText().toString().trim());
        map.put("endTime", tvEndTime.getText().toString().trim());
        map.put("count", edCount.getText().toString().trim());
        map.put("type", String.valueOf(type));
        map.put("leftMoney", edLeftMoney.getText().toString().trim());
        map.put("rightMoney", edRightMoney.getText().toString().trim());
        map.put("storeName", edStoreName.getText().toString().trim());
        // Comes from detailAddress, which the location picker, the community data or the edited
        // coupon sets, not from the text shown in tvStoreAddress.
        map.put("storeAddress", detailAddress);
        map.put("storePhone", edStorePhone.getText().toString().trim());
        map.put("content", edContent.getText().toString());
        map.put("circlegroupId", groupId);
        // Coordinates stay 0.0 if neither the location picker, the community data nor the edited
        // coupon set them.
        // That value still passes the completeness check.
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        map.put("businessHours", tvBusinessHours.getText().toString());
        // Only edit mode posts an id.
        if (discountCouponBean != null)
        map.put("id", discountCouponBean.getId());
        map.put("token", SPManager.getString(context, "token", ""));
        if (map.containsValue("")) {
            showToast("请输入完整信息");
        } else {
            //显示提示框
            showLoadingDialog();
            //联网获取后台发过来的json数据
            HttpClientUtil httpClientUtil = new HttpClientUtil(json -> {
                // Dismissed first so that the dialog closes on every response path.
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        showToast(discountCouponBean == null ? "新增成功" : "修改成功");
                        // Tells the calling screen that a coupon was saved, just before closing.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(baseBean.msg);
                    }
                } else {
                    showToast("请求失败");
                }
            });
            String url = RequestUrlPaths.BASE_PATH + "forumjson/ticket/addDiscountCoupon.html";
            try {
                httpClientUtil.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.server_connect_error);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the place picker is used. A cancelled pick keeps the previous
        // address and coordinates.
        if (resultCode == RESULT_OK) {
            if (requestCode == 564) {
                Location location = data.getParcelableExtra("info");
                if (location != null) {
                    longitude = location.getLatLonPoint().getLongitude();
                    latitude = location.getLatLonPoint().getLatitude();
                    // Without an alias, the title is shown but the snippet is posted. With an
                    // alias, the alias is both shown and posted.
                    if (TextUtils.isEmpty(location.getAlias())) {
                        tvStoreAddress.setText(location.getTitle());
                        detailAddress = location.getSnippet();
                    } else {
                        tvStoreAddress.setText(location.getAlias());
                        detailAddress = location.getAlias();
                    }
                }

            }
        }
    }


    /**
     * The text view that the next full date picker fills. It is cleared after one selection, so a
     * later picker with no target writes nothing.
     */
    TextView selectDateCurrText;

    /**
     * 选择日期
     */
    private void showTimePickerView(Calendar calendar) {
        // Full date and time picker with non-cyclic wheels, opened at the given calendar.
        TimePickerView pvTime = new TimePickerView(context, TimePickerView.Type.ALL);
        pvTime.setCancelText("取消");
        pvTime.setSubmitText("确定");
        pvTime.setCyclic(false);
        pvTime.setTime(calendar.getTime());
        pvTime.setOnTimeSelectListener(date -> {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date);
            // The picked year, month, day and time are all kept.
            if (selectDateCurrText != null) {
                // Uses the same formatter as the prefilled dates, and the date clicks parse this
                // text back with dateFormatStrToDate when the picker is reopened.
                selectDateCurrText.setText(DateUtil.getTimeByCurrentTime11(calendar1.getTime().getTime()));

                selectDateCurrText = null;
            }
        });
        pvTime.show();
    }

    /**
     * Posts the token and groupId. On any parsed response it copies the community's address,
     * phone, share title (as the store name) and coordinates into the form. The result code is not
     * checked, and a failure to send is only logged.
     */
    void getCommunityMsg() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(json -> {
            GetCommunityMsgBean communityMsgBean = GsonUtils.jsonToBean(json, GetCommunityMsgBean.class);
            if (communityMsgBean != null) {

                detailAddress = communityMsgBean.getData().getDetailAddress();

                edStorePhone.setText(communityMsgBean.getData().getPhone());
                edStoreName.setText(communityMsgBean.getData().getShareTitle());
                tvStoreAddress.setText(detailAddress);
                latitude = communityMsgBean.getData().getLatitude();
                longitude = communityMsgBean.getData().getLongitude();
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getCommunityMsg.html";
        try {
            Map<String, String> param = new HashMap<>();
            param.put("token", SPManager.getString(this, "token", ""));
            param.put("groupId", groupId);
            httpClientUtil.postRequest(url, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the opening time between the two steps of the hours picker.
     */
    String startTime;

    /**
     * @param start 0选择开始时间   1选择结束时间
     */
    private void showTimePickerView(int start) {
        // Hours-and-minutes picker for the business hours. Step 0 preselects 06:00 and any other
        // step preselects 18:00.
        TimePickerView pvTime = new TimePickerView(context, TimePickerView.Type.HOURS_MINS);
        Calendar instance = Calendar.getInstance();
        if (start == 0) {
            instance.set(Calendar.HOUR_OF_DAY, 6);
        } else {
            instance.set(Calendar.HOUR_OF_DAY, 18);
        }
        instance.set(Calendar.MINUTE, 0);
        pvTime.setCancelText("取消");
        pvTime.setSubmitText("确定");
        pvTime.setCyclic(false);
        pvTime.setTime(instance.getTime());
        pvTime.setOnTimeSelectListener(date -> {
            if (start == 0) {
                // After the opening time is picked, the closing picker opens 750 ms later.
                // startTime is set in the same callback, before that delay ends, so step 1 always
                // finds it.
                new Handler().postDelayed(() -> showTimePickerView(1), 750);
                startTime = DateUtil.getTimeByCurrentTime14(date.getTime());
            } else {
                // Joins the two formatted times with " - ". If the user cancels the closing
                // picker, tvBusinessHours keeps its old text.
                tvBusinessHours.setText(startTime + " - " + DateUtil.getTimeByCurrentTime14(date.getTime()));
            }
        });
        pvTime.show();
    }
}
