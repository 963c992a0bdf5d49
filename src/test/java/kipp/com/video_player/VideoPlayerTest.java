/*
 * Checks the video list screen against a fake media store, and the player screen it starts.
 * DeviceMediaStore is registered under the MediaStore authority and filled with two videos through
 * the content resolver before the activity is built, so the activity's query reads them back. The
 * store keeps the sort order it was asked for so the test can check it. A tapped row starts
 * PlayVideo with an intent, which the test then builds by hand to inspect its VideoView. Without
 * the storage permission the list screen asks for it and restarts once it is granted.
 */
package kipp.com.video_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kipp.com.kipp.R;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media store, as the host holds it: videos in the order inserted, the last query's sort order kept. */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * Every query returns these four columns, whatever projection it is given.
         */
        static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION};
        final List<ContentValues> videos = new ArrayList<>();
        /**
         * Holds the sortOrder of the latest query; rows are still returned in insertion order, not
         * sorted by it.
         */
        String sortOrder;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            this.sortOrder = sortOrder;
            MatrixCursor rows = new MatrixCursor(COLUMNS);
            for (ContentValues video : videos) {
                rows.addRow(new Object[] {video.get(COLUMNS[0]), video.get(COLUMNS[1]), video.get(COLUMNS[2]), video.get(COLUMNS[3])});
            }
            return rows;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            videos.add(values);
            // Returns the content Uri with the row's _ID appended; a row without _ID would make
            // getAsLong return null and the unboxing throw.
            return ContentUris.withAppendedId(uri, values.getAsLong(COLUMNS[0]));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private DeviceMediaStore deviceVideos() {
        // The provider must be set up before addVideo runs, since its inserts go through the
        // resolver to this authority.
        DeviceMediaStore store = Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        // modified is in seconds and duration in milliseconds: 125000 ms is 2 min 5 s.
        addVideo(42, "Holiday", 1600000000L, 125000);
        addVideo(7, "Party", 1500000000L, 3725000);
        return store;
    }

    private void addVideo(long id, String title, long modified, long duration) {
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media._ID, id);
        video.put(MediaStore.Video.Media.TITLE, title);
        video.put(MediaStore.Video.Media.DATE_MODIFIED, modified);
        video.put(MediaStore.Video.Media.DURATION, duration);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDeviceVideosAndATapPlaysOne() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMediaStore videos = deviceVideos();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list asks for the most recently modified videos first; the fake store ignores the
        // order, and Holiday is both inserted first and the newer of the two.
        assertEquals(MediaStore.Video.Media.DATE_MODIFIED + " desc", videos.sortOrder);

        ListView list = screen.findViewById(R.id.song_list);
        // Laying the list out creates the row views read below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Holiday", text(row, R.id.video_title));
        // 1600000000 seconds is shown as day-month-year, with no zero padding on the month.
        assertEquals("Date: 13-9-2020", text(row, R.id.video_date));
        assertEquals("Duration: 2:05", text(row, R.id.video_duration));
        // 3725000 ms is 3725 s, or 62 min 5 s: minutes are not carried into hours, and seconds are
        // padded to two digits.
        assertEquals("Duration: 62:05", text(list.getChildAt(1), R.id.video_duration));

        list.performItemClick(row, 0, 0);
        Intent play = shadowOf(app).getNextStartedActivity();
        // Tapping the row starts PlayVideo with the video's title in the "title" extra.
        assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
        assertEquals("Holiday", play.getStringExtra("title"));

        // The intent is fed to a new PlayVideo by hand, because Robolectric does not launch
        // started activities itself.
        PlayVideo player = Robolectric.buildActivity(PlayVideo.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView1));
        // The player is given the content Uri for the tapped video's _ID, 42, and has been told to
        // start.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/42", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void withoutThePermissionItAsksAndRestartsOnceGranted() {
        deviceVideos();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity screen = controller.get();
        // Without the permission, the activity requests WRITE_EXTERNAL_STORAGE and leaves the list
        // without an adapter.
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertNull(((ListView) screen.findViewById(R.id.song_list)).getAdapter());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by calling the callback directly with request code 1; the
        // activity then finishes and starts itself afresh.
        screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
