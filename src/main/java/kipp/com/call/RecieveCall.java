/*
 * Shows an incoming voice call in a dialog that cannot be cancelled, plays a looping ringtone, and
 * polls a server every 5 s until the user answers or declines, the caller drops, or 60 s pass.
 * Answering posts to the picks endpoint. A reply of "1" joins an Agora voice channel named by the
 * intent's channelId and reveals the mute, speaker and timer controls. Each path that ends the
 * call calls onEndCallClicked, which may show an ad based on a counter kept in SharedPreferences,
 * and then finish. onDestroy then tears down the ringtone, engine, timer, wake lock and dialog,
 * and starts ServiceThatPerformTask.
 */
package kipp.com.call;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kipp.com.generals.adapters.CirleProfile;
import kipp.com.generals.database.DatabaseHelperClass;
import kipp.com.generals.database.SharedPreferenceHelper;
import kipp.com.generals.network.AppController;
import kipp.com.generals.network.Url;
import kipp.com.generals.services.ServiceThatPerformTask;
import kipp.com.kipp.GeneralUsage;
import kipp.com.kipp.R;

public class RecieveCall extends AppCompatActivity implements View.OnClickListener {


    /**
     * Request code sent with the microphone permission prompt and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    private static final String real_app_Id="ca-app-pub-0000000000000000~0000000000";
    private static final String real_video_unit_id1="ca-app-pub-0000000000000000/0000000000";

    /**
     * Created only in initializeAgoraEngine after a successful pick. It stays null while ringing,
     * which is why the mute, speaker and onDestroy code test it first.
     */
    private RtcEngine mRtcEngine;

    /**
     * These views come from the dialog layout, not from a content view: the activity never calls
     * setContentView, so all visible UI lives in callDialog.
     */
    ImageView endCallBtn, muteBtn, speakerBtn, closeCallX, recieveButton;

    Chronometer chronometer;
    String channelId;

    private Context context;
    private MediaPlayer mPlayer;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private AudioManager audioManager;
    AdView adView;
    AdRequest dAdRequest;

    String callerName, recieverId, callerId, callerPhone;
    TextView friendName, friendCountry;
    TextView volumeTV;
    SeekBar seekBar;
    CirleProfile friendThumbNail;
    AlertDialog callDialog;

    int x=0;
    /**
     * Number of poll runs so far. It is read and written only on the Timer thread.
     */
    int pollCount=0;
    /**
     * 0 while ringing, set to 1 once the server accepts the pick. The end and close buttons skip
     * the decline request after the call was answered.
     */
    int dropState=0;
    
    int waitingShown=0;//For 'Waiting....' before 'connected..''
    private RewardedVideoAd rewardedVideoAd;
    private InterstitialAd mInterstitialAd;
    Timer oneTimer;

    /**
     * Agora reports these events on its own thread. Each handler hops to the UI thread because the
     * targets show Toasts and call finish.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onUserOffline(final int uid, final int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserLeft(uid,reason);
                }
            });
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserVoiceMuted(uid, muted);
                }
            });
        }
    };

    /**
     * Broadcasts a pause command to any music player listening for this action. continuePlayer
     * sends the matching play command.
     */
    private void pauseMusic(){
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        sendBroadcast(i);
    }

