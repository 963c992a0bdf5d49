/*
 * Keeps a polling loop and the handling of its answers. onStartCommand builds a main-looper
 * Handler and a Runnable once, then reposts the Runnable, so checkForCall runs now and reschedules
 * itself every 30 s until onDestroy removes it. checkForCall snapshots friend ids from the DB and
 * queues a Volley POST through AppController. A parsed answer goes to useAnswer, which writes the
 * DB and preferences, broadcasts, and may open the call screen. The last missed call id in
 * SharedPreferenceHelper is sent with each request and advanced by each answer.
 */
package kipp.com.generals.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kipp.com.call.MainMain;
import kipp.com.call.RecieveCall;
import kipp.com.generals.database.DatabaseHelperClass;
import kipp.com.generals.database.SharedPreferenceHelper;
import kipp.com.generals.network.AppController;
import kipp.com.generals.network.Url;
import kipp.com.kipp.R;

/**
 * While a user is stored, asks the server (check_4_call) at once and then every 30 s. The answer
 * updates friends' last seen and missed calls in the DB, posts missed calls on channel "189",
 * broadcasts "refreshView" with the suggestions, and on a ringing call opens RecieveCall and stops
 * (RecieveCall starts this service again when it closes).
 */
public class ServiceThatPerformTask extends Service {

