package com.pelrolix.customerapp.volley;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class RequestQueueManager {
	
	/**
	 * Created once. The application context of the first getInstance call's context is kept, and
	 * contexts passed later are ignored.
	 */
	private static RequestQueueManager instance;
	private static Context appContext;
	private RequestQueue requestQueue;

	/**
	 * Request queue manager for all HTTP calls
	 */
	private RequestQueueManager(Context context) {
		appContext = context.getApplicationContext();
		requestQueue = getRequestQueue();
	}

	/**
	 * Get a singleton instance of RequestQueueManager
	 *
	 * @return the instance
	 */
	public static synchronized RequestQueueManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestQueueManager(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// The disk cache in the app cache directory is capped at 10 * 1024 * 1024 = 10,485,760
			// bytes.
			Cache cache = new DiskBasedCache(appContext.getCacheDir(), 10 * 1024 * 1024);
			Network network = new BasicNetwork(new HurlStack());

			requestQueue = new RequestQueue(cache, network);
			requestQueue.start();
		}
		return requestQueue;
	}
}
