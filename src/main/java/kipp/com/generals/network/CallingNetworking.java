/*
 * Runs the caller side of a voice call: startCall asks the server to start a call, pollForAnswer
 * then checks every five seconds whether the receiver answered, and an answer joins a voice
 * channel through the RtcEngine and starts the call timer. Server calls are Volley POST requests
 * queued on AppController, whose listeners run on the main thread. The polling Timer, the ringing
 * MediaPlayer and the engine are shared state that the ending paths (rejection, timeout, remote
 * user leaving, network error, hang-up) cancel, release or destroy. onEndCallClicked is the common
 * ending: it stops ringing and polling, picks an ad from a call counter kept in SharedPreferences,
 * deletes the server's call row, leaves the channel and restarts ServiceThatPerformTask. The
 * context passed in must be an Activity, since several methods cast it to one.
 */
package kipp.com.generals.network;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kipp.com.generals.database.DatabaseHelperClass;
import kipp.com.generals.services.ServiceThatPerformTask;
import kipp.com.kipp.R;

public class CallingNetworking {



    private Context context;
    private Chronometer chronometer;
    private DatabaseHelperClass dbHelper;
    private String friendName;
    /**
     * Cancelled from many paths; repeated cancel calls have no effect, but a cancelled Timer
     * rejects any further scheduling.
     */
    private Timer oneTimer;
    private ImageView speakerBtn, muteBtn;
    private AlertDialog callDialog;
    private RewardedVideoAd rewardedVideoAd;
    private InterstitialAd interstitialAd;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private TextView friendCountry;
    /**
     * stopRinging releases this player and nulls the field, so later stop calls do nothing.
     */
    private MediaPlayer mPlayer;
    private Activity activity;
    String globalUserid, globalFriendId;
    /**
     * Number of polling ticks run so far; it is never reset, so each object supports one round of
     * polling.
     */
    int pollCount = 0;


