/*
 * Remembers, for each group, the last push id the user opened, in a local SQLite table through
 * xUtils DbUtils, and compares a new push id against it to decide whether to flag new activity. An
 * instance built with a Context opens the database and acts as the accessor, while the no-arg
 * constructor makes the row objects that get saved. updateClick stores the current push id for a
 * group and checkUpdate reads it back, so a group reports new activity only after updateClick has
 * stored a row for it.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.fennoro.olftb.bean.dbbean.EntityBase;

@Table(name = "InterestCircleUpdateTable")
public class InterestCircleUpdateDB extends EntityBase{

    private String  groupId;
    private String  pushId;

    /**
     * Set only by the Context constructor, so checkUpdate and updateClick need an instance built
     * that way.
     */
    DbUtils db;

    @Transient
    private Context context;

    public InterestCircleUpdateDB(Context context){
        this.context=context;
        db = DbUtils.create(context, "InterestCircleUpdateDB");
    }

    public InterestCircleUpdateDB(){

    }

    /**
     * 1.true 有新动态 2.false 无新动态
     * @param groupId 群id
     * @param pushId 动态id
     * @return
     */
    public boolean checkUpdate(String groupId, String pushId){

        // An empty group or push id always reports no new activity.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(pushId)){
            return false;
        }
        boolean isNew = false;
        try {
            InterestCircleUpdateDB mInterestCircleUpdateDB = db.findFirst(Selector.from(InterestCircleUpdateDB.class).where("groupId","=",groupId));
            //如果不存在，表示未点击过这个群，不显示新动态
            if (mInterestCircleUpdateDB == null){
                isNew = false;
            }else {
                //如果id不相同，表示有新动态
                isNew = !mInterestCircleUpdateDB.getPushId().equals(pushId);
            }
        } catch (DbException e) {
            e.printStackTrace();
            // A database error is treated as no new activity.
            isNew = false;
        }
        return isNew;
    }


    /**
     * 点击每条我的圈子更新一下
     * @param groupId
     * @param pushId
     */
    public void updateClick(String groupId, String pushId){
        if (TextUtils.isEmpty(pushId)){
            return;
        }

        InterestCircleUpdateDB mInterestCircleUpdateDB = new InterestCircleUpdateDB();
        mInterestCircleUpdateDB.setPushId(TextUtils.isEmpty(pushId) ? "" : pushId);
        mInterestCircleUpdateDB.setGroupId(groupId);
        try {
            InterestCircleUpdateDB stored=db.findFirst(Selector.from(InterestCircleUpdateDB.class).where("groupId", "=",groupId));
            if(stored==null)
            {
                db.save(mInterestCircleUpdateDB);
            }
            else
            {
                // Reusing the stored primary key makes update overwrite that row, so each group
                // keeps a single row instead of gaining one per click.
                mInterestCircleUpdateDB.setId(stored.getId());//记录主键，根据主键修改记录
                db.update(mInterestCircleUpdateDB);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPushId() {
        // A null stored id reads as "", which keeps the equals call in checkUpdate from failing.
        return TextUtils.isEmpty(pushId) ? "" : pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
