/*
 * Holds the parsed configuration: three lists of entries, each with an image, a title and a link,
 * for tiles, carousel and drawer. With no setters, every list stays null until a parser fills the
 * fields.
 */
package com.zenmetix.android.models;

import java.util.List;

/**
 * The configuration JSON: tiles, carousel and hamburger (drawer) entries.
 */
public class ConfigureData {
	private List<Entry> tiles;
	private List<Entry> carousel;
	private List<Entry> hamburger;

	public List<Entry> getTiles() {
		return tiles;
	}

	public List<Entry> getCarousel() {
		return carousel;
	}

	public List<Entry> getHamburger() {
		return hamburger;
	}

	public static class Entry {
		private String image;
		private String title;
		private String link;

		public String getImage() {
			return image;
		}

		public String getTitle() {
			return title;
		}

		public String getLink() {
			return link;
		}
	}
}
