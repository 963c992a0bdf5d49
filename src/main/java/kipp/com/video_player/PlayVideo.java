/*
 * Plays one video picked in MainActivity. It rebuilds the MediaStore content URI from the "id"
 * extra and starts a VideoView with an anchored MediaController for playback controls.
 */
package kipp.com.video_player;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import kipp.com.kipp.R;

public class PlayVideo extends AppCompatActivity {

    private MediaController mediaController;
    int pos;
    private VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, otherwise the window feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_player_video_lay);

// Get the media store id of the chosen video
        Bundle extras = getIntent().getExtras();
        // The intent must carry "id" as a decimal string. If it is missing or not a number,
        // Long.parseLong throws.
        final String videoId = extras.getString("id");




        videoView = findViewById(R.id.videoView1);

        // Appends the id to the external video URI, so an id of "42" becomes that URI followed by
        // /42.
        Uri sourceUri = ContentUris.withAppendedId(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                Long.parseLong(videoId)
        );

        videoView.setVideoURI(sourceUri);


        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);
        videoView.start();



    }

    @Override
    public void onPause() {

        super.onPause();
    }



    @Override
    public void onResume() {

        super.onResume();
    }
}
