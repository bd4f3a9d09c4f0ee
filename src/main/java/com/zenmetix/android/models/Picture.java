/*
 * Models one media item of the picture service in the shape of its JSON: images in two sizes and a
 * caption with its author, text and creation time. To travel in an Intent it is written into a
 * Parcel as one JSON string and read back by CREATOR through Gson. The parcel form therefore uses
 * the same field names as the service's JSON.
 */
package com.zenmetix.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * One media item of the picture service. It travels in an Intent as its own JSON.
 */
public class Picture implements Parcelable {
	private Images images;
	private Caption caption;

	public Images getImages() {
		return images;
	}

	public Caption getCaption() {
		return caption;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole object, nested images and caption included, becomes a single string, so
		// createFromParcel must read exactly one string to match.
		dest.writeString(new Gson().toJson(this));
	}

	public static final Creator<Picture> CREATOR = new Creator<Picture>() {
		@Override
		public Picture createFromParcel(Parcel source) {
			return new Gson().fromJson(source.readString(), Picture.class);
		}

		@Override
		public Picture[] newArray(int size) {
			return new Picture[size];
		}
	};

	public static class Images {
		@SerializedName("standard_resolution")
		private Image standardResolution;
		private Image thumbnail;

		public Image getStandardResolution() {
			return standardResolution;
		}

		public Image getThumbnail() {
			return thumbnail;
		}
	}

	public static class Image {
		private String url;

		public String getUrl() {
			return url;
		}
	}

	public static class Caption {
		/** Seconds since the epoch. */
		@SerializedName("created_time")
		private long createdTime;
		private String text;
		private From from;

		public long getCreatedTime() {
			return createdTime;
		}

		public String getText() {
			return text;
		}

		public From getFrom() {
			return from;
		}

		/** Whole days from createdTime to now. */
		public long getElapsedDays() {
			// Integer division truncates. A caption created 90000 seconds ago gives 90000 / 86400
			// = 1 day, and a creation time more than a day in the future gives a negative count.
			return (System.currentTimeMillis() / 1000L - createdTime) / (24L * 60 * 60);
		}
	}

	public static class From {
		@SerializedName("full_name")
		private String fullName;
		@SerializedName("profile_picture")
		private String profilePicture;

		public String getFullName() {
			return fullName;
		}

		public String getProfilePicture() {
			return profilePicture;
		}
	}
}
