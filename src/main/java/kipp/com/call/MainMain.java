/*
 * Main screen for a signed-in user. It shows friends read from the local database as a list, a
 * sliding strip of suggested users, a side drawer with the user's name, country and a live clock,
 * a banner ad, and dialogs to search for, add and rename users and to share the app. Friend rows
 * flow from DatabaseHelperClass cursors into UsersModel objects in friendsList, which
 * RecyclerUsersList displays. The same list and adapter are handed to SearchUserNetwork when a
 * friend is added. A "refreshView" broadcast rebuilds the list and the suggestions. The clock
 * Timer is cancelled in onPause and replaced in onResume, and the receiver is unregistered in
 * onDestroy only if onCreate registered it.
 */
package kipp.com.call;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import kipp.com.generals.adapters.CirleProfile;
import kipp.com.generals.adapters.UsersModel;
import kipp.com.generals.database.DatabaseHelperClass;
import kipp.com.generals.database.SharedPreferenceHelper;
import kipp.com.generals.network.SearchUserNetwork;
import kipp.com.generals.recyclers.RecyclerUsersList;
import kipp.com.generals.services.ServiceThatPerformTask;
import kipp.com.kipp.R;
import kipp.com.record_write.MainActivity;

/**
 * Activity that also implements the drawer's item listener, so every drawer menu tap is routed to
 * onNavigationItemSelected below.
 */
public class MainMain extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener{

