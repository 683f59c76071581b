package com.privano.util;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps JSON keys to fields by exact Java field name, using reflection over each class up to
 * Object.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class JsonHelper {
    // Returns null if the text is not a JSON object or if mapping fails.
    public static <T> T getObjectByJsonObject(Class<? extends T> c, String json) {
        T obj;
        try {
            obj = getObjecByJsonObject(c, new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    public static <R> ArrayList<R> getListByJsonArray(Class<? extends R> c, String json) {
        ArrayList<R> out;
        try {
            out = getListByJsonArray((Class) c, new JSONArray(json));
        } catch (Exception e) {
            e.printStackTrace();
            out = null;
        }
        return out;
    }

    public static <T> T fillObjectByJsonObject(Object obj, String json) {
        Object out;
        try {
            out = fillObjectByJsonObject(obj, new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
            out = null;
        }
        return (T) out;
    }

    // Fills an existing obj in place. On failure it returns null, but fields set before the
    // failure keep their new values.
    public static <T> T fillObjectByJsonObject(Object obj, JSONObject json) {
        if (json == null || obj == null)
            return null;
        try {
            Field[] fields_temp;
            // Every declared field is assigned whether or not its key is present. Absent keys give
            // the org.json opt defaults: "" for strings, 0, false, NaN for doubles and floats, and
            // null for nested objects and lists.
            for (Class<?> clazz = obj.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
                fields_temp = clazz.getDeclaredFields();
                int len = fields_temp.length;
                for (int i = 0; i < len; i++) {
                    String key = fields_temp[i].getName();
                    if (java.lang.reflect.Modifier.isStatic(fields_temp[i].getModifiers())) continue; // 静态常量不是数据（JDK 不许写 static final）
                    boolean accessFlag = fields_temp[i].isAccessible();
                    fields_temp[i].setAccessible(true);

                    Class<?> fieldTemp = fields_temp[i].getType();

                    // Order matters: any type not matched by the branches above is treated as a
                    // nested object.
                    if (ReflectUtils.isStringType(fieldTemp)) {
                        fields_temp[i].set(obj, json.optString(key));
                    } else if (ReflectUtils.isIntegerType(fieldTemp)) {
                        fields_temp[i].set(obj, json.optInt(key));
                    } else if (ReflectUtils.isBooleanType(fieldTemp)) {
                        fields_temp[i].set(obj, json.optBoolean(key));
                    } else if (ReflectUtils.isDoubleType(fieldTemp)) {
                        fields_temp[i].set(obj, json.optDouble(key));
                    } else if (ReflectUtils.isLongType(fieldTemp)) {
                        fields_temp[i].set(obj, json.optLong(key));
                    } else if (ReflectUtils.isFloatType(fieldTemp)) {
                        fields_temp[i].set(obj, (float) json.optDouble(key));
                    } else if (ReflectUtils.isListType(fieldTemp)) {
                        // The cast needs a declared element type; a raw List field throws here and
                        // the whole result becomes null.
                        ParameterizedType pt = (ParameterizedType) fields_temp[i].getGenericType();
                        if (pt.getActualTypeArguments().length > 0) {
                            Log.e("映射变量object：" + pt.getActualTypeArguments()[0]);
                            fields_temp[i].set(obj, getListByJsonArray((Class)pt.getActualTypeArguments()[0], json.optJSONArray(key)));
                        }
                    } else {
                        // A nested failure nulls only this field, because the recursive call
                        // catches its own exception.
                        fields_temp[i].set(obj, getObjecByJsonObject(fieldTemp, json.optJSONObject(key)));
                    }
                    // Restores the field's original accessibility flag.
                    fields_temp[i].setAccessible(accessFlag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return (T) obj;
    }

    public static <T> T getObjecByJsonObject(Class<? extends T> c, JSONObject json) {
        T object;
        if (json == null) {
            object = null;
        } else {
            try {
                // Needs an accessible no-arg constructor; otherwise the exception is caught and
                // null is returned.
                object = c.newInstance();
                Field[] fields_temp;
                for (Class<?> clazz = c; clazz != Object.class; clazz = clazz.getSuperclass()) {
                    fields_temp = clazz.getDeclaredFields();
                    int len = fields_temp.length;
                    for (int i = 0; i < len; i++) {
                        String key = fields_temp[i].getName();
                        if (java.lang.reflect.Modifier.isStatic(fields_temp[i].getModifiers())) continue; // 静态常量不是数据（JDK 不许写 static final）
                        boolean accessFlag = fields_temp[i].isAccessible();
                        fields_temp[i].setAccessible(true);

                        Class<?> fieldTemp = fields_temp[i].getType();

                        if (ReflectUtils.isStringType(fieldTemp)) {
                            fields_temp[i].set(object, json.optString(key));
                        } else if (ReflectUtils.isIntegerType(fieldTemp)) {
                            fields_temp[i].set(object, json.optInt(key));
                        } else if (ReflectUtils.isBooleanType(fieldTemp)) {
                            fields_temp[i].set(object, json.optBoolean(key));
                        } else if (ReflectUtils.isDoubleType(fieldTemp)) {
                            fields_temp[i].set(object, json.optDouble(key));
                        } else if (ReflectUtils.isLongType(fieldTemp)) {
                            fields_temp[i].set(object, json.optLong(key));
                        } else if (ReflectUtils.isFloatType(fieldTemp)) {
                            fields_temp[i].set(object, (float) json.optDouble(key));
                        } else if (ReflectUtils.isListType(fieldTemp)) {
                            ParameterizedType pt = (ParameterizedType) fields_temp[i].getGenericType();
                            if (pt.getActualTypeArguments().length > 0) {
                                Log.e("映射变量object：" + pt.getActualTypeArguments()[0]);
                                fields_temp[i].set(object, getListByJsonArray((Class)pt.getActualTypeArguments()[0], json.optJSONArray(key)));
                            }
                        } else {
                            fields_temp[i].set(object, getObjecByJsonObject(fieldTemp, json.optJSONObject(key)));
                        }
                        fields_temp[i].setAccessible(accessFlag);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                object = null;
            }
        }
        return object;
    }

    // The element type selects how each entry is read; the cast to R is unchecked.
    public static <R> ArrayList<R> getListByJsonArray(Class<R> fieldTemp, JSONArray json) {
        ArrayList<R> ll_temp;
        // A missing array gives null, not an empty list; an empty array gives an empty list.
        if (json == null) {
            ll_temp = null;
        } else {
            int len = json.length();
            ll_temp = new ArrayList<R>();
            if (ReflectUtils.isStringType(fieldTemp)) {
                for (int j = 0; j < len; j++) {
                    ll_temp.add((R) json.optString(j));
                }
            } else if (ReflectUtils.isIntegerType(fieldTemp)) {
                for (int j = 0; j < len; j++) {
                    ll_temp.add((R) (Integer) json.optInt(j));
                }
            } else if (ReflectUtils.isBooleanType(fieldTemp)) {
                for (int j = 0; j < len; j++) {
                    ll_temp.add((R) (Boolean) json.optBoolean(j));
                }
            } else if (ReflectUtils.isDoubleType(fieldTemp)) {
                for (int j = 0; j < len; j++) {
                    ll_temp.add((R) (Double) json.optDouble(j));
                }
            } else if (ReflectUtils.isLongType(fieldTemp)) {
                for (int j = 0; j < len; j++) {
                    ll_temp.add((R) (Long) json.optLong(j));
                }
            } else if (ReflectUtils.isFloatType(fieldTemp)) {
                for (int j = 0; j < len; j++) {
                    // Narrowed from double, so non-numeric entries become NaN.
                    ll_temp.add((R) (Float) (float) json.optDouble(j));
                }
            } else {
                for (int j = 0; j < len; j++) {
                    // Entries that are not JSON objects become null elements.
                    ll_temp.add(getObjecByJsonObject(fieldTemp, json.optJSONObject(j)));
                }
            }
        }
        return ll_temp;
    }
}
