// Stand-in for the maker's resolver client (its resolver server can't be had): a payload with its payoff.
package com.talbemex.dms.resolver;

import com.talbemex.dms.DMSPayload;

public class ResolveResult {

	private final DMSPayload mPayload;
	private final StandardPayoff mPayoff;

	ResolveResult(DMSPayload payload, StandardPayoff payoff) {
		mPayload = payload;
		mPayoff = payoff;
	}

	public DMSPayload getPayload() {
		return mPayload;
	}

	public StandardPayoff getStandardPayoff() {
		return mPayoff;
	}
}
