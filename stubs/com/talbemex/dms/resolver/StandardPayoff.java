// Stand-in for the maker's resolver client (its resolver server can't be had): one payoff of the table.
package com.talbemex.dms.resolver;

public class StandardPayoff {

	private final String mTitle;
	private final String mDescription;
	private final String mContent;
	private final String mActionToken;

	StandardPayoff(String title, String description, String content, String actionToken) {
		mTitle = title;
		mDescription = description;
		mContent = content;
		mActionToken = actionToken;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	/** The payoff's content URL. */
	public String getContent() {
		return mContent;
	}

	public String getActionToken() {
		return mActionToken;
	}
}
