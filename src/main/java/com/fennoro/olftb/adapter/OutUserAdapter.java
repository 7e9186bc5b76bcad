/*
 * Binds circle members into swipeable RecyclerView rows and reports each row's menu actions back
 * to the host through OnOperatingListener, passing the bound position. The host sets the display
 * state first (type, isEdit, orderBy, keyWord, total), and convert reads all of it on every bind.
 * orderBy picks the icon and value shown in tvHot, and type picks which badges show. Edit mode
 * adds a per-row select icon backed by each bean's select flag. The selection helpers read that
 * flag on every item except index 0.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.recyclerview.BaseRecyclerAdapter;
import com.fennoro.olftb.adapter.recyclerview.ViewHolder;
import com.fennoro.olftb.bean.jsonbean.GetInterestCircleUsersBean;
import com.fennoro.olftb.utils.GlideHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 群成员adapter
 */
public class OutUserAdapter extends BaseRecyclerAdapter<GetInterestCircleUsersBean.DataBean.UsersBean> {
    OnOperatingListener mOnOperatingListener;
    int type;//0 都显示    1 管理员频道   2 vip频道
    /**
     * Only the value 1 turns on the select icons in convert; any other value hides them.
     */
    int isEdit;
    /**
     * Must equal one of the four labels compared in convert to pick a sort icon; the default
     * matches the second branch, so rows show getHot until the host changes it.
     */
    String orderBy="热度排序";
    String keyWord;

    /**
     * Shown only in the header row as the member count.
     */
    private int total;

    public OutUserAdapter(Context context, OnOperatingListener mOnOperatingListener) {
        super(context,R.layout.item_out_user);
        this.mOnOperatingListener = mOnOperatingListener;
    }

