/*
 * Creates a view holder through its no-argument constructor. For each non-static View-typed field
 * it looks up the resource id with the same name in the app's package, finds that view in
 * convertView, and assigns it when the type fits.
 */
package com.privano.util;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 列表ViewHolder工具：新建holder，并把与字段同名的id对应的View填进字段
 */
public class ListViewHelper {

	public static <T> T getViewHolderByView(Class<T> holderClass, View convertView) {
		try {
			java.lang.reflect.Constructor<T> cons = holderClass.getDeclaredConstructor();
			cons.setAccessible(true);
			T holder = cons.newInstance();
			String pkg = convertView.getContext().getPackageName();
			// Only fields declared on holderClass itself are filled, not inherited ones.
			for (Field f : holderClass.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || !View.class.isAssignableFrom(f.getType())) {
					continue;
				}
				int id = convertView.getResources().getIdentifier(f.getName(), "id", pkg);
				// getIdentifier returns 0 when no id has that name, and the field stays null.
				if (id == 0) {
					continue;
				}
				View v = convertView.findViewById(id);
				// A type mismatch, such as a TextView field whose id is an ImageView, leaves the
				// field null instead of throwing.
				if (v != null && f.getType().isInstance(v)) {
					f.setAccessible(true);
					f.set(holder, v);
				}
			}
			return holder;
		} catch (Exception e) {
			// Any reflection failure, including a missing no-argument constructor, is rethrown as
			// RuntimeException.
			throw new RuntimeException("ListViewHelper: cannot create " + holderClass.getName(), e);
		}
	}
}
