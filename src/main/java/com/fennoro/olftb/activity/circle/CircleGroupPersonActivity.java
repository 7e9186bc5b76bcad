/*
 * Lists the people who can be added to one group, identified by the groupId intent extra, and lets
 * the user tick those not yet in it. show() fetches the list and builds MyAdapter, which keeps one
 * inflated row per position and an isCheck flag array parallel to the list. Pressing the add
 * button collects the checked users' ids into a comma-separated string and passes it to add(),
 * which posts it with the group id. On success the activity closes and sets two application-level
 * flags. The loading overlay covers the screen while each request is outstanding.
 */
package com.fennoro.olftb.activity.circle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.bean.jsonbean.DeleteCircleMyGroup;
import com.fennoro.olftb.bean.jsonbean.GetCircleGroupPerson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.CircularImage;

import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.circle_add_group_person)
public class CircleGroupPersonActivity extends BaseActivity implements View.OnClickListener
{
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    @ViewInject(R.id.lv_person)
    private ListView lv_person;
    @ViewInject(R.id.bt_add)
    private Button bt_add;

    /**
     * Read from the launching intent in initView, and sent with both the list request and the join
     * request.
     */
    private String groupId;
    /**
     * Last parsed list response; its friends list backs the adapter.
     */
    private GetCircleGroupPerson bean;
    private MyAdapter adapter;

    @Override
    public void initView()
    {
        load_content.setVisibility(View.VISIBLE);
        groupId = getIntent().getStringExtra("groupId");
    }

