/*
 * Loads the device's videos and shows them in a list, with a banner ad and an About/Quit menu.
 * onCreate requests storage permission, but the video list is filled and wired up only if
 * hasAllPermissions is already true at that moment. When the user grants the permission later,
 * onRequestPermissionsResult restarts the activity so that onCreate runs again and can load the
 * list. getSongList must fill songList before SongAdapter is attached, because the adapter reads
 * that same list. A tapped row's title and id are read back from its TextViews and passed to
 * PlayVideo as extras.
 */
package kipp.com.video_player;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import kipp.com.kipp.GeneralUsage;
import kipp.com.kipp.R;

/**
 * Lists the device's videos from MediaStore, newest first, and opens the tapped one in
 * PlayVideo. It also shows a banner ad once one loads and offers an About/Quit menu.
 */
public class MainActivity extends AppCompatActivity {


    private AdView adView;

    private AdRequest dAdRequest;

    /**
     * Set to 1 only when hasAllPermissions returned true during this onCreate. It gates both the
     * MediaStore query and the row click handler, so without the permission the list stays empty
     * and inert.
     */
    int makeSure = 0;
    private ImageButton menuButton;

    private Context context;

    private ListView songView;

    private ArrayList<Song> songList;

    private Animation my_anim2;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first entry of grantResults is checked, and requestCode is ignored. A dismissed
        // request comes with an empty array, which falls into the else branch and asks again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Restart the activity once the permission is granted, otherwise ask again
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Finishing and starting a fresh instance makes onCreate re-run hasAllPermissions with
            // the permission now held, so the list loads.
            finish();
            startActivity(new Intent(context, MainActivity.class));
        }else {
            GeneralUsage.runTimePermisionReadExternalStorage2(context);
        }
    }

    /**
     * From API 23 on, returns true only if WRITE_EXTERNAL_STORAGE is currently granted. Below
     * that, permissions are granted at install time, so it returns true.
     */
    public static boolean hasAllPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = MainActivity.this;

        // This call comes before the permission check further down. A grant that happens after
        // this point is handled only by the restart in onRequestPermissionsResult.
        GeneralUsage.runTimePermisionReadExternalStorage2(context);

        setContentView(R.layout.video_player_activity_main);
        my_anim2 = AnimationUtils.loadAnimation(this, R.anim.anim_you2);

        songView = findViewById(R.id.song_list);
        menuButton = findViewById(R.id.menuId);

        adView = findViewById(R.id.ads_id_vid);
        dAdRequest = new AdRequest.Builder().build();
        adView.loadAd(dAdRequest);
        // The listener is what reveals the banner: adView is made visible and animated only once
        // an ad arrives. A failed load leaves its visibility as the layout set it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                adView.startAnimation(my_anim2);
            }
        });

        songList = new ArrayList<Song>();

        if (hasAllPermissions(context)) {
            makeSure = 1;
        }


        if (makeSure == 1){

            // Must run before the adapter is created. SongAdapter keeps this exact list, so
            // getCount reflects whatever was added here.
            getSongList();


            SongAdapter songAdt = new SongAdapter(this, songList);
            songView.setAdapter(songAdt);

            //Set on click listener to songView
            songView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Title and id are taken from the clicked row's views, which SongAdapter
                    // filled from the Song at that position. The id text is the decimal MediaStore
                    // _ID that PlayVideo parses back into a long.
                    TextView titleTextView = view.findViewById(R.id.video_title);
                    TextView idTextView = view.findViewById(R.id.video_id);

                    String title = titleTextView.getText().toString();
                    String videoId = idTextView.getText().toString();

                    Intent intent = new Intent(context, PlayVideo.class);
                    intent.putExtra("title", title);
                    intent.putExtra("id", videoId);
                    intent.putExtra("chosen_one", position);
                    startActivity(intent);

                }
            });
        }

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setup the alert builder
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                final String[] items = {"About", "Quit"};

                // The tapped entry is matched by its text, so renaming an item in the array also
                // means changing the string it is compared with.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Check which item was what

                        if (items[which].equals("About")) {
                            aboutMenu();
                        }

                        if (items[which].equals("Quit")) {
                            finish();
                        }

                    }
                });
                // create and show the alert dialog
                AlertDialog dialog = builder.show();
            }
        });

    }

    private void aboutMenu(){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);


        LayoutInflater layoutInflate = getLayoutInflater();
        // The layout is inflated with a null parent and has no buttons, so the dialog closes only
        // by the dialog's default cancel handling.
        View view_pop_up = layoutInflate.inflate(R.layout.write_record_about, null);
        alert.setView(view_pop_up);
        AlertDialog alertDialog = alert.show();

    }

    /**
     * Queries every column of external videos with no filter, sorted by DATE_MODIFIED descending,
     * so the most recently modified video comes first. It appends to songList without clearing it.
     */
    public void getSongList() {
        //retrieve song info
        final ContentResolver musicResolver = getContentResolver();

        String order = MediaStore.Video.Media.DATE_MODIFIED + " desc";


        Cursor musicCursor = musicResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, order);

        // A null cursor or an empty result adds nothing. A non-null cursor is still closed after
        // the loop.
        if (musicCursor != null && musicCursor.moveToFirst()) {
            //get columns
            int titleColumn = musicCursor.getColumnIndex
                    (MediaStore.Video.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex
                    (MediaStore.Video.Media._ID);
            int dateColumn = musicCursor.getColumnIndex
                    (MediaStore.Video.Media.DATE_MODIFIED);
            int durationColumn = musicCursor.getColumnIndex
                    (MediaStore.Video.Media.DURATION);



            //add songs to list
            do {
                // Each row has its own try, so one bad row is printed and skipped while the
                // remaining rows are still read.
                try {


                    long thisId = musicCursor.getLong(idColumn);
                    String thisTitle = musicCursor.getString(titleColumn);
                    // DATE_MODIFIED is stored as seconds since the epoch and DURATION as
                    // milliseconds. Both are kept as strings, and SongAdapter converts them when
                    // it displays a row.
                    String thisDate = musicCursor.getString(dateColumn);
                    String thisDuration = musicCursor.getString(durationColumn);


                    // Fetches a MICRO_KIND thumbnail for each video, one row at a time. If it is
                    // null, SongAdapter shows a fallback drawable instead.
                    Bitmap bitmap2 = MediaStore.Video.Thumbnails.getThumbnail(
                            musicResolver, thisId, MediaStore.Video.Thumbnails.MICRO_KIND, null);

                    songList.add(new Song(thisId, thisTitle, thisDate, thisDuration, bitmap2));

                }catch (Exception e){
                    e.printStackTrace();
                }



            }
            while (musicCursor.moveToNext());
        }
        if (musicCursor != null) musicCursor.close();
    }




}
