/*
 * Shows a dialog-style launcher with today's day, month and weekday, the current weather and a
 * grid of app shortcuts. initView fills in the date and builds the shortcut list from the local
 * database, or from a three-item default when the query returns null. It then picks a paged layout
 * or a single-row grid based on the item count. initData starts the weather request. The adapter
 * always appends a trailing "more apps" tile and shows unread badges from counters on the
 * application instance. Tapping the app with id 1 asks the server once whether the user has
 * created a community, then caches that answer for later taps.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.ApplicationsBean;
import com.fennoro.olftb.bean.jsonbean.JudegIsCreateCommunityBean;
import com.fennoro.olftb.bean.jsonbean.WeatherJson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.DeviceUtils;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.PageRecyclerView.CircleIndicator;
import com.fennoro.olftb.view.PageRecyclerView.HorizontalPageLayoutManager;
import com.fennoro.olftb.view.PageRecyclerView.PagingScrollHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.dialog_photo)
public class DialogPhotoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_logo)
    ImageView iv_logo;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.indicator)
    CircleIndicator indicator;
    DbUtils dbUtils;
    List<ApplicationsBean> applicationsBeans;
    @ViewInject(R.id.cancel)
    private ImageView cancel;
    @ViewInject(R.id.city_name)
    private TextView city_name;
    @ViewInject(R.id.city_weather)
    private TextView city_weather;
    @ViewInject(R.id.tv_day)
    private TextView tv_day;
    @ViewInject(R.id.tv_data)
    private TextView tv_data;
    @ViewInject(R.id.tv_week)
    private TextView tv_week;
    @ViewInject(R.id.view_line)
    View view_line;
    @ViewInject(R.id.rl)
    RelativeLayout rl;
    private AppAdapter appAdapter;
    PagingScrollHelper scrollHelper;
    /**
     * Cached answer from the community check; while it is null, each tap on app id 1 sends a new
     * request.
     */
    JudegIsCreateCommunityBean judegIsCreateCommunityBean;
    @Override
    public void initView() {
        cancel.setOnClickListener(this);
        // Fake bold draws the day number in bold without needing a bold typeface.
        tv_day.getPaint().setFakeBoldText(true);
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DATE);
        tv_day.setText(day + "");

        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = sdf.format(d);
        // The current time is formatted to a string here and parsed back inside getWeek and
        // getDate, so both must use the same "yyyy-MM-dd HH:mm:ss" pattern.
        getWeek(now);
        getDate(now);

        // The adapter is attached and the paging helper is wired to the indicator before initApp
        // runs, because initApp calls both of them.
        appAdapter = new AppAdapter(context);
        recyclerView.setAdapter(appAdapter);
        scrollHelper = new PagingScrollHelper();
        scrollHelper.setUpRecycleView(recyclerView);
        indicator.setViewPager(scrollHelper);
        initApp();

    }
    /**
     * 判断是否已创建圈子
     */
    private void judegIsCreateCommunity() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String requestData) {
                // A response that fails to parse leaves the cache null, so the next tap retries
                // and this tap opens the create screen.
                judegIsCreateCommunityBean = GsonUtils.jsonToBean(requestData, JudegIsCreateCommunityBean.class);
                if (judegIsCreateCommunityBean != null) {
                    if (judegIsCreateCommunityBean.getData().getIsCreate() == 1) {
                        startActivity(new Intent(context, InterestCircleListActivity.class));
                    } else {
                        startActivity(new Intent(context, InterestCircleCreateActivity.class));
                    }
                } else {
                    startActivity(new Intent(context, InterestCircleCreateActivity.class));
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/judegIsCreateCommunity.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", SPManager.getString(DialogPhotoActivity.this, "token", ""));
        try {
            httpClientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void initData() {
        getNetData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the application-wide flag is set, the list is reloaded from the database and the
        // flag cleared. The adapter is refreshed on every restart either way, so the unread badges
        // show current counts.
        if (YGApplication.instance.app) {
            initApp();
            YGApplication.instance.app = false;
        }
        appAdapter.notifyDataSetChanged();
    }


    private void getNetData() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String requestData) {
                if (requestData != null) {
                    WeatherJson weatherJson = GsonUtils.jsonToBean(requestData, WeatherJson.class);
                    // Only the first result is used, and the labels keep their layout text when
                    // the response is empty or fails to parse.
                    if (weatherJson != null && weatherJson.getResults() != null && !weatherJson.getResults().isEmpty()) {
                        city_name.setText(weatherJson.getResults().get(0).getLocation().getName());
                        city_weather.setText(weatherJson.getResults().get(0).getNow().getText() + " " + weatherJson.getResults().get(0).getNow().getTemperature() + "℃");
                    }
                }
            }
        });
        String url = "https://api.thinkpage.cn/v3/weather/now.json?key=YOUR_API_KEY&location=ip&language=zh-Hans&unit=c";

        Map<String, String> params = new HashMap<>();
        try {
            httpClientUtil.getRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                this.finish();
                break;

        }
    }

    public void getWeek(String pTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(pTime);
            // Reusing the parser with pattern "E" yields the short weekday name in the default
            // locale.
            format.applyPattern("E");
            tv_week.setText(format.format(date));
        } catch (Exception e) {
            System.out.println("TimeUtil getFullDateWeekTime" + e.getMessage());
        }
    }

    public void getDate(String pTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(pTime);
            // Only year and month are shown here; the day of the month is set separately in
            // initView.
            format.applyPattern("yyyy-MM");
            tv_data.setText(format.format(date));
        } catch (Exception e) {
            System.out.println("TimeUtil getFullDateWeekTime" + e.getMessage());
        }
    }

    void initApp() {
        if (dbUtils == null) {
            dbUtils = DbUtils.create(context);
            dbUtils.configAllowTransaction(true);
            dbUtils.configDebug(true);
        }
        // If findAll throws, this empty list survives, so the code below still has a non-null list
        // and the grid holds only the "more apps" tile.
        applicationsBeans = new ArrayList<>();
        try {
            applicationsBeans = dbUtils.findAll(Selector.from(ApplicationsBean.class));
            if (applicationsBeans == null) {
                applicationsBeans = initList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The +1 counts the trailing "more apps" tile. With 3 stored apps there are 4 tiles, which
        // is not more than 4, so a GridLayoutManager with span 4 puts them in one row at
        // wrap-content height. With 4 apps there are 5 tiles, so a HorizontalPageLayoutManager
        // built with (2, 4) is used at a fixed 232dp height.
        if (applicationsBeans.size() + 1 > 4) {
            recyclerView.setLayoutManager(new HorizontalPageLayoutManager(2, 4));
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(context, 232)));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, applicationsBeans.size() + 1));
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        appAdapter.setApplicationsBeans(applicationsBeans);
        // The helper must learn about the layout manager just set, and paging is reset to the
        // first page after each reload.
        scrollHelper.updateLayoutManger();
        scrollHelper.scrollToPosition(0);
    }

    /**
     * Fallback shortcuts used only when the database query returns null; these three app ids are
     * the defaults.
     */
    List<ApplicationsBean> initList() {
        List<ApplicationsBean> applicationsBeans = new ArrayList<>();
        applicationsBeans.add(new ApplicationsBean(0));
        applicationsBeans.add(new ApplicationsBean(1));
        applicationsBeans.add(new ApplicationsBean(18));
        return applicationsBeans;
    }

    class AppAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        TextView tv_title;
        TextView tv_unread;

        public AppAdapterViewHolder(View itemView) {
            super(itemView);
            this.iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            this.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            this.tv_unread = (TextView) itemView.findViewById(R.id.tv_unread);
        }

    }

    class AppAdapter extends RecyclerView.Adapter<AppAdapterViewHolder> {
        Context context;
        List<ApplicationsBean> applicationsBeans;

        public List<ApplicationsBean> getApplicationsBeans() {
            return applicationsBeans;
        }

        public AppAdapter(Context context) {
            this.context = context;
            applicationsBeans = new ArrayList<>();
        }

        /**
         * The indicator is refreshed in a post so it runs after the RecyclerView has processed the
         * data change.
         */
        public void setApplicationsBeans(List<ApplicationsBean> applicationsBeans) {
            this.applicationsBeans = applicationsBeans;
            notifyDataSetChanged();
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    indicator.notifyDataSetChanged();
                }
            });

        }


        @Override
        public int getItemCount() {
            // One extra position past the list holds the "more apps" tile, so an empty list still
            // shows one item.
            return applicationsBeans.size() + 1;
        }

        @Override
        public AppAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppAdapterViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_friend_app, parent, false));
        }

        @Override
        public void onBindViewHolder(AppAdapterViewHolder holder, final int position) {
            // The last position (equal to the list size) is the "more apps" tile, whose badge
            // follows the unread approval count.
            if (position == applicationsBeans.size()) {
                holder.tv_title.setText("更多应用");
                holder.iv_head.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_more_app));
                if (YGApplication.instance.getUnReadApprovalCount() > 0) {
                    holder.tv_unread.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_unread.setVisibility(View.GONE);
                }
            } else {
                holder.tv_title.setText(applicationsBeans.get(position).getName());
                holder.iv_head.setImageDrawable(context.getResources().getDrawable(applicationsBeans.get(position).getIco()));

                // Only app ids 10, 11, 12 and 16 have badges, each tied to its own unread counter
                // on the application instance; every other id hides the badge.
                if (applicationsBeans.get(position).getAppId() == 10) {
                    holder.tv_unread.setVisibility(YGApplication.instance.unReadLeaveCount > 0 ? View.VISIBLE : View.GONE);
                } else if (applicationsBeans.get(position).getAppId() == 11) {
                    holder.tv_unread.setVisibility(YGApplication.instance.unReadWorkPlanCount > 0 ? View.VISIBLE : View.GONE);
                } else if (applicationsBeans.get(position).getAppId() == 12) {
                    holder.tv_unread.setVisibility(YGApplication.instance.unReadReportCount > 0 ? View.VISIBLE : View.GONE);
                } else if (applicationsBeans.get(position).getAppId() == 16) {
                    holder.tv_unread.setVisibility(YGApplication.instance.unReadReimburseCount > 0 ? View.VISIBLE : View.GONE);
                } else {
                    holder.tv_unread.setVisibility(View.GONE);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped tile is decided from the position captured at bind time, using
                    // the same size test as the binding above.
                    if (position == applicationsBeans.size()) {
                        Intent intent = new Intent(context, MoreAppActivity.class);
                        startActivity(intent);
                    } else {
                        // App id 1 uses the cached community answer when it has one; isCreate == 1
                        // opens the list screen, and any other value opens the create screen.
                        if (applicationsBeans.get(position).getAppId() == 1) {
                            if (judegIsCreateCommunityBean == null) {
                                judegIsCreateCommunity();
                            } else {
                                if (judegIsCreateCommunityBean.getData().getIsCreate() == 1) {
                                    startActivity(new Intent(context, InterestCircleListActivity.class));
                                } else {
                                    startActivity(new Intent(context, InterestCircleCreateActivity.class));
                                }
                            }
                        } else {
                            // All other apps open through the bean's own getActivity method.
                            applicationsBeans.get(position).getActivity(context);
                        }
                    }
                }
            });

        }
    }


}
