/*
 * Reacts to connectivity broadcasts by starting the task service when an active Wi-Fi or mobile
 * network exists, and stopping it when there is none. onReceive calls getConnectivityStatusString,
 * which maps the numeric result of getConnectivityStatus to a fixed text. onReceive then compares
 * that text against the same literals, so the strings in both methods must stay identical.
 */
package kipp.com.generals.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import kipp.com.generals.services.ServiceThatPerformTask;

public class NetworkCheckReceiver extends BroadcastReceiver {
    /**
     * These codes are this class's own values, separate from the ConnectivityManager type
     * constants they are mapped from.
     */
    public int TYPE_WIFI=1;
    public int TYPE_MOBILE=2;
    public int TYPE_NOT_CONNECTED=0;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ruky","Internet Connection Reciever");
        String status=getConnectivityStatusString(context);
        // The non-short-circuit | evaluates both equals calls, but gives the same result as ||
        // here.
        if(status.equals("Wifi enabled")|status.equals("Mobile data enabled")){
            Log.d("ruky","Internet now Connected");
            context.startService(new Intent(context, ServiceThatPerformTask.class));
        }
        if(status.equals("Not connected to Internet")){
            Log.d("ruky","Internet is disconnected");
            context.stopService(new Intent(context, ServiceThatPerformTask.class));
        }
    }


    public int getConnectivityStatus(Context context){
        ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork=cm.getActiveNetworkInfo();
        if(activeNetwork!=null){
            if(activeNetwork.getType()==ConnectivityManager.TYPE_WIFI){
                return TYPE_WIFI;
            }else if(activeNetwork.getType()==ConnectivityManager.TYPE_MOBILE){
                return TYPE_MOBILE;
            }
        }
        // This is reached when no network is active, and also when the active one is neither Wi-Fi
        // nor mobile (for example Ethernet). Both cases therefore stop the service.
        return TYPE_NOT_CONNECTED;
    }

    public String getConnectivityStatusString(Context context){
        int conn=getConnectivityStatus(context);
        // status would stay null only for a code outside the three handled ones, which
        // getConnectivityStatus never returns.
        String status=null;
        if(conn==TYPE_WIFI){
            status="Wifi enabled";
        }
        else if(conn==TYPE_MOBILE){
            status="Mobile data enabled";
        }
        else if(conn==TYPE_NOT_CONNECTED){
            status="Not connected to Internet";
        }
        return status;
    }


}
