/*
 * Holds a titled URL with its creation time. Two favorites are equal when their URLs match,
 * whatever their titles or times, so list lookups such as contains or remove match on url alone.
 */
package com.zenmetix.android.models;

public class Favorite {

	private String title;
	private String url;
	
	private long createdTimeInMillis;

	public Favorite(String title, String url, long createdTimeInMillis) {
		this.title = title;
		this.url = url;
		
		this.createdTimeInMillis = createdTimeInMillis;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
	
	public long getCreatedTimeInMillis() {
		return this.createdTimeInMillis;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o != null && (o instanceof Favorite)) {
			return this.url.equals(((Favorite) o).url);
		}
		return false;
	}
}
