/*
 * Exercises the notes-and-voice-records screen end to end under Robolectric. Notes are written in
 * a dialog, voice takes are recorded through a start/stop/save dialog, and each list row is acted
 * on through a tap menu. The latest helper finds the newest dialog, and press clicks its buttons
 * then idles the main looper so posted work has run before anything is asserted. The list helper
 * lays the ListView out so its row views exist. Recording needs the audio and storage permissions
 * and a storage state set before the activity is built, which openToRecord does.
 */
package kipp.com.record_write;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import kipp.com.kipp.R;

@RunWith(RobolectricTestRunner.class)
public class RecordWriteTest {

    /**
     * The one application every activity here runs in; permissions are granted and started intents
     * are read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivity openToRecord(String storage) {
        // Permissions and the storage state must be set before setup, since open builds the
        // activity straight after.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(storage);
        return open();
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Idling runs whatever the click posted to the main looper, so dialogs closing and the
        // list refreshing are finished before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static void write(MainActivity a, String note, boolean edit) {
        // When edit is true, the note dialog is already open from the row menu's Edit item, so
        // only its text is replaced and saved.
        if (!edit) a.findViewById(R.id.writeId).performClick();
        EditText box = latest().findViewById(R.id.txtId);
        box.setText(note);
        press(latest(), DialogInterface.BUTTON_POSITIVE);
    }

    private static ListView list(MainActivity a) {
        ListView lv = a.findViewById(R.id.listViewId);
        // A ListView creates its row views only when laid out, so without measure and layout
        // getChildAt would return null.
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 2000);
        return lv;
    }

    private static int rows(MainActivity a) {
        ListView lv = list(a);
        // Before the first note the list has no adapter at all, which counts as zero rows.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    private static String cell(MainActivity a, int row, int id) {
        return ((TextView) list(a).getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps a row, checks the items offered and picks one. */
    private static void choose(MainActivity a, int row, String[] offered, int pick) {
        ListView lv = list(a);
        // The item click passes the row's view, position and id as a real tap would, and the row
        // menu that follows is checked for its exact labels before the pick.
        lv.performItemClick(lv.getChildAt(row), row, lv.getItemIdAtPosition(row));
        ShadowAlertDialog menu = shadowOf(latest());
        assertArrayEquals(offered, menu.getItems());
        menu.clickOnItem(pick);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Note rows offer View at index 0 and voice rows offer Listen; indices 1 to 3 are Share, Edit
     * and Delete for both.
     */
    private static final String[] NOTE = {"View", "Share", "Edit", "Delete"};
    private static final String[] VOICE = {"Listen", "Share", "Edit", "Delete"};

    private Intent shared() {
        // Sharing goes through a chooser, whose EXTRA_INTENT holds the actual share intent
        // carrying the text or file.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Record, Stop, then Save or Cancel; returns the take, written as the device's recorder would. */
    private static File record(MainActivity a, boolean save) throws IOException {
        a.findViewById(R.id.recordId).performClick();
        AlertDialog d = latest();
        d.findViewById(R.id.startButton).performClick();
        // Starting swaps the controls: Stop appears and the dismiss control is gone while
        // recording.
        assertEquals(View.VISIBLE, d.findViewById(R.id.stopButton).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.dismissId).getVisibility());
        // The shadow recorder writes no audio, so the test itself writes 64 bytes to the
        // activity's filePath to give Save and Cancel a real file to keep or remove.
        File take = new File(a.filePath);
        try (FileOutputStream out = new FileOutputStream(take)) {
            out.write(new byte[64]);
        }
        // After 2.5 seconds the timer reads 00 : 02, so it shows whole elapsed seconds, with
        // minutes and seconds separated by " : ".
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00 : 02", ((TextView) d.findViewById(R.id.timeDisplayId)).getText().toString());
        d.findViewById(R.id.stopButton).performClick();
        // Stop in turn brings up Save; either Save or Cancel closes the dialog.
        assertEquals(View.VISIBLE, d.findViewById(R.id.saveButton).getVisibility());
        d.findViewById(save ? R.id.saveButton : R.id.cancelId).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(d.isShowing());
        return take;
    }

    @Test
    public void notesAreSavedAndListedNewestFirstAndAnEmptyOneIsRefused() {
        MainActivity a = open();
        assertEquals(0, rows(a));
        // A note of only spaces counts as empty: it is refused with a toast and adds no row.
        write(a, "   ", false);
        assertEquals(app.getString(R.string.no_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(a));

        write(a, "Buy milk", false);
        write(a, "A note that is longer than thirty characters", false);
        assertEquals(2, rows(a));
        // Newest notes are listed first, and titles longer than 30 characters are cut to their
        // first 30 followed by "..>>".
        assertEquals("A note that is longer than thi..>>", cell(a, 0, R.id.titleId));
        assertEquals("Buy milk", cell(a, 1, R.id.titleId));
        // The date cell reads as hh:mm with am or pm, a three-letter month, a day of one or two
        // digits, and an apostrophe before a two-digit year.
        assertTrue(cell(a, 1, R.id.dateId).matches("\\d\\d:\\d\\d(am|pm) [A-Z][a-z]{2}\\d{1,2} '\\d\\d"));

        // A newly built activity lists the same two notes, so saved notes outlive the activity
        // instance.
        MainActivity again = open();
        assertEquals(2, rows(again));
        assertEquals("Buy milk", cell(again, 1, R.id.titleId));
    }

    @Test
    public void aTappedNoteIsViewedSharedEditedAndDeleted() {
        MainActivity a = open();
        write(a, "first", false);
        write(a, "second", false);

        choose(a, 1, NOTE, 0);
        assertEquals("first", shadowOf(latest()).getMessage().toString());
        choose(a, 1, NOTE, 1);
        assertEquals("first", shared().getStringExtra(Intent.EXTRA_TEXT));

        // Edit opens the write dialog prefilled with the note; saving replaces the note in place,
        // so the row count stays 2 and the edited note keeps its position below the newer one.
        choose(a, 1, NOTE, 2);
        assertEquals("first", ((EditText) latest().findViewById(R.id.txtId)).getText().toString());
        write(a, "first, edited", true);
        assertEquals(2, rows(a));
        assertEquals("first, edited", cell(a, 1, R.id.titleId));
        assertEquals("second", cell(a, 0, R.id.titleId));

        choose(a, 1, NOTE, 3);
        // Delete first asks with the ask1 message; the negative button keeps the row and the
        // positive one removes it.
        assertEquals(app.getString(R.string.ask1), shadowOf(latest()).getMessage().toString());
        press(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows(a));
        choose(a, 1, NOTE, 3);
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows(a));
        assertEquals("second", cell(a, 0, R.id.titleId));
        choose(a, 0, NOTE, 3);
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(a));
    }

