/*
 * Parsed reply to a cdn lookup: a status code plus per-entry maps, which mergeCdns regroups by
 * key.
 */
package com.prinodor.cdn.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CdnResponse {

	public int result;

	/**
	 * Stays null unless the parsed result was 200.
	 */
	public List<Map<String, String>> cdns;

	public boolean isSuccess() {
		return this.result == 200;
	}

	/**
	 * Groups values by key across all maps in order, e.g. [{a:x},{a:y,b:z}] gives {a:[x,y],
	 * b:[z]}; null or empty cdns gives an empty map.
	 */
	public Map<String, List<String>> mergeCdns() {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		if (cdns != null && !cdns.isEmpty()) {
			for (Map<String, String> cdn : cdns) {
				Set<Entry<String, String>> entrys = cdn.entrySet();
				for (Entry<String, String> entry : entrys) {
					if (map.containsKey(entry.getKey())) {
						List<String> list = map.get(entry.getKey());
						list.add(entry.getValue());
					} else {
						List<String> list = new ArrayList<String>();
						list.add(entry.getValue());
						map.put(entry.getKey(), list);
					}
				}

			}
		}
		return map;
	}
}
