/*
 * Keeps one process-wide Volley request queue behind a synchronized, lazily created singleton. The
 * first getInstance call stores the application context. It then builds the queue with a 10 MiB
 * disk cache in the app cache directory and an HttpURLConnection-based network stack, and starts
 * it. Later calls return the same instance and queue.
 */
package com.obtevia.volley;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class VolleyQueueManager {

    private static VolleyQueueManager instance;
    /**
     * The application context of the first context passed is kept for the life of the process;
     * later arguments are ignored.
     */
    private static Context appContext;
    private RequestQueue requestQueue;

    private VolleyQueueManager(Context context) {
        appContext = context.getApplicationContext();
        // getRequestQueue reads appContext, so the assignment above must come first.
        requestQueue = getRequestQueue();
    }

    public static synchronized VolleyQueueManager getInstance(
            Context context) {
        if (instance == null) {
            instance = new VolleyQueueManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            Cache cache =
                    new DiskBasedCache(appContext.getCacheDir(), 10 * 1024 * 1024);
            Network network =
                    new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
        }
        return requestQueue;
    }
}
