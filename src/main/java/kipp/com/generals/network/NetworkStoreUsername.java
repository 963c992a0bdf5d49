package kipp.com.generals.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import kipp.com.kipp.All_Services;

/**
 * Posts only a username to login_url. A successful reply body is saved as the username in
 * "prefs_names" before All_Services is opened.
 */
public class NetworkStoreUsername
{
    String theUsername;
    Context appContext;
    AppCompatActivity activity;

    public NetworkStoreUsername(String theUsername, Context appContext)
    {
        this.theUsername = theUsername;
        this.appContext = appContext;
        // The context must be an AppCompatActivity, since it is finished on success.
        this.activity = (AppCompatActivity) appContext;
    }

    public void submitUsername(final ProgressBar loginBar)
    {
        //making the string request to send the details and get back a JSON response
        StringRequest reportStringRequest = new StringRequest(Request.Method.POST, Url.login_url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.d("ruky", "Login Response: " + response);

                // Any other body counts as success, matched ignoring case, and that includes an
                // empty body.
                if(!response.equalsIgnoreCase("x!j832abc"))
                {
                    String user = response;

                    //write to shared prefs
                    writeToSharedPrefs(user);

                    //the successful task done, then handover to mainActivity
                    Intent mainIntent = new Intent(appContext, All_Services.class);
                    appContext.startActivity(mainIntent);

                    activity.finish();

                }
                else
                {
                    // The bar is hidden only on failure, because the success path finishes the
                    // activity.
                    loginBar.setVisibility(View.GONE);
                    Toast.makeText(appContext, "Error occured, Try again...", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                loginBar.setVisibility(View.GONE);
                Toast.makeText(appContext, "Error occured, Check Network connection", Toast.LENGTH_SHORT).show();
            }
        })
        {   //add params into the body of the request
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                //add parameters
                params.put("username", theUsername);

                return params;  //return the params
            }
        };

        AppController.getInstance(appContext).addToRequestQueue(reportStringRequest);
    }

    /**
     * This parameter shadows the field, so the server's reply is written, not the typed name.
     */
    private void writeToSharedPrefs(String theUsername)
    {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("prefs_names", Context.MODE_PRIVATE).edit();
        editor.putString("username", theUsername);
        // apply() updates the in-memory prefs at once and writes to disk later, so All_Services
        // can read the value straight away.
        editor.apply();
    }
}
