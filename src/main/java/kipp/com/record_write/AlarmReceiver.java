package kipp.com.record_write;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The repeating alarm of MainActivity.fireAlaram: opens the Record & Write screen. A receiver has
 * no task to open it in, hence the flags its sender puts on the alarm's intent.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent open = new Intent(context, MainActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(open);
    }
}
