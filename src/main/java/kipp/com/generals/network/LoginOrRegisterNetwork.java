package kipp.com.generals.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import kipp.com.call.MainMain;
import kipp.com.generals.database.DatabaseHelperClass;
import kipp.com.generals.database.FriendModel;
import kipp.com.generals.database.SharedPreferenceHelper;
import kipp.com.kipp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a login or register POST on the shared request queue. On success it stores the user in
 * shared prefs and opens MainMain, finishing the calling activity. On failure it dismisses the
 * progress dialog and shows both formDialog and a message built from issueWarningDialog.
 */
public class LoginOrRegisterNetwork
{
    String theUsername, thePassword, theDisplayName;
    Context appContext;
    private DatabaseHelperClass dbHelper;
    AppCompatActivity activity;

    ProgressDialog progressDialog;
    AlertDialog.Builder issueWarningDialog;
    AlertDialog formDialog;
    private SharedPreferenceHelper sharedPrefs;

    public LoginOrRegisterNetwork(String theUsername, String thePassword, Context appContext, ProgressDialog progressDialog, AlertDialog.Builder issueWarningDialog, AlertDialog formDialog)
    {
        this.theUsername = theUsername;
        this.thePassword = thePassword;
        this.appContext = appContext;
        // The context must be an AppCompatActivity or this cast throws ClassCastException;
        // moveToMain later finishes this activity.
        this.activity = (AppCompatActivity) appContext;
        this.progressDialog = progressDialog;
        this.issueWarningDialog = issueWarningDialog;
        this.formDialog = formDialog;

        sharedPrefs = new SharedPreferenceHelper(appContext);
    }

    /**
     * The first constructor leaves theDisplayName null, while registerMethod both sends and stores
     * it, so registration needs this one.
     */
    public LoginOrRegisterNetwork(String theUsername, String thePassword, String theDisplayName, Context appContext, ProgressDialog progressDialog, AlertDialog.Builder issueWarningDialog, AlertDialog formDialog)
    {
        this.theUsername = theUsername;
        this.thePassword = thePassword;
        this.theDisplayName = theDisplayName;
        this.appContext = appContext;
        this.activity = (AppCompatActivity) appContext;
        this.progressDialog = progressDialog;
        this.issueWarningDialog = issueWarningDialog;
        this.formDialog = formDialog;

        sharedPrefs = new SharedPreferenceHelper(appContext);
    }

