/*
 * Robolectric tests of the launcher screen: each starts All_Services the way the launcher would
 * and reads the activities and services it asks to start from the application shadow. The later
 * tests also drive the intro and the friends screen, with login state set through
 * SharedPreferenceHelper and rows written straight into DatabaseHelperClass.
 */
package kipp.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kipp.com.call.LoginOrRegister;
import kipp.com.call.MainMain;
import kipp.com.generals.database.DatabaseHelperClass;
import kipp.com.generals.database.FriendModel;
import kipp.com.generals.database.SharedPreferenceHelper;
import kipp.com.generals.services.ServiceThatPerformTask;
import kipp.com.kipp.All_Services;
import kipp.com.kipp.R;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() {
        // Resolving the launcher intent first makes the tests fail if the manifest stops pointing
        // the launcher at All_Services.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        assertNotNull(info);
        assertEquals(All_Services.class.getName(), info.activityInfo.name);
        // setup runs create, start and resume, so whatever the screen starts on resume is already
        // queued.
        return Robolectric.buildActivity(All_Services.class, main).setup().get();
    }

    private String opens(Activity home, int row) {
        home.findViewById(row).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call sees the activity
        // started after the one read before.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachRowOfTheHomeMenuOpensItsScreen() {
        Activity home = launch();
        // The third row is hidden, so it is the only row not clicked.
        assertEquals(View.GONE, home.findViewById(R.id.btn3).getVisibility());
        assertEquals(kipp.com.record_write.MainActivity.class.getName(), opens(home, R.id.btn2));
        assertEquals(kipp.com.games.Starter.class.getName(), opens(home, R.id.btn4));
        assertEquals(kipp.com.maths.MainTin.class.getName(), opens(home, R.id.btn5));
        assertEquals(kipp.com.video_player.MainActivity.class.getName(), opens(home, R.id.btn6));
    }

    @Test
    public void theHomeMenuRestartsTheServiceOnlyForAStoredUser() {
        launch();
        // With nothing stored the home screen starts no service; the second launch, after a user
        // is saved, starts the polling service.
        assertNull(shadowOf(app).getNextStartedService());
        new SharedPreferenceHelper(app).saveUserDetails("GB_+44_7700900123", "7", "alice1", "t", "Alice", "0");
        launch();
        assertEquals(ServiceThatPerformTask.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void callAndChatShowsTheIntroOnceThenAsksForLogin() {
        Activity home = launch();
        home.findViewById(R.id.btn1).performClick();
        View proceed = home.findViewById(R.id.proceed_id);
        assertNotNull("intro shown", proceed);
        proceed.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainMain.class.getName(), next.getComponent().getClassName());
        // The intro appears only on the first click: the second click of the same row goes
        // straight to MainMain.
        assertEquals(MainMain.class.getName(), opens(home, R.id.btn1));

        // No stored login: the friends screen sends the user to log in (finish() in onCreate, so no resume).
        Robolectric.buildActivity(MainMain.class, next).create();
        assertEquals(LoginOrRegister.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void friendsScreenListsTheStoredFriends() {
        new SharedPreferenceHelper(app).saveUserDetails("GB_+44_7700900123", "7", "alice1", "t", "Alice", "0");
        DatabaseHelperClass db = new DatabaseHelperClass(app);
        db.createIfNotExist();
        // One stored friend, so the list should have exactly one row.
        db.storeFriends(new FriendModel("0", "2026-01-01 10:00:00", "Bob", "9", "NG_+234_8030000000", "bob1"));

        MainMain screen = Robolectric.buildActivity(MainMain.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerId);
        // The list makes its child views only once measured and laid out; without these two steps
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.titleId)).getText().toString());
        // The drawer shows the display name with the stored user id "7" in brackets.
        assertEquals("Alice (7)", ((TextView) screen.findViewById(R.id.drawer_userId)).getText().toString());
    }
}
