package kipp.com.generals.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class RunTimePermissions1 {
    public Context context;
    public AppCompatActivity activity;
    public RunTimePermissions1(final Context context){
        this.context=context;
        // The context must be an AppCompatActivity; any other Context makes this cast throw
        // ClassCastException.
        activity=(AppCompatActivity)context;
    }

    public void runTimePermision(){
        int permissionCheckWrite= ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckRecord=ContextCompat.checkSelfPermission(context,Manifest.permission.RECORD_AUDIO);
        // Each missing permission gets its own request, and both use request code 1, so a result
        // handler cannot tell them apart by code.
        if((permissionCheckWrite!= PackageManager.PERMISSION_GRANTED)){
            String[] permissions={Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
        if((permissionCheckRecord!= PackageManager.PERMISSION_GRANTED)){
            String[] permissions={Manifest.permission.RECORD_AUDIO};
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }
}