    //login method
    public void loginMethod()
    {
        //making the string request to send the details and get back a JSON response
        StringRequest reportStringRequest = new StringRequest(Request.Method.POST, Url.login_url, new Response.Listener<String>()
        {
            // Volley calls this on the main thread. The body must be a JSON array whose element 0
            // holds "status" and the user fields. Status "1" also has friends at element 1, "0"
            // has none, and "0x" and "0d" show the uuu message.
            @Override
            public void onResponse(String response)
            {
                //the response carries the login token, so its body is not logged
                Log.d("ruky", "Response received");

                //alter the json response
                try
                {
                    //convert the whole string response to a json Array, in order to take apart all the JSONObject (and make it manageable)
                    JSONArray jsonLoginMainArray = new JSONArray(response);

                    //get the first JSON object
                    JSONObject jsonLoginObject1 = jsonLoginMainArray.getJSONObject(0);
                    //Now decide what to do with this object
                    String status = jsonLoginObject1.getString("status");

                    //first check if the login was successful
                    if(status.equals("1")) //login details plus the friends list
                    {
                        // Every field is read before anything is wiped, so a missing key throws
                        // JSONException into the catch and leaves stored prefs and friends
                        // untouched.
                        String userId = jsonLoginObject1.getString("user_id");
                        String user_passwordToken =  jsonLoginObject1.getString("token");
                        String display_name = jsonLoginObject1.getString("display_name");
                        String userPhone = jsonLoginObject1.getString("phone");
                        String latestMissedCallId = jsonLoginObject1.getString("last_missed_call_id");

                        //get the second object of the array, which is about all of clients friends
                        JSONObject jsonLoginObject2 = jsonLoginMainArray.getJSONObject(1);
                        // Read only when status is "1". A missing element 1 or "data" key throws
                        // before the table is cleared.
                        JSONArray jsonMainFriends = jsonLoginObject2.getJSONArray("data"); //List of all friends...in {}
                        String user_id, username, user_phone, display_name2, last_seen, block_status;
                        // An empty "data" array leaves the friends table empty after the clear
                        // below.
                        int friendCount = jsonMainFriends.length();

                        //Initiate db
                        dbHelper = new DatabaseHelperClass(appContext);
                        //create db if it wasn't created b4
                        dbHelper.createIfNotExist();
                            //check if there is any value in the table
                            if(dbHelper.anyRowyet() > 0) //if there are some contacts in friends table
                            {
                                // The table is replaced, not merged, so friends the server no
                                // longer returns do not linger. A JSONException in the loop below
                                // leaves only the rows inserted so far, and the user details
                                // unsaved.
                                dbHelper.clearFriendsTable();
                            }
                            //after clearing (or the table was blank) insert all new ones into the table
                            for(int i = 0; i < friendCount; i++)
                            {
                                //we get each JSON Object one by one, till the end....till "i" becomes "friendCount"
                                JSONObject eachFriendJSON = jsonMainFriends.getJSONObject(i);

                                //Assign fetched details to their Variables
                                user_id = eachFriendJSON.getString("user_id");
                                block_status = eachFriendJSON.getString("block_status");
                                username = eachFriendJSON.getString("username");
                                user_phone = eachFriendJSON.getString("phone");
                                display_name2 = eachFriendJSON.getString("name");
                                // FriendModel takes these in a different order than they are read
                                // (block_status, last_seen, name, user_id, phone, username); keep
                                // them matched when adding a field.
                                last_seen = eachFriendJSON.getString("last_seen");

                                //Insert each retrieved into a table
                                //first transfer values into a model. FriendModel
                                FriendModel oneFriend = new FriendModel(block_status, last_seen, display_name2, user_id, user_phone, username);
                                //now insert into the table
                                dbHelper.storeFriends(oneFriend);
                            }

                        //so all details are now sorted

                        //do some shared prefs activities with them ie, put them in storage
                        sharedPrefs.wipeSharedPrefs(); //take care of previous one (if any), can clear it
                        // Wiping first drops keys left by a previous account. The stored username
                        // is the one typed, not a server value.
                        sharedPrefs.saveUserDetails(userPhone, userId, theUsername, user_passwordToken, display_name, latestMissedCallId);

                        //the successful task done, then handover to mainActivity
                        moveToMain();

                    }
                    else if(status.equals("0")) //login details without a friends list
                    {
                        // Same user fields as status "1", but element 1 is never read; the local
                        // friends table is emptied, as this account has none.
                        String userId = jsonLoginObject1.getString("user_id");
                        String user_passwordToken =  jsonLoginObject1.getString("token");
                        String display_name = jsonLoginObject1.getString("display_name");
                        String userPhone = jsonLoginObject1.getString("phone");
                        String latestMissedCallId = jsonLoginObject1.getString("last_missed_call_id");

                        dbHelper = new DatabaseHelperClass(appContext);
                        dbHelper.createIfNotExist();
                        dbHelper.clearFriendsTable();

                        //do some shared prefs activities with them ie, put them in storage
                        sharedPrefs.wipeSharedPrefs(); //take care of previous one (if any), can clear it
                        sharedPrefs.saveUserDetails(userPhone, userId, theUsername, user_passwordToken, display_name, latestMissedCallId);

                        //the successful task done, then handover to mainActivity
                        moveToMain();

                    }
                    else if(status.equals("0x"))
                    {
                        hideDialog();

                        // Builder.show() creates a new dialog on each call, so formDialog and a
                        // fresh warning dialog both appear.
                        formDialog.show();
                        issueWarningDialog.setMessage(R.string.uuu).show();
                    }
                    else if(status.equals("0d"))
                    {
                        hideDialog();

                        formDialog.show();
                        issueWarningDialog.setMessage(R.string.uuu).show();
                    }

                }catch(JSONException jse)
                {
                    // A non-JSON body or a missing key lands here; nothing has been saved yet on
                    // the status "0" path.
                    hideDialog();

                    //tell user about error
                    formDialog.show();
                    issueWarningDialog.setMessage(R.string.try_again).show();
                    jse.printStackTrace();

                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Volley routes connection failures, timeouts and non-2xx HTTP statuses here.
                hideDialog();

                formDialog.show();
                issueWarningDialog.setMessage(R.string.network_ish).show();
            }
        })
        {   //add params into the body of the request
            // Volley form-encodes these into the POST body.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                //add parameters
                params.put("username", theUsername);
                params.put("password", thePassword);

                return params;  //return the params
            }
        };

        AppController.getInstance(appContext).addToRequestQueue(reportStringRequest);
    }

