/*
 * Assigns views to fields marked with @InjectByName by looking up a view id resource named exactly
 * like the field.
 */
package com.zenbefen.android.factory.util;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 按字段名查找视图 id 并赋给带 @InjectByName 的字段。
 */
public class Injection {

    public static void init(Object target, View view) {
        String pkg = view.getContext().getPackageName();
        // Walks from the target's class up through its superclasses, stopping before Object, so
        // inherited annotated fields are bound too.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(InjectByName.class)) {
                    continue;
                }
                int id = view.getResources().getIdentifier(field.getName(), "id", pkg);
                // A missing id leaves the field untouched; an id outside view's hierarchy sets the
                // field to null.
                if (id == 0) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view.findViewById(id));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
