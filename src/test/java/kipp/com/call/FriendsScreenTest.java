/*
 * Robolectric tests of MainMain, the friends screen, run against the HTTP server from TestServer,
 * which is started once for the class. Each test logs in a fresh user through register and logIn,
 * writes friend rows straight into DatabaseHelperClass, opens the screen, and checks row text and
 * visibility. They also cover drawer and menu actions, the add-friend and rename dialogs,
 * suggestion broadcasts, the refresh spinner and ForTimeConvert.timeAgo. Server side effects are
 * read back with post, results from background threads are awaited with TestServer.waitFor, and
 * main-looper work queued by taps is run with idle.
 */
package kipp.com.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kipp.com.TestServer;
import kipp.com.generals.database.DatabaseHelperClass;
import kipp.com.generals.database.FriendModel;
import kipp.com.generals.database.SharedPreferenceHelper;
import kipp.com.generals.network.Url;
import kipp.com.generals.services.ForTimeConvert;
import kipp.com.generals.services.ServiceThatPerformTask;
import kipp.com.kipp.R;

@RunWith(RobolectricTestRunner.class)
public class FriendsScreenTest {

    /**
     * The Robolectric application, whose shadow records started and stopped services and
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs once before all tests in this class, so every test shares one server and relies on
     * fresh users to stay apart.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** Form POST to the stand-in, as the app sends them; returns the body. */
    private static String post(String endpoint, String... kv) throws Exception {
        // kv alternates names and values, with each value URL-encoded. For example ("a","1") gives
        // a=1&, and an odd length throws on the last name.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Url.baseUrl + "/" + endpoint).openConnection();
        c.setDoOutput(true);
        // With setDoOutput set, writing to the stream makes this a POST, and try-with-resources
        // closes the stream before the reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request and returns the whole reply, throwing
        // IOException on an error status.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers a GB user on the stand-in; returns {id, username}. */
    private static String[] register(String name, String code, String iso) throws Exception {
        // Locale.ROOT keeps lower-casing independent of the default locale, and nanoTime modulo
        // one billion adds up to nine digits so usernames do not repeat.
        String username = name.toLowerCase(Locale.ROOT) + System.nanoTime() % 1_000_000_000;
        // Every user gets the same phone number and password; only code and iso vary, and the
        // country assertions depend on them.
        String answer = post("register_d.php", "username", username, "password", "secret99", "display_name", name,
                "phone_code", code, "user_phone", "7700900123", "country_2_letter", iso);
        // Index 0 is the server's user_id and index 1 the username, which the search and
        // friend-row tests use separately.
        return new String[] {new JSONObject(answer).getString("user_id"), username};
    }

    /** Registers and stores the logged-in user as a login does; returns the user's id. */
    private String logIn(String name) throws Exception {
        String[] u = register(name, "44", "GB");
        // Stored with display name equal to name, which the drawer header shows as name followed
        // by the id in brackets.
        new SharedPreferenceHelper(app).saveUserDetails("GB_+44_7700900123", u[0], u[1], "t", name, "0");
        return u[0];
    }

    private MainMain open() {
        return Robolectric.buildActivity(MainMain.class).setup().get();
    }

    /**
     * Laying the list out at 1000x2000 makes it create row views, so getChildAt returns rows
     * without a drawn frame.
     */
    private RecyclerView list(MainMain screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Formats now minus millisAgo in UTC as yyyy-MM-dd HH:mm:ss, the pattern the friend rows use.
     * For example, utc(5 * 60_000) is shown as 5 mins ago.
     */
    private static String utc(long millisAgo) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(System.currentTimeMillis() - millisAgo));
    }

