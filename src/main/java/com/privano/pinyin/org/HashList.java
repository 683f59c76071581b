/*
 * Groups values by the key that KeySort computes. keyArr holds group order, which is insertion
 * order until sortKeyComparator runs. map holds each group's values. The index-based getters go
 * through keyArr first.
 */
package com.privano.pinyin.org;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 按键分组的列表：add 时用 KeySort 算出值的键，同键的值放进一组；组按键的先后排列
 */
public class HashList<K, V> {
	private final KeySort<K, V> keySort;
	private final List<K> keyArr = new ArrayList<K>();
	private final HashMap<K, List<V>> map = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	/** 值的键 */
	public K getKey(V v) {
		return keySort.getKey(v);
	}

	/** 按键比较器给组排序 */
	public void sortKeyComparator(Comparator<K> comparator) {
		// Only the group order changes; the values inside each group keep their insertion order. A
		// key added later is appended at the end.
		Collections.sort(keyArr, comparator);
	}

	/** 第 key 组里的第 value 个值 */
	public V getValueIndex(int key, int value) {
		return getValueListIndex(key).get(value);
	}

	/** 第 key 组的值列表 */
	public List<V> getValueListIndex(int key) {
		// An index outside 0..size()-1 throws IndexOutOfBoundsException from keyArr.
		return map.get(keyArr.get(key));
	}

	/** 键所在组的位置，没有时为 -1 */
	public int indexOfKey(K k) {
		return keyArr.indexOf(k);
	}

	public boolean add(V v) {
		K key = getKey(v);
		List<V> list = map.get(key);
		// The first value with a new key creates its group and appends the key to keyArr.
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
			keyArr.add(key);
		}
		return list.add(v);
	}

	/** 组数 */
	public int size() {
		return keyArr.size();
	}
}