    @Test
    public void aVoiceRecordIsSavedListenedSharedAndDeleted() throws IOException {
        MainActivity a = openToRecord(Environment.MEDIA_MOUNTED);
        File take = record(a, true);
        // Takes are stored in a kipp folder in external storage, named Rec followed by digits and
        // .mp3, and that file name becomes the row title.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "kipp"), take.getParentFile());
        assertTrue(take.getName().matches("Rec\\d+\\.mp3"));
        assertEquals(1, rows(a));
        assertEquals(take.getName(), cell(a, 0, R.id.titleId));

        // The shadow player can only prepare a path whose media info is registered; the 3000 ms
        // given here becomes its duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        choose(a, 0, VOICE, 0);
        AlertDialog progress = latest();
        // The progress dialog's seek bar takes the player's duration, 3000 ms, as its maximum, and
        // the dialog closes itself once playback ends within the 5 seconds idled.
        assertEquals(3000, ((SeekBar) progress.findViewById(R.id.seekbarId)).getMax());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(progress.isShowing());

        choose(a, 0, VOICE, 1);
        // A voice record is shared as a file Uri in EXTRA_STREAM rather than as text.
        assertEquals(Uri.fromFile(take), shared().getParcelableExtra(Intent.EXTRA_STREAM));

        choose(a, 0, VOICE, 3);
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(a));
        // Deleting a voice record removes both its row and the audio file.
        assertFalse(take.exists());
    }

    @Test
    public void cancelDiscardsTheTakeAndMissingStorageIsTold() throws IOException {
        MainActivity a = openToRecord(Environment.MEDIA_MOUNTED);
        // Cancel deletes the take from storage and adds no row.
        assertFalse(record(a, false).exists());
        assertEquals(0, rows(a));

        // With storage unmounted, starting a take is refused with a toast and the dialog closes;
        // even after 2 more seconds no row appears.
        a = openToRecord(Environment.MEDIA_UNMOUNTED);
        a.findViewById(R.id.recordId).performClick();
        AlertDialog d = latest();
        d.findViewById(R.id.startButton).performClick();
        assertEquals(app.getString(R.string.error_storage), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, rows(a));
    }

    @Test
    public void closingTheScreenWhileRecordingFreesTheMicrophoneAndStopsTheTimer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.recordId).performClick();
        AlertDialog d = latest();
        d.findViewById(R.id.startButton).performClick();
        // The recorder field is private, so reflection reads recordMedia to check its state after
        // the activity is gone.
        Field recorder = MainActivity.class.getDeclaredField("recordMedia");
        recorder.setAccessible(true);
        MediaRecorder mic = (MediaRecorder) recorder.get(screen.get());
        // Destroying the activity mid-take must stop the timer, seen as the time text not changing
        // over 2 seconds, and must release the recorder.
        screen.pause().stop().destroy();
        TextView time = d.findViewById(R.id.timeDisplayId);
        String shown = time.getText().toString();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, time.getText().toString());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());
    }

    @Test
    public void optionsMenuAndMenuButtonOfferAboutAndQuit() {
        MainActivity a = open();
        // The options menu's about item opens a dialog directly; the on-screen menu button offers
        // About at 0 and Quit at 1.
        assertTrue(shadowOf(a).clickMenuItem(R.id.aboutId));
        assertTrue(latest().isShowing());
        a.findViewById(R.id.menuId).performClick();
        AlertDialog menu = latest();
        shadowOf(menu).clickOnItem(0);
        assertNotSame(menu, latest());
        a.findViewById(R.id.menuId).performClick();
        shadowOf(latest()).clickOnItem(1);
        assertTrue(a.isFinishing());

        MainActivity b = open();
        // The options menu's quit item finishes the activity, as the menu button's Quit does.
        shadowOf(b).clickMenuItem(R.id.quitId);
        assertTrue(b.isFinishing());
    }
}
