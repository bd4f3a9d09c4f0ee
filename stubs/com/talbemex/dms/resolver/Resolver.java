// Stand-in for the maker's payoff resolver client and its resolver server (neither can be had): payloads are
// looked up in the payoff table stubs/payoffs.json (payload ID -> title, description, content URL, action
// token) and the result, an empty payoff for a payload not in the table, is handed to the listener on the
// main thread, as an answer from the server would be; reported action tokens are recorded. The account is not checked.
package com.talbemex.dms.resolver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talbemex.dms.DMSPayload;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Resolver {

	private static final String TAG = "Resolver";
	private static final List<String> sReportedActions = new ArrayList<String>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ResolveListener mListener;
	private final JSONObject mPayoffs;

	public Resolver(Context context, String name, String key, ResolveListener listener) {
		mListener = listener;
		mPayoffs = loadPayoffs();
		Log.i(TAG, "opened for account '" + name + "'");
	}

	private static JSONObject loadPayoffs() {
		try (InputStream in = Resolver.class.getResourceAsStream("/payoffs.json")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException("payoff table payoffs.json not readable", e);
		}
	}

	/** Every payload comes back to the listener; one not in the table comes back with an empty payoff. */
	public void resolve(String payloadId) {
		JSONObject entry = mPayoffs.optJSONObject(payloadId);
		if (entry == null) {
			Log.i(TAG, "no payoff for " + payloadId);
			entry = new JSONObject();
		}
		final ResolveResult result = new ResolveResult(new DMSPayload(payloadId), new StandardPayoff(entry.optString("title"),
				entry.optString("description"), entry.optString("content"), entry.optString("actionToken")));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onResolved(result);
			}
		});
	}

	public void reportAction(String actionToken) {
		synchronized (sReportedActions) {
			sReportedActions.add(actionToken);
		}
		Log.i(TAG, "action reported: " + actionToken);
	}

	/** The action tokens reported so far, oldest first. */
	public static List<String> getReportedActions() {
		synchronized (sReportedActions) {
			return new ArrayList<String>(sReportedActions);
		}
	}

	/** Drops the answers not yet handed over. */
	public void close() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
