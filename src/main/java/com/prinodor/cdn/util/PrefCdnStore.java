/*
 * Keeps a list of host strings in a private SharedPreferences file as one '|'-separated value,
 * joined on save and split on load, with reads and writes guarded by one lock.
 */
package com.prinodor.cdn.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prinodor.cdn.AppLog2;
import com.prinodor.cdn.CdnHostStore;

import java.util.ArrayList;
import java.util.List;

public class PrefCdnStore implements CdnHostStore{
	
	private final Object lock = new Object();
	
	private SharedPreferences prefs;
	
	private PrefCdnStore(Context context){
		prefs = context.getSharedPreferences("yaya_cdn", Context.MODE_PRIVATE);
	}
	
	public static CdnHostStore create(Context context){
		return new PrefCdnStore(context);
	}
	
	private static List<String> splitList(String value){
		List<String> result = new ArrayList<String>();
		if(!TextUtils.isEmpty(value))
		{
			// Empty segments are dropped, so "a||b|" reads back as [a, b]; a host containing '|'
			// comes back as two entries.
			String[] items = value.split("\\|");
			for(String item : items)
			{
				if(!TextUtils.isEmpty(item)){
					result.add(item);
				}
			}
		}
		return result;
	}
	
	private static String joinList(List<String> list) {
		String joined;
		// Null and empty lists both store "", which getHosts reads back as an empty list.
		if(list == null){
			joined="";
		}
		else {
		int len = list.size();
		if(len==0) {
			joined = "";
		}
		else
		{
			StringBuilder sb = new StringBuilder();
			for(int i=0; i<len-1; i++)
			{
				sb.append(list.get(i));
				sb.append("|");
			}
			// The last item goes after the loop so no trailing separator is written: [a, b, c]
			// gives "a|b|c".
			sb.append(list.get(len-1));
			joined = sb.toString();
		}
		}
		return joined;
	}

	@Override
	/**
	 * get host string list
	 * @return  host string list, empty if no host is stored
	 */
	public List<String> getHosts() {
		synchronized(lock){
			return splitList(prefs.getString("dns_access", null));
		}	
	}

	@Override
	/**
	 * update hosts
	 * @param hosts: host list, stored joined with '|'
	 */
	public void saveHosts(List<String> hosts) {
		String joined = joinList(hosts);
		AppLog2.log("PrefCdnStore", "save: "+ joined);
		synchronized(lock){
			// apply() updates the in-memory preferences at once and writes to disk in the
			// background.
			prefs.edit().putString("dns_access", joined).apply();
		}
		
	}
	
}