    public void setType(int type) {
        this.type = type;
    }
    public void setTotal(int total) {
        this.total = total;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
        // Re-binds just the item at index 1, and only when the list has more than two items; other
        // rows pick up the new label on their next bind.
        if(mDatas.size()>2){
            notifyItemChanged(1);
        }
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    protected void convert(final ViewHolder holder,final GetInterestCircleUsersBean.DataBean.UsersBean bean, final int position) {
        // Holders are recycled, so these views are reset before this row's state is applied.
        holder.setVisible(R.id.iv_select,false);
        holder.setVisible(R.id.ivManage,false);
        final SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.getView(R.id.swipeMenuLayout);

        holder.setVisible(R.id.iv_head_tag, bean.getIsSubordinate() == 1);
        holder.setVisible(R.id.tvHot,true);

        final ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);

        // The header block is drawn only above position 0 and only while no keyword is set, so
        // search results have no header.
        if(position==0&&TextUtils.isEmpty(keyWord)){
            holder.setVisible(R.id.llItemHead,true);
            holder.setVisible(R.id.tvSort,type==0);
            holder.setText(R.id.tvSort,orderBy);
            // Passes the label currently shown, plus the view, so the host can anchor its sort
            // chooser to it and call setOrderBy with the choice.
            holder.setOnClickListener(R.id.tvSort, v -> {
                String text = ((TextView)v).getText().toString();
            mOnOperatingListener.onSortOrderBy(text,v);
            });
            holder.setText(R.id.contact_item_header,"社员("+total+")");
        }else {
            holder.setVisible(R.id.llItemHead,false);
        }


        // A member's own row cannot be swiped open, so it never shows the action buttons.
        swipeMenuLayout.setSwipeEnable(bean.getIsSelf()!=1);

        // The same button toggles operator status for admins and membership for everyone else, so
        // its click (onVip) must be read against getIsAdmin.
        if(bean.getIsAdmin()==1){
            if(bean.getIsOperator()==1){
                holder.setText(R.id.bt_setVip,"取消运营");
            }else{
                holder.setText(R.id.bt_setVip,"设为运营");
            }
        }else {
            if(bean.getIsMember()==1){
                holder.setText(R.id.bt_setVip,"取消会员");
            }else {
                holder.setText(R.id.bt_setVip,"设为会员");
            }
        }


        //头标分类选项
        holder.setVisible(R.id.ivManage,false);
        holder.setVisible(R.id.ivVip,false);
        // Type 1 shows only the admin badge and type 2 only the VIP badge; type 0 sets badges in
        // the last sort branch below.
        if(type==1){
            holder.setVisible(R.id.ivManage, bean.getIsAdmin()==1);
        }else if(type==2){
            holder.setVisible(R.id.ivVip, bean.getIsMember()==1);
        }

        //排序的标签分类
        ImageView ivTag = (ImageView) holder.getView(R.id.ivTag);
        // The four labels each pick an icon and a value. The last two both show the creation time,
        // read as epoch milliseconds, in yy/MM/dd form (two-digit year, month, day).
        if("转发排序".equals(orderBy)){
            ivTag.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_orderby_share));
            holder.setText(R.id.tvHot,bean.getReposted());
        } else if("热度排序".equals(orderBy)){
            ivTag.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_interest_circle_user_hot));
            holder.setText(R.id.tvHot,bean.getHot());
        } else if("时间排序".equals(orderBy)){
            ivTag.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ico_sort_by_time));
            holder.setText(R.id.tvHot,new SimpleDateFormat("yy/MM/dd").format(new Date(bean.getCreateTime())));
        } else if("直推排序".equals(orderBy)){
            ivTag.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_sort_tag));
            holder.setText(R.id.tvHot,new SimpleDateFormat("yy/MM/dd").format(new Date(bean.getCreateTime())));
        } else if(type==0){
            holder.setVisible(R.id.ivVip, bean.getIsMember()==1);
            holder.setVisible(R.id.ivManage, bean.getIsAdmin()==1);
            holder.setVisible(R.id.iv_customer,bean.getIsKf()==1);
        }
        // Clears the icon and value after the branches above, so sort values are visible only when
        // type is 0.
        if(type!=0){
            ivTag.setImageDrawable(null);
            holder.setText(R.id.tvHot,"");
        }

        if(bean.getIsKf() ==1){
            holder.setText(R.id.bt_be_my_customer, "取消客服");
        } else {
            holder.setText(R.id.bt_be_my_customer, "设为客服");
        }

        // Admins get the customer-service button in place of the mute button, so admins can never
        // be muted from this row.
        holder.setVisible(R.id.bt_banned, bean.getIsAdmin() != 1);
        holder.setVisible(R.id.bt_be_my_customer, bean.getIsAdmin() == 1);


        if(bean.getIsAdmin()==1){
            holder.setText(R.id.bt_setManage, "取消管理员");
        }else {
            holder.setText(R.id.bt_setManage, "设为管理员");
        }
        if (bean.getIsBan() == 1) {
            holder.setText(R.id.bt_banned, "解禁");
            holder.setText(R.id.tv_name,bean.getNickName()+"（已禁言）");
        } else {
            holder.setText(R.id.tv_name,bean.getNickName());
            holder.setText(R.id.bt_banned, "禁言");
        }

        // In edit mode the icon's selected state mirrors bean.isSelect(); the host toggles that
        // flag and rebinds.
        if (isEdit == 1) {
            ivSelect.setVisibility(View.VISIBLE);
            if (bean.isSelect()) {
                ivSelect.setSelected(true);
            } else {
                ivSelect.setSelected(false);
            }
            // The first row in type 0 never gets a select icon, in line with the helpers below
            // skipping index 0.
            if (position == 0 && type == 0) {
                ivSelect.setVisibility(View.GONE);
                ivSelect.setSelected(false);
            }
        } else {
            ivSelect.setVisibility(View.GONE);
        }
        // Every callback gets the position captured at bind time and closes the swipe menu after
        // the action.
        holder.setOnClickListener(R.id.bt_be_my_customer, v -> {
            mOnOperatingListener.onCustomerChange(position);
            swipeMenuLayout.smoothClose();
        });

        holder.setOnClickListener(R.id.rl_friend, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, holder, position);
                }
                swipeMenuLayout.smoothClose();
            }
        });
        holder.setOnClickListener(R.id.bt_setManage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnOperatingListener.onSetManage(position);
                swipeMenuLayout.smoothClose();
            }
        });
        holder.setOnClickListener(R.id.bt_banned, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnOperatingListener.onBanned(position);
                swipeMenuLayout.smoothClose();
            }
        });
        holder.setOnClickListener(R.id.bt_setVip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnOperatingListener.onVip(position);
                swipeMenuLayout.smoothClose();
            }
        });
        GlideHelper.with(mContext, bean.getHead(), 2)
                .into((ImageView) holder.getView(R.id.iv_friend));
    }

    //     使全部Item 变为可选和全不选
    public void setAllSelect(boolean select) {
        for (int i = 1; i < mDatas.size(); i++) {
            mDatas.get(i).setSelect(select);
        }
        notifyDataSetChanged();
    }

    //     是否全选了
    public boolean isSelectAll() {
        boolean select = true;//假设全选了
        for (int i = 1; i < mDatas.size(); i++) {
            if (!mDatas.get(i).isSelect()) {
                select = false;//第一个没选中就不是全选，直接返回
                return select;
            }
        }
        return select;
    }

    //     是否有选中项
    public boolean isHaveSelect() {
        boolean select = false;//假设无选中
        for (int i = 1; i < mDatas.size(); i++) {
            if (mDatas.get(i).isSelect()) {
                select = true;//有被选中的直接返回true
                return select;
            }
        }
        return select;
    }

    /**
     * Joins the ids of selected items with a trailing comma each, e.g. selected ids 5 and 9 give
     * "5,9,"; no selection gives an empty string.
     */
    public String getSelectIds() {
        String selectIds = "";
        for (int i = 1; i < mDatas.size(); i++) {
            if (mDatas.get(i).isSelect()) {
                selectIds = selectIds + mDatas.get(i).getId() + ",";
            }
        }
        return selectIds;
    }
    /**
     * Returns only the nickname of the first selected item from index 1 on, or an empty string if
     * none is selected.
     */
    public String getSelectName() {
        String selectName = "";//假设无选中
        for (int i = 1; i < mDatas.size(); i++) {
            if (mDatas.get(i).isSelect()) {
                selectName = selectName + mDatas.get(i).getNickName();
                return selectName;
            }
        }
        return selectName;
    }
    /**
     * Counts selected items, excluding index 0 in the same way as the other helpers.
     */
    public int getSelectNum() {
        int selectNum = 0;//假设无选中
        for (int i = 1; i < mDatas.size(); i++) {
            if (mDatas.get(i).isSelect()) {
                selectNum = selectNum + 1;
            }
        }
        return selectNum;
    }

    /**
     * Implemented by the host screen; each method receives the adapter position of the row whose
     * button was tapped.
     */
    public interface OnOperatingListener{

        void onCustomerChange(int position);

        void onSetManage(int position);

        void onDelete(int position);

        void onBanned(int position);

        void onVip(int position);

        void onSortOrderBy(String text,View v);

    }
}
