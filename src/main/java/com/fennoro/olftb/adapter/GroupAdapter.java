package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.MyArrayList;
import com.fennoro.olftb.bean.jsonbean.DeleteCircleMyGroup;
import com.fennoro.olftb.bean.jsonbean.GetCircleMyGroup;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.view.circularavatar.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:群聊的工作圈列表页面的适配器
 */

public class GroupAdapter extends BaseAdapter {

    private Context context;
    private List<GetCircleMyGroup.Group> list;

    /**
     * Caches one inflated row per adapter position. getView returns the cached row for a position
     * instead of the convertView passed in, so each position keeps its own view and ViewHolder.
     */
    private HashMap<Integer, View> viewMap;

    private FrameLayout load_content;

    private MyArrayList[] bitmaps;//每个联系人头像最多5个成员的头像的集合数组
    /**
     * Built without a Looper argument, this Handler runs on the thread that creates the adapter.
     * Each message carries the row position in what and the target avatar view under the "view"
     * key. bitmaps[what] must be set before the message is sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // An empty list leaves the avatar as it was. The loading overlay is hidden either way.
            if (bitmaps[msg.what].getList().size() != 0) {
                ((CircularImageView) bundle.getSerializable("view"))
                        .setImageBitmaps(bitmaps[msg.what].getList());
            }

            load_content.setVisibility(View.GONE);
            super.handleMessage(msg);
        }
    };


    public GroupAdapter(Context context, List<GetCircleMyGroup.Group> list, FrameLayout load_content) {
        this.context = context;
        this.load_content = load_content;
        this.list = list;
        // Sized once from the initial list, and left null when that list is empty. setList does
        // not resize it, and getBitmap checks for null before writing into it.
        if (list.size() > 0) {
            bitmaps = new MyArrayList[list.size()];
        }
        viewMap = new HashMap<>();
    }

    public List<GetCircleMyGroup.Group> getList() {
        return list;
    }

    public void setList(List<GetCircleMyGroup.Group> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only the first time its position is shown. After that, the cached view
        // and its tag are reused.
        if (viewMap.containsKey(position)&&viewMap.get(position)!=null) {
            convertView=viewMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_workgroup, null);
            holder = new ViewHolder();
            holder.rl_item = convertView.findViewById(R.id.rl_item);
            holder.rl_nuread = convertView.findViewById(R.id.rl_nuread);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            holder.tv_unread = convertView.findViewById(R.id.tv_unread);
            holder.iv = convertView.findViewById(R.id.circularImageView);
            convertView.setTag(holder);
            viewMap.put(position,convertView);
        }


        holder.tv_name.setText(list.get(position).name);
        holder.tv_num.setText(list.get(position).userCount + "名团队成员");

        //设置未读数量 0就不显示未读
        if (list.get(position).num != 0) {
            holder.rl_nuread.setVisibility(View.VISIBLE);
            holder.tv_unread.setText("" + list.get(position).num);
        } else {
            holder.rl_nuread.setVisibility(View.GONE);
        }

        //如果头像数量大于0，就加载头像
        if (list.get(position).pics.length > 0) {
            // Each bind of a row with pictures starts a new thread to fetch its avatars.
            final ViewHolder finalHolder = holder;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getBitmap(position, list.get(position).pics, finalHolder.iv);
                }
            }).start();
        }


        return convertView;
    }

    /**
     * Runs on a worker thread and fetches at most the first five URLs; for example, 8 URLs give 5
     * entries and 3 give 3. Results reach the UI only through handler.
     */
    private void getBitmap(int position, String pics[], CircularImageView iv) {

        ArrayList<Bitmap> list = new ArrayList<>();

        for (int i = 0; i < pics.length; i++) {
            if (i < 5) {
                list.add(ImageUtils.getbitmap(pics[i]));
            }
        }

        if (list.size()!=0&&bitmaps != null && bitmaps.length != 0) {
            // Here list.size() equals min(pics.length, 5), because every attempted URL adds one
            // entry.
            if (list.size() == pics.length || list.size() == 5) {
                //将图片加载成功的 那些数组内容保存下来
                bitmaps[position] = new MyArrayList(list);
                Message msg = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putSerializable("view", iv);
                msg.setData(bundle);
                msg.what = position;
                handler.sendMessage(msg);
            }
        }


    }

    /**
     * 删除工作圈
     *
     * @param position
     */
    public void delete(final int position) {
        // The response callback hides this overlay on both the error and success paths.
        load_content.setVisibility(View.VISIBLE);

        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                DeleteCircleMyGroup bean = GsonUtils.jsonToBean(json, DeleteCircleMyGroup.class,
                        (Activity) context);

                if (bean == null || bean.data == null) {
                    YGApplication.showToast(context, "服务器异常", Toast.LENGTH_SHORT).show();
                } else {
                    // The row is removed only when the server returns success as the string
                    // "true". position is the index captured when delete was called.
                    if ("true".equals(bean.data.success)) {
                        list.remove(position);
                        GroupAdapter.this.notifyDataSetChanged();
                    }
                }
                load_content.setVisibility(View.GONE);
            }
        });

        try {
            String url = RequestUrlPaths.BASE_FORUMJSON_PATH + "workgroup/update.html";
            HashMap<String, String> params = new HashMap<>();
            params.put("token", SPManager.getString(context, "token", null));
            params.put("id", list.get(position).id);
            params.put("state", "-10");
            clientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static class ViewHolder {
        public RelativeLayout rl_item;
        public RelativeLayout rl_nuread;
        public TextView tv_name;
        public TextView tv_num;
        public TextView tv_unread;
        public CircularImageView iv;
    }
}
