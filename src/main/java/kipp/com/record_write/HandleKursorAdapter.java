/*
 * Fills each list row from a cursor over the record table, showing the record text, its saved
 * time, its id and an icon for its media type. CursorAdapter needs an "_id" column, which
 * record_id names, so a cursor that selects it, such as the one from showAllData, can be passed
 * in. newView inflates the row layout and bindView copies the cursor's current row into it.
 */
package kipp.com.record_write;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import kipp.com.kipp.R;

public class HandleKursorAdapter extends CursorAdapter {
    private Context context;

    public HandleKursorAdapter(Context context, Cursor c) {
        super(context, c);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the list attaches the returned row itself.
        return inflater.inflate(R.layout.write_record_each_row, parent,false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
       // The holder is filled and stored as the row's tag, then read back for the setters below.
       HoldViews holder  = new HoldViews();
       holder.contentTV = view.findViewById(R.id.titleId);
       holder.timeTV = view.findViewById(R.id.dateId);
       holder.positionTV = view.findViewById(R.id.positionId);
       holder.mediaTypeImage = view.findViewById(R.id.showtypeId);
       view.setTag(holder);

       HoldViews viewHolder = (HoldViews) view.getTag();

       String actualContent = cursor.getString(cursor.getColumnIndex(DbHelperKlass.recordKontent));
       String timePosted = cursor.getString(cursor.getColumnIndex(DbHelperKlass.timeSaved));
       String recId = cursor.getString(cursor.getColumnIndex(DbHelperKlass.record_id));
       String mediaType = cursor.getString(cursor.getColumnIndex(DbHelperKlass.mediaType));
       // Text longer than 30 characters is cut. A 45-character record shows its first 30
       // characters followed by "..>>".
       if(actualContent.length()>30){
           actualContent = actualContent.substring(0, 30) + "..>>";
       }
       // "0" marks a sound record (as saved by saveSoundData) and "1" a written one; for any other
       // value the image is left as the row view already had it.
       if(mediaType.equals("0")) viewHolder.mediaTypeImage.setImageResource(R.drawable.write_record_for_record);
       if(mediaType.equals("1")) viewHolder.mediaTypeImage.setImageResource(R.drawable.pen2);
       viewHolder.contentTV.setText(actualContent);
       viewHolder.timeTV.setText(timePosted);
       viewHolder.positionTV.setText(recId);
    }
    static class HoldViews{
        //view holder for one row
        TextView contentTV;
        TextView timeTV;
        TextView positionTV;
        ImageView mediaTypeImage;
    }

}
