/*
 * Fetches a JSON configuration over HTTP on a background thread, parses it with Gson into
 * ConfigureData, and hands it to the client inside a DataWrapper together with any exception
 * raised. Results without an exception are kept in cachedResult. onStartLoading replays that
 * cached result at once, and whether it is present decides if a new fetch is started. onReset
 * clears it. Failed results are still delivered but never cached, so the next start fetches again.
 */
package com.zenmetix.android.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenmetix.android.models.ConfigureData;
import com.zenmetix.android.models.DataWrapper;
import com.zenmetix.android.utils.HttpUtils;

public class ConfigureDataLoader extends AsyncTaskLoader<DataWrapper<ConfigureData>> {
	/**
	 * Holds the last result whose exception was null. Only deliverResult sets it and onReset
	 * clears it, and while it is null onStartLoading always triggers a load.
	 */
	private DataWrapper<ConfigureData> cachedResult;

	public ConfigureDataLoader(Context ctx) {
		super(ctx);
	}

	@Override
	public DataWrapper<ConfigureData> loadInBackground() {
		// Both start as null so that at most one gets filled: data when the download and parse
		// finish, exception when anything along the way throws.
		Exception exception = null;
		ConfigureData data = null;

		try {
			String url = "https://config.example/tabs/json.jsp";
			String body = HttpUtils.get(url);
			Gson gson = new GsonBuilder().create();
			data = gson.fromJson(body, ConfigureData.class);
		} catch (Exception e) {
			// Any exception, whether from the network or from JSON parsing, is captured rather
			// than thrown, so the failure reaches the client inside the returned DataWrapper.
			exception = e;
		}
		// DataWrapper.succeeds() looks only at the exception, so a call that throws nothing counts
		// as success and gets cached even when data is null.
		return new DataWrapper<ConfigureData>(data, exception);
	}

	@Override
	public void deliverResult(DataWrapper<ConfigureData> result) {
		// if its an successful result, we save it for later use
		if (result.succeeds()) {
			// Caching happens before the isStarted check, so a result that finishes after
			// onStopLoading is not lost; it is replayed on the next start.
			cachedResult = result;
		}

		// While stopped, the result is not forwarded at all; only the cached copy survives, and
		// only if it succeeded.
		if (isStarted()) {
			// if the Loader has been started and has not been stopped, deliver
			// the results to the client
			super.deliverResult(result);
		}
	}

	@Override
	protected void onStartLoading() {
		// if we currently have a results available, deliver it
		// immediately
		if (cachedResult != null) {
			// This goes through this class's own deliverResult, which stores the same object again
			// and forwards it to the client because the loader is started at this point.
			deliverResult(cachedResult);
		}

		// has something interesting in the configuration changed since we
		// last loaded?
		boolean configChanged = takeContentChanged();

		// if the data has changed since the last time it was loaded
		// or is not currently available, start a load
		if (configChanged || cachedResult == null) {
			// Example: with a cached success and no content change, nothing is fetched. After a
			// failed load, cachedResult is still null, so every start retries the request.
			forceLoad();
		}
	}

	/**
	 * Cancelling here means a load that is still running when the loader stops is abandoned.
	 * onReset calls this method to get the same effect.
	 */
	@Override
	protected void onStopLoading() {
		// a task is currently running, attempt the cancel it
		cancelLoad();
	}

	@Override
	public void onCanceled(DataWrapper<ConfigureData> result) {
		// Only defers to the superclass, so a cancelled result is neither cached nor delivered to
		// the client.
		super.onCanceled(result);
	}

	@Override
	protected void onReset() {
		super.onReset();

		// ensure the loader is stopped
		onStopLoading();

		// Help the GC clean up
		if (cachedResult != null) {
			// Clearing the cache after stopping means the first start after a reset always fetches
			// again instead of replaying old data.
			cachedResult = null;
		}
	}

