/*
 * Robolectric tests of login and registration against the local server that TestServer starts.
 * Other accounts are made by posting forms to that server directly, while the app's own requests
 * go through LoginOrRegister's dialogs. TestServer.waitFor spins the main looper until Volley's
 * answers have been handled. The server keeps its accounts for the whole run, so every username
 * carries this instance's tag. Each test reads the outcome back from SharedPreferenceHelper,
 * DatabaseHelperClass, the started activities and the latest dialog.
 */
package kipp.com.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import kipp.com.TestServer;
import kipp.com.generals.database.DatabaseHelperClass;
import kipp.com.generals.database.FriendModel;
import kipp.com.generals.database.SharedPreferenceHelper;
import kipp.com.generals.network.NetworkStoreUsername;
import kipp.com.generals.network.Url;
import kipp.com.kipp.All_Services;
import kipp.com.kipp.R;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Up to nine digits of the nano clock, so usernames made by different tests in one run do not
     * collide on the server.
     */
    private final String tag = String.valueOf(System.nanoTime() % 1_000_000_000L);
    private final SharedPreferenceHelper prefs = new SharedPreferenceHelper(app);

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** A POST straight to the stand-in, to set up other accounts. */
    private static String post(String endpoint, String form) throws Exception {
        // The base URL is the property TestServer.start sets.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("kipp.baseUrl") + "/" + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an error status, so a failing setup call fails the test here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String account(String username, String name) throws Exception {
        // %2B is the form encoding of "+", so the dial code reaches the server as +44.
        return new JSONObject(post("register_d.php", "username=" + username + "&password=secret1&display_name=" + name
                + "&phone_code=%2B44&user_phone=7700900123&country_2_letter=GB")).getString("user_id");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LoginOrRegister screen(Intent intent) {
        return Robolectric.buildActivity(LoginOrRegister.class, intent).setup().get();
    }

    private Intent started() {
        // A one-slot array, since the lambda cannot assign a local; the wait ends as soon as any
        // activity start is queued.
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String warning() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as no warning, so after warns dismisses one, the next wait
        // needs a new dialog.
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    /** Waits for the warning, checks the form is open again, and closes the warning. */
    private void warns(int message, Dialog form) {
        TestServer.waitFor(() -> app.getString(message).equals(warning()));
        // After a failed check the form must be showing again, which lets the next login or fill
        // reuse it.
        assertTrue(form.isShowing());
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static void submit(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private AlertDialog login(LoginOrRegister s, String user, String pass) {
        // The login dialog is made on the first click and kept in alertClient2; later calls type
        // into the same dialog.
        if (s.alertClient2 == null) s.findViewById(R.id.loginButtonId).performClick();
        type(s.alertClient2, R.id.usernameId, user);
        type(s.alertClient2, R.id.passwordId, pass);
        submit(s.alertClient2);
        return s.alertClient2;
    }

    private AlertDialog registerForm(LoginOrRegister s) {
        s.findViewById(R.id.registerButtonId).performClick();
        idle();
        return s.alertClient;
    }

    private void pick(Dialog form, int position) {
        ((Spinner) form.findViewById(R.id.spinner12)).setSelection(position);
        idle();
    }

    private int gb() {
        // Index in CountryCodes plus one for the prompt row at position 0.
        return Arrays.asList(app.getResources().getStringArray(R.array.CountryCodes)).indexOf("44,GB") + 1;
    }

    private void fill(Dialog form, String user, String pass, String conf, String name, String phone) {
        type(form, R.id.usernameId, user);
        type(form, R.id.passwordId, pass);
        type(form, R.id.passwordId2, conf);
        type(form, R.id.displayNameId, name);
        type(form, R.id.user_phone, phone);
        submit(form);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loginStoresTheUserReplacesTheFriendsAndOpensTheFriendsScreen() throws Exception {
        String me = "al" + tag, bob = "bo" + tag;
        String meId = account(me, "Al"), bobId = account(bob, "Bob");
        // Makes the second account a friend of the first on the server.
        post("add_xx.php", "user_id=" + meId + "&friend_id=" + bobId);
        DatabaseHelperClass db = new DatabaseHelperClass(app);
        db.createIfNotExist();
        // A stale row that the login has to replace.
        db.storeFriends(new FriendModel("0", "2020-01-01 00:00:00", "Old", "999", "GB_+44_1", "old99"));

        LoginOrRegister s = screen(null);
        login(s, me, "secret1");
        assertEquals(MainMain.class.getName(), started().getComponent().getClassName());
        assertTrue(s.isFinishing());
        assertEquals(meId, prefs.getUserId());
        assertEquals(me, prefs.getUsername());
        assertEquals("Al", prefs.getDisplayName());
        assertEquals("GB_+44_7700900123", prefs.getPhone());
        assertEquals("0", prefs.getLastMissedId());
        // The token stored on login is 32 characters long.
        assertEquals(32, prefs.getUserToken().length());
        // Only the server's friend remains, so login drops the stale row rather than adding to it.
        try (Cursor c = db.getAllFriends()) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(bobId, c.getString(c.getColumnIndexOrThrow(DatabaseHelperClass.userId)));
            assertEquals("Bob", c.getString(c.getColumnIndexOrThrow(DatabaseHelperClass.publicName)));
        }
    }

    @Test
    public void registerKeepsThePhoneOpensTheFriendsScreenAndLogsOutAndInAgain() {
        String user = "alice" + tag;
        DatabaseHelperClass db = new DatabaseHelperClass(app);
        db.createIfNotExist();
        db.storeFriends(new FriendModel("0", "2020-01-01 00:00:00", "Old", "999", "GB_+44_1", "old99"));
        LoginOrRegister s = screen(null);
        AlertDialog form = registerForm(s);
        pick(form, gb());
        // The phone is stored as country letters, dial code and number joined by underscores, with
        // the leading 0 dropped, as checked just below.
        fill(form, user, "secret1", "secret1", "Alice", "07700900123");
        Intent next = started();
        assertEquals(MainMain.class.getName(), next.getComponent().getClassName());
        assertTrue(s.isFinishing());
        assertEquals("GB_+44_7700900123", prefs.getPhone());
        assertEquals(user, prefs.getUsername());
        // Registration also empties the friends table: anyRowyet gives 0 though a row was stored
        // before.
        assertEquals(0, db.anyRowyet());
        String id = prefs.getUserId();

        ActivityController<MainMain> screen = Robolectric.buildActivity(MainMain.class, next).setup();
        MainMain main = screen.get();
        assertEquals("Alice (" + id + ")", text(main, R.id.drawer_userId));
        assertEquals("United Kingdom \uD83C\uDDEC\uD83C\uDDE7", text(main, R.id.country_id56));
        shadowOf(main).clickMenuItem(R.id.logout_id);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginOrRegister.class.getName(), back.getComponent().getClassName());
        // Logout stores the logged-out marker in place of the user id.
        assertEquals("error_xxx_!@#", prefs.getUserId());
        // The friends screen is taken down before the login screen is built from the intent that
        // logout sent.
        screen.pause().stop().destroy();

        // The stale row again, so the second login has to clear it too.
        db.storeFriends(new FriendModel("0", "2020-01-01 00:00:00", "Old", "999", "GB_+44_1", "old99"));
        login(screen(back), user, "secret1");
        assertEquals(MainMain.class.getName(), started().getComponent().getClassName());
        assertEquals(0, db.anyRowyet());
        assertEquals(id, prefs.getUserId());
        assertEquals("Alice", prefs.getDisplayName());
    }

    @Test
    public void localChecksReopenTheFormWithTheirMessage() {
        LoginOrRegister s = screen(null);
        warns(R.string.five_letter_warn, login(s, "abcd", "secret1"));
        warns(R.string.username_equals_password, login(s, "secret1", "secret1"));
        // The negative button closes the login form.
        s.alertClient2.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(!s.alertClient2.isShowing());

        AlertDialog form = registerForm(s);
        // Each fill below fixes the previous fault and adds the next, so the checks are met in
        // this order: short confirmation, username equal to password, mismatch, two-letter display
        // name, no country, no phone.
        fill(form, "bob" + tag, "secret1", "abcd", "Bob", "7700900123");
        warns(R.string.five_letter_warn, form);
        fill(form, "secret1", "secret1", "secret1", "Bob", "7700900123");
        warns(R.string.username_equals_password, form);
        fill(form, "bob" + tag, "secret1", "secret2", "Bob", "7700900123");
        warns(R.string.password_not_same, form);
        fill(form, "bob" + tag, "secret1", "secret1", "Bo", "7700900123");
        warns(R.string.provide_display_name, form);
        fill(form, "bob" + tag, "secret1", "secret1", "Bob", "7700900123");
        // The country and phone warnings are plain strings rather than string resources.
        TestServer.waitFor(() -> "Select country".equals(warning()));
        ShadowDialog.getLatestDialog().dismiss();
        pick(form, gb());
        fill(form, "bob" + tag, "secret1", "secret1", "Bob", "");
        TestServer.waitFor(() -> "Put your phone number".equals(warning()));
        assertTrue(form.isShowing());
        // None of the refused submissions started an activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serverRefusalsShowTheirMessage() throws Exception {
        String taken = "carol" + tag;
        account(taken, "Carol");
        LoginOrRegister s = screen(null);
        // An unknown user and a wrong password give the same message.
        warns(R.string.uuu, login(s, "nobody" + tag, "secret1"));
        warns(R.string.uuu, login(s, taken, "secret2"));

        String saved = Url.login_url;
        // Port 0 picks a free port; closing the socket at the end of the block leaves nothing
        // listening there, so the login cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            Url.login_url = "http://127.0.0.1:" + closed.getLocalPort() + "/kkx_kip/login_d.php";
        }
        try {
            warns(R.string.network_ish, login(s, taken, "secret1"));
        } finally {
            // Url.login_url is static, so it is put back for the tests that follow.
            Url.login_url = saved;
        }

        AlertDialog form = registerForm(s);
        pick(form, gb());
        fill(form, taken, "secret1", "secret1", "Carol", "7700900123");
        // Registering a username already on the server is refused with its own message.
        warns(R.string.username_exist, form);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // No refusal stored a user: the id is still the logged-out marker.
        assertEquals("error_xxx_!@#", prefs.getUserId());
    }

    @Test
    public void countrySpinnerListsTheCountriesAndShowsTheDialCodeOnPick() {
        String[] codes = app.getResources().getStringArray(R.array.CountryCodes);
        AlertDialog form = registerForm(screen(null));
        Spinner spinner = form.findViewById(R.id.spinner12);
        TextView code = form.findViewById(R.id.countryCode);
        // One entry per country code plus the prompt row.
        assertEquals(codes.length + 1, spinner.getAdapter().getCount());
        assertEquals("select country", spinner.getAdapter().getItem(0));
        assertEquals("United Kingdom \uD83C\uDDEC\uD83C\uDDE7", spinner.getAdapter().getItem(gb()));
        assertEquals(View.GONE, code.getVisibility());

        pick(form, gb());
        assertEquals(View.VISIBLE, code.getVisibility());
        assertEquals("+44", code.getText().toString());
        // Picking another country replaces the dial code.
        pick(form, Arrays.asList(codes).indexOf("1,US") + 1);
        assertEquals("+1", code.getText().toString());
        pick(form, 0);
        assertEquals(View.GONE, code.getVisibility());
    }

    @Test
    public void networkStoreUsernameKeepsAKnownNameAndRefusesAnUnknownOne() throws Exception {
        String known = "dave" + tag;
        account(known, "Dave");
        LoginOrRegister host = screen(null);
        ProgressBar bar = new ProgressBar(host);
        new NetworkStoreUsername("nobody" + tag, host).submitUsername(bar);
        // The bar is hidden once the answer is handled, which marks the end of the wait.
        TestServer.waitFor(() -> bar.getVisibility() == View.GONE);
        assertEquals("Error occured, Try again...", ShadowToast.getTextOfLatestToast());
        assertTrue(!host.isFinishing());

        new NetworkStoreUsername(known, host).submitUsername(bar);
        assertEquals(All_Services.class.getName(), started().getComponent().getClassName());
        // The known username is stored in the "prefs_names" preferences file.
        assertEquals(known, app.getSharedPreferences("prefs_names", 0).getString("username", null));
        assertTrue(host.isFinishing());
    }
}
