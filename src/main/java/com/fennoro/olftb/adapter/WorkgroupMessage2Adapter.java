/*
 * Binds forum posts into list rows for an AdapterView, reusing each row's child views through a
 * ViewHolder stored as the row view's tag. Each row shows either ordinary content (text and a
 * picture grid) or a shared card, chosen by whether the post has a shareId. Tapping a row opens
 * one of three detail screens. The delete icon appears only on the current user's own posts;
 * tapping it records the row position in mPosition and opens an action sheet. Choosing the sheet's
 * first button sends a delete request, and a successful reply removes the post from mlist and
 * refreshes the list.
 */
package com.fennoro.olftb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.ArticleDetailActivity;
import com.fennoro.olftb.activity.MomentsDetailsActivity;
import com.fennoro.olftb.activity.UserCardActivity;
import com.fennoro.olftb.bean.jsonbean.PraisePost;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.ActionDialog;
import com.fennoro.olftb.view.MyGridView;
import com.fennoro.olftb.view.emojiview.EmojiTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkgroupMessage2Adapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list, held by reference from the caller; delete removes posts from this same list.
     */
    private List<NewIndexPageInfo.Post> mlist;
    private FrameLayout load_content;
    /**
     * Position of the row whose delete icon was tapped last, read by the action sheet callback; -1
     * until the first tap.
     */
    private int mPosition = -1;
    /**
     * Empty list given to the grid adapter made with each new row; binding an ordinary post
     * replaces that adapter with one built from the post's own pictures.
     */
    private ArrayList<String> photos = new ArrayList<String>();
    public WorkgroupMessage2Adapter(Context context, List<NewIndexPageInfo.Post> mlist) {
        this.context = context;
        this.mlist = mlist;

    }

    public List<NewIndexPageInfo.Post> getMlist() {
        return mlist;
    }

    public void setMlist(List<NewIndexPageInfo.Post> mlist) {
        this.mlist = mlist;
    }

    public WorkgroupMessage2Adapter(Context context, List<NewIndexPageInfo.Post> mlist, FrameLayout load_content) {
        this.context = context;
        this.mlist = mlist;
        this.load_content = load_content;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mlist != null ? mlist.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated only when no recycled row is offered; a recycled row gets its
        // ViewHolder back from the tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_workgroup_page2, null);
            holder = new ViewHolder();
            holder.tv_index_pager_item_name = convertView.findViewById(R.id.tv_index_pager_item_name);
            holder.tv_index_pager_item_time = convertView.findViewById(R.id.tv_index_pager_item_time);
            holder.tv_index_pager_item_content = convertView.findViewById(R.id.tv_index_pager_item_content);
            holder.ig_index_pager_item_head = convertView.findViewById(R.id.ig_index_pager_item_head);
            holder.mgv = convertView.findViewById(R.id.mgv_work);
            holder.tv_comment_num = convertView.findViewById(R.id.tv_comment_num1);
            holder.work_see_ll = convertView.findViewById(R.id.work_see_ll);
            holder.iv_delete = convertView.findViewById(R.id.iv_delete);

            holder.layout_user_card = convertView.findViewById(R.id.layout_user_card);
            holder.iv_coerimg = convertView.findViewById(R.id.itemShared_iv);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_company = convertView.findViewById(R.id.tv_company);

            holder.adapter = new FindFriendsListItemAdapter(context, photos);
            holder.mgv.setAdapter(holder.adapter);

            // The picture grid is made non-clickable, unpressed and disabled so it does not
            // respond to taps on its own.
            holder.mgv.setClickable(false);
            holder.mgv.setPressed(false);
            holder.mgv.setEnabled(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // head holds a path relative to the image host, so the full URL is the host prefix
        // followed by that path, e.g. "a/b.jpg" becomes the prefix plus "a/b.jpg".
        String headicon = "http://img.example/" + mlist.get(position).head;
        BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.ig_index_pager_item_head, headicon);
        holder.tv_index_pager_item_time.setText(mlist.get(position).createTimeStr);
        holder.tv_index_pager_item_name.setText(String.valueOf(mlist.get(position).name));

       // The icon shows only when the user id saved under "fourmUserId" equals the post's userId.
       // The else branch is needed because a recycled row may still show the icon from an earlier
       // post.
       if (SPManager.getString(context,"fourmUserId","").equals(mlist.get(position).userId)){
           holder.iv_delete.setVisibility(View.VISIBLE);
       }else {
           holder.iv_delete.setVisibility(View.GONE);
       }



        // The position is stored on every bind; otherwise a recycled row's icon would keep the
        // position of the post it showed before.
        holder.iv_delete.setTag(position);
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = (int)v.getTag();
                if (mPosition ==-1){
                    return;
                }
                // The sheet reports the chosen button to actionSheetSelected, which reads
                // mPosition, so mPosition has to be set before this call.
                ActionDialog.showSheet(context, actionSheetSelected, null, "", "");
            }
        });

        //转到详情界面
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A houseId that is non-blank after trimming opens the article screen with the
                // whole post. Otherwise a non-empty shareId opens the user card for that id, and
                // otherwise the moments screen opens with the post id. For example, houseId "  "
                // counts as blank and falls through to the shareId check.
                if (mlist.get(position).houseId != null && mlist.get(position).houseId.trim().length() != 0) {
                    //有houseId时打开文章详情
                    Intent intent = new Intent(context
                            , ArticleDetailActivity.class);
                    // The post is passed as a Parcelable, so Post must implement Parcelable or
                    // this cast throws.
                    intent.putExtra("postInfo", (Parcelable) mlist.get(position));
                    context.startActivity(intent);
                } else {
                    if(!TextUtils.isEmpty(mlist.get(position).shareId)){
                        Intent intent = new Intent(context,UserCardActivity.class);
                        intent.putExtra("userid",mlist.get(position).shareId);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, MomentsDetailsActivity.class);
                        intent.putExtra("postId", mlist.get(position).id);
                        context.startActivity(intent);
                    }
                }
            }
        });
        // The same shareId test picks the layout: without a shareId the content block shows and
        // the card is hidden, and with one it is the reverse. Both visibilities are set on every
        // bind because rows are recycled.
        if(TextUtils.isEmpty(mlist.get(position).shareId)){//此情况为普通内容

            holder.work_see_ll.setVisibility(View.VISIBLE);
            holder.layout_user_card.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(mlist.get(position).content)) {
                holder.tv_index_pager_item_content.setVisibility(View.VISIBLE);

                // Content under 120 characters is shown whole; longer content is cut to its first
                // 120 characters plus "...全文". Each \r becomes one \n, so the length checked
                // before replacing still holds after it. For example, 150 characters show
                // characters 0 to 119 and the marker.
                if (mlist.get(position).content.length() < 120) {
                    holder.tv_index_pager_item_content.setText(mlist.get(position).content.replaceAll("\\r","\n"));
                } else {
                    holder.tv_index_pager_item_content.setText(mlist.get(position).content.replaceAll("\\r","\n").substring(0, 120) + "...全文");
                }
            } else {
                holder.tv_index_pager_item_content.setVisibility(View.GONE);
            }
            // The count comes from commentNum only when commentList is non-null; otherwise the
            // text is cleared so a recycled row keeps no old count.
            if (mlist.get(position).commentList != null) {
                holder.tv_comment_num.setText(mlist.get(position).commentNum + "条评论");
            } else {
                holder.tv_comment_num.setText("");
            }


            // Picture paths get the same image host prefix as the head icon, and a fresh grid
            // adapter is built on each bind. A post without pics gets an empty grid, so pictures
            // from a recycled row disappear.
            if (mlist.get(position).pics != null) {
                ArrayList<String> photos = new ArrayList<String>();
                for (int i = 0; i < mlist.get(position).pics.size(); i++) {
                    photos.add("http://img.example/" + mlist.get(position).pics.get(i).getUrl());
                }

                // holder.adapter is set when the row is created, so this test passes for every row
                // built by this method.
                if (holder.adapter != null) {
                    holder.adapter = new FindFriendsListItemAdapter(context, photos);
                    holder.mgv.setAdapter(holder.adapter);
                }
            } else {
                holder.adapter = new FindFriendsListItemAdapter(context, new ArrayList<String>());
                holder.mgv.setAdapter(holder.adapter);
            }
        }else {
            holder.work_see_ll.setVisibility(View.GONE);
            holder.layout_user_card.setVisibility(View.VISIBLE);
            // Each shared field falls back to empty text or the default icon when missing, so
            // nothing from a previously bound post stays visible.
            if (!TextUtils.isEmpty(mlist.get(position).shareName)) {
                holder.tv_name.setText(mlist.get(position).shareName);
            } else {
                holder.tv_name.setText("");
            }
            if (!TextUtils.isEmpty(mlist.get(position).shareImg)) {
                BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.iv_coerimg, mlist.get(position).shareImg);
            } else {
                holder.iv_coerimg.setImageResource(R.drawable.icon_log);

            }
            if (!TextUtils.isEmpty(mlist.get(position).shareTitle)) {
                holder.tv_company.setText(mlist.get(position).shareTitle);
            } else {
                holder.tv_company.setText("");
            }
        }

        return convertView;
    }

    /**
     * Caches a row's child views and its picture grid adapter; stored as the row view's tag.
     */
    private class ViewHolder {
        private FindFriendsListItemAdapter adapter;
        private TextView tv_index_pager_item_time;
        private TextView tv_index_pager_item_name;
        private ImageView ig_index_pager_item_head;
        private MyGridView mgv;
        private TextView tv_comment_num;
        private LinearLayout work_see_ll;
        private ImageView iv_delete;

        private LinearLayout layout_user_card;
        private ImageView iv_coerimg;
        private TextView tv_name;
        private TextView tv_company;

        private EmojiTextView tv_index_pager_item_content;
    }

    /**
     * Only button 0 acts, deleting the post at the position recorded by the last delete-icon tap;
     * other buttons do nothing here.
     */
    final ActionDialog.OnActionSheetSelected actionSheetSelected = new ActionDialog.OnActionSheetSelected() {

        @Override
        public void onClick(int whichButton) {
            switch (whichButton) {
                case 0:
                    delete(mPosition);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Posts a delete request for the post at position. The reply is parsed with the context cast
     * to Activity, so the adapter must be built with an Activity context.
     */
    private void delete(final int position){
        final NewIndexPageInfo.Post post = mlist.get(position);
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                PraisePost praisePost = GsonUtils.jsonToBean(json, PraisePost.class, (Activity) context);
                if (praisePost!=null&&praisePost.data!=null){

                    // The post is removed only when the reply's success value is the string
                    // "true"; any other reply leaves the list unchanged.
                    if ("true".equals(praisePost.data.getSuccess())){
                        // This removes the post captured when the request was sent, so a list
                        // change before the reply arrives does not remove a different row.
                        mlist.remove(post);
                    }
                }

                // Runs on every parsed reply, even when nothing was removed.
                notifyDataSetChanged();
            }
        });
        String FORUM_JOINFORUM_PATH = RequestUrlPaths.BASE_FORUMJSON_PATH + "deletePost.html";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(context,"token",""));
        // The id is read from the list while the request is built, so it belongs to the same post
        // captured above.
        map.put("id", mlist.get(position).id);

        // A failure to send is printed and otherwise ignored.
        try {
            clientUtil.postRequest(FORUM_JOINFORUM_PATH, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
