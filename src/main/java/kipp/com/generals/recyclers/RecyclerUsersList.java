/*
 * Shows the user's friends in a RecyclerView and runs the outgoing-call screen started from that
 * list. onBindViewHolder fills each row from a UsersModel. A row's call icon reads the friend id
 * and name back from the row and calls onCallClicked; tapping the row itself opens a menu to edit
 * the name, block or unblock, or delete. onCallClicked builds a call dialog that can't be
 * cancelled, holds a proximity wake lock, starts a looping ringtone and loads ads, then passes all
 * of them to CallingNetworking and starts the call on a random channel. The current call's dialog,
 * player, wake lock, ids and calling object live in fields that endCall, onClick and the broadcast
 * receiver read later, so onCallClicked has to run before any of them.
 */
package kipp.com.generals.recyclers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;

import kipp.com.generals.adapters.CirleProfile;
import kipp.com.generals.adapters.UsersModel;
import kipp.com.generals.database.DatabaseHelperClass;
import kipp.com.generals.database.SharedPreferenceHelper;
import kipp.com.generals.network.CallingNetworking;
import kipp.com.generals.network.SearchUserNetwork;
import kipp.com.generals.services.ForTimeConvert;
import kipp.com.kipp.R;

/**
 * Also serves as the click listener for the buttons in the call dialog; onClick below tells them
 * apart by view id.
 */
public class RecyclerUsersList extends RecyclerView.Adapter<RecyclerUsersList.ViewHolder> implements View.OnClickListener {



    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<UsersModel> friends;
    private RecyclerView recyclerview;
     /**
      * Labels of the menu opened by the last row tap. The menu's handler looks up the chosen label
      * by index here, so the array is rebuilt on every tap.
      */
     String [] menuOne;
    AlertDialog.Builder alertDialog, blockDialogBuilder, callDialogBuilder;
    /**
     * dbHelperklass is replaced on every row tap and used by that tap's dialog callbacks.
     * callDbHelper is created once per call in onCallClicked.
     */
    DatabaseHelperClass dbHelperklass, callDbHelper;



    /**
     * Assigned in onCallClicked and then used by that call's volume seek bar listener.
     */
    AudioManager audioManager;
    /**
     * Null until onCallClicked assigns it, so activateSensor can only run after that assignment.
     */
    private PowerManager mPowerManager;
    private static String TAG = "ruky";


    //AdMob
    private InterstitialAd mInterstitialAd;
    AdView adView;

    private RewardedVideoAd rewardedVideoAd;
    /**
     * Ad unit used by loadRewardedVideoAd; the app id below is passed to MobileAds.initialize in
     * startVideoAds.
     */
    private static final String real_video_unit_id1 = "ca-app-pub-0000000000000000/0000000000";
    private static final String real_app_Id ="ca-app-pub-0000000000000000~0000000000";



    /**
     * Created on the first activateSensor call and reused for every later call on this adapter.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Ringtone player for the current outgoing call; stopRinging releases it and sets it back to
     * null.
     */
    private MediaPlayer mPlayer;
    SharedPreferenceHelper sharedPrefs;
    /**
     * Dialog of the current call; the broadcast receiver dismisses it.
     */
    AlertDialog callDialog;
    /**
     * A new instance is created for each call in onCallClicked; endCall and onClick forward to it.
     */
    private CallingNetworking callingObject;
    /**
     * Both ids are saved by onCallClicked so that the broadcast receiver can delete that call's
     * row later.
     */
    private String globalUserId;
    private String globalFriendId;
    private Intent serviceIntent;




