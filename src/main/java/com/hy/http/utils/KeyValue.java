/*
 * Pairs a key with a value; both are set in the constructor and have no setters.
 */
package com.hy.http.utils;

/** 请求参数 */
public class KeyValue<K, V> {
	private K key;
	private V value;

	public KeyValue(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
