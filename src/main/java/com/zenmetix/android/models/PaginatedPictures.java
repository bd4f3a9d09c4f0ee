package com.zenmetix.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the picture service's recent media: "data" and "pagination"."next_url".
 */
public class PaginatedPictures {
	@SerializedName("data")
	private List<Picture> pictures;
	private Pagination pagination;

	public List<Picture> getPictures() {
		return pictures;
	}

	public String getNextUrl() {
		return pagination == null ? null : pagination.nextUrl;
	}

	/** True while the service gives a next page. */
	public boolean hasMore() {
		return getNextUrl() != null;
	}

	static class Pagination {
		@SerializedName("next_url")
		String nextUrl;
	}
}
