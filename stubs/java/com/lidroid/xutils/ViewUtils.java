// Stand-in for xUtils 2's ViewUtils (not served by any registry): sets @ContentView and injects @ViewInject fields by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    /** Sets the content view named by @ContentView (if any), then fills the @ViewInject fields. */
    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); isOwn(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        injectFields(activity, activity, null);
    }

    /** Fills the @ViewInject fields of handler (fragment, holder, view...) from the views under view. */
    public static void inject(Object handler, View view) {
        injectFields(handler, null, view);
    }

    private static boolean isOwn(Class<?> c) {
        if (c == null) return false;
        String name = c.getName();
        return !name.startsWith("android.") && !name.startsWith("java.");
    }

    private static void injectFields(Object handler, Activity activity, View root) {
        for (Class<?> c = handler.getClass(); isOwn(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                View view = activity != null ? activity.findViewById(inject.value()) : root.findViewById(inject.value());
                if (view == null) continue;
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (Exception e) {
                    Log.e("ViewUtils", "cannot inject " + c.getName() + "." + field.getName(), e);
                }
            }
        }
    }
}