    /**
     * Finishing after starting MainMain keeps the back button from returning to this screen.
     */
    private void moveToMain()
    {
        Intent mainIntent = new Intent(appContext, MainMain.class);
        appContext.startActivity(mainIntent);
        hideDialog();

        //kill this activity
        activity.finish();
    }

    //register method
    public void registerMethod(final String country2Letter, final String phoneCode, final String typedPhoneNumber)
    {
        //making the string request to send the details and get back a JSON response
        StringRequest reportStringRequest = new StringRequest(Request.Method.POST, Url.register, new Response.Listener<String>()
        {
            // Registration replies with a single JSON object, not an array. Status "1" means
            // success, "0" means the username exists, and any other value shows try_again.
            @Override
            public void onResponse(String response)
            {
                //the response carries the login token, so its body is not logged
                Log.d("ruky", "Login Response received");

                //alter the json response
                try
                {
                    //convert the whole string response to a json, in order to take apart all the JSONObject (and make it manageable)
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    //check if the registration was successful
                    if(status.equals("1"))
                    {
                        String userId = jsonObject.getString("user_id");
                        String lastCall = jsonObject.getString("last_missed_call_id");
                        // The token key here is "login_token", while login reads "token".
                        String user_passwordToken =  jsonObject.getString("login_token");
                        //username is not returned, so we use what was sent

                        //a new account has no friends yet: drop those of a previous one
                        dbHelper = new DatabaseHelperClass(appContext);
                        dbHelper.createIfNotExist();
                        dbHelper.clearFriendsTable();

                        //do some shared prefs activities with them ie, put them in storage
                        sharedPrefs.wipeSharedPrefs(); //take care of previous one (if any), can clear it

                        // For example, "GB", "44" and "7700900123" give "GB_44_7700900123". It
                        // fills the slot that login fills with the server's "phone".
                        String theLogName = country2Letter + "_" + phoneCode + "_" + typedPhoneNumber;
                        // The display name is the one sent, not one returned by the server.
                        sharedPrefs.saveUserDetails(theLogName, userId, theUsername, user_passwordToken, theDisplayName, lastCall);

                        //the successful task done, then handover to mainActivity
                        moveToMain();

                    }
                    else if(status.equals("0")) //account already exist
                    {
                        hideDialog(); //hide the dialog that is appearing

                        //tell user about error
                        formDialog.show();
                        issueWarningDialog.setMessage(R.string.username_exist).show();
                    }
                    else
                    {
                        hideDialog(); //hide the dialog that is appearing

                        //tell user about error
                        formDialog.show();
                        issueWarningDialog.setMessage(R.string.try_again).show();
                    }

                }catch(JSONException jse)
                {
                    hideDialog(); //hide the dialog that is appearing
                    //tell user about error
                    formDialog.show();
                    issueWarningDialog.setMessage(R.string.try_again).show();
                    jse.printStackTrace();

                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                hideDialog(); //hide the dialog that is appearing
                formDialog.show();
                issueWarningDialog.setMessage(R.string.network_ish).show();
            }
        })
        {   //add params into the body of the request
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                //add parameters
                params.put("username", theUsername);
                params.put("password", thePassword);
                params.put("display_name", theDisplayName);
                params.put("phone_code", phoneCode);
                params.put("user_phone", typedPhoneNumber);
                params.put("country_2_letter", country2Letter);

                return params;  //return the params
            }
        };

        AppController.getInstance(appContext).addToRequestQueue(reportStringRequest);
    }

    /**
     * This only dismisses progressDialog; the warning dialogs stay up.
     */
    public void hideDialog()
    {
        progressDialog.dismiss();
    }
}
