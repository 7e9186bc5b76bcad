/*
 * Shows the members of one work group followed by an extra add cell, and removes a member by
 * posting an exit request for the stored group id. The member list is the caller's object, shared
 * with the adapter. delete removes a member from it only after the server replies with success,
 * then redraws.
 */
package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.DeleteCircleMyGroup;
import com.fennoro.olftb.bean.jsonbean.GetCircleGropuPerson;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.CircularImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkGroupMenberAdapter extends BaseAdapter {

	private List<GetCircleGropuPerson.User> list;
	private Context context;
	private String groupId;

	private class ViewHolder {
		/** 头像 **/
		private CircularImage cover_user_photo;
		private TextView tv_name;
	}

	/**
	 * list must not be null, since getCount reads its size.
	 */
	public WorkGroupMenberAdapter(Context context,
								  List<GetCircleGropuPerson.User> list, String groupId) {
		this.context = context;
		this.list = list;
		this.groupId = groupId;
	}

	@Override
	public int getCount() {
		// There is one cell more than there are members, for the trailing add cell; with 3 members
		// there are 4 cells and position 3 is the add cell.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_workgroup_menber, null);
			viewHolder = new ViewHolder();
			viewHolder.cover_user_photo = (CircularImage) convertView
					.findViewById(R.id.cover_user_photo);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The last position, equal to the member count, is the add cell and never reads the list.
		if (position == getCount() - 1) {
			viewHolder.tv_name.setText("添加");
			viewHolder.cover_user_photo.setImageResource(R.drawable.tride_add);
		} else {
			BitmapHelp.getBitmapHelp().displayProductBitmap(context, viewHolder.cover_user_photo, list.get(position).head);
			// A non-empty remark name is shown in preference to the nickname.
			viewHolder.tv_name.setText(TextUtils.isEmpty(list.get(position).remarkName)?list.get(position).nickName:list.get(position).remarkName);
		}
		return convertView;
	}

	/**
	 * A member with isSelf set to 1 is refused with a toast, and no request is sent.
	 */
	public void delete(final int position) {
		if (list.get(position).isSelf==1) {
			YGApplication.showToast(context, "创建人无法退出", Toast.LENGTH_SHORT).show();
		} else {
			// The member object is captured so the reply removes it by identity, which still works
			// if other rows moved before the reply arrived.
			final GetCircleGropuPerson.User user = list.get(position);
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String result) {
							// Parsing passes the context as an Activity, so the adapter needs an
							// Activity context.
							DeleteCircleMyGroup jsonBean = GsonUtils
									.jsonToBean(result,
											DeleteCircleMyGroup.class,
											(Activity) context);
							// No bean or no data shows the failure toast. Data whose success is
							// the string "true" removes the member and shows success; any other
							// value shows nothing.
							if (jsonBean != null&&jsonBean.data!=null) {
								if ("true".equals(jsonBean.data.success)) {
									list.remove(user);
									notifyDataSetChanged();
									YGApplication.showToast(context, "删除成功", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								YGApplication.showToast(context, "删除失败", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
			try {
				String path = RequestUrlPaths.BASE_FORUMJSON_PATH
						+ "workgroup/exit.html";
				Map<String, String> map = new HashMap<String, String>();
				// The stored token defaults to null when none is saved; any exception while
				// building or posting the request is only printed.
				map.put("token",
						SPManager.getString(context, "token", null));
				map.put("groupId", groupId);
				map.put("userId", list.get(position).id);
				httpClientUtil.postRequest(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
