/*
 * Holds one video row built by getSongList and read by SongAdapter: the MediaStore id, the title,
 * the modification time as a string of seconds, the duration as a string of milliseconds, and a
 * thumbnail that may be null.
 */
package kipp.com.video_player;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class Song implements Parcelable {
    private long id;
    private String title;
    private String date;
    private String duration;
    private Bitmap thumbNail;


    public Song(long songID, String songTitle, String songDate, String duration, Bitmap thumbNail){
        id=songID;
        title=songTitle;
        date=songDate;
        this.duration = duration;
        this.thumbNail = thumbNail;
    }


    public long getID(){return id;}
    public String getTitle(){return title;}
    public String getDate(){return date;}
    public String getDuration(){return duration;}
    public Bitmap getThumbNail(){return thumbNail;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
