/*
 * Stand-in for Google Tag Manager v3's DataLayer, which no registry serves: nothing is sent
 * anywhere; the pushed maps are kept in memory, in order, and get(key) reads the latest value
 * pushed under a key.
 */
package com.google.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {

	private final List<Map<Object, Object>> pushed = new ArrayList<Map<Object, Object>>();

	DataLayer() {
	}

	/**
	 * Builds a map from alternating keys and values, e.g. mapOf("event", "openScreen").
	 */
	public static Map<Object, Object> mapOf(Object... objects) {
		if (objects.length % 2 != 0) {
			throw new IllegalArgumentException("odd number of arguments");
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		for (int i = 0; i < objects.length; i += 2) {
			map.put(objects[i], objects[i + 1]);
		}
		return map;
	}

	public synchronized void push(Map<Object, Object> update) {
		pushed.add(new HashMap<Object, Object>(update));
	}

	public synchronized Object get(String key) {
		for (int i = pushed.size() - 1; i >= 0; i--) {
			if (pushed.get(i).containsKey(key)) {
				return pushed.get(i).get(key);
			}
		}
		return null;
	}
}
