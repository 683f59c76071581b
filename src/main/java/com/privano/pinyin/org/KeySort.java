/*
 * Lets a caller take the sort key of type K from a value of type V.
 */
package com.privano.pinyin.org;

public interface KeySort<K, V> {
    public K getKey(V v);
}
