/*
 * Builds objects from org.json values by reflection: each non-static field declared on the class
 * and on its superclasses up to Object is looked up under its own name. String, integer, boolean,
 * double, long and float fields are read with opt calls. List fields recurse through
 * getListByJsonArray using the field's first type argument, and any other field type is mapped
 * recursively as a nested JSON object. The String overloads parse first and return null on
 * malformed text, and a reflection failure also yields null rather than a partly built result.
 */
package com.privano.util;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes","unchecked"})
public class JsonHelper {
    // Returns null for malformed JSON text as well as for any mapping failure.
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
            // The raw Class cast selects the JSONArray overload below.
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

    // Fills an existing instance in place and returns that same object. It returns null if either
    // argument is null or if a step throws; fields set before the throw keep their new values on
    // the passed object.
    public static <T> T fillObjectByJsonObject(Object obj, JSONObject json) {
        if (json == null || obj == null)
            return null;
        try {
            Field[] fields;
            // Walks from the runtime class up through its superclasses; the fields of Object
            // itself are never visited.
            for (Class<?> clazz = obj.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
                fields = clazz.getDeclaredFields();
                int len = fields.length;
                for (int i = 0; i < len; i++) {
                    String key = fields[i].getName();
                    if (java.lang.reflect.Modifier.isStatic(fields[i].getModifiers())) continue; // 静态常量不是数据（JDK 不许写 static final）
                    boolean accessFlag = fields[i].isAccessible();
                    fields[i].setAccessible(true);

                    Class<?> fieldType = fields[i].getType();

                    // Every field is written, so a key absent from the JSON overwrites the field
                    // with the opt default: "" for String, 0, false, NaN for double and float, 0L
                    // for long.
                    if (ReflectUtils.isStringType(fieldType)) {
                        fields[i].set(obj, json.optString(key));
                    } else if (ReflectUtils.isIntegerType(fieldType)) {
                        fields[i].set(obj, json.optInt(key));
                    } else if (ReflectUtils.isBooleanType(fieldType)) {
                        fields[i].set(obj, json.optBoolean(key));
                    } else if (ReflectUtils.isDoubleType(fieldType)) {
                        fields[i].set(obj, json.optDouble(key));
                    } else if (ReflectUtils.isLongType(fieldType)) {
                        fields[i].set(obj, json.optLong(key));
                    } else if (ReflectUtils.isFloatType(fieldType)) {
                        fields[i].set(obj, (float) json.optDouble(key));
                    } else if (ReflectUtils.isListType(fieldType)) {
                        // A raw List field has no ParameterizedType, so this cast throws and the
                        // whole call returns null.
                        ParameterizedType pt = (ParameterizedType) fields[i].getGenericType();
                        if (pt.getActualTypeArguments().length > 0) {
                            Log.e("映射变量object：" + pt.getActualTypeArguments()[0]);
                            // The first type argument must be a Class. A missing key gives a null
                            // array, which leaves the field null.
                            fields[i].set(obj, getListByJsonArray((Class)pt.getActualTypeArguments()[0], json.optJSONArray(key)));
                        }
                    } else {
                        // A missing key or a non-object value gives null for the nested field.
                        fields[i].set(obj, getObjecByJsonObject(fieldType, json.optJSONObject(key)));
                    }
                    // Restores the field's earlier accessibility flag.
                    fields[i].setAccessible(accessFlag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return (T) obj;
    }

    // Needs an accessible no-argument constructor for c and for each nested field type; a null
    // JSON object returns null without creating anything.
    public static <T> T getObjecByJsonObject(Class<? extends T> c, JSONObject json) {
        T object;
        if (json == null) {
            object = null;
        } else {
            try {
                object = c.newInstance();
                Field[] fields;
                // Same walk as fillObjectByJsonObject, but starting at c rather than at the class
                // of an instance.
                for (Class<?> clazz = c; clazz != Object.class; clazz = clazz.getSuperclass()) {
                    fields = clazz.getDeclaredFields();
                    int len = fields.length;
                    for (int i = 0; i < len; i++) {
                        String key = fields[i].getName();
                        if (java.lang.reflect.Modifier.isStatic(fields[i].getModifiers())) continue; // 静态常量不是数据（JDK 不许写 static final）
                        boolean accessFlag = fields[i].isAccessible();
                        fields[i].setAccessible(true);

                        Class<?> fieldType = fields[i].getType();

                        if (ReflectUtils.isStringType(fieldType)) {
                            fields[i].set(object, json.optString(key));
                        } else if (ReflectUtils.isIntegerType(fieldType)) {
                            fields[i].set(object, json.optInt(key));
                        } else if (ReflectUtils.isBooleanType(fieldType)) {
                            fields[i].set(object, json.optBoolean(key));
                        } else if (ReflectUtils.isDoubleType(fieldType)) {
                            fields[i].set(object, json.optDouble(key));
                        } else if (ReflectUtils.isLongType(fieldType)) {
                            fields[i].set(object, json.optLong(key));
                        } else if (ReflectUtils.isFloatType(fieldType)) {
                            // The double is narrowed to float, so a missing key stays NaN.
                            fields[i].set(object, (float) json.optDouble(key));
                        } else if (ReflectUtils.isListType(fieldType)) {
                            ParameterizedType pt = (ParameterizedType) fields[i].getGenericType();
                            if (pt.getActualTypeArguments().length > 0) {
                                Log.e("映射变量object：" + pt.getActualTypeArguments()[0]);
                                fields[i].set(object, getListByJsonArray((Class)pt.getActualTypeArguments()[0], json.optJSONArray(key)));
                            }
                        } else {
                            fields[i].set(object, getObjecByJsonObject(fieldType, json.optJSONObject(key)));
                        }
                        fields[i].setAccessible(accessFlag);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including one in a nested object or list, discards the whole
                // object.
                object = null;
            }
        }
        return object;
    }

    // Returns null for a null array, otherwise a list with one entry per array slot.
    public static <R> ArrayList<R> getListByJsonArray(Class<R> elementType, JSONArray json) {
        ArrayList<R> list;
        if (json == null) {
            list = null;
        } else {
            int len = json.length();
            list = new ArrayList<R>();
            if (ReflectUtils.isStringType(elementType)) {
                for (int j = 0; j < len; j++) {
                    list.add((R) json.optString(j));
                }
            } else if (ReflectUtils.isIntegerType(elementType)) {
                for (int j = 0; j < len; j++) {
                    // Elements are coerced, not checked: for ["7", "x"] with Integer, optInt gives
                    // 7 for the numeric string and 0 for the other.
                    list.add((R) (Integer) json.optInt(j));
                }
            } else if (ReflectUtils.isBooleanType(elementType)) {
                for (int j = 0; j < len; j++) {
                    list.add((R) (Boolean) json.optBoolean(j));
                }
            } else if (ReflectUtils.isDoubleType(elementType)) {
                for (int j = 0; j < len; j++) {
                    list.add((R) (Double) json.optDouble(j));
                }
            } else if (ReflectUtils.isLongType(elementType)) {
                for (int j = 0; j < len; j++) {
                    list.add((R) (Long) json.optLong(j));
                }
            } else if (ReflectUtils.isFloatType(elementType)) {
                for (int j = 0; j < len; j++) {
                    list.add((R) (Float) (float) json.optDouble(j));
                }
            } else {
                for (int j = 0; j < len; j++) {
                    // A slot that is not a JSON object becomes a null entry in the list.
                    list.add(getObjecByJsonObject(elementType, json.optJSONObject(j)));
                }
            }
        }
        return list;
    }
}
