/*
 * Reads and writes the signed-in user's details in the private "prefs_names" preferences file. The
 * string getters return "error_xxx_!@#" when a key is absent, except getLastMissedId, which
 * defaults to "1"; getPeepsState defaults to false. saveUserDetails stores the account fields
 * together, and wipeSharedPrefs removes every key. pic_link is read here but not written by this
 * class.
 */
package kipp.com.generals.database;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {

    private SharedPreferences sharedPreferences;
    private Context context;

    public SharedPreferenceHelper(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("prefs_names", Context.MODE_PRIVATE);
    }

    public String getUsername(){
        return sharedPreferences.getString("user_name","error_xxx_!@#");
    }

    public String getDisplayName(){
        return sharedPreferences.getString("display_name","error_xxx_!@#");
    }

    public String getProfilePicLink(){
        return sharedPreferences.getString("pic_link","error_xxx_!@#");
    }

    public String getUserToken(){
        return sharedPreferences.getString("user_token","error_xxx_!@#");
    }

    public String getUserId(){
        return sharedPreferences.getString("user_id","error_xxx_!@#");
    }

    public String getMsgLastId(){
        return sharedPreferences.getString("last_msg_id","error_xxx_!@#");
    }

    public String getPhone(){
        return sharedPreferences.getString("phone","error_xxx_!@#");
    }

    /**
     * Defaults to "1" rather than the error marker, so a fresh install still yields an id value.
     */
    public String getLastMissedId(){ return sharedPreferences.getString("last_missed_call_id","1"); }

    /**
     * Fetches the same preferences file again and clears every key; apply updates the in-memory
     * values at once and writes to disk in the background.
     */
    public void wipeSharedPrefs(){
        sharedPreferences = context.getSharedPreferences("prefs_names", Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }

    public boolean getPeepsState(){
        return sharedPreferences.getBoolean("new_peeps", false);
    }

    public void setPeepsState(boolean newPeepsBoolean){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("new_peeps", newPeepsBoolean);
        editor.apply();
    }

    public void setLastMissedId(String last_missed_id){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("last_missed_call_id", last_missed_id);
        editor.apply();
    }

    public void setDisplayName(String displayName){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("display_name", displayName );
        editor.apply();
    }

    /**
     * One editor and one apply for all six keys, so the values are committed together rather than
     * one by one.
     */
    public void saveUserDetails(String phone, String user_id, String user_name, String user_token, String display_name, String last_missed_call_id){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_id", user_id );
        editor.putString("user_name", user_name );
        editor.putString("user_token", user_token );
        editor.putString("display_name", display_name);
        editor.putString("phone",phone );
        editor.putString("last_missed_call_id", last_missed_call_id);
        editor.apply();
    }



}
