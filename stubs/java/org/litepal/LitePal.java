// Stand-in for LitePal (not served by any registry): finds saved LitePalSupport rows in the app's "litepal" SQLite database.
package org.litepal;

import android.app.ActivityThread;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class LitePal {

    private LitePal() {
    }

    /** The rows of the class with the given ids, or all of them when no id is given. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        List<T> result = new ArrayList<>();
        try {
            List<T> rows = db().findAll(Selector.from(modelClass).orderBy("baseObjId", false));
            if (rows == null) return result;
            for (T row : rows) {
                if (ids.length == 0 || contains(ids, ((org.litepal.crud.LitePalSupport) row).getBaseObjId())) result.add(row);
            }
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static boolean contains(long[] ids, long id) {
        for (long each : ids) if (each == id) return true;
        return false;
    }

    /** The database, opened with the running application's context. */
    public static DbUtils db() {
        return DbUtils.create(ActivityThread.currentApplication(), "litepal.db");
    }
}
