// Stand-in for LitePal's LitePalSupport (not served by any registry): a model that saves itself as a row, stored through the DbUtils stand-in.
package org.litepal.crud;

import android.util.Log;

import com.lidroid.xutils.db.annotation.Id;

import org.litepal.LitePal;

public class LitePalSupport {

    @Id
    private long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Inserts this object as a new row (or updates its row once saved); false when the database refuses. */
    public boolean save() {
        try {
            if (baseObjId > 0) LitePal.db().update(this);
            else LitePal.db().save(this);
            return true;
        } catch (Exception e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }
}
