package com.talbemex.dmsclient;

import android.app.Activity;
import android.content.Context;

import com.talbemex.DMSUtils.DMSDebugLog;
import com.talbemex.dms.resolver.ResolveListener;
import com.talbemex.dms.resolver.ResolveResult;
import com.talbemex.dms.resolver.Resolver;

/**
 * Holds the payoff resolver of a scan screen: start opens it with the account, each payload
 * resolved through getResolver() comes back to onStandardPayoffResolved, stop closes it.
 */
public abstract class DMSPayoffListener implements ResolveListener {

	private final Context mContext;
	private Resolver mResolver = null;

	public DMSPayoffListener(Context context) {
		mContext = context;
	}

	public abstract void onStandardPayoffResolved(ResolveResult result);

	@Override
	public void onResolved(ResolveResult result) {
		onStandardPayoffResolved(result);
	}

	public void start(Activity activity, String name, String key) {
		DMSDebugLog.Write("DMSPayoffListener.start");
		mResolver = new Resolver(mContext, name, key, this);
	}

	public Resolver getResolver() {
		return mResolver;
	}

	public void stop(Activity activity) {
		if (mResolver != null) {
			mResolver.close();
		}
	}
}