    /**
     * Runs every task queued on the paused main looper, such as UI updates posted by clicks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    /**
     * The idle after the click lets posted updates land before the caller asserts.
     */
    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /**
     * Depth-first search of a view tree for any TextView containing s; it returns at the first
     * match and false when none is found.
     */
    private static boolean shows(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        }
        return false;
    }

    /**
     * Column 0 is edited_name and column 1 is blocked. If the user has no row, moveToFirst returns
     * false and a later getString throws.
     */
    private Cursor friend(String userId) {
        Cursor c = new DatabaseHelperClass(app).getReadableDatabase()
                .rawQuery("select edited_name, blocked from friends where user_id = ?", new String[] {userId});
        c.moveToFirst();
        return c;
    }

    @Test
    public void listsFriendsNewestSeenFirstWithHeaderAndTickingClock() throws Exception {
        String me = logIn("Alice");
        DatabaseHelperClass db = new DatabaseHelperClass(app);
        db.createIfNotExist();
        // Bob was last seen 3 hours ago and Carol 5 minutes ago, so newest-first ordering puts
        // Carol at child 0. Bob's first field is 1, the value that leaves his call icon INVISIBLE
        // below, and updateMissedCall gives him the count 2.
        db.storeFriends(new FriendModel("1", utc(3 * 3600_000), "Bob", "901", "NG_+234_8030000000", "bob01"));
        db.storeFriends(new FriendModel("0", utc(5 * 60_000), "Carol", "902", "GB_+44_7700900124", "carol1"));
        db.updateMissedCall("901", "2", "Bob", null, null);

        MainMain screen = open();
        RecyclerView list = list(screen);
        View carol = list.getChildAt(0), bob = list.getChildAt(1);
        assertEquals("Carol", text(carol, R.id.titleId));
        assertTrue(text(carol, R.id.country_id99).startsWith("United Kingdom "));
        // The time texts come from timeAgo on the stored UTC strings: 5 minutes gives 5 mins ago
        // and 3 hours gives 3 hours ago.
        assertEquals("5 mins ago", text(carol, R.id.timeTV));
        assertEquals(View.VISIBLE, carol.findViewById(R.id.call_2).getVisibility());
        // With no missed calls the count view is GONE rather than showing 0.
        assertEquals(View.GONE, carol.findViewById(R.id.missed_call_times).getVisibility());
        assertEquals("Bob", text(bob, R.id.titleId));
        assertTrue(text(bob, R.id.country_id99).startsWith("Nigeria "));
        assertEquals("3 hours ago", text(bob, R.id.timeTV));
        assertEquals(View.INVISIBLE, bob.findViewById(R.id.call_2).getVisibility());
        assertEquals("2", text(bob, R.id.missed_call_times));

        assertEquals("Alice (" + me + ")", ((TextView) screen.findViewById(R.id.drawer_userId)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.country_id56)).getText().toString().startsWith("United Kingdom "));
        TextView clock = screen.findViewById(R.id.timeIdHeader);
        // The clock starts empty, and waiting for a second, different text proves it keeps
        // updating rather than being set once.
        TestServer.waitFor(() -> clock.getText().length() > 0);
        String first = clock.getText().toString();
        TestServer.waitFor(() -> !clock.getText().toString().equals(first));
    }

    @Test
    public void pullToRefreshRestartsTheServiceAndStopsTheSpinner() throws Exception {
        logIn("Dave");
        MainMain screen = open();
        // Earlier service records are cleared and at most one stopped-service record is consumed,
        // so the checks below see only what the refresh causes.
        shadowOf(app).clearStartedServices();
        shadowOf(app).getNextStoppedService();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.pullToRefreshId);
        // Exact measure specs give the layout a fixed 480x800 size, so the drag distances below
        // are known.
        swipe.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        swipe.layout(0, 0, 480, 800);
        // A drag from y=10 to y=790 in 40 px steps, released at 790, pulls far enough to start
        // refreshing.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        for (int y = 30; y <= 790; y += 40) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 790, 0));
        assertTrue(swipe.isRefreshing());
        // The host draws no frames: draw the spinner's frames, as a device does, so its animation ends.
        View spinner = swipe.getChildAt(0) == screen.findViewById(R.id.recyclerId) ? swipe.getChildAt(1) : swipe.getChildAt(0);
        // View.draw(Canvas, ViewGroup, long) is not public, so reflection calls it with drawing
        // times 0, 1 and 2 s ahead, carrying the spinner's animation to its end.
        Method frame = View.class.getDeclaredMethod("draw", Canvas.class, ViewGroup.class, long.class);
        frame.setAccessible(true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int f = 0; f < 3; f++) frame.invoke(spinner, canvas, swipe, SystemClock.uptimeMillis() + f * 1000);
        // The refresh must start ServiceThatPerformTask and then stop it, and the spinner must end
        // up off.
        assertEquals(ServiceThatPerformTask.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ServiceThatPerformTask.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledRowShowsOnlyItsOwnFriendsCallIconAndMissedCalls() throws Exception {
        logIn("Erin");
        DatabaseHelperClass db = new DatabaseHelperClass(app);
        db.createIfNotExist();
        // The first friend is blocked and has missed calls, while the second is open with none.
        // Binding both into one holder checks that visibility set for position 0 does not carry
        // over to position 1.
        db.storeFriends(new FriendModel("1", utc(0), "Blocked", "901", "GB_+44_7700900124", "bl01"));
        db.updateMissedCall("901", "2", "Blocked", utc(0), "GB_+44_7700900124");
        db.storeFriends(new FriendModel("0", utc(60_000), "Open", "902", "GB_+44_7700900125", "op01"));
        RecyclerView list = list(open());
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // The holder is created with view type 0 outside the list's own recycling, so it can be
        // rebound by hand.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.call_2).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.missed_call_img).getVisibility());
        adapter.bindViewHolder(row, 1);
        assertEquals("Open", text(row.itemView, R.id.titleId));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.call_2).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.missed_call_img).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.missed_call_times).getVisibility());
    }

    @Test
    public void theHeaderClockStopsWhileTheScreenIsPaused() throws Exception {
        logIn("Erin");
        ActivityController<MainMain> screen = Robolectric.buildActivity(MainMain.class).setup();
        NavigationView drawer = screen.get().findViewById(R.id.nav_view);
        TextView clock = drawer.getHeaderView(0).findViewById(R.id.timeIdHeader);
        // After pause the clock text is overwritten. If the clock kept ticking, the 1.5 s wait
        // would replace paused with a time.
        screen.pause();
        clock.setText("paused");
        long later = System.currentTimeMillis() + 1500;
        TestServer.waitFor(() -> System.currentTimeMillis() > later);
        assertEquals("paused", clock.getText().toString());
    }

    @Test
    public void menuLogsOutSharesAndShowsAbout() throws Exception {
        String me = logIn("Erin");
        DatabaseHelperClass db = new DatabaseHelperClass(app);
        db.createIfNotExist();
        db.storeFriends(new FriendModel("0", utc(0), "Bob", "901", "NG_+234_8030000000", "bob01"));
        MainMain screen = open();

        shadowOf(screen).clickMenuItem(R.id.add_id4);
        // add_id4 opens a dialog whose views include the quoted text, found by searching the whole
        // decor view.
        assertTrue(shows(dialog().getWindow().getDecorView(), "Call and chat with friends"));

        shadowOf(screen).clickMenuItem(R.id.add_id3);
        // The chooser wraps the share intent; its text carries the user's id and its stream is a
        // file URI to a non-empty ll.png in a .k folder.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("My userID: " + me));
        Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", png.getScheme());
        assertTrue(png.getPath().endsWith("/.k/ll.png") && new java.io.File(png.getPath()).length() > 0);

        // Logout must stop the service, open LoginOrRegister, finish the screen, make getUserId
        // return error_xxx_!@# and leave no friend rows.
        shadowOf(screen).clickMenuItem(R.id.logout_id);
        assertEquals(ServiceThatPerformTask.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LoginOrRegister.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("error_xxx_!@#", new SharedPreferenceHelper(app).getUserId());
        assertEquals(0, db.anyRowyet());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        logIn("Fred");
        MainMain screen = open();
        android.view.Menu drawer = ((com.google.android.material.navigation.NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        Object[][] items = {
                {R.id.write_and_save_id, kipp.com.record_write.MainActivity.class},
                {R.id.game_id, kipp.com.games.MainActivity.class},
                {R.id.video_watch_id, kipp.com.video_player.MainActivity.class}};
        // performIdentifierAction with flags 0 runs each drawer item's handler, and each item must
        // start exactly its mapped MainActivity.
        for (Object[] item : items) {
            drawer.performIdentifierAction((Integer) item[0], 0);
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        drawer.performIdentifierAction(R.id.invite_id, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        // The rename dialog opens with the current display name already filled in.
        drawer.performIdentifierAction(R.id.update_name, 0);
        assertEquals("Fred", ((EditText) dialog().findViewById(R.id.search_id_et)).getText().toString());
    }

    @Test
    public void searchAndAddAFriendWithTheDialogMessages() throws Exception {
        logIn("Gina");
        String[] hal = register("Hal", "234", "NG");
        MainMain screen = open();
        screen.findViewById(R.id.fab).performClick();
        Dialog d = dialog();
        TextView status = d.findViewById(R.id.search_status);

        // The messages are checked in this order: Add before any search, Search with an empty
        // field, then a username nobody has, whose reply is awaited.
        tap(d, R.id.add_btn_id);
        assertEquals("You are yet to Search for friend", status.getText().toString());
        tap(d, R.id.search_btn1);
        assertEquals("Type into search bar", status.getText().toString());
        type(d, R.id.search_id_et, "nobody" + System.nanoTime());
        tap(d, R.id.search_btn1);
        TestServer.waitFor(() -> status.getText().toString().equals("No User Found!"));

        // A username search finds Hal, and the result shows his id, display name and Nigerian
        // country.
        type(d, R.id.search_id_et, hal[1]);
        tap(d, R.id.search_btn1);
        TextView found = d.findViewById(R.id.user_id_search);
        TestServer.waitFor(() -> found.getText().length() > 0);
        assertEquals("User ID: " + hal[0], found.getText().toString());
        assertEquals("Display Name: Hal", ((TextView) d.findViewById(R.id.display_search)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.country_id_search)).getText().toString().startsWith("Nigeria "));
        tap(d, R.id.add_btn_id);
        TestServer.waitFor(() -> !d.isShowing());
        RecyclerView list = list(screen);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Hal", text(list.getChildAt(0), R.id.titleId));

        screen.findViewById(R.id.fab).performClick();
        Dialog again = dialog();
        // The second search uses Hal's id instead of his username. Adding him again gives the
        // duplicate message and leaves exactly one row.
        type(again, R.id.search_id_et, hal[0]);
        tap(again, R.id.search_btn1);
        TestServer.waitFor(() -> ((TextView) again.findViewById(R.id.user_id_search)).getText().length() > 0);
        tap(again, R.id.add_btn_id);
        TextView status2 = again.findViewById(R.id.search_status);
        TestServer.waitFor(() -> status2.getText().toString().equals("you have added this User before"));
        assertEquals(1, new DatabaseHelperClass(app).anyRowyet());
    }

    @Test
    public void suggestionCardAddsThatUserAndCloseHidesTheStripForGood() throws Exception {
        String me = logIn("Ivy");
        String[] jo = register("Jo", "44", "GB");
        // Jo adds Ivy on the server before the service run that fills the suggestion strip with
        // Jo.
        post("add_xx.php", "user_id", jo[0], "friend_id", me);
        MainMain screen = open();
        Robolectric.buildService(ServiceThatPerformTask.class).create().startCommand(0, 1);
        View strip = screen.findViewById(R.id.horId);
        TestServer.waitFor(() -> strip.getVisibility() == View.VISIBLE);
        ViewGroup cards = screen.findViewById(R.id.llSuggest);
        assertEquals(1, cards.getChildCount());
        View card = cards.getChildAt(0);
        assertEquals("Jo", text(card, R.id.name));
        assertTrue(text(card, R.id.country).startsWith("United Kingdom "));

        // Tapping a card opens the add dialog with that user's name already filled in.
        card.performClick();
        Dialog d = dialog();
        assertEquals("Jo", ((EditText) d.findViewById(R.id.search_id_et)).getText().toString());
        tap(d, R.id.add_btn_id);
        TestServer.waitFor(() -> !d.isShowing());
        assertEquals("Jo", text(list(screen).getChildAt(0), R.id.titleId));

        // After close, a refresh broadcast carrying a new suggestion must leave the strip hidden,
        // so the close lasts beyond later refreshes.
        screen.findViewById(R.id.close_suggestId).performClick();
        assertEquals(View.GONE, strip.getVisibility());
        app.sendBroadcast(new Intent("refreshView").putExtra("suggest", "x,77_Kim_+44-GB").setPackage(app.getPackageName()));
        idle();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void suggestionStringParsing() throws Exception {
        logIn("Lea");
        MainMain screen = open();
        View strip = screen.findViewById(R.id.horId);
        ViewGroup cards = screen.findViewById(R.id.llSuggest);
        // bbx has no comma-separated entries, so the strip stays hidden and no cards are added.
        app.sendBroadcast(new Intent("refreshView").putExtra("suggest", "bbx"));
        idle();
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(0, cards.getChildCount());

        // Each entry after the first comma is id_name_+code-ISO. The 38-character name is cut to
        // its first 30 characters plus '..'. The unknown +999-ZZ leaves the country empty, while
        // the id 6 still shows.
        String longName = "Abcdefghij Abcdefghij Abcdefghij Abcde";
        app.sendBroadcast(new Intent("refreshView").putExtra("suggest", "x,5_" + longName + "_+44-GB,6_Mo_+999-ZZ"));
        idle();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(2, cards.getChildCount());
        assertEquals(longName.substring(0, 30) + "..", text(cards.getChildAt(0), R.id.name));
        assertEquals("6", text(cards.getChildAt(1), R.id.theUserId));
        assertEquals("", text(cards.getChildAt(1), R.id.country));
    }

    @Test
    public void updateDisplayNameRefusesEmptyAndUnchangedThenStoresIt() throws Exception {
        String me = logIn("Max");
        MainMain screen = open();
        screen.findViewById(R.id.user_image).performClick();
        Dialog d = dialog();
        // Tapping Add with the current name unchanged is refused first, then an empty name, before
        // a new name is stored.
        tap(d, R.id.add_btn_id);
        assertEquals("new Name must be different from current Name", ShadowToast.getTextOfLatestToast());
        type(d, R.id.search_id_et, "");
        tap(d, R.id.add_btn_id);
        assertEquals("Provide new Name", ShadowToast.getTextOfLatestToast());
        type(d, R.id.search_id_et, "Maximilian");
        tap(d, R.id.add_btn_id);
        TestServer.waitFor(() -> !d.isShowing());
        assertEquals("Maximilian (" + me + ")", ((TextView) screen.findViewById(R.id.drawer_userId)).getText().toString());
        assertEquals("Maximilian", new SharedPreferenceHelper(app).getDisplayName());
        // A different user searching for Max's id sees the new name, which shows the server stored
        // it.
        String[] other = register("Ned", "44", "GB");
        assertTrue(post("search_xx.php", "search_value", me, "user_id", other[0]).contains("Maximilian"));
    }

    @Test
    public void rowMenuRenamesBlocksUnblocksAndDeletes() throws Exception {
        String me = logIn("Ola");
        String[] pat = register("Pat", "44", "GB");
        DatabaseHelperClass db = new DatabaseHelperClass(app);
        db.createIfNotExist();
        db.storeFriends(new FriendModel("0", utc(0), "Pat", pat[0], "GB_+44_7700900123", pat[1]));
        MainMain screen = open();

        // Menu item 0 renames the friend; the new name shows in the row and is stored as
        // edited_name.
        list(screen).getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        android.app.AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.txtId)).setText("Patty");
        edit.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Patty", text(list(screen).getChildAt(0), R.id.titleId));
        assertEquals("Patty", friend(pat[0]).getString(0));

        // Item 1 blocks after the confirm button, setting blocked to 1 and hiding the call icon.
        // The server then refuses Pat's call with 0.
        list(screen).getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "1".equals(friend(pat[0]).getString(1)));
        idle();
        assertEquals(View.INVISIBLE, list(screen).getChildAt(0).findViewById(R.id.call_2).getVisibility());
        assertEquals("0", post("initiate_call.php", "user_id", pat[0], "friend_id", me, "channel_id", "c1"));

        // Item 1 now reads Unblock and works without a confirm button. The server then accepts
        // Pat's call with 1, and that call row is deleted straight away.
        list(screen).getChildAt(0).performClick();
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unblock", shadowOf(menu).getItems()[1].toString());
        shadowOf(menu).clickOnItem(1);
        TestServer.waitFor(() -> "0".equals(friend(pat[0]).getString(1)));
        idle();
        assertEquals(View.VISIBLE, list(screen).getChildAt(0).findViewById(R.id.call_2).getVisibility());
        assertEquals("1", post("initiate_call.php", "user_id", pat[0], "friend_id", me, "channel_id", "c2"));
        post("delete_call_row.php", "user_id", pat[0], "friend_id", me);

        // Item 2 deletes after confirmation, emptying both the list and the table.
        list(screen).getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list(screen).getAdapter().getItemCount());
        assertEquals(0, db.anyRowyet());

        // A refresh broadcast must not bring the deleted friend back.
        app.sendBroadcast(new Intent("refreshView").putExtra("suggest", "bbx").setPackage(app.getPackageName()));
        idle();
        assertEquals(0, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void timeAgoText() {
        // null and unparsable input give xxx, and 2 s gives just now. 30 s gives 30 or 31 secs
        // depending on where the second boundary falls. 90 s floors to 1 min, 1 h 5 s gives 1
        // hour, and 2 days 5 s gives 2 days.
        assertEquals("xxx", ForTimeConvert.timeAgo(null));
        assertEquals("xxx", ForTimeConvert.timeAgo("yesterday"));
        assertEquals("just now", ForTimeConvert.timeAgo(utc(2000)));
        assertTrue(ForTimeConvert.timeAgo(utc(30_000)).matches("3[01] secs ago"));
        assertEquals("1 min ago", ForTimeConvert.timeAgo(utc(90_000)));
        assertEquals("1 hour ago", ForTimeConvert.timeAgo(utc(3600_000 + 5000)));
        assertEquals("2 days ago", ForTimeConvert.timeAgo(utc(2 * 86400_000L + 5000)));
    }

    @Test
    public void phoneWithNoCountryMatchShowsNoCountry() throws Exception {
        // Country code 999 with ISO ZZ matches no country, so both the row and the header show an
        // empty country.
        String[] u = register("Quin", "999", "ZZ");
        new SharedPreferenceHelper(app).saveUserDetails("ZZ_+999_7700900123", u[0], u[1], "t", "Quin", "0");
        DatabaseHelperClass db = new DatabaseHelperClass(app);
        db.createIfNotExist();
        // A null last-seen time gives an empty time text in the row.
        db.storeFriends(new FriendModel("0", null, "Rex", "903", "ZZ_+999_12345", "rex01"));
        MainMain screen = open();
        View row = list(screen).getChildAt(0);
        assertEquals("Rex", text(row, R.id.titleId));
        assertEquals("", text(row, R.id.country_id99));
        assertEquals("", text(row, R.id.timeTV));
        assertEquals("", ((TextView) screen.findViewById(R.id.country_id56)).getText().toString());
    }
}
