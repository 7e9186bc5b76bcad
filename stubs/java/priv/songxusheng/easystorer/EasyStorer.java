// Stand-in for EasyStorer (not served by any registry): key-value storage in named SharedPreferences files of the running app.
package priv.songxusheng.easystorer;

import android.app.ActivityThread;
import android.content.Context;

public class EasyStorer {

    private EasyStorer() {
    }

    /** Removes key from the store named storeName. */
    public static void remove(String key, String storeName) {
        ActivityThread.currentApplication().getSharedPreferences(storeName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