    String friendUserId = "no_user";
    /**
     * Becomes 1 once the user closes the suggestion strip, and is never reset. From then on the
     * refresh receiver rebuilds only the friends list for the rest of this activity's life.
     */
    int closeState=0;
    /**
     * Set to 1 only after the receiver is registered in onCreate. onDestroy checks it, because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    int receiverRegistered=0;
    int x=0;
    public SharedPreferenceHelper sharedPrefs;
    private Context context;

    private RecyclerView recyclerView;
    private RecyclerUsersList adapter;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout linearLayout4Suggestion;
    private AdView adView;
    private AdRequest dAdRequest;
    private DatabaseHelperClass dbHelpKlass;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GestureDetector gestureDetector;

    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ImageView profileImageAtDrawer;
    private TextView displayNameAtDrawer;
    private TextView countryAtHeader;
    private TextView timeInHeader;
    private Timer oneTimer;

    //refreshes the friends list and the suggestions on each periodic update
    private BroadcastReceiver periodicUpdate=new BroadcastReceiver() {
        @Override
        public void onReceive(final Context c, Intent intent) {
            //populate friendsList: it holds only what the table holds now
            friendsList.clear();
            // Only queries when the table reports at least one row. Otherwise friendsList stays
            // empty after the clear above, and an empty adapter is installed.
            if(dbHelpKlass.anyRowyet()>0){
                //any row exist
                Cursor cur=dbHelpKlass.getAllFriends();
                if(cur!=null){
                    while (cur.moveToNext()) {
                        String u = cur.getString(cur.getColumnIndex("user_id"));
                        String en=cur.getString(cur.getColumnIndex("edited_name"));
                        String _id=cur.getString(cur.getColumnIndex("_id"));
                        String phone=cur.getString(cur.getColumnIndex("phone"));
                        String mc=cur.getString(cur.getColumnIndex("missed_call"));
                        String bl=cur.getString(cur.getColumnIndex("blocked"));
                        try {
                            // The stored phone is split on "_", and processCountry receives the
                            // second part first. For example, "US_+1" gives processCountry("+1",
                            // "US"). A row whose phone has no "_" throws here, and the catch skips
                            // that friend.
                            String [] sp = phone.split("_");
                            String count = processCountry(sp[1], sp[0]);
                            // "xyz987" is the value processCountry returns when no CountryCodes
                            // entry matches, so an unmatched friend is shown with an empty
                            // country.
                            if (count.equals("xyz987")) {
                                count = "";
                            }
                            String lastSeen=cur.getString(cur.getColumnIndex("last_seen"));


                            friendsList.add(new UsersModel(count,lastSeen,u, en, _id, mc,bl));
                        }catch (Exception e){}
                    }
                    cur.close();
                }
            }

            //instantiate the adapter
            adapter = new RecyclerUsersList(recyclerView, context, friendsList);
            // A new adapter is built over the refilled list on every broadcast instead of
            // notifying the old one. This also keeps the field current for the add-friend dialogs,
            // which pass adapter to SearchUserNetwork.
            recyclerView.setAdapter(adapter);

            // Suggestions are parsed only while the user has not closed the strip. The friends
            // list above is refreshed either way.
            if(closeState==0) {

                // The broadcast must carry a "suggest" string extra. A missing extra makes
                // getExtras() or the equals call below fail outside any try.
                String suggestions = intent.getExtras().getString("suggest");//as string

                Log.d("appdbgx", "I reach here1");
                // Any value other than "bbx" is parsed as a suggestion list. "bbx" leaves the
                // current strip untouched.
                if (!suggestions.equals("bbx")) {
                    try {

                        linearLayout4Suggestion.removeAllViews();
                        // The expected shape is a leading token, then comma-separated
                        // "id_name_code-letters" entries. For example, "x,42_Ann_+1-US" yields one
                        // card with id "42", name "Ann" and the country text built from "+1" and
                        // "US".
                        String[] entries = suggestions.split(",");
                        LayoutInflater inflater = getLayoutInflater();
                        // One fewer view than entries, because entries[0] is skipped and entry i+1
                        // fills view i. A string with no comma makes zero cards, yet the strip is
                        // still shown below.
                        View[] suggestionViews = new View[entries.length - 1];
                        for (int i = 0; i < suggestionViews.length; i++) {
                            suggestionViews[i] = inflater.inflate(R.layout.each_suggest, null);
                            String[] parts = entries[i + 1].split("_");
                            String uId = parts[0];
                            String name = parts[1];
                            String country = parts[2];
                            String[] countryParts = country.split("-");
                            // In this format the part before "-" is passed first, so its first
                            // character is dropped inside processCountry, and the part after "-"
                            // is the two-letter code.
                            String count = processCountry(countryParts[0], countryParts[1]);
                            if (count.equals("xyz987")) {
                                count = "";
                            }
                            TextView nameTv = suggestionViews[i].findViewById(R.id.name);
                            // Names over 30 characters are cut to their first 30 plus "..". A
                            // 35-character name becomes 32 characters. The cut name is what the
                            // card and its tag carry.
                            if (name.length() > 30) {
                                name = name.substring(0, 30)+"..";
                            }
                            nameTv.setText(name);
                            TextView theUserId = suggestionViews[i].findViewById(R.id.theUserId);
                            theUserId.setText(uId);
                            TextView countryAtIt = suggestionViews[i].findViewById(R.id.country);
                            countryAtIt.setText(count);

                            // The tag joins the shown name and the id with "_", so the click
                            // handler can recover both without keeping per-card state.
                            suggestionViews[i].setTag(name + "_" + uId);
                            //handle Onclick of each suggestion
                            suggestionViews[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder bmb = new AlertDialog.Builder(context);
                                    issueWarningDialog = new AlertDialog.Builder(context);
                                    View add = getLayoutInflater().inflate(R.layout.add_lay, null);
                                    final EditText search_input = add.findViewById(R.id.search_id_et);
                                    ImageView serach = add.findViewById(R.id.search_btn1);
                                    serach.setVisibility(View.INVISIBLE);
                                    TextView tvy=add.findViewById(R.id.guide_one);
                                    tvy.setVisibility(View.INVISIBLE);
                                    // Index 0 is the shown name and index 1 the id. If the name
                                    // itself contained "_", index 1 would be part of the name
                                    // rather than the id.
                                    final String [] nameAndId=v.getTag().toString().split("_");
                                    // The name is prefilled and the field disabled, so this dialog
                                    // only confirms adding the tapped suggestion and has no search
                                    // step.
                                    search_input.append(nameAndId[0]);
                                    search_input.setEnabled(false);

                                    ProgressDialog pdext=new ProgressDialog(context);
                                    pdext.setMessage("Adding...");
                                    pdext.setCancelable(true);

                                    final TextView status_of_search=add.findViewById(R.id.search_status);

                                    final Button add_btn = add.findViewById(R.id.add_btn_id);
                                    final Button cancel = add.findViewById(R.id.cancel_btn_id);
                                    final ProgressBar progress_add=add.findViewById(R.id.progress_add_id);

                                    bmb.setView(add)
                                            .setCancelable(false);
                                    alertClient2 = bmb.create();
                                    alertClient2.show();
                                    alertClient2.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                                    alertClient2.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);


                                    add_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            search_input.setEnabled(false);
                                            progress_add.setVisibility(View.VISIBLE);

                                            // nameAndId[1] is the suggested user's id. It is passed
                                            // along with the shared list and adapter the screen is
                                            // showing.
                                            searchObj2 = new SearchUserNetwork(recyclerView,adapter,friendsList,
                                                    search_input, context, progress_add, status_of_search, alertClient2,
                                                    nameAndId[1],sharedPrefs.getUserId());
                                            // SearchUserNetwork gets the same friendsList, adapter
                                            // and dialog, so a successful add can update the
                                            // visible list and close the dialog without coming
                                            // back through this activity.
                                            searchObj2.addFriend();


                                        }
                                    });
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertClient2.dismiss();
                                        }
                                    });
                                }

                            });

                            LinearLayout.LayoutParams layoutParams;
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMarginEnd(15);
                            // Cards are laid out side by side inside the horizontal scroll view,
                            // each with a 15-pixel end margin.
                            linearLayout4Suggestion.addView(suggestionViews[i], layoutParams);
                        }
                        // The strip, its animation and the close icon are shown only after every
                        // card was built. An exception in any entry jumps to the catch and leaves
                        // the strip's visibility as it was.
                        horizontalScrollView.setVisibility(View.VISIBLE);
                        horizontalScrollView.startAnimation(rotateAnim);
                        closeImg.setVisibility(View.VISIBLE);

                    }catch (Exception e){}


                }


            }//end of close check
        }
    };
    /**
     * Maps a dial prefix and a two-letter code to "CountryName flag", or to "xyz987" when nothing
     * matches. It drops the first character of s1, then scans R.array.CountryCodes for an entry
     * "digits,LETTERS" whose first field equals the rest of s1 and whose second field equals s2.
     * The first matching entry wins. With an entry "1,US", processCountry("+1", "US") gives the
     * locale's name for US, a space, and the US flag.
     */
    private String processCountry(String s1,String s2){
        String ret="xyz987";
        // An empty s1 throws StringIndexOutOfBoundsException here, which the callers either catch
        // or let propagate.
        String firstS=s1.substring(1);

        String [] countries=context.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<countries.length;i++){

            String [] countInd=countries[i].split(",");
            // Both fields must match exactly and case-sensitively, so "us" would not match an
            // entry listed with "US".
            if(countInd[0].equals(firstS)&&countInd[1].equals(s2)){

                String countryName = getCountryNameFromCountryCode(countInd[1]);

                //get the country flag
                String a = twoCountryCodeToEmoji(countInd[1]);

                String gg=countryName+" "+a;

                ret=gg;

                break;

            }
        }
        return ret;
    }
    private String twoCountryCodeToEmoji(String code) {
        // Each ASCII capital letter is shifted into the Unicode regional-indicator block, where
        // 'A' maps to U+1F1E6. A pair of indicators renders as a flag. For "US": 'U' is 0x55, and
        // 0x55 - 0x41 + 0x1F1E6 = U+1F1FA. The code expects two uppercase A–Z letters; other
        // characters give code points outside that block.
        int firstLetter = Character.codePointAt(code, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(code, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }
    private String getCountryNameFromCountryCode(String code){
        // A Locale with an empty language and only a region gives the country's name in the
        // device's default display language.
        Locale l = new Locale("", code);
        return l.getDisplayCountry();
    }


    /**
     * rotateAnim is loaded in loadTheAds and reused by the refresh receiver for the suggestion
     * strip, so it must be loaded before any broadcast arrives.
     */
    private Animation rotateAnim,scroll2;
    WindowManager windowManager;
    WindowManager.LayoutParams params;
    View view2;
    ImageView micImage;
    AlertDialog alertClient2;
    private View alertView;
    AlertDialog.Builder issueWarningDialog;
    private SearchUserNetwork searchObj,searchObj2;
    /**
     * Shared list: created in onCreate, refilled by the receiver, and passed by reference to
     * RecyclerUsersList and SearchUserNetwork.
     */
    private ArrayList<UsersModel> friendsList;
    private ImageView closeImg;

    Intent serviceIntent;
    /**
     * Schedules ServiceThatPerformTask through AlarmManager, first 3 seconds after now and then
     * every 50 seconds of elapsed time, waking the device if needed. Request code 0 with the same
     * intent means a later call yields a matching PendingIntent, so setRepeating replaces the
     * earlier schedule instead of adding a second one.
     */
    public void fireAlarm(Context c){
        PendingIntent pi=PendingIntent.getService(c,0,new Intent(c,ServiceThatPerformTask.class),0);
        AlarmManager am=(AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+3000, 50000, pi);
    }
    /**
     * The banner stays in its layout state until an ad loads. onAdLoaded then makes it visible and
     * plays rotateAnim on it.
     */
    private void loadTheAds(){
        adView=findViewById(R.id.adView_banner67);
        dAdRequest=new AdRequest.Builder().build();

        adView.loadAd(dAdRequest);

        rotateAnim= AnimationUtils.loadAnimation(this,R.anim.anim_you2);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {

                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                adView.startAnimation(rotateAnim);
            }
        });

    }
    /**
     * Formats the current time in the default time zone with a 12-hour clock, AM/PM marker and
     * zone name, and writes it to standard output only. Nothing is returned or stored.
     */
    public void converTime(){
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a z");
        Date currentLocalTime = calendar.getTime();
        String currentTime2 = sdf.format(currentLocalTime);
        System.out.println(currentTime2);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;

        //without a stored user id and token, direct the user to the login page

        sharedPrefs=new SharedPreferenceHelper(context);
        // Uses the non-short-circuit "|", so both the id and the token getters run. Either one
        // equal to the marker string sends the user to LoginOrRegister.
        if(sharedPrefs.getUserId().equalsIgnoreCase("error_xxx_!@#")
                |sharedPrefs.getUserToken().equalsIgnoreCase("error_xxx_!@#")){
            Intent it = new Intent(context, LoginOrRegister.class);
            startActivity(it);
            // This branch never calls setContentView or registers the receiver. receiverRegistered stays 0, so
            // onDestroy does not try to unregister.
            finish();
        }
        else {


            // Runs before the layout is set, so the background service is restarted whether or not
            // the screen finishes building.
            checkAndUpdateServerEvery30Seconds();


            setContentView(R.layout.call2_activity_main);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);


            recyclerView = findViewById(R.id.recyclerId);
            swipeRefreshLayout = findViewById(R.id.pullToRefreshId);
            horizontalScrollView = findViewById(R.id.horId);
            linearLayout4Suggestion = findViewById(R.id.llSuggest);
            closeImg = findViewById(R.id.close_suggestId);
            drawerLayout = findViewById(R.id.drawer_layout);

            // Hides the strip and sets closeState, which keeps later broadcasts from showing it
            // again.
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeState = 1;
                    closeImg.setVisibility(View.GONE);
                    horizontalScrollView.setVisibility(View.GONE);
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
            //instantiate the db here
            dbHelpKlass = new DatabaseHelperClass(context);
            // The table must exist before anyRowyet and getAllFriends are called below.
            dbHelpKlass.createIfNotExist(); //create db and table
            //populate friendsList
            friendsList = new ArrayList<UsersModel>();
            //populate friendsList: first check for any row
            if(dbHelpKlass.anyRowyet()>0){
                //any row exist
                Cursor cur=dbHelpKlass.getAllFriends();
                if(cur!=null){

                    // Same row-to-UsersModel mapping as in the refresh receiver, but here a phone
                    // value without "_" is not caught.
                    while (cur.moveToNext()) {
                        String u = cur.getString(cur.getColumnIndex("user_id"));
                        String en=cur.getString(cur.getColumnIndex("edited_name"));
                        String _id=cur.getString(cur.getColumnIndex("_id"));
                        String phone=cur.getString(cur.getColumnIndex("phone"));
                        String mc=cur.getString(cur.getColumnIndex("missed_call"));
                        String bl=cur.getString(cur.getColumnIndex("blocked"));
                        String[] sp=phone.split("_");
                        String count=processCountry(sp[1],sp[0]);
                        if(count.equals("xyz987")){
                            count="";
                        }
                        String lastSeen=cur.getString(cur.getColumnIndex("last_seen"));

                        friendsList.add(new UsersModel(count,lastSeen,u, en, _id, mc,bl));

                    }
                    cur.close();
                }

            }

            //pass friendsList into adapter
            adapter = new RecyclerUsersList(recyclerView, context, friendsList);
            recyclerView.setAdapter(adapter);

            //update every seen by user that now opened the app
            dbHelpKlass.writeSeenByUser();

            // loadTheAds sets rotateAnim, so it must come before the receiver is registered.
            // Otherwise an early broadcast would start a null animation.
            loadTheAds();
            //listen for periodic refresh broadcasts
            ContextCompat.registerReceiver(context, periodicUpdate, new IntentFilter("refreshView"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            receiverRegistered = 1;
            // Creates the channel once per launch. Calling it with an existing id does not change
            // that channel's importance.
            createNotificationChannel();
            FloatingActionButton fab = findViewById(R.id.fab);

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder bmb = new AlertDialog.Builder(context);
                    issueWarningDialog = new AlertDialog.Builder(context);
                    View add = getLayoutInflater().inflate(R.layout.add_lay, null);
                    final EditText search_input = add.findViewById(R.id.search_id_et);
                    ImageView serach = add.findViewById(R.id.search_btn1);
                    final ProgressBar progress_search = add.findViewById(R.id.progress_id);
                    ProgressDialog pdext=new ProgressDialog(context);
                    pdext.setMessage("Adding...");
                    pdext.setCancelable(true);

                    final CirleProfile profile_img = add.findViewById(R.id.profile_search_id);
                    final TextView display_name = add.findViewById(R.id.display_search);
                    final TextView user_id = add.findViewById(R.id.user_id_search);
                    final TextView country=add.findViewById(R.id.country_id_search);
                    final TextView status_of_search=add.findViewById(R.id.search_status);

                    final Button add_btn = add.findViewById(R.id.add_btn_id);
                    final Button cancel = add.findViewById(R.id.cancel_btn_id);
                    final ProgressBar progress_add=add.findViewById(R.id.progress_add_id);

                    // Search step of the add dialog. It locks the input, clears and hides the
                    // previous result, and either hands the trimmed id to SearchUserNetwork or
                    // unlocks the field with a prompt when the input is blank.
                    View.OnClickListener search_method=new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            search_input.setEnabled(false);
                            progress_search.setVisibility(View.VISIBLE);
                            status_of_search.setVisibility(View.GONE);
                            display_name.setVisibility(View.GONE);
                            user_id.setVisibility(View.GONE);
                            country.setVisibility(View.GONE);
                            profile_img.setVisibility(View.GONE);

                            // Clearing the id here means a press of Add during or after a failed
                            // search finds no id and takes the "yet to Search" branch.
                            user_id.setText("");
                            String search_id = search_input.getText().toString().trim();
                            if (search_id.length() > 0) {
                                // The result views are handed to SearchUserNetwork, which fills
                                // them, including user_id whose text the Add button reads next.
                                searchObj = new SearchUserNetwork(search_input,context,search_id,
                                        sharedPrefs.getUserId(),profile_img,display_name,user_id,
                                        country,progress_search,status_of_search);
                                searchObj.searchMethod();

                            } else {
                                search_input.setEnabled(true);
                                status_of_search.setVisibility(View.VISIBLE);
                                progress_search.setVisibility(View.GONE);
                                status_of_search.setText("Type into search bar");
                            }
                        }
                    };
                    serach.setOnClickListener(search_method);

                    bmb.setView(add)
                            .setCancelable(false);
                    alertClient2 = bmb.create();
                    alertClient2.show();
                    alertClient2.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                    alertClient2.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);


                    add_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            search_input.setEnabled(false);
                            progress_add.setVisibility(View.VISIBLE);

                            status_of_search.setText("");
                            // The id is taken from the result view with substring(9), which drops
                            // the first nine characters of its text. Text of exactly nine
                            // characters gives an empty id, so nothing is sent and the progress
                            // bar stays visible.
                            final String id = user_id.getText().toString();

                            //extract the id only

                            if (id.length() > 0) {
                                //user id found
                                String justId = id.substring(9);
                                //now pass user id and owner id to server
                                if (justId.length() > 0) {

                                searchObj2 = new SearchUserNetwork(recyclerView,adapter,friendsList,
                                        search_input, context,progress_add,
                                        status_of_search, alertClient2, justId,
                                        sharedPrefs.getUserId());
                                searchObj2.addFriend();

                                }
                            }else{
                                // No search result is present. The field is unlocked and the user
                                // is told to search first.
                                search_input.setEnabled(true);
                                status_of_search.setVisibility(View.VISIBLE);
                                progress_add.setVisibility(View.GONE);
                                status_of_search.setText("You are yet to Search for friend");

                            }


                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertClient2.dismiss();

                        }
                    });

                }


            });


            navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(MainMain.this);

            final View headerView = navigationView.getHeaderView(0);
            final DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // The toggle links the toolbar's drawer icon to the drawer's open and closed state.
            // syncState below sets the icon to match the current state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

                /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }
            };
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            profileImageAtDrawer=headerView.findViewById(R.id.user_image);
            displayNameAtDrawer = headerView.findViewById(R.id.drawer_userId);
            countryAtHeader = headerView.findViewById(R.id.country_id56);
            timeInHeader = headerView.findViewById(R.id.timeIdHeader);
            //schedule a TimerTask to update and display time of day....every one second
            oneTimer=new Timer();
            // First tick runs immediately, then every second. The Timer thread cannot touch views,
            // so each tick posts its work to the UI thread. onResume replaces this Timer with a
            // new one.
            oneTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The header reads as the short weekday, a comma, then the default
                            // date-time format for the current locale.
                            String dateString = DateFormat.getDateTimeInstance().format(new Date());
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E");
                            String dayOfTheWeek = simpleDateFormat.format(new Date());
                            String actDateString = dayOfTheWeek + ", " + dateString;
                            timeInHeader.setText(actDateString);
                        }
                    });



                }
            },0,1000);



            // Drawer header reads "DisplayName (userId)". onUpdateName is given this view so it
            // can refresh the header after a rename.
            displayNameAtDrawer.setText(sharedPrefs.getDisplayName() + " (" + sharedPrefs.getUserId() + ")");


            profileImageAtDrawer.setImageDrawable(
                    MainMain.this.getResources().getDrawable(R.drawable.call2_ringy));

            //try to extract country from phone number
            String ph=sharedPrefs.getPhone();
            // The stored phone is compared with the same marker string as the login check. When it
            // matches, the country is left blank instead of splitting a value without a proper "_"
            // part.
            if(ph.equals("error_xxx_!@#")){
                countryAtHeader.setText("");
            }else {
                // Same argument order as for friend rows: the part after "_" is the prefix, the
                // part before it is the two-letter code.
                String[] ph2 = ph.split("_");
                String country=processCountry(ph2[1],ph2[0]);
                if(country.equals("xyz987")){
                    countryAtHeader.setText("");
                }else {
                    countryAtHeader.setText(country);
                }
            }



            profileImageAtDrawer.setOnClickListener(new View.OnClickListener() {
                @Override


                public void onClick(View v) {
                    updateName(sharedPrefs.getUserId(),sharedPrefs.getDisplayName());
                    drawer.closeDrawer(GravityCompat.START);


                }
            });

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Pull-to-refresh only restarts the service. Any new data reaches the list
                    // later, through the "refreshView" broadcast.
                    checkAndUpdateServerEvery30Seconds();

                    // The spinner is stopped at once, because the restart above does not wait for
                    // any result.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });


        }
    }

    /**
     * Stopping before starting restarts ServiceThatPerformTask, so its start logic runs again even
     * if it was already running.
     */
    public void checkAndUpdateServerEvery30Seconds(){
        serviceIntent = new Intent(context, ServiceThatPerformTask.class);
        stopService(serviceIntent);
        startService(serviceIntent);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only a second press leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.call2_main, menu);
        return true;
    }

     private void aboutMenu(){
         AlertDialog.Builder bmb = new AlertDialog.Builder(context);
         bmb.setView(getLayoutInflater().inflate(R.layout.write_record_about, null))
                 .show();

     }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.logout_id) {
            // Logging out consumes the item after tearing down the session.
            closeAppNow();


            return true;
        }else if(id==R.id.add_id3){
            shareApp();
            return true;
        }else if(id==R.id.add_id4){
            aboutMenu();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the background service, erases saved preferences and the friends table, then leaves
     * this screen for login. finish() runs before the login screen starts, so Back from login does
     * not return to this activity.
     */
    private void closeAppNow() {
        stopService(new Intent(context, ServiceThatPerformTask.class));
        sharedPrefs.wipeSharedPrefs();
        dbHelpKlass.clearFriendsTable();
        finish();
        Intent it = new Intent(context, LoginOrRegister.class);
        startActivity(it);

    }

    /**
     * Adds a floating view over other apps through WindowManager, anchored to the end edge 100
     * pixels down. It cannot take focus, so keys still go to the app underneath. The count label
     * is fixed at "10".
     */
    public void displayImageAndStick() {

        gestureDetector = new GestureDetector(context, new MainMain.SingleTapConfirm());
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        micImage = new ImageView(this);
        micImage.setImageResource(R.drawable.app_lunar_lander);

        // TYPE_PHONE places the view in a window layer drawn above normal app windows, which needs
        // the draw-over-other-apps permission.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        //display message no of info we have for the user
        params.gravity = Gravity.END;
        params.x = 0;
        params.y = 100;


        LayoutInflater inflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        alertView = inflater.inflate(R.layout.call2_alert_msg, null);
        TextView numOfIssues = alertView.findViewById(R.id.message_no);
        numOfIssues.setText("10");

        windowManager.addView(alertView, params);

        alertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Opening...", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, kipp.com.record_write.MainActivity.class);
                // NEW_TASK with CLEAR_TASK starts the record screen as the only activity of a
                // fresh task. The overlay is then removed, so one tap both opens the screen and
                // dismisses the view.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                windowManager.removeView(alertView);
            }
        });

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Items are tested with separate ifs rather than else-if. One item id matches at most one
        // branch, and every path still closes the drawer.
        if (id == R.id.invite_id) {
            shareApp();
        }

        if(id==R.id.write_and_save_id){
            openWriteSave();
        }

        if(id==R.id.game_id){
            showGame();
        }
        if(id==R.id.video_watch_id){
            showVideo();
        }
        if(id==R.id.update_name){
            updateName(sharedPrefs.getUserId(),sharedPrefs.getDisplayName());
        }



        // Returning true marks the tapped item as selected, whichever branch ran.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    public void openWriteSave(){
        Intent i=new Intent(context,MainActivity.class);

        startActivity(i);
    }
    /**
     * Rename dialog reusing the add-friend layout, with the search parts hidden and the button
     * relabeled "Update". It is prefilled with prevName, and the dialog can only be closed through
     * its own buttons.
     */
    public void updateName(final String userId, final String prevName) {
        AlertDialog.Builder bmb = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        final View add = inflater.inflate(R.layout.add_lay, null);
        final EditText search_input= add.findViewById(R.id.search_id_et);
        final TextView guide_one= add.findViewById(R.id.guide_one);
        guide_one.setVisibility(View.INVISIBLE);
        final ImageView serach= add.findViewById(R.id.search_btn1);
        serach.setVisibility(View.INVISIBLE);
        search_input.append(prevName);
        final Button add_btn= add.findViewById(R.id.add_btn_id);
        add_btn.setText("Update");
        final Button cancel= add.findViewById(R.id.cancel_btn_id);
        final ProgressBar progress_add=add.findViewById(R.id.progress_add_id);

        bmb.setView(add)
                .setCancelable(false);
        final AlertDialog nameDialog = bmb.create();
        nameDialog.show();

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String newName=search_input.getText().toString();
                // Dashes, quotes, colons, underscores and commas become spaces, so a name cannot
                // hold the separators the suggestion parsing splits on. "Ann_Lee" becomes "Ann
                // Lee".
                newName=newName.replace("-"," ")
                        .replace("'"," ")
                        .replace(":"," ")
                        .replace("_"," ")
                        .replace(",", " ");
                if(newName.length()>0){
                    // The comparison runs after replacement, so "Ann-Lee" counts as unchanged when
                    // the current name is "Ann Lee". A name of only spaces has length above 0 and
                    // is accepted.
                    if(!newName.equals(prevName)) {
                        progress_add.setVisibility(View.VISIBLE);
                        SearchUserNetwork cl = new SearchUserNetwork(context);
                        cl.onUpdateName(progress_add, displayNameAtDrawer, nameDialog,
                                userId, newName);
                    }else {Toast.makeText(context, "new Name must be different from current Name"
                                , Toast.LENGTH_SHORT).show();}


                 }else {Toast.makeText(context, "Provide new Name"
                        , Toast.LENGTH_SHORT).show();}

                }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();

            }
        });
    }
    public void showVideo(){
        Intent i=new Intent(context,kipp.com.video_player.MainActivity.class);
        startActivity(i);
    }
    public void showGame(){
        Intent i=new Intent(context,kipp.com.games.MainActivity.class);
        startActivity(i);
    }



    /**
     * Builds a share intent that carries an invitation text with the user's id and a PNG copied
     * from the app's assets to external storage. The user then picks a target app from the system
     * chooser.
     */
    public void shareApp() {

        try {
            //copy the file to external storage

            String folderPath=Environment.getExternalStorageDirectory().toString()+"/.k";
            // A folder name starting with "." is hidden by convention on file browsers. mkdirs
            // creates it on first share.
            String filePath=Environment.getExternalStorageDirectory().toString()+"/.k/ll.png";

            File folder=new File(folderPath);
            if(!folder.exists()){
                folder.mkdirs();
            }
            File f = new File(filePath);
            f.createNewFile();
            InputStream asset=context.getAssets().open("kk.png");
            Bitmap bitmap=BitmapFactory.decodeStream(asset);
            asset.close();

            FileOutputStream strm=new FileOutputStream(f);//copy to /.k/ll.png
            // PNG is lossless, so the quality argument 100 has no effect. The asset is decoded and
            // re-encoded rather than copied byte for byte.
            bitmap.compress(Bitmap.CompressFormat.PNG,100,strm);
            strm.flush();
            strm.close();

            String shareBody="Hello!\nTalk to me on Kipp App.\nMy userID: "+new SharedPreferenceHelper(context).getUserId()+
                    "\nDownload Kipp: https://play.google.com/store/apps/details?id=kipp.com.kipp";
            Intent share=new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT,shareBody);
            share.setType("image/*");
            Uri theImageUri=Uri.fromFile(f);
            share.putExtra(Intent.EXTRA_STREAM,theImageUri);
            startActivity(Intent.createChooser(share,"Share Kipp"));

        }catch (Exception e){
            // Any failure, such as storage access or a missing asset, is only logged, and no
            // chooser appears.
            Log.d("appdbg", "error is: "+e.toString());
        }



    }


    @Override
    public void onPause() {
        super.onPause();
        // The Timer is cancelled and cleared so that onResume, which always follows before the
        // activity is shown again, can start a new one.
        oneTimer.cancel();
        oneTimer=null;
        dbHelpKlass.writeSeenByUser();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new Timer is needed because the one cancelled in onPause would throw
        // IllegalStateException if scheduled again. The one onCreate started is cancelled first.
        if (oneTimer!=null) oneTimer.cancel();
        oneTimer=new Timer();
        oneTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String dateString = DateFormat.getDateTimeInstance().format(new Date());
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E");
                        String dayOfTheWeek = simpleDateFormat.format(new Date());
                        String actDateString = dayOfTheWeek + ", " + dateString;
                        timeInHeader.setText(actDateString);
                    }
                });



            }
        },0,1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The login branch of onCreate finishes without registering, so this check avoids
        // unregistering a receiver that was never added.
        if(receiverRegistered==1) {
            unregisterReceiver(periodicUpdate);
        }

    }
    public void profileMenu(){
    }





    /**
     * Gesture listener that reports every single tap as handled. displayImageAndStick builds its
     * GestureDetector from it.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }




    /**
     * NotificationChannel exists only from API 26, so older devices skip this and post
     * notifications without a channel.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Id "189" is the key notifications must name to use this channel. The user sees
            // "kipp_channel" and the description in system settings.
            NotificationChannel channel = new NotificationChannel("189", "kipp_channel", importance);
            channel.setDescription("show periodic update of kipp app");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


}