    @Override
    public void initData()
    {
        back_ll.setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_ll:
                finish();
                break;
        }
    }

    private void show()
    {
        // The overlay stays visible until the response arrives, and is then hidden whether parsing
        // succeeded or not.
        load_content.setVisibility(View.VISIBLE);
        // 显示分组人群

        final HttpClientUtil util = new HttpClientUtil(new OnGetResponseData()
        {
            @Override
            public void OnGetData(String json)
            {
                bean = GsonUtils.jsonToBean(json, GetCircleGroupPerson.class,CircleGroupPersonActivity.this);
                if (bean != null && bean.data != null)
                {
                    // A fresh adapter is built for each response, so check marks start cleared
                    // every time the list loads.
                    adapter = new MyAdapter(bean.data.friends,bt_add);
                    lv_person.setAdapter(adapter);
                } else
                {
                    YGApplication.showToast(CircleGroupPersonActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
                load_content.setVisibility(View.GONE);
            }
        });
        try
        {
            String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "getAddGroupUser.html";
            HashMap<String, String> parames = new HashMap<String, String>();
            // The token defaults to null when none is stored.
            parames.put("token",SPManager.getString(this,"token",null));
            parames.put("groupId",groupId);
            util.postRequest(url, parames);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the friends list. It also owns the add button's click handler so it can read
     * which rows are checked.
     */
    private class MyAdapter extends BaseAdapter
    {
        private List<GetCircleGroupPerson.Friend> list;
        /**
         * Cache of one inflated row per position. Rows are reused by position rather than through
         * convertView, so each row keeps its own holder and click listener.
         */
        private HashMap<Integer, View> viewMap = new HashMap<>();
        private BitmapUtils utils = new BitmapUtils(CircleGroupPersonActivity.this);
        /**
         * One flag per list entry, 0 for unchecked and 1 for checked, all starting at 0. It stays
         * null when the list is null or empty.
         */
        private int[] isCheck ;
        /**
         * Buffer for the comma-separated ids, cleared after each add-button press.
         */
        private String ids = "";
        private Button bt_add;

        public MyAdapter(List<GetCircleGroupPerson.Friend> list, Button bt_add)
        {
            this.bt_add=bt_add;
            this.list = list;
            if (list!=null&&list.size()!=0)
            {
                isCheck = new int[list.size()];
            }
        }

        @Override
        public int getCount()
        {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view;
            final ViewHolder viewHolder;
            // A cached row is reused only when one exists for this exact position.
            if (viewMap.containsKey(position) && viewMap.get(position) != null)
            {
                view = viewMap.get(position);
                viewHolder = (ViewHolder) view.getTag();
            } else
            {
                view = View.inflate(CircleGroupPersonActivity.this, R.layout.item_circle_group_person, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.iv_head = (CircularImage) view.findViewById(R.id.iv_head);
                viewHolder.iv_cheak = (ImageView) view.findViewById(R.id.iv_cheak);
                view.setTag(viewHolder);
                viewMap.put(position, view);
            }
            viewHolder.tv_name.setText(list.get(position).nickName);
            utils.display(viewHolder.iv_head, list.get(position).head);

            // isGroup 0 marks a user not yet in the group: the check icon shows the stored state
            // and tapping the row toggles it. isGroup 1 hides the icon and attaches no listener.
            // Other values leave the icon as inflated.
            if (list.get(position).isGroup==0)
            {
                viewHolder.iv_cheak.setVisibility(View.VISIBLE);
                viewHolder.iv_cheak.setImageResource(isCheck[position]==1 ? R.drawable.share_sure : R.drawable.share_unsure);

                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        // The toggle updates both the icon and isCheck, so the state survives the
                        // row being bound again.
                        if (isCheck[position]==0)
                        {
                            viewHolder.iv_cheak.setImageResource(R.drawable.share_sure);
                            isCheck[position]=1;
                        }else if (isCheck[position]==1)
                        {
                            viewHolder.iv_cheak.setImageResource(R.drawable.share_unsure);
                            isCheck[position]=0;
                        }
                    }
                });
            }else if (list.get(position).isGroup==1)
            {
                viewHolder.iv_cheak.setVisibility(View.INVISIBLE);
            }
            // The add button's listener is replaced on every getView call. Each version reads the
            // same isCheck and list, so whichever one was set last behaves the same.
            bt_add.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Builds the id string in list order. For example, checked rows with ids 5 and
                    // 9 give "5,9," and the trailing comma is cut to leave "5,9". With nothing
                    // checked, the string is empty and no request is sent.
                    for (int i=0;i<isCheck.length;i++)
                    {
                        if (isCheck[i]==1)
                        {
                            ids=ids+list.get(i).id+",";
                        }
                    }
                    if (ids!=null&&ids.trim().length()!=0)
                    {
                        ids=ids.substring(0,ids.length()-1);
                        add(ids);
                    }
                    // Cleared so the next press starts from an empty string rather than appending
                    // to the previous one.
                    ids="";
                }
            });
            return view;
        }

        private class ViewHolder
        {
            private TextView tv_name;
            private CircularImage iv_head;
            private ImageView iv_cheak;
        }
    }

    /**
     * Posts the chosen user ids and the group id to the join endpoint.
     */
    private void add(String ids)//添加到分组
    {
        load_content.setVisibility(View.VISIBLE);

        final HttpClientUtil util = new HttpClientUtil(new OnGetResponseData()
        {
            @Override
            public void OnGetData(String json)
            {
                DeleteCircleMyGroup bean = GsonUtils.jsonToBean(json, DeleteCircleMyGroup.class,CircleGroupPersonActivity.this);
                if (bean != null && bean.data != null)
                {
                    // Success is the string "true" in the response data. Any other value shows the
                    // failure toast and keeps the screen open.
                    if ("true".equals(bean.data.success))
                    {
                        YGApplication.showToast(CircleGroupPersonActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        // finish() does not stop this method, so the two application flags below
                        // are still set after the activity is asked to close.
                        finish();
                        YGApplication.instance.group = true;
                        YGApplication.instance.reflash=true;

                    } else
                    {
                        YGApplication.showToast(CircleGroupPersonActivity.this,  "添加失败", Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    YGApplication.showToast(CircleGroupPersonActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
                // The overlay is hidden after every response, whether or not it parsed.
                load_content.setVisibility(View.GONE);
            }
        });
        try
        {
            String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "workgroup/join.html";
            HashMap<String, String> parames = new HashMap<String, String>();
            parames.put("token",SPManager.getString(this,"token",null));
            parames.put("groupId", groupId);
            parames.put("userIds", ids);
            util.postRequest(url, parames);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
