// Stand-in for xUtils 2 ViewUtils (com.lidroid.xutils, not served by any registry): fills
// @ViewInject fields with views found by id and wires @OnClick methods as click listeners.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity, null);
    }

    public static void inject(Object handler, View root) {
        inject(handler, null, root);
    }

    private static void inject(final Object handler, Activity activity, View root) {
        // Annotated members of the handler's class and of its own superclasses; the framework
        // classes carry none.
        for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            // This stub walks up through the superclasses, while xUtils 2's inject reads only the
            // declared fields and methods of the handler's own class.
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = find(activity, root, inject.value());
                if (view == null) {
                    Log.w(TAG, c.getSimpleName() + "." + field.getName() + ": no view with id 0x"
                            + Integer.toHexString(inject.value()));
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (Exception e) {
                    Log.e(TAG, c.getSimpleName() + "." + field.getName() + ": " + e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = find(activity, root, id);
                    if (view == null) {
                        Log.w(TAG, c.getSimpleName() + "." + method.getName() + ": no view with id 0x"
                                + Integer.toHexString(id));
                        continue;
                    }
                    try {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invoke(handler, method, v);
                            }
                        });
                    } catch (RuntimeException e) {
                        // an AdapterView takes no click listener; the wiring is logged and passed over
                        Log.e(TAG, c.getSimpleName() + "." + method.getName() + ": " + e);
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static View find(Activity activity, View root, int id) {
        return activity != null ? activity.findViewById(id) : root.findViewById(id);
    }

    private static void invoke(Object handler, Method method, View v) {
        try {
            // This stub also accepts a method with no parameters, while xUtils 2 always calls the
            // handler with the clicked view as its argument.
            if (method.getParameterTypes().length == 0) {
                method.invoke(handler);
            } else {
                method.invoke(handler, v);
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            // The handler's own exception goes on as it would from a plain listener.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
