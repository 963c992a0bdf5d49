package kipp.com.generals.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app. It keeps the application context, not the activity
 * that first asked, and may be called from timer threads.
 */
public class AppController {

    private static AppController mInstance;
    private final Context appContext;
    private RequestQueue mRequestQueue;

    private AppController(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized AppController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppController(context);
        }
        return mInstance;
    }

    public synchronized <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(appContext);
        }
        mRequestQueue.add(req);
    }
}
