/*
 * Sends the app's user-related POST requests through a shared request queue and applies each reply
 * to the screen and the local friends database. These requests search for a user, add a friend,
 * block, unblock and rename. Each of the three constructors fills a different group of fields, and
 * the fields it skips stay null. So searchMethod needs the ten-argument constructor, and addFriend
 * needs the RecyclerView constructor. onUpdateName, unBlock and blockUser take their views as
 * arguments and need only a Context. Replies that change a friendship read every friend row again
 * from DatabaseHelperClass and give the list a new RecyclerUsersList, while processCountry turns a
 * dial code and ISO code into a country name with a flag.
 */
package kipp.com.generals.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kipp.com.generals.adapters.CirleProfile;
import kipp.com.generals.adapters.UsersModel;
import kipp.com.generals.database.DatabaseHelperClass;
import kipp.com.generals.database.FriendModel;
import kipp.com.generals.database.SharedPreferenceHelper;
import kipp.com.generals.recyclers.RecyclerUsersList;
import kipp.com.kipp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserNetwork {

    /**
     * Search box of the single-user search; searchMethod turns it back on when a reply or an error
     * arrives.
     */
    private EditText search_input;
    private Context context;
    /**
     * Query sent as search_value by searchMethod; only the first constructor sets it.
     */
    private String searchValue;
    /**
     * Id of the signed-in user, sent as user_id by searchMethod and addFriend.
     */
    private String loggedUserId;

    /**
     * Result views filled by searchMethod; they are made visible only when the server answers
     * status 1.
     */
    private CirleProfile profile_img;
    private TextView displayName;
    private TextView userId;
    private TextView countryId;
    private ProgressBar progressBar;
    /**
     * Message line used by both search flows; both the first and second constructors set it, and
     * it shows not-found, already-added and connection texts.
     */
    private TextView searchStatus;

    /**
     * Input and spinner of the add-friend dialog; addFriend turns the input back on and hides the
     * spinner after every reply or error.
     */
    private EditText search_input2;
    private ProgressBar progressBar2;

    /**
     * Add-friend dialog, closed once a friend is stored or the server answers status 0.
     */
    private AlertDialog alertClient;

    /**
     * Id sent as friend_id by addFriend.
     */
    private String userIdofFriend;

    /**
     * Assigned inside addFriend's reply handler, not by any constructor, so it is null until the
     * first reply arrives.
     */
    DatabaseHelperClass dbHelper;

    /**
     * Replaced by a new adapter each time addFriend reloads the friends list.
     */
    RecyclerUsersList adapter;

    /**
     * Kept from the second constructor; addFriend builds its own local lists rather than filling
     * this one.
     */
    ArrayList<UsersModel> friends;

    /**
     * List that addFriend hands each new adapter to.
     */
    RecyclerView recyclerView;


    /**
     * Sets up the single-user search screen: it stores the query, the caller's id and the result
     * views that searchMethod fills.
     */
    public SearchUserNetwork(EditText search_input, Context context, String searchValue, String loggedUserId, CirleProfile profile_img,
                             TextView displayName, TextView userId, TextView countryId, ProgressBar progressBar, TextView searchStatus){

        this.search_input = search_input;
        this.context = context;
        this.searchValue = searchValue;
        this.loggedUserId = loggedUserId;

        this.profile_img = profile_img;
        this.displayName = displayName;
        this.userId = userId;
        this.countryId = countryId;
        this.progressBar = progressBar;
        this.searchStatus = searchStatus;

    }


    /**
     * Sets up the add-friend dialog and fills only the fields that addFriend reads. The
     * search-screen views stay null, so searchMethod must not be called on an instance built this
     * way.
     */
    public SearchUserNetwork(RecyclerView rec, RecyclerUsersList listAdapter, ArrayList<UsersModel> friends, EditText search_input2, Context context, ProgressBar
            progressBar2, TextView searchStatus, AlertDialog alertClient, String userIdofFriend,  String userIdofLoggedUser){

        this.search_input2 = search_input2;
        this.context = context;

        this.progressBar2 = progressBar2;
        this.searchStatus = searchStatus;
        this.alertClient = alertClient;
        this.loggedUserId = userIdofLoggedUser;
        this.userIdofFriend = userIdofFriend;

        this.adapter =  listAdapter;
        this.friends = friends;
        this.recyclerView = rec;


    }

    /**
     * Sets only the context, which is enough for the methods that take their views and ids as
     * arguments and for processCountry's resource lookup.
     */
    public SearchUserNetwork(Context context){

        this.context = context;

    }


    /**
     * Posts user_id and new_name to the rename endpoint. Only a body of exactly "1" counts as
     * success: the name is saved in SharedPreferenceHelper and shown as "name (id)" with the
     * stored user id, and the dialog closes. Any other body, or a network error, hides the spinner
     * and leaves the dialog open so the user can try again.
     */
    public void onUpdateName( ProgressBar progressBar, TextView displayNameTV, AlertDialog alertDialog, String userId, String newName){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.update_name,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {



                if (response.equals("1")) {
                    Toast.makeText(context,"Success" , Toast.LENGTH_SHORT).show();
                    SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
                    sharedPreferenceHelper.setDisplayName(newName);
                    displayNameTV.setText(newName + " (" + sharedPreferenceHelper.getUserId() + ")");
                    alertDialog.dismiss();
                }
                else{
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(context,"Error! Try Again..." , Toast.LENGTH_SHORT).show();
                }


            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context,"Check Network Connection!" , Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {

                // StringRequest sends this map as a form-encoded POST body.
                Map<String,String> map=new HashMap<>();
                map.put("user_id",userId);
                map.put("new_name",newName);

                return map;
            }
        };


        // Queued through AppController; the method returns at once and the reply is handled later
        // by the listeners above.
        AppController.getInstance(context).addToRequestQueue(stringRequest);


    }

    /**
     * Asks the server to unblock userIdofFriend for userIdofLoggedUser. The reply must be JSON
     * with a status field. Only status "1" changes local state: the friend's row is marked
     * unblocked, unBlockBtn is shown and the whole friends list is rebuilt from the database.
     */
    public void unBlock(CirleProfile unBlockBtn, ProgressDialog progressDialog, RecyclerView rec, String userIdofLoggedUser, String userIdofFriend){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.unblockUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ruky", "Response: " + response);



                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // getString throws JSONException when status is missing or the body is not
                    // JSON, and the catch below then closes the dialog.
                    String status = jsonObject.getString("status");

                    // The dialog closes as soon as status is read, whatever its value, so a
                    // non-"1" status ends the wait silently.
                    progressDialog.dismiss();

                    if (status.equals("1")){

                        DatabaseHelperClass dbHelper = new DatabaseHelperClass(context);
                        dbHelper.setUnBlock(userIdofFriend);

                        unBlockBtn.setVisibility(View.VISIBLE);

                        // Every friend row is read again rather than only the changed one, so the
                        // list reflects the blocked flag just written.
                        Cursor c = dbHelper.getAllFriends();
                        ArrayList<UsersModel> friends = new ArrayList<>();

                        if  (c != null) {

                            while (c.moveToNext()) {

                                String userId = c.getString(c.getColumnIndex("user_id"));
                                String displayName = c.getString(c.getColumnIndex("edited_name"));
                                String dbId = c.getString(c.getColumnIndex("_id"));
                                String phoneCode = c.getString(c.getColumnIndex("phone"));
                                String missedCall = c.getString(c.getColumnIndex("missed_call"));
                                String blocked = c.getString(c.getColumnIndex("blocked"));

                                // The stored phone value holds two parts joined by "_": parts[0]
                                // goes to processCountry as the ISO code and parts[1] as the dial
                                // code. A value without an underscore gives a one-element array,
                                // and parts[1] then throws.
                                String[] parts = phoneCode.split("_");

                                String country = processCountry(parts[1], parts[0]);

                                String countryNow;


                                // processCountry returns "xyz987" when no country matched; that
                                // becomes an empty country, so the row shows no country text.
                                if (country.equals("xyz987")){
                                    countryNow = "";
                                }
                                else{
                                    countryNow = country;
                                }

                                String lastSeen = c.getString(c.getColumnIndex("last_seen"));

                                friends.add(new UsersModel(countryNow, lastSeen, userId, displayName, dbId, missedCall, blocked));

                            }
                            c.close();


                            // A new adapter replaces the old one instead of updating it in place.
                            RecyclerUsersList adapter = new RecyclerUsersList(rec, context, friends);
                            rec.setAdapter(adapter);

                            }

                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, "Someting went wrong...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("friend_id", userIdofFriend);
                params.put("user_id", userIdofLoggedUser);
                return params;
            }
        };
        AppController.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Works like unBlock against the block endpoint: on status "1" the row is marked blocked,
     * unBlockBtn is hidden and the list is rebuilt the same way. Here the dialog closes after the
     * status branch, so it stays up until the list has been reloaded. Parse failures and network
     * errors close it too.
     */
    public void blockUser(CirleProfile unBlockBtn, ProgressDialog progressDialog, RecyclerView rec, String userIdofLoggedUser, String userIdofFriend){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.blockUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ruky", "Response: " + response);



                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");

                    if (status.equals("1")){

                        DatabaseHelperClass dbHelper = new DatabaseHelperClass(context);
                        dbHelper.setBlocked(userIdofFriend);

                        unBlockBtn.setVisibility(View.INVISIBLE);

                        Cursor c = dbHelper.getAllFriends();
                        ArrayList<UsersModel> friends = new ArrayList<>();

                        if  (c != null) {

                            while (c.moveToNext()) {

                                String userId = c.getString(c.getColumnIndex("user_id"));
                                String displayName = c.getString(c.getColumnIndex("edited_name"));
                                String dbId = c.getString(c.getColumnIndex("_id"));
                                String phoneCode = c.getString(c.getColumnIndex("phone"));
                                String missedCall = c.getString(c.getColumnIndex("missed_call"));
                                String blocked = c.getString(c.getColumnIndex("blocked"));

                                // Same "_" layout as stored rows in unBlock: the first part is the
                                // ISO code and the second the dial code.
                                String[] parts = phoneCode.split("_");

                                String country = processCountry(parts[1], parts[0]);

                                String countryNow;


                                if (country.equals("xyz987")){
                                    countryNow = "";
                                }
                                else{
                                    countryNow = country;
                                }

                                String lastSeen = c.getString(c.getColumnIndex("last_seen"));

                                friends.add(new UsersModel(countryNow, lastSeen, userId, displayName, dbId, missedCall, blocked));

                            }
                            c.close();


                            RecyclerUsersList adapter = new RecyclerUsersList(rec, context, friends);
                            rec.setAdapter(adapter);

                        }

                    }

                    // Reached for any parsed status, so the dialog closes on "0" or other values
                    // as well.
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, "Someting went wrong...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("friend_id", userIdofFriend);
                params.put("user_id", userIdofLoggedUser);
                return params;
            }
        };
        AppController.getInstance(context).addToRequestQueue(stringRequest);
    }


    /**
     * Posts the logged-in user's id and userIdofFriend to the add endpoint and acts on the JSON
     * status. On status "1" the returned friend is stored and the list reloaded. On status "2" the
     * friend is stored only when checkIfAlreadyAdded reports 0; otherwise an already-added message
     * appears. On status "0" the dialog just closes. Every reply turns the input back on, and a
     * network error shows a connection message while the dialog stays open.
     */
    public void addFriend(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.addNowUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ruky", "Response: " + response);

                // Turned back on before parsing, so even an unreadable reply lets the user edit
                // and resend.
                search_input2.setEnabled(true);

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");


                    // Once status is read, the spinner is hidden and the message line shown,
                    // before any branch runs.
                    searchStatus.setVisibility(View.VISIBLE);
                    progressBar2.setVisibility(View.GONE);

                    dbHelper = new DatabaseHelperClass(context);



                    if (status.equals("1")){


                        String displayName = jsonObject.getString("display_name");
                        String phone = jsonObject.getString("phone");
                        String userId = jsonObject.getString("user_id");
                        String username = jsonObject.getString("username");
                        String lastSeen = jsonObject.getString("last_seen");

                        // Both storing paths pass "0" as the first FriendModel argument; the other
                        // values come straight from the reply.
                        FriendModel friendModel = new FriendModel("0", lastSeen, displayName, userId, phone, username);
                        dbHelper.storeFriends(friendModel);

                        ArrayList<UsersModel> friends = new ArrayList<>();
                        // The list is rebuilt from the table right after the insert, so it
                        // includes the new row along with the existing ones.
                        Cursor cursor = dbHelper.getAllFriends();

                        if  (cursor != null) {

                            while (cursor.moveToNext()) {

                                String userId2 = cursor.getString(cursor.getColumnIndex("user_id"));
                                String displayName2 = cursor.getString(cursor.getColumnIndex("edited_name"));
                                String dbId = cursor.getString(cursor.getColumnIndex("_id"));
                                String phoneCode = cursor.getString(cursor.getColumnIndex("phone"));
                                String missedCall = cursor.getString(cursor.getColumnIndex("missed_call"));
                                String blocked = cursor.getString(cursor.getColumnIndex("blocked"));

                                String lastSeen2 = cursor.getString(cursor.getColumnIndex("last_seen"));

                                String[] parts = phoneCode.split("_");

                                String country = processCountry(parts[1], parts[0]);

                                String countryNow;


                                if (country.equals("xyz987")){
                                    countryNow = "";
                                }
                                else{
                                    countryNow = country;
                                }

                                friends.add(new UsersModel(countryNow, lastSeen2, userId2, displayName2, dbId, missedCall, blocked));

                            }


                            adapter = new RecyclerUsersList(recyclerView, context, friends);

                            recyclerView.setAdapter(adapter);

                            // Called only when a cursor came back, after the new adapter is in
                            // place.
                            dbHelper.writeSeenByUser();

                        }
                        


                        // Closes even when getAllFriends returned null and the list was not
                        // rebuilt.
                        alertClient.dismiss();

                    }
                    else if (status.equals("2")){


                        String userId = jsonObject.getString("user_id");
                        String displayName = jsonObject.getString("display_name");
                        String phone = jsonObject.getString("phone");
                        String username = jsonObject.getString("username");
                        String lastSeen = jsonObject.getString("last_seen");

                        // A count of 0 means the friend is not yet stored locally, and a count
                        // above 0 leads to the already-added message; a negative count takes
                        // neither branch.
                        int checkVal = dbHelper.checkIfAlreadyAdded(userId);




                        String[] parts = phone.split("_");

                        String country = processCountry(parts[1], parts[0]);

                        String countryNow;

                        if (country.equals("xyz987")){
                                countryNow = "";
                            }
                        else{
                                countryNow = country;
                            }




                        if (checkVal == 0){

                            FriendModel friendModel = new FriendModel("0", lastSeen, displayName, userId, phone, username);
                            dbHelper.storeFriends(friendModel);

                            // Same reload as in status "1", including writeSeenByUser once the new
                            // adapter is set.
                            Cursor cursor = dbHelper.getAllFriends();


                            ArrayList<UsersModel> friends = new ArrayList<>();

                            if  (cursor != null) {

                                while (cursor.moveToNext()) {

                                    String userId2 = cursor.getString(cursor.getColumnIndex("user_id"));
                                    String displayName2 = cursor.getString(cursor.getColumnIndex("edited_name"));
                                    String dbId = cursor.getString(cursor.getColumnIndex("_id"));
                                    String phoneCode = cursor.getString(cursor.getColumnIndex("phone"));
                                    String missedCall = cursor.getString(cursor.getColumnIndex("missed_call"));
                                    String blocked = cursor.getString(cursor.getColumnIndex("blocked"));

                                    String[] parts2 = phoneCode.split("_");

                                    String country2 = processCountry(parts2[1], parts2[0]);

                                    String countryNow2;


                                    if (country2.equals("xyz987")){
                                        countryNow2 = "";
                                    }
                                    else{
                                        countryNow2 = country2;
                                    }

                                    String lastSeen2 = cursor.getString(cursor.getColumnIndex("last_seen"));

                                    friends.add(new UsersModel(countryNow2, lastSeen2, userId2, displayName2, dbId, missedCall, blocked));

                                }
                                cursor.close();


                                adapter = new RecyclerUsersList(recyclerView, context, friends);

                                recyclerView.setAdapter(adapter);

                                dbHelper.writeSeenByUser();

                            }
                            



                            alertClient.dismiss();
                        }
                        // The dialog stays open here, so the user can read the message and try
                        // another id.
                        if (checkVal > 0) {


                            searchStatus.setVisibility(View.VISIBLE);
                            searchStatus.setText("you have added this User before");
                            progressBar2.setVisibility(View.GONE);

                        }
                    } else if (status.equals("0")){

                        // Closes the dialog without storing anything or showing a message.
                        alertClient.dismiss();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Turned back on so the user can retry after a failed request.
                search_input2.setEnabled(true);
                progressBar2.setVisibility(View.GONE);
                searchStatus.setVisibility(View.VISIBLE);
                searchStatus.setText("Check Internet Connection...");
                Log.d("ruky", "Response: " + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", loggedUserId);
                params.put("friend_id", userIdofFriend);
                return params;
            }
        };
        AppController.getInstance(context).addToRequestQueue(stringRequest);

    }


    /**
     * Posts search_value and the caller's id to the search endpoint. Status "1" reveals the result
     * views and fills them with the returned name, id and country; status "0" shows "No User
     * Found!". The search box is turned back on for every reply and every error.
     */
    public void searchMethod(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url.searchUser, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ruky", "Response: " + response);

                search_input.setEnabled(true);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");

                    if (status.equals("1")){


                        String img = jsonObject.getString("profile_img");
                        String usr_id = jsonObject.getString("user_id");
                        String dpName = jsonObject.getString("display_name");
                        String phone_code = jsonObject.getString("phone_code");

                        progressBar.setVisibility(View.GONE);
                        userId.setVisibility(View.VISIBLE);
                        profile_img.setVisibility(View.VISIBLE);
                        countryId.setVisibility(View.VISIBLE);
                        displayName.setVisibility(View.VISIBLE);

                        displayName.setText("Display Name: " + dpName);
                        userId.setText("User ID: " + usr_id);

                        // Unlike stored rows, the reply's phone_code is read with the dial code
                        // first and the ISO code second.
                        String[] parts = phone_code.split("_");

                        String country = processCountry(parts[0], parts[1]);

                        // "xyz987" is processCountry's no-match marker; it is turned into an empty
                        // country line.
                        if (!country.equals("xyz987")){

                            countryId.setText(country);


                        }
                        else{
                            countryId.setText("");
                        }

                        if (img.equals("no_image")){

                            profile_img.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_picp));

                        }
                        else{

                            profile_img.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_picp));

                        }


                    } else if (status.equals("0")){

                        // Only the message line becomes visible here; the result views keep
                        // whatever visibility they had.
                        progressBar.setVisibility(View.GONE);
                        searchStatus.setVisibility(View.VISIBLE);
                        searchStatus.setText("No User Found!");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                search_input.setEnabled(true);
                Log.d("ruky", "Response: " + error.toString());

                progressBar.setVisibility(View.GONE);
                searchStatus.setVisibility(View.VISIBLE);
                searchStatus.setText("Check Internet Connection...");

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("search_value", searchValue);
                params.put("user_id", loggedUserId);
                return params;
            }
        };
        AppController.getInstance(context).addToRequestQueue(stringRequest);

    }

    /**
     * Builds a flag emoji from a two-letter code by moving each letter from 'A' (0x41) into the
     * regional-indicator block that starts at U+1F1E6. For "GB", 'G' (0x47) becomes U+1F1EC and
     * 'B' becomes U+1F1E7, and the pair renders as one flag. Only uppercase A to Z map to regional
     * indicators, and a code shorter than two characters throws.
     */
    private String twoCountryCodeToEmoji(String countryCode) {
        int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }


    /**
     * A Locale with only the region set makes getDisplayCountry return that country's name in the
     * default locale's language.
     */
    private String getCountryNameFromCountryCode(String countryCode){

        Locale locale = new Locale("", countryCode);

        return locale.getDisplayCountry();
    }

    /**
     * Looks up a dial code and an ISO code in the CountryCodes resource array. It returns the
     * country name followed by its flag, or the marker "xyz987" when no entry matches both. The
     * first character of phone is dropped before comparing, so "+44" is compared as "44", and an
     * empty phone throws.
     */
    private String processCountry(String phone, String iso){

        String countryNow = "xyz987";
        String dialCode = phone.substring(1);

        String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);

        // Each entry is split on commas. The first field must equal the dial code and the second
        // the ISO code exactly, including case, and the first entry that matches both ends the
        // loop. With "44" and "GB", an entry "44,GB" matches, and the result is GB's display name
        // plus the GB flag.
        for (int i=0; i<countryCodes.length;i++){

            String[] data = countryCodes[i].split(",");

            if (data[0].equals(dialCode)){

                if (data[1].equals(iso)){

                    countryNow = getCountryNameFromCountryCode(data[1])+ " "+ twoCountryCodeToEmoji(data[1]);

                    break;
                }

            }

        }

        return countryNow;

    }

}
