package com.cyrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * Base of the models that parcel through Java serialization, so every field travels. It declares no fields, so the
 * table columns and JSON keys of a subclass stay its own.
 */
public abstract class SerializedParcelable implements Serializable, Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	/** CREATOR of a subclass: reads the object back from its serialized form. */
	public static class SerializedCreator<T> implements Parcelable.Creator<T> {
		private final Class<T> type;

		public SerializedCreator(Class<T> type) {
			this.type = type;
		}

		@Override
		public T createFromParcel(Parcel source) {
			return type.cast(source.readSerializable());
		}

		@SuppressWarnings("unchecked")
		@Override
		public T[] newArray(int size) {
			return (T[]) Array.newInstance(type, size);
		}
	}
}
