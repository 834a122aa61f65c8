package com.lorratra.rajsacademy.webservice;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide singleton holding the one Volley request queue, built on the application context so
 * no activity is kept alive by it.
 */
public class VolleySingleton {
    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so two first callers on different threads cannot build two queues. Later calls
     * ignore their context and get the first instance.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    /**
     * Volley runs the request on its own threads and delivers the answer on the main looper.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }
}
