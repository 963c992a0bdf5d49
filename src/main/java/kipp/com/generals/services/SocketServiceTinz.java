package kipp.com.generals.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.legacy.content.WakefulBroadcastReceiver;

import kipp.com.generals.database.SharedPreferenceHelper;

/**
 * Started by SimpleWakefulReciever under a wake lock: runs one check with the server as
 * ServiceThatPerformTask does, then lets the wake lock go and stops.
 */
public class SocketServiceTinz extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Runnable done = new Runnable() {
            @Override
            public void run() {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
                stopSelf();
            }
        };
        // Nothing to check while nobody is logged in.
        if (new SharedPreferenceHelper(this).getUserId().equalsIgnoreCase("error_xxx_!@#")) {
            done.run();
        } else {
            ServiceThatPerformTask.checkForCall(this, done);
        }
        return START_NOT_STICKY;
    }
}
