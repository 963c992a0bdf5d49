/*
 * Starts the task service when its broadcast arrives, passing a string extra under the key
 * "extra". fireAlarm2 instead schedules that service to be started repeatedly through
 * AlarmManager, and onReceive does not call it.
 */
package kipp.com.generals.recievers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import kipp.com.generals.services.ServiceThatPerformTask;

public class OnBootReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent=new Intent(context,ServiceThatPerformTask.class);
        serviceIntent.putExtra("extra","tt");
        Log.d("ruky","OnBoot Broadcast before going to Service");
        context.startService(serviceIntent);
    }


    public void fireAlarm2(Context context) {
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, ServiceThatPerformTask.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first start is 3000 ms from now on the elapsed-realtime clock, which keeps counting
        // through sleep and wakes the device. After that it repeats every 50000 ms (50 s).
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (1000 * 3), 1000 * 50, pendingIntent);
    }

}
