/*
 * Acts as a menu screen whose table rows each open another activity of the app, with a banner ad
 * shown once one loads. onCreate sets the layout and reads the stored user id. Unless that id
 * equals a fixed marker string, it restarts ServiceThatPerformTask. It then wires the rows to
 * onClick and requests an ad. onClick asks for storage and audio permissions before launching most
 * rows' activities; the chat row first shows an intro overlay until a flag in the "first_time"
 * preferences is set. fireAlarm2 can schedule a repeating alarm that starts the same service.
 */
package kipp.com.kipp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import kipp.com.call.MainMain;
import kipp.com.games.Starter;
import kipp.com.generals.database.SharedPreferenceHelper;
import kipp.com.generals.services.ServiceThatPerformTask;
import kipp.com.maths.MainTin;

public class All_Services extends AppCompatActivity implements View.OnClickListener{
    /**
     * Set in onCreate to this activity; the service intent, preferences helper and launch intents
     * all use it.
     */
    private Context context;



    private AdView adView;
    private RelativeLayout relativeLayout;
    private AdRequest dAdRequest;
    private Animation rotateAnim, blink_anim, translate;
    private SharedPreferenceHelper sharedPrefs;
    Intent serviceIntent;

    private TableRow learn_math, record_and_text, learn_language, our_games, call_Chat, video_player;
    /**
     * Keeps the latest inflated intro overlay so the proceed button's listener can hide it.
     */
    private View introView;


    /**
     * The banner is made visible and animated only in onAdLoaded, so if no ad arrives its
     * visibility stays as the layout set it.
     */
    private void loadTheAds(){
        adView =findViewById(R.id.adView_banner67);

        dAdRequest =new AdRequest.Builder().build();
        adView.loadAd(dAdRequest);

        // Loaded before the listener is attached so rotateAnim is ready when onAdLoaded runs.
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_you2);
        adView.setAdListener(new AdListener() {
                                 @Override
                                 public void onAdLoaded() {
                                     super.onAdLoaded();

                                     adView.setVisibility(View.VISIBLE);
                                     adView.startAnimation(rotateAnim);
                                 }   });

    }
    /**
     * Stopping before starting ends a running, unbound instance, so the start creates the service
     * anew rather than only sending another start command to it.
     */
    public void checkAndUpdateServerEvery30Seconds(){
        serviceIntent = new Intent(context, ServiceThatPerformTask.class);
        stopService(serviceIntent);
        startService(serviceIntent);

    }

    /**
     * The PendingIntent uses request code 0 and no flags, so repeated calls match the same
     * PendingIntent and the new alarm replaces the earlier one.
     */
    public void fireAlarm2(Context context) {
        PendingIntent alarmIntent = PendingIntent.getService(
                context, 0, new Intent(context, ServiceThatPerformTask.class), 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long time = 50000 ;
        // The first firing comes 3000 ms after the current elapsed time; later firings repeat
        // every 50000 ms (50 s). The device is woken for each one.
        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+3000, time, alarmIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.each_services);
        // Must be set before SharedPreferenceHelper and checkAndUpdateServerEvery30Seconds, which
        // both read context.
        context = this;
        relativeLayout =findViewById(R.id.rrll67);
        sharedPrefs = new SharedPreferenceHelper(context);

        String user_id =  sharedPrefs.getUserId();
        // The service is started only when the stored id differs from this marker, compared
        // without regard to case.
        if (!user_id.equalsIgnoreCase("error_xxx_!@#")) {
            checkAndUpdateServerEvery30Seconds();
        }

        call_Chat =findViewById(R.id.btn1);
        record_and_text =  findViewById(R.id.btn2);
        learn_language = findViewById(R.id.btn3);
        // Hidden, so its onClick branch is not reached by taps even though the row is looked up.
        learn_language.setVisibility(View.GONE);
        our_games = findViewById(R.id.btn4);
        learn_math = findViewById(R.id.btn5);
        video_player = findViewById(R.id.btn6);

        call_Chat.setOnClickListener(this);
        record_and_text.setOnClickListener(this);
        our_games.setOnClickListener(this);
        learn_math.setOnClickListener(this);
        video_player.setOnClickListener(this);

        loadTheAds();
    }

    public void setFirstTime(){
        SharedPreferences.Editor editor = getSharedPreferences("first_time", MODE_PRIVATE).edit();
        editor.putString("first", "1");
        editor.apply();
    }
    /**
     * Returns "n_a" until setFirstTime has stored "1", which is how onClick decides whether to
     * show the intro.
     */
    public String getFirstTime(){
        SharedPreferences prefs = getSharedPreferences("first_time", MODE_PRIVATE);
        return prefs.getString("first", "n_a");

    }


    @Override
    public void onClick(View v) {

        // Each check is a separate if, but each compares against a different view, so one tap
        // matches at most one branch.
        if (v.equals(call_Chat)){
            // The permission request is asynchronous; the activity below is started without
            // waiting for the user's answer.
            GeneralUsage.runTimePermisionReadExternalStorage(context);
            if (getFirstTime().equals("n_a")){
                introView = getLayoutInflater().inflate(R.layout.begin, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                // setMargins takes pixels, so the overlay sits 10 px in from each edge of
                // relativeLayout.
                layoutParams.setMargins(10,10,10,10);
                Button button = introView.findViewById(R.id.proceed_id);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        introView.setVisibility(View.GONE);
                        // The flag is stored before MainMain opens, so later taps skip the overlay
                        // and launch directly.
                        setFirstTime();

                        startActivity(new Intent(context, MainMain.class));

                    }
                });
                relativeLayout.addView(introView, layoutParams);

            }else {
                startActivity(new Intent(context, MainMain.class));
            }




        }

        if (v.equals(record_and_text)){
            GeneralUsage.runTimePermisionReadExternalStorage(context);
            startActivity(new Intent(context, kipp.com.record_write.MainActivity.class));
        }
        if (v.equals(learn_language)){
            GeneralUsage.runTimePermisionReadExternalStorage(context);
            Toast.makeText(context, "Learn Language", Toast.LENGTH_SHORT).show();
        }
        if (v.equals(our_games)){
            GeneralUsage.runTimePermisionReadExternalStorage(context);
            startActivity(new Intent(context, Starter.class));
        }
        if (v.equals(learn_math)){
            GeneralUsage.runTimePermisionReadExternalStorage(context);
            startActivity(new Intent(context, MainTin.class));
        }
        // The only branch that starts its activity without first requesting permissions.
        if (v.equals(video_player)){
            startActivity(new Intent(context, kipp.com.video_player.MainActivity.class));
        }

    }


}
