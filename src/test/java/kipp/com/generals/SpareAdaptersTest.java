/*
 * Tests several list adapters, a cursor adapter, a permission helper and Rude, each on hand-built
 * data with no server. A Tts activity serves only as an AppCompat context for inflating rows.
 * There are two row helpers. List adapters render through getView. RecyclerView adapters are
 * hosted in a laid-out RecyclerView so a bound holder exists.
 */
package kipp.com.generals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import kipp.com.call.CountryModel;
import kipp.com.call.CustomAdapterCountry;
import kipp.com.games.Rude;
import kipp.com.generals.adapters.EachChatAdapter;
import kipp.com.generals.adapters.HomeRoomModel;
import kipp.com.generals.adapters.MyRecyclAdapter;
import kipp.com.generals.adapters.UsersHomeAdapter;
import kipp.com.generals.database.KursorAdapter1;
import kipp.com.generals.permissions.RunTimePermissions1;
import kipp.com.generals.recyclers.MyRecyclerViewAdapter;
import kipp.com.generals.recyclers.TheModel;
import kipp.com.kipp.R;
import kipp.com.kipp.Tts;

@RunWith(RobolectricTestRunner.class)
public class SpareAdaptersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private AppCompatActivity activity() {
        return Robolectric.buildActivity(Tts.class).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(Adapter adapter, int position, android.view.ViewGroup parent) {
        // A null convertView makes the adapter inflate a fresh row rather than reuse one.
        return adapter.getView(position, null, parent);
    }

    /**
     * A 1000x3000 layout leaves room for the low positions these tests read. A position that is
     * not laid out has no holder, and the call would throw a NullPointerException.
     */
    private static View row(RecyclerView.Adapter<?> adapter, int position, AppCompatActivity ctx) {
        RecyclerView list = new RecyclerView(ctx);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        list.setAdapter(adapter);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void eachAdapterRendersTheRowsItIsGiven() {
        AppCompatActivity ctx = activity();
        FrameLayout parent = new FrameLayout(ctx);

        View country = row(new CustomAdapterCountry(ctx, new ArrayList<>(Arrays.asList(
                new CountryModel("Kenya", "+254"), new CountryModel("Ghana", "+233")))), 1, parent);
        // Position 1 is the second model, so the row shows Ghana and its calling code.
        assertEquals("Ghana", text(country, R.id.flag_country));
        assertEquals("+233", text(country, R.id.call_code));

        assertEquals("two", text(row(new MyRecyclAdapter(ctx, Arrays.asList("one", "two")), 1, ctx), R.id.tv22));

        // Two models shared by two adapters: the first is the own message, the second the other
        // side's.
        ArrayList<HomeRoomModel> chat = new ArrayList<>(Arrays.asList(
                new HomeRoomModel("me", "img", "hi", "Sun, Jan 6 '19, 7:20 am", "db_1"),
                new HomeRoomModel("other", "img", "hello", "Fri, Jul 26 '18, 4:55 pm", "db_2")));
        View user = row(new UsersHomeAdapter(ctx, chat), 1, parent);
        // This row shows the message text as its title and the model's last field as its position
        // label. The call icon only toasts the row's position.
        assertEquals("hello", text(user, R.id.titleId));
        assertEquals("db_2", text(user, R.id.positionId));
        user.findViewById(R.id.call_2).performClick();
        assertEquals("Only call you click\nPosition: 1", ShadowToast.getTextOfLatestToast());

        EachChatAdapter chatAdapter = new EachChatAdapter(ctx, chat);
        View mine = row(chatAdapter, 0, parent);
        View theirs = row(chatAdapter, 1, parent);
        // In EachChatAdapter, row 0 shows the message "hi" and row 1 shows its time string
        // unchanged.
        assertEquals("hi", text(mine, R.id.msgId));
        assertEquals("Fri, Jul 26 '18, 4:55 pm", text(theirs, R.id.timeId));

        View named = row(new MyRecyclerViewAdapter(ctx, new ArrayList<>(Arrays.asList(
                new TheModel("Ann", "db_4", "7:20 am")))), 0, ctx);
        assertEquals("Ann", text(named, R.id.titleId));
        assertEquals("db_4", text(named, R.id.positionId));
        assertEquals("7:20 am", text(named, R.id.timeTV));
        // Clicking the row's layout toasts its position.
        named.findViewById(R.id.rl22).performClick();
        assertEquals("Clicked the role @ position: 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordCursorRowsShowTheirTypeAndCutLongNames() {
        // A media_type of "0" marks a voice record and "1" a written note; each picks its own
        // icon.
        MatrixCursor records = new MatrixCursor(new String[] {"_id", "time", "name", "media_type"});
        records.addRow(new Object[] {1, "10:00", "Rec1600000000000.mp3", "0"});
        records.addRow(new Object[] {2, "11:00", "A note that runs on past thirty letters", "1"});
        KursorAdapter1 adapter = new KursorAdapter1(app, records);
        FrameLayout parent = new FrameLayout(app);

        View voice = row(adapter, 0, parent);
        assertEquals("Rec1600000000000.mp3", text(voice, R.id.titleId));
        assertEquals("10:00", text(voice, R.id.dateId));
        assertEquals(R.drawable.write_record_for_record,
                shadowOf(((ImageView) voice.findViewById(R.id.showtypeId)).getDrawable()).getCreatedFromResId());
        View note = row(adapter, 1, parent);
        // Names longer than 30 characters are cut to their first 30 and end with "..>>". For
        // example, "A note that runs on past thirty letters" becomes "A note that runs on past
        // thirt..>>". The 20-character "Rec1600000000000.mp3" stays whole, and the position label
        // shows the row's _id, 2.
        assertEquals("A note that runs on past thirt..>>", text(note, R.id.titleId));
        assertEquals("2", text(note, R.id.positionId));
        assertEquals(R.drawable.pen2,
                shadowOf(((ImageView) note.findViewById(R.id.showtypeId)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void runTimePermissionsAskForTheMissingOnesInOneRequest() {
        AppCompatActivity ctx = activity();
        // With audio granted, only storage is requested.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        new RunTimePermissions1(ctx).runTimePermision();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(ctx).getLastRequestedPermission().requestedPermissions);

        // With storage granted, only audio is requested.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new RunTimePermissions1(ctx).runTimePermision();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(ctx).getLastRequestedPermission().requestedPermissions);

        // With both denied, a single request asks for storage then audio, in that order.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new RunTimePermissions1(ctx).runTimePermision();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                shadowOf(ctx).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void rudeCountsAHundred() {
        // count() of a new Rude returns 100.
        assertEquals(100, new Rude().count());
    }
}