    private void continuePlayer(){
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "play");
        sendBroadcast(i);
    }

    /**
     * Initialises Mobile Ads and starts loading the rewarded video now, so it has time to be ready
     * when the call ends.
     */
    private void startVideoAds(){
        MobileAds.initialize(context,real_app_Id);
        rewardedVideoAd= MobileAds.getRewardedVideoAdInstance(context);
        loadRewardedVideoAd();
    }

    /**
     * Skips a new load request when an ad is already loaded.
     */
    private void loadRewardedVideoAd() {
        if (!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd(real_video_unit_id1, new AdRequest.Builder().build());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent=getIntent();
        // Ringing starts first, so the tune plays even while the dialog is still being built.
        startRinging();
        context=this;
        Intent intent3=new Intent("xyz");
        sendBroadcast(intent3);
        dAdRequest = new AdRequest.Builder().build();

        channelId=intent.getStringExtra("channelId");

        DatabaseHelperClass dbHelper=new DatabaseHelperClass(context);

        callerId=intent.getStringExtra("callerId");
        // A return value of "xxx" means no locally edited name exists for this caller, and the
        // name sent in the intent is used instead.
        String editedName=dbHelper.getEditedName(callerId);
        if (!editedName.equals("xxx")){
            callerName=editedName;
        }
        else {
            callerName=intent.getStringExtra("callerName");
        }

        callerPhone=intent.getStringExtra("callerPhone");

        SharedPreferenceHelper sharedPreferenceHelper=new SharedPreferenceHelper(context);
        // The local user's id. It is sent as reciever_id in every request this screen makes.
        recieverId=sharedPreferenceHelper.getUserId();


        // The result is ignored. If the user denies the prompt, onRequestPermissionsResult ends
        // the call, and the ringing and dialog carry on while the prompt is open.
        checkSelfPermission(Manifest.permission.RECORD_AUDIO,
                PERMISSION_REQ_ID_RECORD_AUDIO);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view becomes the dialog's whole content.
        @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.call_reciever_layout,null);

        closeCallX=dialogLayout.findViewById(R.id.close_callId);
        closeCallX.setOnClickListener(this);

        recieveButton=dialogLayout.findViewById(R.id.recieve_callId);
        recieveButton.setOnClickListener(this);

        endCallBtn = dialogLayout.findViewById(R.id.endCallBtn22);
        endCallBtn.setOnClickListener(this);
        speakerBtn = dialogLayout.findViewById(R.id.speakerBtn22);
        speakerBtn.setOnClickListener(this);
        muteBtn = dialogLayout.findViewById(R.id.muteBtn22);
        muteBtn.setOnClickListener(this);

        seekBar = dialogLayout.findViewById(R.id.seekBar1);
        seekBar.setVisibility(View.VISIBLE);

        chronometer=dialogLayout.findViewById(R.id.simpleChronometer);


        friendName =dialogLayout.findViewById(R.id.friend_name);
        friendCountry=dialogLayout.findViewById(R.id.friend_country);
        friendThumbNail=dialogLayout.findViewById(R.id.user_thumbnail);
        volumeTV= dialogLayout.findViewById(R.id.textView2);
        volumeTV.setVisibility(View.VISIBLE);

        adView=dialogLayout.findViewById(R.id.adView_banner2);


        //Animate blinky blinky
        Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
        // Alpha goes 0→1 over 1000 ms, then reverses, forever. The country label fades in and out
        // every 2 s until clearAnimation runs on answer.
        animation1.setDuration(1000); //You can manage the blinking time with this parameter
        animation1.setStartOffset(20);
        animation1.setRepeatMode(Animation.REVERSE);
        animation1.setRepeatCount(Animation.INFINITE);
        friendCountry.startAnimation(animation1);
        //end blinky


        dialogBuilder.setView(dialogLayout).setCancelable(false);
        // Because the dialog cannot be cancelled, back and outside touches cannot dismiss it. Only
        // the buttons, the server replies or the timeout end the screen.
        callDialog=dialogBuilder.create();

        callDialog.show();

        // Must run before pollCallerStatus, because the timer can reach onEndCallClicked, which
        // dereferences both ad objects.
        startVideoAds();
        startInsterstitial();

        audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The seek bar spans 0 to the music stream's maximum and starts at its current level. Each
        // move writes the volume straight back.
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 change the level without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

      friendName.setText(callerName);

      // callerPhone must be non-null and contain at least one underscore. Without one, arrayPhone
      // has a single element and arrayPhone[1] throws. The part after the first underscore is
      // passed as the first argument.
      String[] arrayPhone=callerPhone.split("_");

        String countryName= GeneralUsage.processCountry(arrayPhone[1],arrayPhone[0],context);
        // processCountry returns "xyz987" when it finds no country, and the label is then left
        // blank.
        if (countryName.equals("xyz987")){
            friendCountry.setText("");
        }else {
            friendCountry.setText(countryName);
        }

            // A fresh request replaces the one built earlier in onCreate before the banner loads.
            dAdRequest = new AdRequest.Builder().build();
            adView.loadAd(dAdRequest);

            // The banner is made visible only once an ad has actually loaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });



        // Read later by activateSensor. onResume runs after onCreate, so this is set before it is
        // used.
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);

      // Polling starts last because its give-up path needs the ad objects, views and dialog that
      // the steps above created.
      pollCallerStatus();
    }


    public void pollCallerStatus(){
        // A new Timer owns its own background thread. The receive, end and close buttons cancel
        // it, and onDestroy cancels it and sets it to null.
        oneTimer = new Timer();
   // Runs every 5000 ms starting immediately, on the Timer's own thread. pollCount is tested before it is
   // incremented, so the give-up branch fires on the 13th run, about 60 s after onCreate. That run
   // still sends one more status request first, and ends the call on the UI thread.
   try {oneTimer.scheduleAtFixedRate(new TimerTask() {
        @Override
        public void run() {
            checkCallerStatus();

            Log.d(TAG, "The value of x: "+pollCount);
            // Cancelling inside the task stops later runs. The current run still finishes, which
            // is why pollCount++ below executes once more.
            if (pollCount==12){//give up after 12 checks without a pick
                oneTimer.cancel();
                // The give-up steps touch the MediaPlayer, ads and activity, so they are posted to
                // the UI thread instead of running on the timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRinging();
                        onEndCallClicked();
                        finish();
                    }
                });
            }

            pollCount++;
        }
    },0,5000);
   }catch (Exception e){
       Log.d(TAG, "The exception: "+e.toString());
   }
}



    public void checkCallerStatus(){
        // Posts the two ids as form fields. Volley delivers the reply or error on the main thread.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Url.isCallerOn,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Response from caller each 4 secs before a pick: "+response);

                        // Any body other than exactly "1" ends the ringing and closes the screen,
                        // unless onDestroy has already dropped the timer. Network errors are ignored
                        // below, so a silent server leaves the phone ringing until the 60 s timeout.
                        if (!response.equals("1") && oneTimer!=null){

                            // The timer is cancelled first so no further polls are sent after the
                            // screen starts closing.
                            oneTimer.cancel();
                            stopRinging();
                            onEndCallClicked();
                            finish();
                        }

                    }
                }, new Response.ErrorListener() {
            // Failures are ignored on purpose, so polling simply tries again on the next run.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @NonNull
            @Override
            protected Map<String, String> getParams() {
                // The same reciever_id and caller_id pair is sent to all three endpoints in this
                // file.
                Map<String,String> params=new HashMap<>();
                params.put("reciever_id",recieverId);
                params.put("caller_id",callerId);
                return params;
            }
        };

        // Requests go through the app-wide queue held by AppController.
        AppController.getInstance(context).addToRequestQueue(stringRequest);
    }

    @SuppressLint({"InlinedApi", "InvalidWakeLockTag"})
    public void activateSensor() {
        if (mWakeLock == null) {
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "incall");
        }
        if (!mWakeLock.isHeld()) {


            Log.d(TAG, "New call active : acquiring incall (CPU only) wake lock");

            mWakeLock.acquire();

        } else {
            Log.d(TAG, "New call active while incall (CPU only) wake lock already active");
        }
    }



    public void deactivateSensor() {
        // Only logs when no lock exists or it is not held, so onPause and onDestroy can both call
        // this in turn.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            Log.d(TAG, "Last call ended: releasing incall (CPU only) wake lock");
        } else {
            Log.d(TAG, "Last call ended: no incall (CPU only) wake lock were held");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lock is taken on each resume and dropped on each pause, so it is held only while
        // this screen is in front.
        activateSensor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        deactivateSensor();
    }

    @Override
    public void onClick(View view) {

        // Each button is tested in its own if rather than an else chain. Every view matches at
        // most one of them.
        if (view.equals(recieveButton)){
            // Stops polling before the pick request goes out, so no further status checks can
            // close the screen while answering.
            oneTimer.cancel();
            stopRinging();
            friendCountry.clearAnimation();
            // Hidden so the pick request cannot be sent twice.
            recieveButton.setVisibility(View.INVISIBLE);
            pickCall(recieverId, callerId);
        }

        if (view.equals(muteBtn)){
            onLocalAudioMuteClicked(muteBtn);
        }


        if (view.equals(speakerBtn)){
            onSwitchSpeakerphoneClicked(speakerBtn);
        }


        if (view.equals(endCallBtn)){
            oneTimer.cancel();
            stopRinging();
            if (dropState==0){ //We came from 'closeCallX' or 'endCallBtn', NOT 'recieveButton'
                // That request's own listeners also call onEndCallClicked and finish when it
                // completes.
                sendDeclineStatus(recieverId,callerId);
            }
            onEndCallClicked();
            finish();
        }

        if (view.equals(closeCallX)){
            oneTimer.cancel();
            stopRinging();
            if (dropState==0) { //We came from 'closeCallX' or 'endCallBtn', NOT 'recieveButton'
                sendDeclineStatus(recieverId, callerId);
            }
            onEndCallClicked();
            finish();
        }

    }


    /**
     * Whether it succeeds or fails, the request ends the screen. The response body is only logged.
     */
    public void sendDeclineStatus(String recieverId, String callerId){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.decline_call, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, "When Reciever declined: "+response);
                onEndCallClicked();
                finish();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                onEndCallClicked();
                finish();

            }
        }){@NonNull
        @Override
        protected Map<String, String> getParams() {
            Map<String,String> params=new HashMap<>();
            params.put("reciever_id",recieverId);
            params.put("caller_id",callerId);
            return params;
        }
        };

        AppController.getInstance(context).addToRequestQueue(stringRequest);
    }



    public void  pickCall(final String recieverId, final String callerId){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.reciever_picks, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, "Response when reciever press answer: "+response);

                // "1" means the caller is still waiting. Any other body is treated as the caller
                // having hung up.
                if (response.equals("1")) {

                    // Set before joining so that a later tap on the end button skips the decline
                    // request.
                    dropState=1;

                    // The channel comes from the intent. Joining starts before the countdown, so
                    // audio may connect before the controls appear.
                    initAgoraEngineAndJoinChannel(channelId);

                    // A single 1000 ms window. onTick fires once at the start and shows
                    // "Waiting..." (waitingShown keeps it to one toast). onFinish then shows the call
                    // controls and starts the chronometer from that moment, not from the channel
                    // join.
                    new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                                if(waitingShown==0) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {


                                    Toast.makeText(context, "Waiting...", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                // Set after the first tick so that any further tick shows no
                                // second "Waiting..." toast.
                                waitingShown=1;

                        }

                        @Override
                        public void onFinish() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "Connected", Toast.LENGTH_SHORT).show();
                                    muteBtn.setVisibility(View.VISIBLE);
                                    speakerBtn.setVisibility(View.VISIBLE);

                                    chronometer.setVisibility(View.VISIBLE);
                                    // The base is set to now, so the display starts at 00:00 when
                                    // the controls appear.
                                    chronometer.setBase(SystemClock.elapsedRealtime());
                                    chronometer.start();
                                }
                            });

                        }
                    }.start();



                }

                else {

                    // Reached for any reply other than "1", including an empty body.
                    Toast.makeText(context, "Caller hanged up", Toast.LENGTH_SHORT).show();
                    onEndCallClicked();
                    finish();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure while answering ends the call instead of retrying.
                Toast.makeText(context, "Check Internet connection", Toast.LENGTH_SHORT).show();
                onEndCallClicked();
                finish();

            }
        }){@NonNull
        @Override
        protected Map<String, String> getParams() {
            Map<String,String> params=new HashMap<>();
            params.put("reciever_id",recieverId);
            params.put("caller_id",callerId);
            return params;
        }
        };

        AppController.getInstance(context).addToRequestQueue(stringRequest);
    }






    /**
     * LOG_TAG and TAG hold the same value. Both are static, so they are set when the class loads,
     * before any method uses them.
     */
    private static String LOG_TAG="recieve_call";


    public void initAgoraEngineAndJoinChannel(String channelId) {
        initializeAgoraEngine();
        joinChannel(channelId);
    }


    private void joinChannel(String channelId) {

        // Joins with a null token and uid 0, which lets the engine assign this user's id. The
        // third argument is sent as optional info.
        mRtcEngine.joinChannel(null, channelId, "Extra Optional Data", 0);
    }

    private static String TAG="recieve_call";

    /**
     * Overloads Context.checkSelfPermission with a request code. It returns true when the
     * permission is already granted, and otherwise asks for it and returns false.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        Log.i(LOG_TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[], @NonNull int[] grantResults) {
        Log.i(LOG_TAG, "onRequestPermissionsResult " + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : "") + " " + requestCode);

        switch (requestCode) {
            case PERMISSION_REQ_ID_RECORD_AUDIO: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showLongToast("No permission for " + Manifest.permission.RECORD_AUDIO);

                    onEndCallClicked();
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    public final void showLongToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs once however the screen closed. Each step tolerates work already done: stopRinging
        // checks for null, the engine is only left when present, and the timer is only cancelled
        // when non-null.
        super.onDestroy();

        stopRinging();
        if (mRtcEngine != null) {
            leaveChannel();
            // RtcEngine.destroy releases the engine. The field is then set to null so the mute and
            // speaker handlers stop using it.
            RtcEngine.destroy();
            mRtcEngine = null;
        }

        if (oneTimer!=null){
            oneTimer.cancel();
            oneTimer=null;
        }

        deactivateSensor();
        // Dismissing the dialog here keeps its window from outliving the activity.
        callDialog.dismiss();
        startService(new Intent(context, ServiceThatPerformTask.class));
    }



    private void startRinging() {

        // MediaPlayer.create returns an already prepared player, so start can follow at once.
        // Looping keeps the tune going until stopRinging.
        mPlayer = MediaPlayer.create(this,R.raw.call2_caller_tune);
        mPlayer.start();
        mPlayer.setLooping(true);

    }

    private void stopRinging() {
        if (mPlayer != null) {
            // Released and set to null, so later calls from other exit paths and from onDestroy do
            // nothing.
            mPlayer.release();
            mPlayer = null;
        }

    }
    private void leaveChannel() {
        mRtcEngine.leaveChannel();
    }

    private void onRemoteUserVoiceMuted(int uid, boolean muted) {

    }

    /**
     * The view's selected flag stores the mute state. When selected, the icon is tinted with the
     * primary colour and the local stream is muted. A tap does nothing before the engine exists.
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
                iv.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                mRtcEngine.muteLocalAudioStream(true);
            }
        }
    }


    /**
     * Works like the mute toggle: the selected state tracks speakerphone on, and the tint marks
     * it.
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
                iv.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                if (mRtcEngine != null) {
                    mRtcEngine.setEnableSpeakerphone(true);
                }

            }
        }
    }

    /**
     * Creates the engine with the app id from resources and the event handler above. It starts on
     * the earpiece with the microphone on. Any failure is rethrown unchecked, which crashes the
     * activity.
     */
    private void initializeAgoraEngine() {
        try {
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
            mRtcEngine.setEnableSpeakerphone(false);
            mRtcEngine.muteLocalAudioStream(false);
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }



    /**
     * Stores the ad counter as "counto" in the private "vidi_vidi_recieve" preferences. apply
     * writes it in the background.
     */
    public void addPlusOne(int counter) {
        //Add Vidi
        SharedPreferences sharedPreferences = context.getSharedPreferences("vidi_vidi_recieve",MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("counto",counter);
        editor.apply();
    }

    /**
     * Returns -22 when no counter has been stored yet.
     */
    public int getVideoCounter(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("vidi_vidi_recieve",MODE_PRIVATE );
        return sharedPreferences.getInt("counto",-22);
    }

    /**
     * The stored counter starts missing (-22), then counts 1, 2, 3… across calls, and every call
     * to this method advances it. The first call shows an interstitial. Counts 5, 10, 15… try the
     * rewarded video. Other counts show an interstitial only while interstitialsAllowed is still 1. Both ad objects
     * must already exist, so startVideoAds and startInsterstitial run in onCreate before the timer
     * or any button can reach here.
     */
    public void onEndCallClicked() {
        int counter= getVideoCounter();

        // Worked example: on the sixth end the stored value reads 5, 6 is saved, and 5 % 5 == 0
        // picks the rewarded video. On the seventh end it reads 6, and an interstitial is used.
        if (counter != -22) {
            addPlusOne(counter+1);

            if (counter % 5 == 0){ //Every 5th time, show a video
                // When no video is loaded, nothing is shown and interstitialsAllowed stays
                // unchanged.
                if (rewardedVideoAd.isLoaded()) {
                    // Once a rewarded video has been shown, interstitialsAllowed stays 0 for the rest of this
                    // activity, and no further interstitials are shown from it.
                    interstitialsAllowed=0;
                    rewardedVideoAd.show();
                }
            }
            else{//Show normal Interstitial
                if (interstitialsAllowed==1) {

                if (mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                }
                 }
            }
        }
        else{//For the very first time
            addPlusOne(1);
            if (mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }
        }
    }

    /**
     * An instance field, so it starts at 1 again for each new call screen.
     */
    int interstitialsAllowed=1;

    /**
     * The ad unit comes from a string resource. Loading starts in onCreate so the ad can be ready
     * by the time the call ends.
     */
    private void startInsterstitial(){
      String interstitialUnitId=context.getResources().getString(R.string.recieve_call_intersti);

     mInterstitialAd=new InterstitialAd(context);
     mInterstitialAd.setAdUnitId(interstitialUnitId);
     mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void onRemoteUserLeft(int uid, int reason) {

        // Any reason for the remote user leaving ends the call the same way.
        Toast.makeText(context,"Call disconnected.\nTry Again...",Toast.LENGTH_SHORT).show();
        onEndCallClicked();
        finish();
    }



}
