package com.talbemex.DMSUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

// this class implements a generic two-level cache: recently used entries are held strongly, evicted ones weakly

public class DMSCache<K,V> {
	
	final Map<K,V> LRUdata;		// entries evicted from MRUdata, held by weak keys
	final LinkedHashMap<K,V> MRUdata;	// access-ordered cache of hard-refs, limited to capacity entries
	
	public DMSCache(final int capacity) {
		LRUdata = new WeakHashMap<K,V>();
		// Access order (true) makes the eldest entry the least recently used one; capacity+1 with
		// load factor 1.0 keeps the table from rehashing before eviction starts.
		MRUdata = new LinkedHashMap<K,V>(capacity+1, 1.0f, true) {
			private static final long serialVersionUID = 1L;

			@Override protected boolean removeEldestEntry(java.util.Map.Entry<K, V> entry) {

				boolean removed = false;
				if (size() > capacity) {
					// Evicted entries move to the weak map instead of being dropped.
					LRUdata.put(entry.getKey(), entry.getValue());
					removed = true;
				}

				return removed;
			}
		}; 
	}
	
	public synchronized V get(K key) {

		V value = MRUdata.get(key);
		
		if (value==null) {
			value = LRUdata.get(key);
			if (value!=null) {
				LRUdata.remove(key);
				// Promoting an entry can in turn push the current eldest into LRUdata.
				MRUdata.put(key, value);
			}
		}
		
		return value;
	}
	
	public synchronized void set(K key, V value) {
		LRUdata.remove(key);
		MRUdata.put(key, value);
	}
}
