/*
 * Fills a fragment's InitView-marked fields with views found by id, using reflection, and can
 * attach a click listener that calls a named method. Only fields declared on the fragment's own
 * runtime class are scanned, not inherited ones. Any failure is logged and not rethrown, so one
 * bad field does not stop the rest.
 */
package com.privano.annotation;

import android.text.TextUtils;
import android.view.View;

import com.privano.frame.BaseFragment;
import com.privano.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AnnotationUtil {

    public static final void autoInitView(final BaseFragment fragment) {
        Class clazz = fragment.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (!field.isAnnotationPresent(InitView.class)) {
                continue;
            }
            final InitView inject = field.getAnnotation(InitView.class);
            if (inject == null) {
                return;
            }
            final int id = inject.id();
            // Ids of zero or below are skipped without a lookup.
            if (id <= 0) {
                continue;
            }
            field.setAccessible(true);
            try {
                View view = fragment.findViewById(id);
                // If no view has this id, the field is set to null, and attaching the listener
                // then throws, which the catch logs.
                field.set(fragment, view);
                final String click = inject.clickMethod();
                if (!TextUtils.isEmpty(click)) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bindMethod(fragment, v, click);
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("找不到view--->" + id);
            }
        }
    }

    public static final void bindMethod(BaseFragment obj, View view, String click) {
        try {
            // Only a no-argument method declared on the fragment's runtime class is found, so the
            // clicked view is not passed.
            Method callbackMethod = obj.getClass().getDeclaredMethod(click);
            callbackMethod.setAccessible(true);
            callbackMethod.invoke(obj);
        } catch (InvocationTargetException e) {
            // The method's own exception arrives wrapped, so its cause is logged with a stack
            // trace, while other failures are logged as a missing method.
            Log.e("方法执行异常--->" + click + "\n" + android.util.Log.getStackTraceString(e.getCause()));
        } catch (Exception e) {
            Log.e("找不到方法--->" + click);
        }
    }
}
