package com.talbemex.DMSUtils;

/**
 * One resolved detection: the payoff's title, the payload it came from, the payoff URL and the
 * token to report when the payoff is acted on.
 */
public class DMSItemData {
	public String mDescription = null;
	public String mPayloadId = null;
	public String mPayOff = null;
	public String mReportActionToken = null;
}
