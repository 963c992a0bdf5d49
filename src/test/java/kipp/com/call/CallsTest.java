/*
 * Robolectric tests of one-to-one voice calls, run against the HTTP server that TestServer starts.
 * Each test registers fresh users there, stores one as the logged-in user with a single friend,
 * and opens MainMain or RecieveCall. It then plays the other device's part by posting to the same
 * endpoints through post. Outgoing calls begin with call, which taps the friend's call icon and
 * returns the call dialog, and ringing waits until the server holds the call before the other side
 * answers, declines or hangs up. Background progress is awaited with TestServer.waitFor, and
 * networking reads the list adapter's private fields to shorten the poll countdown.
 */
package kipp.com.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import io.agora.rtc.RtcEngine;
import kipp.com.TestServer;
import kipp.com.generals.database.DatabaseHelperClass;
import kipp.com.generals.database.FriendModel;
import kipp.com.generals.database.SharedPreferenceHelper;
import kipp.com.generals.network.AppController;
import kipp.com.generals.network.Url;
import kipp.com.generals.services.ServiceThatPerformTask;
import kipp.com.kipp.R;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /**
     * The Robolectric application used by every helper; permissions, started services and
     * activities, and notifications are all read through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by call, so networking and the permission check work only after a call has been
     * placed in the same test.
     */
    private MainMain screen;

    /**
     * Runs before each test: the server is started and the caller tune gets media info so
     * ShadowMediaPlayer can prepare it. That info is a 1000 ms duration with no preparation delay.
     * RECORD_AUDIO is granted because one test revokes it.
     */
    @Before
    public void host() {
        TestServer.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://kipp.com.kipp/" + R.raw.call2_caller_tune),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** What the other party's device sends to the stand-in server. */
    public static String post(String endpoint, String... kv) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
            // Uses the same Url.baseUrl as the app, so the test and the app reach one server.
            HttpURLConnection c = (HttpURLConnection) new URL(Url.baseUrl + "/" + endpoint).openConnection();
            // With setDoOutput set, writing the body makes HttpURLConnection send a POST.
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            // Reading the input stream sends the request and returns the whole reply; an error
            // status makes getInputStream throw IOException.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapping the checked IOException lets post be called inside the lambdas given to
            // waitFor.
            throw new RuntimeException(e);
        }
    }

    /** Registers a user (phone GB_+44_7700900123) on the stand-in server and returns the id. */
    public static String register(String name) throws Exception {
        // The username is the lower-cased name plus nanoTime modulo one billion, for example ann
        // followed by up to nine digits, so repeated runs do not reuse a name.
        String u = name.toLowerCase() + System.nanoTime() % 1_000_000_000L;
        // The password is pw followed by the username. The reply is JSON, and a reply without
        // user_id makes getString throw JSONException.
        return new JSONObject(post("register_d.php", "username", u, "password", "pw" + u, "display_name", name,
                "phone_code", "+44", "user_phone", "7700900123", "country_2_letter", "GB")).getString("user_id");
    }

    /** Stores me as the logged-in user with one friend. */
    public static void signIn(Context c, String me, String friendId, String friendName) {
        // Every user shares the phone GB_+44_7700900123 locally, while the friend row below uses
        // number 7700900124 in the same ISO_+code_number form.
        new SharedPreferenceHelper(c).saveUserDetails("GB_+44_7700900123", me, "u" + me, "t", "Me", "0");
        DatabaseHelperClass db = new DatabaseHelperClass(c);
        // The table is created if needed and then cleared, so the list holds exactly one friend,
        // which call relies on when it taps child 0.
        db.createIfNotExist();
        db.clearFriendsTable();
        db.storeFriends(new FriendModel("0", "2000-01-01 00:00:00", friendName, friendId, "GB_+44_7700900124", "f" + friendId));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView creates row views only during layout, so measuring and laying it out at
     * 1000x1000 lets getChildAt(0) return the first row without a drawn frame.
     */
    private static RecyclerView list(MainMain screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /** Taps the call icon of the only friend in the list. */
    private Dialog call(String me, String friend) {
        // Signing in again replaces any earlier friend, so the friend always appears as Benny with
        // a GB number, hence the United Kingdom check.
        signIn(app, me, friend, "Benny");
        // setup runs create, start and resume; the activity is kept in screen for networking and
        // for the permission test.
        screen = Robolectric.buildActivity(MainMain.class).setup().get();
        list(screen).getChildAt(0).findViewById(R.id.call_2).performClick();
        // The newest dialog is taken as the call dialog opened by the tap.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Benny", text(d, R.id.friend_name));
        assertTrue(text(d, R.id.friend_country).startsWith("United Kingdom"));
        return d;
    }

    /** The CallingNetworking that drives the outgoing call. */
    private Object networking() throws Exception {
        // getDeclaredField looks only at the adapter's own runtime class, so callingObject must be
        // declared there and not on a superclass.
        Field calling = list(screen).getAdapter().getClass().getDeclaredField("callingObject");
        calling.setAccessible(true);
        return calling.get(list(screen).getAdapter());
    }

    /** Waits, as the receiver's device, until the server has the call ringing (before the caller's first poll). */
    private static void ringing(String caller, String receiver) throws InterruptedException {
        // Polls every 20 ms for up to 10 s until is_caller_on.php answers 1; once the deadline
        // passes, the assert fails the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!post("is_caller_on.php", "reciever_id", receiver, "caller_id", caller).equals("1")) {
            assertTrue("ringing", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static boolean toast(String start) {
        // Only the newest toast is checked, so a later toast hides an earlier match; before any
        // toast the text is null and counts as no match.
        String t = ShadowToast.getTextOfLatestToast();
        return t != null && t.startsWith(start);
    }

    @Test
    public void answeredCallJoinsTheChannelShowsTheControlsAndMuteAndSpeakerToggle() throws Exception {
        // Fresh users give each test its own call row on the server.
        String a = register("Ann"), b = register("Ben");
        Dialog d = call(a, b);
        ringing(a, b);
        // Ben answers only after ringing has confirmed that the row exists.
        post("reciever_picks.php", "reciever_id", b, "caller_id", a);
        View mute = d.findViewById(R.id.muteBtn22), speaker = d.findViewById(R.id.speakerBtn22);
        // Mute becoming visible marks the answered state, so speaker and chronometer are checked
        // without further waiting.
        TestServer.waitFor(() -> mute.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, speaker.getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.simpleChronometer).getVisibility());
        RtcEngine engine = RtcEngine.getLastEngine();
        // A count of one means only the caller's engine joined, since Ben takes part only through
        // HTTP posts.
        assertEquals(1, RtcEngine.getEnginesInChannel(engine.getChannel()));

        // Mute is toggled both ways, while speaker is tapped once, so only enabling it is checked.
        mute.performClick();
        assertTrue(engine.isMuted());
        mute.performClick();
        assertFalse(engine.isMuted());
        speaker.performClick();
        assertTrue(engine.isSpeakerphoneEnabled());

        // Ending the call leaves the channel, so getChannel is null, and dismisses the dialog.
        d.findViewById(R.id.endCallBtn22).performClick();
        assertNull(engine.getChannel());
        assertFalse(d.isShowing());
    }

    @Test
    public void declinedCallShowsCallRejected() throws Exception {
        String a = register("Ann"), b = register("Ben");
        Dialog d = call(a, b);
        ringing(a, b);
        post("reciever_declines.php", "reciever_id", b, "caller_id", a);
        TestServer.waitFor(() -> toast("Call Rejected."));
        assertFalse(d.isShowing());
    }

    @Test
    public void callerBlockedByTheReceiverIsTold() throws Exception {
        String a = register("Ann"), b = register("Ben");
        // Ben blocks Ann before she calls, so there is no ringing wait; the dialog is expected to
        // close after the blocked toast.
        post("block_xx.php", "user_id", b, "friend_id", a);
        Dialog d = call(a, b);
        TestServer.waitFor(() -> toast("reciever Blocked you"));
        assertFalse(d.isShowing());
    }

    @Test
    public void incomingCallClosesTheOutgoingCallAndEndsIt() throws Exception {
        String a = register("Ann"), b = register("Ben"), c = register("Cy");
        Dialog d = call(a, b);
        ringing(a, b);
        // An incoming call from a third user while Ann's call rings must close Ann's dialog and
        // delete her row, which is_caller_on then reports as 0.
        RecieveCall incoming = Robolectric.buildActivity(RecieveCall.class, incoming(c, "x")).setup().get();
        TestServer.waitFor(() -> !d.isShowing());
        TestServer.waitFor(() -> post("is_caller_on.php", "reciever_id", b, "caller_id", a).equals("0"));
        // The answer to that delete stops the caller's poll timer: let it arrive before the test ends.
        boolean[] after = {false};
        // Both the success and error listeners set after[0], so the wait ends whether the server
        // accepts this empty POST or rejects it.
        AppController.getInstance(app).addToRequestQueue(new StringRequest(Request.Method.POST, Url.isCallerOn, r -> after[0] = true, e -> after[0] = true));
        TestServer.waitFor(() -> after[0] && incoming.isFinishing());
    }

    @Test
    public void unansweredCallGivesUpAfterTwelvePollsAndShowsAsAMissedCall() throws Exception {
        String a = register("Ann"), b = register("Ben");
        Dialog d = call(a, b);
        // The 13th poll (60 s on the Timer) gives up: the count starts at 12, so the first poll does.
        Object networking = networking();
        Field polls = networking.getClass().getDeclaredField("pollCount");
        polls.setAccessible(true);
        polls.setInt(networking, 12);
        TestServer.waitFor(() -> toast("Benny is not available."));
        assertFalse(d.isShowing());
        // Giving up also removes the call row, which the service on Ben's side then reads as
        // missed.
        TestServer.waitFor(() -> post("is_caller_on.php", "reciever_id", b, "caller_id", a).equals("0"));

        // Ben's device: the service records the missed call, notifies, and the list shows its count.
        signIn(app, b, a, "Ann");
        // startCommand(0, 1) runs one service pass with flags 0 and start id 1.
        Robolectric.buildService(ServiceThatPerformTask.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestServer.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        // Exactly one notification is expected, and it is posted on channel id 189.
        assertEquals("189", shadowOf(nm).getAllNotifications().get(0).getChannelId());
        // A new MainMain reads the stored count, so one unanswered call shows the icon and the
        // count 1.
        View row = list(Robolectric.buildActivity(MainMain.class).setup().get()).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.missed_call_img).getVisibility());
        assertEquals("1", ((TextView) row.findViewById(R.id.missed_call_times)).getText().toString());
    }

    @Test
    public void callEndedBeforeTheMicrophoneIsAllowedIsRemovedFromTheServer() throws Exception {
        // With RECORD_AUDIO denied the screen asks for it; waiting for the request ensures the
        // call is in that state before hanging up.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        String a = register("Ann"), b = register("Ben");
        Dialog d = call(a, b);
        TestServer.waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null);
        d.findViewById(R.id.endCallBtn22).performClick();
        // The row must still be deleted even though the call never got the microphone.
        TestServer.waitFor(() -> post("is_caller_on.php", "reciever_id", b, "caller_id", a).equals("0"));
    }

    @Test
    public void endedCallStopsPollingWhenTheServerMissesTheHangUp() throws Exception {
        // Url.delete_call_row is static, so pointing it at missing.php makes the hang-up request
        // fail, and the finally block restores the saved value for later tests.
        String a = register("Ann"), b = register("Ben"), deleteUrl = Url.delete_call_row;
        Url.delete_call_row = Url.baseUrl + "/missing.php";
        try {
            Dialog d = call(a, b);
            Object networking = networking();
            Field polls = networking.getClass().getDeclaredField("pollCount");
            polls.setAccessible(true);
            // A pollCount above zero shows that the poll timer is running before the call is
            // ended.
            TestServer.waitFor(() -> { try { return polls.getInt(networking) > 0; } catch (IllegalAccessException e) { throw new RuntimeException(e); } });
            d.findViewById(R.id.endCallBtn22).performClick();
            // An answer arriving after the hang-up would turn on the controls if polling still
            // ran. Waiting past the next poll and finding mute still GONE shows that polling
            // stopped.
            post("reciever_picks.php", "reciever_id", b, "caller_id", a);
            long nextPoll = System.currentTimeMillis() + 6000;
            TestServer.waitFor(() -> System.currentTimeMillis() > nextPoll);
            assertEquals(View.GONE, d.findViewById(R.id.muteBtn22).getVisibility());
        } finally {
            Url.delete_call_row = deleteUrl;
        }
    }

    @Test
    public void incomingCallClosedWhileTheCallersStatusIsOnItsWayDoesNotCrash() throws Exception {
        String a = register("Ann"), b = register("Ben");
        signIn(app, b, a, "Ann");
        // Ann's call row is created and then deleted, so the status check that follows gets 0,
        // meaning hung up.
        post("initiate_call.php", "user_id", a, "friend_id", b, "channel_id", "xs" + System.nanoTime());
        RecieveCall incoming = Robolectric.buildActivity(RecieveCall.class, incoming(a, "x")).setup().get();
        post("delete_call_row.php", "user_id", a, "friend_id", b);
        // checkCallerStatus sends a request, and the 300 ms sleep gives its answer time to arrive
        // before the destroy.
        incoming.checkCallerStatus();
        Thread.sleep(300);
        // The host destroys the screen before the queued answer ("0": hung up) runs.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(incoming);
        // Running the queued answer after destroy must not throw; there are no other assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the extras RecieveCall reads; callerName is always Ann and the phone is always GB,
     * whatever caller is passed.
     */
    private Intent incoming(String caller, String channel) {
        return new Intent(app, RecieveCall.class).putExtra("channelId", channel).putExtra("callerId", caller)
                .putExtra("callerName", "Ann").putExtra("callerPhone", "GB_+44_7700900123");
    }

    @Test
    public void incomingCallSeenByTheServiceOpensTheCallScreenAndAnswerJoinsTheCallersChannel() throws Exception {
        String a = register("Ann"), b = register("Ben"), channel = "xch" + System.nanoTime();
        signIn(app, b, a, "Ann");
        // Ann is renamed Annie locally, so the dialog shows the stored name while the intent
        // carries Ann from the server.
        new DatabaseHelperClass(app).editName("Annie", a);
        assertEquals("1", post("initiate_call.php", "user_id", a, "friend_id", b, "channel_id", channel));
        ServiceThatPerformTask service = Robolectric.buildService(ServiceThatPerformTask.class).create().startCommand(0, 1).get();
        // The service stops itself after its pass, and the activity it started is then read.
        TestServer.waitFor(() -> shadowOf(service).isStoppedBySelf());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RecieveCall.class.getName(), started.getComponent().getClassName());
        assertEquals(channel, started.getStringExtra("channelId"));
        assertEquals(a, started.getStringExtra("callerId"));
        assertEquals("Ann", started.getStringExtra("callerName"));
        assertEquals("GB_+44_7700900123", started.getStringExtra("callerPhone"));

        Robolectric.buildActivity(RecieveCall.class, started).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Annie", text(d, R.id.friend_name));
        assertTrue(text(d, R.id.friend_country).startsWith("United Kingdom"));
        d.findViewById(R.id.recieve_callId).performClick();
        // Answering puts one engine in the caller's channel, and idling the main looper for 1 s
        // lets the posted UI updates show mute and the chronometer.
        TestServer.waitFor(() -> RtcEngine.getEnginesInChannel(channel) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, d.findViewById(R.id.muteBtn22).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.simpleChronometer).getVisibility());
        // check_receive.php reports 1 after an answer and 2 after a decline, as the next test
        // checks.
        assertEquals("1", post("check_receive.php", "user_id", a, "friend_id", b));
    }

    @Test
    public void incomingCallDeclineTellsTheCallerAndClosesTheScreen() throws Exception {
        String a = register("Ann"), b = register("Ben");
        signIn(app, b, a, "Ann");
        post("initiate_call.php", "user_id", a, "friend_id", b, "channel_id", "xd" + System.nanoTime());
        RecieveCall screen = Robolectric.buildActivity(RecieveCall.class, incoming(a, "x")).setup().get();
        // Closing finishes the screen at once, while the server update arrives later and is
        // awaited.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_callId).performClick();
        assertTrue(screen.isFinishing());
        TestServer.waitFor(() -> post("check_receive.php", "user_id", a, "friend_id", b).equals("2"));
    }

    @Test
    public void incomingCallClosesWhenTheCallerHasHungUp() throws Exception {
        String a = register("Ann"), b = register("Ben");
        signIn(app, b, a, "Ann");
        // No call row exists for Ann, so the screen's status check finds the caller gone and
        // finishes.
        RecieveCall screen = Robolectric.buildActivity(RecieveCall.class, incoming(a, "x")).setup().get();
        TestServer.waitFor(screen::isFinishing);
    }
}