    private static final long every30Seconds = 30 * 1000;
    /**
     * Created on the first start command of this instance and reused by later ones, so
     * removeCallbacks below finds the Runnable that is pending.
     */
    private Handler handler;
    private Runnable checkEach30;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferenceHelper sharedPrefs = new SharedPreferenceHelper(this);
        // The same marker All_Services and MainMain test for: nobody is logged in.
        if (sharedPrefs.getUserId().equalsIgnoreCase("error_xxx_!@#")) {
            stopSelf();
            // START_NOT_STICKY, so the system does not recreate a service that has nothing to
            // poll.
            return START_NOT_STICKY;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            checkEach30 = new Runnable() {
                @Override
                public void run() {
                    checkForCall(ServiceThatPerformTask.this, null);
                    // Reposted right after the request is queued, not after its answer arrives, so
                    // the 30 s count runs from send to send.
                    handler.postDelayed(this, every30Seconds);
                }
            };
        }
        // Each start command checks at once and begins the 30 s count again.
        handler.removeCallbacks(checkEach30);
        handler.post(checkEach30);
        // START_STICKY lets the system recreate the service after killing it; the Intent is never
        // read, so a recreated start runs the same checks.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Ends the loop, including after useAnswer calls stopSelf for a ringing call.
            handler.removeCallbacks(checkEach30);
        }
    }

    /**
     * One check with the server, also run by SocketServiceTinz. done (may be null) runs once the
     * answer or the error has been handled.
     */
    static void checkForCall(final Service service, final Runnable done) {
        // Final because getParams reads it later, when Volley builds the body, so the user id sent
        // is the one stored at send time.
        final SharedPreferenceHelper sharedPrefs = new SharedPreferenceHelper(service);
        DatabaseHelperClass dbHelper = new DatabaseHelperClass(service);
        // The friends table has to exist before get20FriendMax queries it.
        dbHelper.createIfNotExist();
        // Read and the DB closed before queuing, so the friends value is fixed when the request is
        // made.
        final String friends = dbHelper.get20FriendMax();
        dbHelper.close();

        // Volley delivers both listeners on the main thread, where useAnswer then writes the DB
        // and starts activities.
        StringRequest checkRequest = new StringRequest(Request.Method.POST, Url.checkForCallThenUpdate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    useAnswer(service, new JSONObject(response));
                } catch (JSONException jse) {
                    // A malformed answer, or a missing key in any row, ends useAnswer at that
                    // point; rows handled before it stay written.
                    Log.d("ruky", "check_4_call: " + jse.toString());
                }
                // The answer path and the error path both run done, which for SocketServiceTinz
                // lets the wake lock go.
                if (done != null) {
                    done.run();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ruky", "check_4_call: " + error.toString());
                if (done != null) {
                    done.run();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sharedPrefs.getUserId());
                params.put("friends", friends);
                // Lets the server leave out missed calls already handled; useAnswer advances this
                // id row by row.
                params.put("last_missed_call_id", sharedPrefs.getLastMissedId());
                return params;
            }
        };

        AppController.getInstance(service).addToRequestQueue(checkRequest);
    }

    private static void useAnswer(Service service, JSONObject answer) throws JSONException {
        DatabaseHelperClass dbHelper = new DatabaseHelperClass(service);
        SharedPreferenceHelper sharedPrefs = new SharedPreferenceHelper(service);

        // optJSONArray gives null for a missing or non-array key, and the loop condition turns
        // that into no rows.
        JSONArray lastSeen = answer.optJSONArray("last_seen");
        for (int i = 0; lastSeen != null && i < lastSeen.length(); i++) {
            JSONObject friend = lastSeen.getJSONObject(i);
            // getString throws JSONException when a key is missing, which skips the rest of the
            // answer, including the broadcast and the call.
            dbHelper.updateFriendTime(friend.getString("user_id"), friend.getString("last_seen"));
        }

        JSONArray missed = answer.optJSONArray("missed");
        for (int i = 0; missed != null && i < missed.length(); i++) {
            JSONObject missedCall = missed.getJSONObject(i);
            String callerId = missedCall.getString("caller_id");
            String name = missedCall.getString("name");
            String count = missedCall.getString("count");
            dbHelper.updateMissedCall(callerId, count, name, missedCall.getString("last_seen"), missedCall.getString("phone"));
            // Overwritten for each row, so after the loop it holds the id of the last row in the
            // server's order.
            sharedPrefs.setLastMissedId(missedCall.getString("id"));
            // One notification per row; rows from the same caller replace each other by tag.
            notifyMissedCall(service, callerId, name, count);
        }
        dbHelper.close();

        Intent refresh = new Intent("refreshView");
        // Receivers get "bbx" when the answer has no suggest key.
        refresh.putExtra("suggest", answer.optString("suggest", "bbx"));
        refresh.setPackage(service.getPackageName());
        service.sendBroadcast(refresh);

        JSONObject call = answer.optJSONObject("call");
        if (call != null) {
            Intent ringing = new Intent(service, RecieveCall.class);
            // Starting an activity from a Service context needs a new task.
            ringing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ringing.putExtra("channelId", call.getString("channel_id"));
            ringing.putExtra("callerId", call.getString("caller_id"));
            ringing.putExtra("callerName", call.getString("caller_name"));
            ringing.putExtra("callerPhone", call.getString("caller_phone"));
            service.startActivity(ringing);
            // Stops whichever service passed itself in; for the timer service, onDestroy then
            // cancels the pending check.
            service.stopSelf();
        }
    }

    private static void notifyMissedCall(Context context, String callerId, String name, String count) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // MainMain.createNotificationChannel makes channel "189", but this may run before MainMain
        // ever has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel("189") == null) {
            NotificationChannel channel = new NotificationChannel("189", "kipp_channel", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("show periodic update of kipp app");
            notificationManager.createNotificationChannel(channel);
        }
        // Request code 0 with the same Intent, so every missed-call notification shares one
        // PendingIntent that opens MainMain.
        PendingIntent openFriends = PendingIntent.getActivity(context, 0, new Intent(context, MainMain.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, "189")
                .setSmallIcon(R.drawable.call2_incoming_miss)
                .setContentTitle("Missed call: " + name)
                .setContentText(count + " missed call(s)")
                .setContentIntent(openFriends)
                .setAutoCancel(true)
                .build();
        // Tagged with the caller's id, so a newer count from the same caller replaces the old one.
        notificationManager.notify(callerId, 189, notification);
    }
}
