/*
 * Asks the user at run time for the external-storage write and audio-record permissions, and
 * requests only those not yet granted. The constructor keeps the given context and casts it to an
 * activity, which the request call needs in order to show its dialog and deliver the result.
 */
package kipp.com.generals.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class RunTimePermissions1 {
    public Context context;
    public AppCompatActivity activity;
    /**
     * The context must be an AppCompatActivity, because any other context makes the cast throw
     * ClassCastException.
     */
    public RunTimePermissions1(final Context context){
        this.context=context;
        activity=(AppCompatActivity)context;
    }

    public void runTimePermision(){
        int permissionCheckWrite= ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckRecord=ContextCompat.checkSelfPermission(context,Manifest.permission.RECORD_AUDIO);
        // The missing permissions go in one request with code 1: a second request made while
        // the first is open is dropped.
        List<String> permissions=new ArrayList<>();
        if((permissionCheckWrite!= PackageManager.PERMISSION_GRANTED)){
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if((permissionCheckRecord!= PackageManager.PERMISSION_GRANTED)){
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        // When both permissions are already granted, the list is empty and no dialog appears.
        // Otherwise the answer comes back to the activity's onRequestPermissionsResult with
        // request code 1.
        if(!permissions.isEmpty()){
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 1);
        }
    }
}