	private String getSampleData() {
		return "{\n" +
				"	\"tiles\" : [\n" +
				"		{\"image\" : \"https://lh6.googleusercontent.com/-55osAWw3x0Q/URquUtcFr5I/AAAAAAAAAbs/rWlj1RUKrYI/s160-c/A%252520Photographer.jpg\", \"title\" : \"item name\", \"link\" : \"http://example.com/item1.html\"},\n" +
				"		{\"image\" : \"https://lh4.googleusercontent.com/--dq8niRp7W4/URquVgmXvgI/AAAAAAAAAbs/-gnuLQfNnBA/s160-c/A%252520Song%252520of%252520Ice%252520and%252520Fire.jpg\", \"title\" : \"item name\", \"link\" : \"http://example.com/item2.html\"},\n" +
				"		{\"image\" : \"https://lh5.googleusercontent.com/-7qZeDtRKFKc/URquWZT1gOI/AAAAAAAAAbs/hqWgteyNXsg/s160-c/Another%252520Rockaway%252520Sunset.jpg\", \"title\" : \"item name\", \"link\" : \"http://example.com/item3.html\"},\n" +
				"		{\"image\" : \"https://lh3.googleusercontent.com/--L0Km39l5J8/URquXHGcdNI/AAAAAAAAAbs/3ZrSJNrSomQ/s160-c/Antelope%252520Butte.jpg\", \"title\" : \"item name\", \"link\" : \"http://example.com/item3.html\"},\n" +
				"		{\"image\" : \"https://lh6.googleusercontent.com/-8HO-4vIFnlw/URquZnsFgtI/AAAAAAAAAbs/WT8jViTF7vw/s160-c/Antelope%252520Hallway.jpg\", \"title\" : \"item name\", \"link\" : \"http://example.com/item4.html\"},\n" +
				"		{\"image\" : \"https://lh4.googleusercontent.com/-WIuWgVcU3Qw/URqubRVcj4I/AAAAAAAAAbs/YvbwgGjwdIQ/s160-c/Antelope%252520Walls.jpg\", \"title\" : \"item name\", \"link\" : \"http://example.com/item4.html\"},\n" +
				"		{\"image\" : \"https://lh6.googleusercontent.com/-UBmLbPELvoQ/URqucCdv0kI/AAAAAAAAAbs/IdNhr2VQoQs/s160-c/Apre%2525CC%252580s%252520la%252520Pluie.jpg\", \"title\" : \"item name\", \"link\" : \"http://example.com/item5.html\"},\n" +
				"		{\"image\" : \"https://lh3.googleusercontent.com/-s-AFpvgSeew/URquc6dF-JI/AAAAAAAAAbs/Mt3xNGRUd68/s160-c/Backlit%252520Cloud.jpg\", \"title\" : \"item name\", \"link\" : \"#hashtag\"},\n" +
				"		{\"image\" : \"https://lh5.googleusercontent.com/-bvmif9a9YOQ/URquea3heHI/AAAAAAAAAbs/rcr6wyeQtAo/s160-c/Bee%252520and%252520Flower.jpg\", \"title\" : \"item name\", \"link\" : \"123456\"}\n" +
				"	],\n" +
				"	\"carousel\" : [\n" +
				"		{\"image\" : \"http://lh6.googleusercontent.com/-55osAWw3x0Q/URquUtcFr5I/AAAAAAAAAbs/rWlj1RUKrYI/s1024/A%252520Photographer.jpg\", \"title\" : \"probably wont' get titel\", \"link\" : \"http://example.com/item1.html\"},\n" +
				"		{\"image\" : \"http://lh4.googleusercontent.com/--dq8niRp7W4/URquVgmXvgI/AAAAAAAAAbs/-gnuLQfNnBA/s1024/A%252520Song%252520of%252520Ice%252520and%252520Fire.jpg\", \"title\" : \"probably wont' get titel\", \"link\" : \"http://example.com/item2.html\"},\n" +
				"		{\"image\" : \"http://lh5.googleusercontent.com/-7qZeDtRKFKc/URquWZT1gOI/AAAAAAAAAbs/hqWgteyNXsg/s1024/Another%252520Rockaway%252520Sunset.jpg\", \"title\" : \"probably wont' get titel\", \"link\" : \"http://example.com/item3.html\"},\n" +
				"		{\"image\" : \"http://lh5.googleusercontent.com/-7qZeDtRKFKc/URquWZT1gOI/AAAAAAAAAbs/hqWgteyNXsg/s1024/Another%252520Rockaway%252520Sunset.jpg\", \"title\" : \"probably wont' get titel\", \"link\" : \"http://example.com/item4.html\"},\n" +
				"		{\"image\" : \"http://lh3.googleusercontent.com/--L0Km39l5J8/URquXHGcdNI/AAAAAAAAAbs/3ZrSJNrSomQ/s1024/Antelope%252520Butte.jpg\", \"title\" : \"probably wont' get titel\", \"link\" : \"http://example.com/item5.html\"},\n" +
				"		{\"image\" : \"http://lh6.googleusercontent.com/-8HO-4vIFnlw/URquZnsFgtI/AAAAAAAAAbs/WT8jViTF7vw/s1024/Antelope%252520Hallway.jpg\", \"title\" : \"probably wont' get titel\", \"link\" : \"#hashtag\"},\n" +
				"		{\"image\" : \"https://lh6.googleusercontent.com/-4CN4X4t0M1k/URqufPozWzI/AAAAAAAAAbs/8wK41lg1KPs/s1024/Caterpillar.jpg\", \"title\" : \"probably wont' get titel\", \"link\" : \"123456\"}\n" +
				"	],\n" +
				"	\"hamburger\" : [\n" +
				"		{\"title\" : \"item name A\", \"link\" : \"http://www.cnn.com\"},\n" +
				"		{\"title\" : \"item name B\", \"link\" : \"http://livingsocial.com\"},\n" +
				"		{\"title\" : \"item name C\", \"link\" : \"http://sohu.com\"},\n" +
				"		{\"title\" : \"item name D\", \"link\" : \"http://creaders.net\"},\n" +
				"		{\"title\" : \"item name E\", \"link\" : \"http://wenxuecity.com\"},\n" +
				"		{\"title\" : \"item name F\", \"link\" : \"#hashtag\"},\n" +
				"		{\"title\" : \"item name G\", \"link\" : \"123456\"}\n" +
				"	]\n" +
				"}";
	}
}