    /**
     * Keeps the given list itself, not a copy, so the delete handler's remove also changes the
     * caller's list. The RecyclerView is kept so the edit handler can swap in a new adapter and
     * block or unblock can pass it on.
     */
    public RecyclerUsersList(RecyclerView recyclerView, Context context, ArrayList<UsersModel> data) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.friends =  data;
        this.recyclerview = recyclerView;
    }



    @Override
    public RecyclerUsersList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = mInflater.inflate(R.layout.call2_each_row, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerUsersList.ViewHolder holder, int position) {

        // position indexes friends directly, so the list order is the display order.
        UsersModel models = friends.get(position);
         holder.titleIdTV.setText(models.getDisplayName());
         // positionTV holds the friend's user id, not a position; the call icon's listener reads
         // it back as the friend id.
         holder.positionTV.setText(models.getUserId());
         holder.countryTV.setText(models.getCountry());

           String missedCallTimes =  models.getMissedCall();

           // "xx" marks a friend with no missed calls; any other value is shown as the missed-call
           // count. getMissedCall must not return null here.
           if (!missedCallTimes.equals("xx")){
               holder.missedCallIcon.setVisibility(View.VISIBLE);
               holder.missedTimesTV.setVisibility(View.VISIBLE);
               holder.missedTimesTV.setText(missedCallTimes);

           }else {
               holder.missedCallIcon.setVisibility(View.GONE);
               holder.missedTimesTV.setVisibility(View.GONE);
           }



            String blocked = models.getUserBlocked();
            // The blocked flag is copied into blockedTV so the call icon check below, and the
            // row's view state, read it from the view.
            holder.blockedTV.setText(blocked);

        String txt = models.getLastSeen();

        /** timeAgo turns the friend's last seen time into a relative text */
        String  lastSeen = ForTimeConvert.timeAgo(txt);

        /** timeAgo returns "xxx" when there is nothing to show */
         if(lastSeen.equals("xxx")) lastSeen  = "";

        holder.timeTV.setText(lastSeen);

          // Only a flag of "0" (not blocked) shows the call icon. INVISIBLE instead of GONE keeps
          // the row layout the same size.
          if(holder.blockedTV.getText().equals("0")){
              holder.callId.setImageResource(R.drawable.call2_ringy_2);
              holder.callId.setVisibility(View.VISIBLE);
          }else {
              holder.callId.setVisibility(View.INVISIBLE);
          }
          // Every row gets the same placeholder profile image.
          holder.profileImg.setImageResource(R.drawable.profile_picp);


    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    // This function helps to convert 2CountryCodes to country Emoji
    private String twoCountryCodeToEmoji(String twoCountryCode){
        String upperCase = twoCountryCode;
        // Shifts an uppercase letter from 'A' (0x41) onto the regional indicator range that starts
        // at U+1F1E6. For example, "US" gives 'U' 0x55 → U+1F1FA and 'S' 0x53 → U+1F1F8, which
        // together render as a flag. The input needs at least two characters and is not uppercased
        // first.
        int firstLetter = Character.codePointAt(upperCase, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(upperCase, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));

    }

    private String getCountryNameFromCountryCode(String twoCountryCode){
        // Builds a Locale with an empty language and only a region, so getDisplayCountry names
        // that region in the device's default locale.
        Locale locale =  new Locale("",twoCountryCode);
        return locale.getDisplayCountry();
    }



    /**
     * Returns "<country name> <flag emoji>" for the first resource entry whose dial code and ISO
     * code both match, or the sentinel "xyz987" when none matches. For example, "+44" with "GB"
     * drops the '+' to get "44" and matches an entry "44,GB". Callers test for the sentinel and
     * replace it with an empty string.
     */
    private String processCountry(String dialCodeWithPrefix, String isoCode) {

        String countryAndFlag = "xyz987";

        // Drops the first character before matching. An empty dialCodeWithPrefix throws
        // StringIndexOutOfBoundsException.
        String dialCode = dialCodeWithPrefix.substring(1);
        // Entries of the form "dialCode,isoCode"
        String entries [] = context.getResources().getStringArray(R.array.CountryCodes);


        for(int i =0; i< entries.length;i++){
            //Split the string to create key-value pairs
            String[] entry = entries[i].split(",");
            // The check on entry[1] only runs after entry[0] matches, so an entry without a comma
            // throws only when its dial code matches.
            if(entry[0].equals(dialCode) && entry[1].equals(isoCode)) {
                countryAndFlag = getCountryNameFromCountryCode(entry[1]) + " " + twoCountryCodeToEmoji(entry[1]);
                break;
            }
        }
        return countryAndFlag;
    }

    /**
     * Uses a proximity wake lock, which turns the screen off while something covers the proximity
     * sensor during the call. mPowerManager must already be set by onCallClicked.
     */
    @SuppressLint({"InlinedApi", "InvalidWakeLockTag"})
    public void activateSensor() {



        if (mWakeLock == null) {
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "ruky");
        }
        // Ensure proximity sensor acquired only once per call
        if (!mWakeLock.isHeld()) {
            Log.d("ruky", "New call active : acquiring incall (CPU only) wake lock");
            mWakeLock.acquire();
        } else {
            Log.d(TAG, "New call active while incall (CPU only) wake lock already active");
        }
    }

    /**
     * Does nothing beyond logging when the lock was never created or is not held, so it can be
     * called whether or not activateSensor ran.
     */
    public void deactivateSensor() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            Log.d(TAG, "Last call ended: releasing incall (CPU only) wake lock");
        } else {
            Log.d(TAG, "Last call ended: no incall (CPU only) wake lock were held");
        }
    }

    /**
     * Receives the action that onCallClicked registers. It stops the ringtone, dismisses the call
     * dialog and deletes the call row using the ids saved in the fields, so it relies on
     * onCallClicked having set callDialog, callingObject and both ids.
     */
    private final BroadcastReceiver broadcastMe = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ruky", "xyz has come");


            stopRinging();
            callDialog.dismiss();
            callingObject.deleteCallRow(globalUserId,globalFriendId);




        }
    };

    /**
     * The order of steps matters. The receiver is registered first, then the dialog views are
     * bound, the system services are fetched before activateSensor and the seek bar use them, the
     * dialog is shown, and the ringtone and ads are started. Only after all that is
     * CallingNetworking created from the fields those steps fill.
     */
    public void onCallClicked(Context context, final String userId, final String friendorFoeId, String friendName) {

            // Saved for the broadcast receiver, which gets no arguments of its own.
            globalFriendId = friendorFoeId;
            globalUserId = userId;

          //This gets called when dismissed
          context.registerReceiver(broadcastMe, new IntentFilter("xyz"));


          AdRequest adRequest = new AdRequest.Builder()
                  .build();

          // A fresh builder and view are made for each call, so nothing from an earlier call's
          // dialog is reused.
          callDialogBuilder = new AlertDialog.Builder(context);

         LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

         // The root is null because the view becomes dialog content instead of joining an existing
         // parent.
         View callView = layoutInflater.inflate(R.layout.call_caller_layout, null);

         final ImageView endCallBtn = callView.findViewById(R.id.endCallBtn22);
         final ImageView speaker = callView.findViewById(R.id.speakerBtn22);
         final ImageView mic = callView.findViewById(R.id.muteBtn22);
         final SeekBar seekBar = callView.findViewById(R.id.seekBar1);
         final Chronometer chronometer = callView.findViewById(R.id.simpleChronometer);
         final ImageView closerCall = callView.findViewById(R.id.close_callId);
         final TextView friendNameTV = callView.findViewById(R.id.friend_name);
         final TextView friendCountyTV = callView.findViewById(R.id.friend_country);


         callDbHelper = new DatabaseHelperClass(context);

            /**** The called friend's name and country with flag *****/
           friendNameTV.setText(friendName);
          String friendCountry = callDbHelper.getFriendCountryAndFlag(friendorFoeId);
            // The database helper returns the same "xyz987" sentinel as processCountry when it has
            // no country; it is shown as blank text.
            if(friendCountry.equals("xyz987")) {
                friendCountyTV.setText("");
            }else{
                friendCountyTV.setText(friendCountry);
            }



            // All four buttons go to this adapter's onClick. The end and close buttons both lead
            // to endCall.
            endCallBtn.setOnClickListener(this);
            closerCall.setOnClickListener(this);
            speaker.setOnClickListener(this);
            mic.setOnClickListener(this);


        // Both services have to be fetched before activateSensor (power) and the seek bar setup
        // (audio) below.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);



        activateSensor();


          // The seek bar runs from 0 to the music stream's maximum index, so each step is one
          // volume step; it starts at the current volume.
          seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
          seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

         adView =  callView.findViewById(R.id.adView_banner2);

         adView.loadAd(adRequest);

         // The banner is made visible only once an ad has loaded.
         adView.setAdListener(new AdListener() {
             @Override
             public void onAdLoaded() {
                 super.onAdLoaded();
                 adView.setVisibility(View.VISIBLE);
             }
         });



         // Not cancelable, so the back button can't close the call screen; only the end or close
         // buttons or the broadcast receiver close it.
         callDialogBuilder.setView(callView).setCancelable(false);
         callDialog = callDialogBuilder.create();
         callDialog.show();

        // The listener is attached after the initial progress is set, so setting the starting
        // value writes no volume change.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                         // A flags value of 0 changes the music stream volume without showing the
                         // system volume UI. It runs on every progress step, whether the user
                         // dragged the bar or not.
                         audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                i, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Blink the friend's country
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000); //You can manage the time of the blink with this parameter
        // With REVERSE and INFINITE repeats, the country text fades in and out once a second until
        // its animation is cleared.
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        friendCountyTV.startAnimation(anim);


       // Start ringing and load the ads
        startPlayer();
        // startVideoAds and startInsterstitial fill rewardedVideoAd and mInterstitialAd, which the
        // constructor below receives.
        startVideoAds();
        startInsterstitial();

         // Each argument is read at this point. mWakeLock comes from activateSensor, callDialog
         // from show, mPlayer from startPlayer and the ad objects from the two ad starters, so
         // moving this line earlier would pass nulls.
         callingObject = new CallingNetworking(rewardedVideoAd, mPowerManager, mWakeLock,
                mInterstitialAd,speaker,mic,friendName, chronometer, callDialog, context, mPlayer, friendCountyTV);


        final String randomChannel = genRandomChannel();
        // The channel is made fresh for each call and handed to CallingNetworking along with both
        // user ids.
        callingObject.startCall(userId, friendorFoeId, randomChannel);



    }




    /**
     * Creates and starts the ringtone player and sets it to loop until stopRinging or the receiver
     * releases it.
     */
    private void startPlayer() {
          mPlayer = MediaPlayer.create(context, R.raw.call2_caller_tune);
          mPlayer.start();
          mPlayer.setLooping(true);


    }

     /**
      * Setting the field to null after release lets a repeated call pass the null guard without
      * touching a released player.
      */
     private void stopRinging(){
         if (mPlayer != null) {
             mPlayer.release();
             mPlayer = null;

         }
     }



    /**
     * Builds "x" followed by 57 independent draws from the token list, with replacement, so the
     * channel is always 58 characters long and can repeat characters. It uses SecureRandom for the
     * draws.
     */
    private String genRandomChannel() {

        String tokenText = "1 2 3 4 5 6 7 8 9 0 a h i j k l 1 2 3 4 5 6 7 8 9 0 a h i j k l 1 2 3 4 5 6 7 8 9 0 a h i j k l m n o o p q r s t";
        String[] randomStrings = tokenText.split(" ");
        String[] shuffled = new String[randomStrings.length];
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < randomStrings.length; i++) {
            // The index ranges over every token; the token list holds 57 entries, and repeated
            // tokens are drawn more often.
            shuffled[i] = randomStrings[random.nextInt(randomStrings.length)];
        }


            // The leading "x" guarantees the channel starts with a letter even when every draw is
            // a digit.
            String channel = "x";
           for(int j=0; j<shuffled.length; j++) {
                  channel += shuffled[j];
             }

        return channel;
    }



    /**
     * Reads the ad unit id from resources, then creates and loads a new interstitial for each
     * call; CallingNetworking receives it unshown.
     */
    private void startInsterstitial(){

         String id = context.getResources().getString(R.string.call_interstitial);
         mInterstitialAd = new InterstitialAd(context);
         mInterstitialAd.setAdUnitId(id);

         mInterstitialAd.loadAd(new AdRequest.Builder().build());



    }


    /**
     * Skips the request when an ad is already loaded, so starting several calls doesn't trigger
     * repeated loads.
     */
    private void loadRewardedVideoAd() {
        if(!rewardedVideoAd.isLoaded()){
            rewardedVideoAd.loadAd(real_video_unit_id1, new AdRequest.Builder().build());
        }

    }


    /**
     * MobileAds is initialized with the app id before the shared rewarded video instance is
     * fetched and loaded.
     */
    private void startVideoAds(){


        MobileAds.initialize(context,real_app_Id);

        //AdMob
        rewardedVideoAd =  MobileAds.getRewardedVideoAdInstance(context);
        loadRewardedVideoAd();

    }




    /**
     * Stores the given value as it is under "counto" rather than adding one to it. apply() writes
     * to disk in the background.
     */
    public void addPlusOne(int newCurrentOne) {

        String name = "vidi_vidi";
        SharedPreferences sharedPreferences= context.getSharedPreferences(name,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("counto", newCurrentOne);
        editor.apply();

    }

    /**
     * Returns -22 when "counto" has never been written, which lets callers tell "unset" apart from
     * a real count of zero.
     */
    public int getVideoCounter() {
        final String name = "vidi_vidi";
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        int counter = sharedPreferences.getInt("counto",-22);
        return counter;
    }


    private void writeVideoAdState(){}


    /**
     * An inner class, so its listeners can reach the adapter's context, friends, dialogs and
     * onCallClicked.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView blockedTV;
        TextView titleIdTV,positionTV,countryTV, timeTV;
        ImageView missedCallIcon;
        TextView missedTimesTV;

        CirleProfile profileImg;
        CirleProfile  callId;

        ViewHolder(View itemView) {
            super(itemView);

            timeTV = itemView.findViewById(R.id.timeTV);
            titleIdTV = itemView.findViewById(R.id.titleId);
            profileImg = itemView.findViewById(R.id.showtypeId);
            callId = itemView.findViewById(R.id.call_2);
            positionTV = itemView.findViewById(R.id.positionId);
            countryTV = itemView.findViewById(R.id.country_id99);


            missedCallIcon = itemView.findViewById(R.id.missed_call_img);
            missedTimesTV = itemView.findViewById(R.id.missed_call_times);

            blockedTV = itemView.findViewById(R.id.blocked_userId);

          // The call icon takes the friend id and name from the row's text views, so it uses
          // whatever the last bind put there.
          callId.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                  String friendId = positionTV.getText().toString();
                  String friendName = titleIdTV.getText().toString();

                  // The caller's own id comes from shared preferences on each tap.
                  sharedPrefs = new SharedPreferenceHelper(context);
                  String userIdo = sharedPrefs.getUserId();
                  onCallClicked(context, userIdo, friendId, friendName);


              }
          });



            // A row tap opens the action menu for that friend.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Replaced on every tap; the Save and Delete callbacks below use the instance
                    // created here.
                    dbHelperklass = new  DatabaseHelperClass(context);

                    // Row data is read from friends at tap time rather than from the views. The
                    // dialog callbacks below capture these values.
                    final int pos = getAdapterPosition();
                    final String savedName =  friends.get(pos).getDisplayName();
                    final String idToUpdate = friends.get(pos).getUserId();
                    final String idOnDb = friends.get(pos).getIdOnDb();
                    String blocked = friends.get(pos).getUserBlocked();
                    String friendorFoeCountry = friends.get(pos).getCountry();
                    String friendorFoeLastSeen = friends.get(pos).getLastSeen();
                    String friendorFoeMissedCall = friends.get(pos).getMissedCall();

                    // The second label depends on the blocked flag. The handler below matches on
                    // label text, so the labels here and the strings in the if-chain must stay
                    // identical.
                    if(blocked.equals("0")){
                        menuOne = new String[]{"Edit Name", "Block", "Delete"};
                    } else {
                        menuOne = new String[]{"Edit Name", "Unblock", "Delete"};
                    }


                    alertDialog = new AlertDialog.Builder(context);

                    alertDialog.setItems(menuOne, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {

                            for (int i = 0; i < menuOne.length; i++) {

                                if (menuOne[which].equals("Chat")) {
                                    Toast.makeText(context, "Coming Soon!", Toast.LENGTH_SHORT).show();
                                    break;
                                } else if (menuOne[which].equals("Call")) {

                                    sharedPrefs = new SharedPreferenceHelper(context);
                                    String userIdo = sharedPrefs.getUserId();
                                    onCallClicked(context, userIdo, idToUpdate, savedName);

                                    break;

                                }else if (menuOne[which].equals("Edit Name")) {

                                    View editNameView = null;
                                    final AlertDialog.Builder editNameBuilder = new AlertDialog.Builder(context);

                                    LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    editNameView = inflater2.inflate(R.layout.edit_name, null);

                                    final EditText nameInput = editNameView.findViewById(R.id.txtId);
                                    // append puts the current name in the field with the cursor
                                    // after it.
                                    nameInput.append(savedName);

                                    editNameBuilder.setView(editNameView)
                                            .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    String newName = nameInput.getText().toString();
                                                    // A name that is empty or only whitespace is ignored
                                                    // and the dialog just closes.
                                                    if(newName.trim().length() >0)
                                                    {
                                                        dbHelperklass.editName(newName, idToUpdate);
                                                        // After saving, the list is rebuilt from every
                                                        // friend row in the database instead of changing one
                                                        // model in place.
                                                        Cursor redata = dbHelperklass.getAllFriends();
                                                        ArrayList<UsersModel> newData = new ArrayList<>();
                                                        if (redata != null) {
                                                            while (redata.moveToNext()) {
                                                                String userId = redata.getString(redata.getColumnIndex("user_id"));
                                                                String displayName = redata.getString(redata.getColumnIndex("edited_name"));
                                                                String _id = redata.getString(redata.getColumnIndex("_id"));
                                                                String phone = redata.getString(redata.getColumnIndex("phone"));
                                                                String missedCall = redata.getString(redata.getColumnIndex("missed_call"));
                                                                String blocked = redata.getString(redata.getColumnIndex("blocked"));
                                                                // The phone column holds "<iso>_<dial code with
                                                                // prefix>", for example "GB_+44", which becomes
                                                                // processCountry("+44", "GB"). A value without '_'
                                                                // throws on phoneArray[1].
                                                                String[] phoneArray = phone.split("_");
                                                                String friendorFoeCountry = processCountry(phoneArray[1], phoneArray[0]);
                                                                if (friendorFoeCountry.equals("xyz987")) friendorFoeCountry = "";
                                                                String friendorFoeLastSeen = redata.getString(redata.getColumnIndex("last_seen"));

                                                                // Arguments follow UsersModel's constructor order:
                                                                // country, last seen, user id, display name,
                                                                // database id, missed call, blocked.
                                                                newData.add(new UsersModel(friendorFoeCountry, friendorFoeLastSeen, userId, displayName, _id, missedCall, blocked));
                                                            }
                                                            // Closed once every row has been read, before the
                                                            // new adapter is built.
                                                            redata.close();

                                                            // Replaces the whole adapter with one built from the
                                                            // fresh list. The new adapter starts with none of
                                                            // this one's call fields set.
                                                            RecyclerUsersList adapter = new RecyclerUsersList(recyclerview, context, newData);
                                                            recyclerview.setAdapter(adapter);

                                                        }
                                                    }



                                                }
                                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                                    AlertDialog alert = editNameBuilder.create();
                                    alert.show();

                                    // getButton returns the buttons only after show(), so the
                                    // all-caps change has to come after it.
                                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);

                                    break;

                                }else if (menuOne[which].equals("Unblock")) {

                                    // The progress dialog is passed to unBlock together with this
                                    // row's call icon and the RecyclerView.
                                    final ProgressDialog dialogBg = new ProgressDialog(context);
                                    dialogBg.setMessage("Unblocking....");
                                    dialogBg.show();

                                    SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
                                    SearchUserNetwork unBlocking = new SearchUserNetwork(context);
                                    unBlocking.unBlock(callId, dialogBg, recyclerview,helper.getUserId(), idToUpdate);
                                    break;

                                } else if (menuOne[which].equals("Block")) {

                                    blockDialogBuilder = new AlertDialog.Builder(context);
                                    String friendBold = "<b>" + savedName + "</b>";
                                    blockDialogBuilder.setMessage("You want to Block: \n" + Html.fromHtml(friendBold))
                                            .setPositiveButton("Block", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    SearchUserNetwork blocking = new SearchUserNetwork(context);
                                                    SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
                                                    final ProgressDialog dialogBg = new ProgressDialog(context);
                                                    dialogBg.setMessage(".........");
                                                    dialogBg.show();
                                                    // Blocking starts only after the user confirms, with
                                                    // a progress dialog shown while the request runs.
                                                    blocking.blockUser(callId, dialogBg, recyclerview, helper.getUserId(), idToUpdate);




                                                }
                                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                                    AlertDialog alert = blockDialogBuilder.create();
                                    alert.show();

                                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);

                                    break;

                                }else if (menuOne[which].equals("Delete")) {

                                    alertDialog = new AlertDialog.Builder(context);
                                    String friendBold = "<b>" + savedName + "</b>";
                                    alertDialog.setMessage("You want to delete: \n" + Html.fromHtml(friendBold))
                                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // Deletes by the database row id, then removes the
                                                    // model at the position captured when the row was
                                                    // tapped. notifyDataSetChanged rebinds every row.
                                                    dbHelperklass.deleteUser(idOnDb);
                                                    friends.remove(pos);
                                                    notifyDataSetChanged();

                                                }
                                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                                    AlertDialog alert = alertDialog.create();
                                    alert.show();

                                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);

                                    break;
                                }
                            }
                        }
                    }).show();
                }
            });
        }
    }


   /**
    * Releases the proximity wake lock, unregisters the receiver and then tells CallingNetworking
    * the call ended. unregisterReceiver throws IllegalArgumentException for a receiver that isn't
    * registered, so each endCall must pair with one registration in onCallClicked.
    */
   private void endCall(){

       deactivateSensor();
       context.unregisterReceiver(broadcastMe);
       callingObject.onEndCallClicked();

   }

    @Override
    public void onClick(View v) {


       // Ids that are not listed fall through and do nothing; the end and close buttons share one
       // path.
       switch (v.getId()){
           case R.id.endCallBtn22:
               endCall();
               break;

           case R.id.speakerBtn22:
              callingObject.onSwitchSpeakerphoneClicked(v);
              break;

           case R.id.muteBtn22:
                callingObject.onLocalAudioMuteClicked(v);
                break;

           case R.id.close_callId:
               endCall();
               break;

       }



    }
}
