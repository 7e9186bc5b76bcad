/*
 * Lists product comments in the reverse of the order first received, binding avatar, name, time,
 * content, reply target and an optional studio reply into each row. A long press on a comment
 * written by the stored forum user opens an action sheet; its first button posts a delete request,
 * and a 200 result removes that row. load_content is shown while the request runs and hidden on
 * success, on failure and when sending throws. Taps on a row's reply link go to a listener set
 * from outside, with the row position in the view's tag.
 */
package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.CommentBean;
import com.fennoro.olftb.bean.jsonbean.BaseBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.VibratorUtil;
import com.fennoro.olftb.view.ActionDialog;
import com.fennoro.olftb.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProdutCommentAdapter extends BaseAdapter {

	public List<CommentBean> mlist;
	public Context context;
	private String postUserId;
	private View.OnClickListener commentItemOnclick;
	private FrameLayout load_content;
	private TextView tv;
	/**
	 * Position of the comment last long-pressed; -1 until the first long press, and read by the
	 * action sheet handler.
	 */
	private int mPosition = -1;
	public ProdutCommentAdapter(Context context, List<CommentBean> mlist, String postUserId, FrameLayout load_content) {
		this.context = context;
		// Reverse copies into a new list, so later edits here do not touch the caller's list.
		this.mlist = Reverse(mlist);
		this.postUserId = postUserId;
		this.load_content = load_content;
	}

	public ProdutCommentAdapter(Context context, List<CommentBean> mlist, String postUserId, FrameLayout load_content, TextView tv){
		this.context = context;
		this.mlist = Reverse(mlist);
		this.postUserId = postUserId;
		this.load_content = load_content;
		this.tv = tv;
	}
	/**
	 * Appends the items as given, without reversing, after the items already held.
	 */
	public void addRes(List<CommentBean> mlist, String postUserId){
		this.postUserId = postUserId;
		this.mlist.addAll(mlist);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the contents in place, also without reversing, keeping the same list object that
	 * getList returns.
	 */
	public void upDateRes(List<CommentBean> mlist, String postUserId){
		this.mlist.clear();
		this.postUserId = postUserId;
		this.mlist.addAll(mlist);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mlist.size() > 0)
			return mlist.size() ;
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mlist.size() > 0) {
			return mlist.get(position);
		} else {
			return null;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_produ_comment, null);
			holder = new ViewHolder();
			holder.CircularImage = (CircularImage) convertView
					.findViewById(R.id.head_icon);
			holder.tv_item_replay_name = (TextView) convertView.findViewById(R.id.tv_item_replay_name);
			holder.tv_item_replay_time = (TextView) convertView.findViewById(R.id.tv_item_replay_time);
			holder.tv_item_replay_content = (TextView) convertView.findViewById(R.id.tv_item_replay_content);
			holder.tv_item_replay_commented_name = (TextView) convertView.findViewById(R.id.tv_item_replay_commented_name);
			holder.ll_item_replay_at = (LinearLayout) convertView.findViewById(R.id.ll_item_replay_at);
			holder.ll_item_replay_comment = (LinearLayout) convertView.findViewById(R.id.ll_item_replay_comment);
			holder.tv_item_replay_commented_icon = (TextView) convertView.findViewById(R.id.tv_item_replay_commented_icon);

			holder.studio_comment_tv = (TextView) convertView.findViewById(R.id.studio_comment_tv);
			holder.studio_line = convertView.findViewById(R.id.studio_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar URL is a fixed image host prefix followed by the comment's head path.
		final String path = "http://image.shop.example/"+mlist.get(position).head;
		BitmapHelp.getBitmapHelp().displayProductBitmap(context,holder.CircularImage,path);
		holder.tv_item_replay_time.setText(""+mlist.get(position).time);
		holder.tv_item_replay_name.setText(mlist.get(position).name);
		// The position tag lets the shared commentItemOnclick tell which row's reply link was
		// tapped.
		holder.ll_item_replay_at.setTag(position);
		// The reply link appears only for comments with isReply 1 that have no studio reply name.
		if(mlist.get(position).isReply == 1) {
			if (TextUtils.isEmpty(mlist.get(position).wName)){
				holder.ll_item_replay_at.setVisibility(View.VISIBLE);
				holder.ll_item_replay_at.setOnClickListener(commentItemOnclick);
			}else{
				holder.ll_item_replay_at.setVisibility(View.GONE);
			}
		}
		else{
			holder.ll_item_replay_at.setVisibility(View.GONE);
		}
		// When the comment's commentId equals the post owner's id, the reply-to line is hidden and
		// only the content shows.
		if(postUserId.equals(mlist.get(position).commentId)){ //照片创建者不给他添加你回复某某的字样
			holder.ll_item_replay_comment.setVisibility(View.GONE);
			holder.tv_item_replay_content.setText(mlist.get(position).content);
		}
		else {
			holder.ll_item_replay_comment.setVisibility(View.VISIBLE);
			holder.tv_item_replay_commented_name.setText(mlist.get(position).commentedName);
			holder.tv_item_replay_content.setText(mlist.get(position).content);
		}

		// A studio reply is shown as wName followed directly by wContent, with a divider; without
		// wContent both are hidden.
		if(!TextUtils.isEmpty(mlist.get(position).wContent)){
			holder.studio_comment_tv.setVisibility(View.VISIBLE);
			holder.studio_line.setVisibility(View.VISIBLE);
			holder.studio_comment_tv.setText(mlist.get(position).wName + mlist.get(position).wContent);
		} else {
			holder.studio_comment_tv.setVisibility(View.GONE);
			holder.studio_line.setVisibility(View.GONE);
		}

		// Only the current user's own comments, matched by commentId against the stored
		// "fourmUserId", get a long-press handler; other rows have it cleared because views are
		// recycled.
		if(mlist.get(position).commentId != null && mlist.get(position).commentId.equals(SPManager.getString(context,"fourmUserId",""))) {
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// The position is saved here because the action sheet callback receives only
					// the button index.
					mPosition = position;
					VibratorUtil.Vibrate((Activity) context, 50);//震动一下
						ActionDialog.showSheet(context, actionSheetSelected, null, "是否删除该条评论", "");
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		} else {
			convertView.setOnLongClickListener(null);
		}
		return convertView;
	}

	final ActionDialog.OnActionSheetSelected actionSheetSelected = new ActionDialog.OnActionSheetSelected() {
		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
				case 0:
					// Button 0 is the delete choice; the range check skips a position that is no
					// longer inside the list.
					if(mPosition>=0 && mPosition < mlist.size()) {
						delete(mPosition);
					}
					break;
				default:
					break;
			}
		}
	};

	private void delete(final int position) {
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				BaseBean bb = GsonUtils.jsonToBean(result, BaseBean.class, (Activity)context);
				if(bb == null || bb.result != 200){
					YGApplication.showToast(context,"删除失败",Toast.LENGTH_SHORT).show();
				}
				else{
					// Removes by the position captured when the request was sent.
					mlist.remove(position);
					ProdutCommentAdapter.this.notifyDataSetChanged();
				}
				load_content.setVisibility(View.GONE);
			}
		});
		String url = RequestUrlPaths.BASE_PATH+"post/delComment.html";
		Map<String, String> parmars = new HashMap<>();
		parmars.put("token", SPManager.getString(context,"token",""));
		// The server gets the comment by its id and the user by the stored token.
		parmars.put("commentId", mlist.get(position).id);
		try {
			httpClientUtil.postRequest(url, parmars);
		} catch (Exception e) {
			e.printStackTrace();
			// If sending throws, the overlay is hidden here because no response callback will run.
			load_content.setVisibility(View.GONE);
		}
	}

	public class ViewHolder{
		CircularImage CircularImage;
		TextView tv_item_replay_name;
		TextView tv_item_replay_time;
		TextView tv_item_replay_content;
		TextView tv_item_replay_commented_name;
		LinearLayout ll_item_replay_at;
		LinearLayout ll_item_replay_comment;
		TextView tv_item_replay_commented_icon;
		TextView studio_comment_tv;
		View studio_line;
	}

	/**
	 * Builds a new list from last to first; e.g. [a, b, c] gives [c, b, a], and an empty list
	 * gives an empty list.
	 */
	public List<CommentBean> Reverse(List<CommentBean> list) {
		int size = list.size();
		List<CommentBean> rstlist=new ArrayList<>();
		for (int i = size; i > 0; i--) {
			rstlist.add(list.get(i - 1));

		}
		return rstlist;
	}


	public List<CommentBean> getList(){
		return mlist;
	}

	public void setCommentItemOnClick(View.OnClickListener commentItemOnclick){
		this.commentItemOnclick = commentItemOnclick;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
