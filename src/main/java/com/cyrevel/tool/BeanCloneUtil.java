/*
 * Makes a deep copy of a Serializable object graph by writing it with Java serialization into an
 * in-memory byte array and reading a new object back from those bytes.
 */
package com.cyrevel.tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class BeanCloneUtil {

	public static <T> T cloneTo(T src) throws RuntimeException {
		ByteArrayOutputStream memoryBuffer = new ByteArrayOutputStream();
		ObjectOutputStream out = null;
		ObjectInputStream in = null;
		T dist = null;
		try {
			out = new ObjectOutputStream(memoryBuffer);
			out.writeObject(src);
			// Flushing first moves bytes still held in the object stream's internal buffer into
			// memoryBuffer, so toByteArray sees the complete stream.
			out.flush();
			in = new ObjectInputStream(new ByteArrayInputStream(
					memoryBuffer.toByteArray()));
			@SuppressWarnings("unchecked")
			T obj = (T) in.readObject();
			dist = obj;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
		}
		return dist;
	}

}
