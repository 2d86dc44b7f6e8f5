package com.galriren.store.helper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The one request queue of the app. */
public class VolleyController {
    private static VolleyController instance;
    private final RequestQueue requestQueue;

    private VolleyController(Context context) {
        // Holds the application context, so the queue keeps no Activity that was passed in.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two first calls cannot build two queues. Later calls ignore their context.
     */
    public static synchronized VolleyController getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyController(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    /** Cancels the given request if it has not been answered yet. */
    public void cancelPendingRequests(Request<?> request) {
        // Cancels through the request itself, whichever queue it went to.
        request.cancel();
    }

    /** Cancels every request given this tag that has not been answered yet. */
    public void cancelAll(Object tag) {
        requestQueue.cancelAll(tag);
    }
}
