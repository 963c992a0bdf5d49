/*
 * Turns each Song in MainActivity's list into a video_player_song row. Each row shows the title,
 * the id as text, the modification date formatted in UTC, the duration as minutes:seconds, and a
 * thumbnail or a fallback image. The count comes straight from the shared list. MainActivity's
 * click handler depends on the id TextView that getView fills.
 */
package kipp.com.video_player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import kipp.com.kipp.R;

public class SongAdapter extends BaseAdapter {

    //song list and layout
    private ArrayList<Song> songs;
    /**
     * Built once from the constructor's Context and reused for every row inflation.
     */
    private LayoutInflater songInf;

    public SongAdapter(Context c, ArrayList<Song> theSongs){
        songs=theSongs;
        songInf=LayoutInflater.from(c);

    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    //map to song layout
    public View getView(int i, View view, ViewGroup viewGroup) {
        //map to song layout
        RelativeLayout songLay = (RelativeLayout)songInf.inflate
                (R.layout.video_player_song, viewGroup, false);
        //get title, id, date, duration and thumbnail views
        TextView songView = songLay.findViewById(R.id.video_title);
        TextView songViewId = songLay.findViewById(R.id.video_id);
        TextView songViewDate = songLay.findViewById(R.id.video_date);
        TextView songViewDuration = songLay.findViewById(R.id.video_duration);

        ImageView imageView = songLay.findViewById(R.id.thumbId);


        //get song using position
        Song currSong = songs.get(i);
        //set title and id strings
        songView.setText(currSong.getTitle());
        // The plain decimal id written here is exactly what MainActivity reads back and PlayVideo
        // parses.
        songViewId.setText("" + currSong.getID());

        // Converts seconds to milliseconds, so "1000" becomes 1000000 ms. A null or non-numeric
        // date throws here.
        Long tsLong = Long.parseLong(currSong.getDate())*1000;
        java.util.Date date = new java.util.Date(tsLong);
        // "M" gives the month without padding, so March prints as 3. Formatting in UTC means the
        // shown day can differ from the local day near midnight.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String shortDate = dateFormat.format(date);

        songViewDate.setText("Date: " + shortDate);

        String newDuration = returnDuration(currSong.getDuration());

        songViewDuration.setText("Duration: " + newDuration);

        // A video without a MediaStore thumbnail gets the bundled placeholder image.
        if (currSong.getThumbNail() == null){
            imageView.setImageResource(R.drawable.video_player_img_img);
        }else {
            imageView.setImageBitmap(currSong.getThumbNail());
        }



        //set position as tag
        songLay.setTag(i);
        return songLay;
    }

    /**
     * Converts a millisecond string to minutes:seconds with no hour part, so 3725000 becomes
     * 62:05. A null or non-numeric input makes Long.valueOf throw NumberFormatException, and the
     * method returns null.
     */
    public String returnDuration(String movieDuration){

        String durationReturn = null;

        if (String.valueOf(movieDuration) != null){
            try {
                String duration = movieDuration;

                long millis = Long.valueOf(duration);
                // Integer division drops partial seconds, so 125999 ms becomes 125 s, which is 2
                // minutes and 5 seconds.
                millis = millis/1000;


                long minutes = (millis) / 60;
                long seconds = (millis) % 60;

                // Pads single-digit seconds, so 125 s prints as 2:05 rather than 2:5.
                if (seconds < 10){
                    duration = String.valueOf(minutes)+":"+"0"+String.valueOf(seconds);
                    durationReturn = duration;
                }else {
                    duration = String.valueOf(minutes)+":"+String.valueOf(seconds);
                    durationReturn = duration;
                }

            }catch (NumberFormatException e){
                return null;
            }
        }

        return durationReturn;

    }



}