    /**
     * On a broadcast, polling stops and ringing ends, but the dialog, engine and server call row
     * are left as they are.
     */
    private BroadcastReceiver broadcastMe = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ruky", "I have reached the broadcast reciever, and will perform the function inside it.");
            oneTimer.cancel();
            stopRinging();
        }
    };

    private static final String LOG_TAG = "ruky";

    public CallingNetworking(RewardedVideoAd rewardedVideoAd, PowerManager mPowerManager, PowerManager.WakeLock mWakeLock, InterstitialAd interstitialAd, ImageView speakerBtn, ImageView muteBtn, String friendName, Chronometer chronometer, AlertDialog callDialog, Context context, MediaPlayer mPlayer, TextView friendCountry) {
        this.context = context;
        this.mPlayer = mPlayer;
        // One Timer per object; once any ending path cancels it, it cannot schedule again, so a
        // new call needs a new CallingNetworking.
        oneTimer = new Timer();
        this.friendCountry = friendCountry;
        this.callDialog = callDialog;
        this.chronometer = chronometer;
        dbHelper = new DatabaseHelperClass(context);
        this.friendName = friendName;
        this.speakerBtn = speakerBtn;
        this.muteBtn = muteBtn;
        this.interstitialAd = interstitialAd;
        this.rewardedVideoAd = rewardedVideoAd;
        this.mPowerManager = mPowerManager;
        this.mWakeLock = mWakeLock;

    }

    /**
     * Releases the wake lock given to the constructor only when it exists and is held, so calling
     * it again after release only logs.
     */
    public void deactivateSensor() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            Log.d("ruky", "Last call ended: releasing incall (CPU only) wake lock");
        } else {
            Log.d("ruky", "Last call ended: no incall (CPU only) wake lock were held");
        }
    }

    /**
     * Asks the server once whether the receiver has answered. Called from the Timer thread, it
     * only enqueues the request; the listener runs later on the main thread, where it can touch
     * views. "1" means answered and "2" rejected; any other reply or a failed request changes
     * nothing, and the next tick asks again.
     */
    public void checkIfRecieverIsAvailable(final String userid, final String friendId, final String channelKey) {
        // Request a string response
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.check_receive,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("ruky", "Reciver Response: " + response);
                        if (response.equals("1")) {
                            context.stopService(new Intent(context, ServiceThatPerformTask.class));
                            initAgoraEngineAndJoinChannel(channelKey);
                            oneTimer.cancel();
                            // Removes the call row once answered; its reply cancels the timer and
                            // stops ringing again, which does nothing since both already ran.
                            deleteCallRow(userid, friendId);
                            stopRinging();
                            friendCountry.clearAnimation();
                            muteBtn.setVisibility(View.VISIBLE);
                            speakerBtn.setVisibility(View.VISIBLE);
                            chronometer.setVisibility(View.VISIBLE);
                            // Setting the base to now makes the chronometer count from 0:00 at the
                            // moment of answer.
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            chronometer.start();
                        }
                        if (response.equals("2")) {
                            // The service stopped here is started again by onEndCallClicked a few
                            // lines below.
                            context.stopService(new Intent(context, ServiceThatPerformTask.class));
                            oneTimer.cancel();
                            stopRinging();
                            Toast.makeText(context, "Call Rejected.\nTry Again...", Toast.LENGTH_SHORT).show();
                            onEndCallClicked();

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("friend_id", friendId);
                return params;
            }

        };

        AppController.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Called from several ending paths; the null check and the nulling make every call after the
     * first do nothing.
     */
    private void stopRinging() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }


    }




    /**
     * Posts user, friend and channel to the server to start a call. A "1" reply with record-audio
     * permission granted starts polling; without the permission checkSelfPermission requests it
     * and returns false, so polling does not start here. Any other reply ends the call as blocked.
     */
    public void startCall(final String userid, final String friendId, final String channelKey) {
        // onEndCallClicked sends these to delete the call row, however the call ends.
        globalUserid = userid;
        globalFriendId = friendId;
        // Request a string response
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.call_start,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("ruky", "Response: " + response);
                        if (response.equals("1")) {
                            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO)) {
                                pollForAnswer(userid, friendId, channelKey);

                            }


                        } else {
                            Toast.makeText(context, "reciever Blocked you", Toast.LENGTH_SHORT).show();
                            onEndCallClicked();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed start request updates the ad counter by the same rule as
                // onEndCallClicked, but deletes no call row and touches no engine, timer or wake
                // lock; it only stops ringing and closes the dialog.
                Toast.makeText(context, "Check Network connection", Toast.LENGTH_SHORT).show();
                stopRinging();
                int get_no_of_ads = getVideoCounter();
                // Example: stored 10 writes 11 and tries the rewarded video; stored 7 writes 8 and
                // tries an interstitial only if this object has not yet shown a rewarded video.
                if (get_no_of_ads != -22) {
                    addPlusOne(get_no_of_ads + 1);
                    if (get_no_of_ads % 5 == 0) {
                        if (rewardedVideoAd.isLoaded()) {

                            interstitialsAllowed = 0;
                            rewardedVideoAd.show();

                        }
                    } else {
                        if (interstitialsAllowed == 1) {
                            if (interstitialAd.isLoaded()) {

                                interstitialAd.show();
                            }
                        }
                    }

                } else {

                    addPlusOne(1);
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();

                    }
                }

                callDialog.dismiss();


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userid);
                params.put("friend_id", friendId);
                params.put("channel_id", channelKey);
                return params;
            }

        };

        AppController.getInstance(context).addToRequestQueue(stringRequest);
    }


    /**
     * Stores count as given under "counto"; callers do the increment. apply writes to disk later,
     * but getVideoCounter on the same preferences sees the new value at once.
     */
    public void addPlusOne(int count) {

        SharedPreferences.Editor editor = context.getSharedPreferences("vidi_vidi", Context.MODE_PRIVATE).edit();
        editor.putInt("counto", count);
        editor.apply();


    }

    /**
     * Returns -22 when nothing is stored yet, which every caller treats as first use.
     */
    public int getVideoCounter() {
        SharedPreferences prefs = context.getSharedPreferences("vidi_vidi", Context.MODE_PRIVATE);
        int counter = prefs.getInt("counto", -22);
        return counter;
    }


    /**
     * Polls the receiver every 5000 ms, the first check at once, on the Timer thread. pollCount counts
     * checks and is read before it is incremented, so the give-up branch runs on the 13th tick: 12
     * × 5 s = 60 s after the first. UI work is posted to the activity, so context must be an
     * Activity.
     */
    public void pollForAnswer(final String userid, final String friendId, final String channelKey) {
        // Kept in a field so the TimerTask can post UI work; a context that is not an Activity
        // throws ClassCastException here.
        activity = (Activity) context;
        try {
            // Delay 0 runs the first check at once; fixed rate times each tick from the schedule
            // start, so delayed runs are followed by quick catch-up runs.
            oneTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {

                    checkIfRecieverIsAvailable(userid, friendId, channelKey);
                    Log.d("ruky", "The value of x: " + pollCount);
                    // The give-up work is posted to the UI thread because it shows a toast and
                    // dismisses the dialog, which the Timer thread cannot do.
                    if (pollCount == 12) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("ruky", "After 1 minutes, the reciever is not available, put in missed calls");
                                deleteCallRow(userid, friendId);
                                stopRinging();
                                // Cancelling inside the posted runnable stops later ticks; the
                                // tick that posted it still finishes its pollCount++.
                                oneTimer.cancel();
                                Toast.makeText(context, friendName + " is not available. \nTry Again...", Toast.LENGTH_SHORT).show();
                                // Same counter rule as onEndCallClicked, but this path dismisses
                                // the dialog itself instead of calling it, so the engine, wake
                                // lock and service are left as they are.
                                int get_no_of_ads = getVideoCounter();
                                if (get_no_of_ads != -22) {
                                    addPlusOne(get_no_of_ads + 1);
                                    if (get_no_of_ads % 5 == 0) {
                                        if (rewardedVideoAd.isLoaded()) {

                                            interstitialsAllowed = 0;
                                            rewardedVideoAd.show();

                                        }
                                    } else {
                                        if (interstitialsAllowed == 1) {
                                            if (interstitialAd.isLoaded()) {

                                                interstitialAd.show();
                                            }
                                        }
                                    }

                                } else {

                                    addPlusOne(1);
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();

                                    }
                                }
                                callDialog.dismiss();

                            }
                        });
                    }
                    pollCount++;
                }
            }, 0, 5000);
        } catch (Exception e) {
            Log.d("ruky", "The exception: " + e.toString());

        }
    }

    /**
     * Asks the server to drop the call row for this pair. Any reply stops ringing and polling; a
     * failed request is ignored.
     */
    public void deleteCallRow(final String user_id, final String friend_Id) {
        // Request a string response
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.delete_call_row,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        stopRinging();
                        oneTimer.cancel();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("friend_id", friend_Id);
                return params;
            }

        };

        AppController.getInstance(context).addToRequestQueue(stringRequest);
    }

    private RtcEngine mRtcEngine;
    /**
     * Starts at 1 and is only ever set to 0, when a rewarded video is shown by any of the three ad
     * blocks; it gates only the non-multiple-of-5 interstitial, not the first-use one.
     */
    int interstitialsAllowed = 1;

    /**
     * Common end of a call, reached from a rejection, a non-"1" start reply and the remote user
     * going offline, and public for other callers. Ringing, timer, wake lock and engine teardown
     * each tolerate having run before.
     */
    public void onEndCallClicked() {
        stopRinging();
        oneTimer.cancel();
        deactivateSensor();
        // -22 is the default meaning no counter is stored yet; that case stores 1 and tries an
        // interstitial. Otherwise the count is bumped and the old value picks the ad: a stored 5
        // writes 6 and tries the rewarded video, a stored 4 writes 5 and tries an interstitial.
        // After a rewarded video is shown, interstitialsAllowed is 0, so this object shows no more
        // interstitials in the non-multiple-of-5 branch.
        int get_no_of_ads = getVideoCounter();
        if (get_no_of_ads != -22) {
            addPlusOne(get_no_of_ads + 1);
            if (get_no_of_ads % 5 == 0) {
                if (rewardedVideoAd.isLoaded()) {

                    interstitialsAllowed = 0;
                    rewardedVideoAd.show();

                }
            } else {
                if (interstitialsAllowed == 1) {
                    if (interstitialAd.isLoaded()) {

                        interstitialAd.show();
                    }
                }
            }

        } else {

            addPlusOne(1);
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();

            }
        }

        // Uses the ids startCall stored, since this method takes no arguments.
        deleteCallRow(globalUserid, globalFriendId);

        // The engine exists only after an answer, so ending before that skips this block; leaving
        // comes before destroy because destroy releases the engine.
        if (mRtcEngine != null) {
            leaveChannel();

            RtcEngine.destroy();
            mRtcEngine = null;
        }
        callDialog.dismiss();
        // Restarts the service that an answer or a rejection stopped in
        // checkIfRecieverIsAvailable.
        context.startService(new Intent(context, ServiceThatPerformTask.class));


    }

    /**
     * Request code passed to requestPermissions; the host Activity's permission-result callback
     * receives it back.
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;


    /**
     * Creates the engine before joining, since joinChannel dereferences mRtcEngine.
     */
    public void initAgoraEngineAndJoinChannel(String channelKey) {
        initializeAgoraEngine();

        joinChannel(channelKey);
        Log.d("ruky", channelKey);
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it shows the system
     * request and returns false at once, without waiting for the user's choice.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {

        Activity hostActivity = (Activity) context;
        Log.i(LOG_TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(hostActivity,
                    new String[]{permission},
                    requestCode);

            return false;
        }

        return true;
    }


    /**
     * Posts the toast to the UI thread so this method can be called from any thread.
     */
    public final void showLongToast(final String msg) {
        Activity hostActivity = (Activity) context;
        hostActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Does nothing before an answer creates the engine. The view's selected flag holds the mute
     * state: selected means muted and tinted with colorPrimary, and the last call applies that
     * flag to the engine once more.
     */
    public void onLocalAudioMuteClicked(View view) {
        if (mRtcEngine != null) {
            ImageView iv = (ImageView) view;
            if (iv.isSelected()) {
                iv.setSelected(false);
                iv.clearColorFilter();
                mRtcEngine.muteLocalAudioStream(false);
            } else {
                iv.setSelected(true);
                iv.setColorFilter(context.getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);

                mRtcEngine.muteLocalAudioStream(true);
            }


            mRtcEngine.muteLocalAudioStream(iv.isSelected());
        }
    }

    /**
     * Selected means speakerphone on; the engine starts with it off, and the toggle does nothing
     * before an answer creates the engine.
     */
    public void onSwitchSpeakerphoneClicked(View view) {
        if (mRtcEngine != null) {
            ImageView iv = (ImageView) view;
            if (iv.isSelected()) {
                iv.setSelected(false);
                iv.clearColorFilter();
                mRtcEngine.setEnableSpeakerphone(false);
            } else {
                iv.setSelected(true);
                iv.setColorFilter(context.getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
                if (mRtcEngine != null) {
                    mRtcEngine.setEnableSpeakerphone(true);
                }
            }


        }
    }

    private void initializeAgoraEngine() {

        try {
            // The app id comes from a string resource; mRtcEventHandler receives this engine's
            // callbacks.
            mRtcEngine = RtcEngine.create(context, context.getString(R.string.agora_app_id), mRtcEventHandler);
            mRtcEngine.setEnableSpeakerphone(false);
            mRtcEngine.muteLocalAudioStream(false);

        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));

            // Any create failure is rethrown unchecked, which leaves the answer handling in
            // checkIfRecieverIsAvailable before the timer is cancelled or the controls are shown.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void joinChannel(String channelKey) {

        // Passes a null token, the channel key as channel name, an optional info string, and uid 0
        // so the engine assigns the user id.
        mRtcEngine.joinChannel(null, channelKey, "Extra Optional Data", 0);

    }

    private void leaveChannel() {
        mRtcEngine.leaveChannel();
    }


    /**
     * Engine callbacks arrive off the UI thread, so each is posted to the Activity before it
     * touches views or the dialog.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserOffline(final int uid, final int reason) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserLeft(uid, reason);
                }
            });
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserVoiceMuted(uid, muted);
                }
            });
        }
    };

    /**
     * Any remote user going offline, for any reason, ends the call through onEndCallClicked.
     */
    private void onRemoteUserLeft(int uid, int reason) {
        onEndCallClicked();
    }

    /**
     * Remote mute changes arrive here and are not acted on.
     */
    private void onRemoteUserVoiceMuted(int uid, boolean muted) {

    }
}
