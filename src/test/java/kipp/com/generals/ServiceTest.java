/*
 * Robolectric tests of the background services and receivers, run against TestServer, which is
 * started before each test. A receiver for "refreshView" broadcasts copies the "suggest" extra
 * into a field. Tests poll that field with TestServer.waitFor, since the service work finishes off
 * the test thread. The CallsTest helpers register users, post to server scripts and sign the app
 * in. Covered are the periodic check of ServiceThatPerformTask, its stop when no user is stored,
 * the boot and connectivity receivers, and the wakeful receiver that hands work to
 * SocketServiceTinz with a wake lock held.
 */
package kipp.com.generals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

import kipp.com.TestServer;
import kipp.com.call.CallsTest;
import kipp.com.call.RecieveCall;
import kipp.com.generals.database.DatabaseHelperClass;
import kipp.com.generals.services.ServiceThatPerformTask;
import kipp.com.generals.services.SocketServiceTinz;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first "refreshView" broadcast in the current test; JUnit makes a new instance
     * per test, so no value carries over.
     */
    private String suggest;

    @Before
    public void host() {
        TestServer.start();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                suggest = i.getStringExtra("suggest");
            }
        }, new IntentFilter("refreshView"));
    }

    /**
     * Reads last_seen from the first friend row; the test must already have stored at least one
     * friend, or the cursor has no row to read.
     */
    private String lastSeenOfFriend() {
        Cursor c = new DatabaseHelperClass(app).getAllFriends();
        c.moveToFirst();
        return c.getString(c.getColumnIndex("last_seen"));
    }

    @Test
    public void serviceChecksAtOnceAndEvery30SecondsUntilDestroyed() throws Exception {
        String a = CallsTest.register("Ann"), b = CallsTest.register("Ben");
        // Ben adds Ann as a friend on the server before the app signs in.
        CallsTest.post("add_xx.php", "user_id", b, "friend_id", a);
        CallsTest.signIn(app, a, b, "Ben");
        // startCommand(0, 1) passes flags 0 and start id 1, and the first check runs at once
        // instead of waiting for the interval.
        ServiceController<ServiceThatPerformTask> service = Robolectric.buildService(ServiceThatPerformTask.class).create().startCommand(0, 1);
        TestServer.waitFor(() -> suggest != null);
        // The first check both broadcasts the suggestion and changes the stored friend's last_seen
        // from that fixed value. No call is pending yet, so no activity starts.
        assertEquals("x," + b + "_Ben_+44-GB", suggest);
        assertNotEquals("2000-01-01 00:00:00", lastSeenOfFriend());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The channel id is made unique with nanoTime. Moving the looper clock 30 seconds triggers
        // the next check, which finds the call and starts RecieveCall.
        CallsTest.post("initiate_call.php", "user_id", b, "friend_id", a, "channel_id", "xs" + System.nanoTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(RecieveCall.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        service.destroy();
        // A next-task time of zero means the main looper has nothing scheduled, so destroying the
        // service cancelled the repeating check.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void serviceWithoutAStoredUserStops() {
        // No sign-in happens here, so the service finds no stored user and stops itself.
        ServiceThatPerformTask service = Robolectric.buildService(ServiceThatPerformTask.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private String nextStartedService() {
        // Idling first lets the receivers' onReceive run before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void bootAndNetworkReceiversStartAndStopTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(ServiceThatPerformTask.class.getName(), nextStartedService());

        // A connectivity change with a network starts the service. With the active network set to
        // null, a connectivity change stops it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(ServiceThatPerformTask.class.getName(), nextStartedService());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServiceThatPerformTask.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void wakefulReceiverRunsOneCheckThenReleasesTheWakeLock() throws Exception {
        String a = CallsTest.register("Ann"), b = CallsTest.register("Ben");
        CallsTest.signIn(app, a, b, "Ben");
        // An explicit broadcast to the wakeful receiver, which starts SocketServiceTinz while
        // holding a wake lock.
        app.sendBroadcast(new Intent(app, kipp.com.generals.recievers.SimpleWakefulReciever.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SocketServiceTinz.class.getName(), started.getComponent().getClassName());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // Running the service from the started Intent gives it the lock's bookkeeping. The test
        // waits until the lock is released, then expects the "bbx" suggestion and a self-stop.
        SocketServiceTinz service = Robolectric.buildService(SocketServiceTinz.class, started).create().startCommand(0, 1).get();
        TestServer.waitFor(() -> !lock.isHeld());
        assertEquals("bbx", suggest);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
