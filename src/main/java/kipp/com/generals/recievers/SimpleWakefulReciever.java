/*
 * Starts the socket service through startWakefulService. This takes a partial wake lock that is
 * released only when completeWakefulIntent is called with the same intent, so the device stays
 * awake in between.
 */
package kipp.com.generals.recievers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import kipp.com.generals.services.SocketServiceTinz;

public class SimpleWakefulReciever extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ruky","Entered wakefulbroadcastReciever");
        Intent serviceIntent=new Intent(context,SocketServiceTinz.class);
        startWakefulService(context,serviceIntent);
    }
}
