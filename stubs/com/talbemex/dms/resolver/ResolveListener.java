// Stand-in for the maker's resolver client (its resolver server can't be had): hears of each resolved payload.
package com.talbemex.dms.resolver;

public interface ResolveListener {

	void onResolved(ResolveResult result);
}
