/*
 * Shows rows of a cursor that has name, time, _id and media_type columns, such as the record
 * table, in the write_record_each_row layout. newView only inflates the layout, and bindView fills
 * it from the cursor's current row, shortening long text and picking an icon from media_type.
 */
package kipp.com.generals.database;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import kipp.com.kipp.R;

public class KursorAdapter1 extends CursorAdapter {
    private Context context ;

	public KursorAdapter1(Context context, Cursor c) {
		super(context, c);
		this.context = context;
	}

	static class HoldViews {
		TextView timeTV,positionTV, contentTV;
		ImageView mediaTypeImage;
	}
	
	 @Override
	    public View newView(Context context, Cursor cursor, ViewGroup parent){
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        return inflater.inflate(R.layout.write_record_each_row, parent, false);   
	    }

	    @Override
	    public void bindView(View view, Context context, Cursor cursor) {

	        // The row's views are looked up again on every bind and stored in the view's tag
	        // before being read back as holder.
	        final HoldViews viewsAssigned = new HoldViews();
	        viewsAssigned.contentTV = view.findViewById(R.id.titleId);
	        viewsAssigned.timeTV = view.findViewById(R.id.dateId);
	        viewsAssigned.positionTV = view.findViewById(R.id.positionId);
	        viewsAssigned.mediaTypeImage = view.findViewById(R.id.showtypeId);
	        view.setTag(viewsAssigned);

	        HoldViews holder = (HoldViews) view.getTag();
	        String content = cursor.getString(cursor.getColumnIndex("name"));
	        String time = cursor.getString(cursor.getColumnIndex("time"));
	        String rowId = cursor.getString(cursor.getColumnIndex("_id"));
	        String mediaType = cursor.getString(cursor.getColumnIndex("media_type"));




	        // Text longer than 30 characters keeps its first 30 and gains "..>>"; a 40-character
	        // name becomes 34 characters.
	        if (content.length() > 30){
	        	content = content.substring(0, 30) + "..>>";
	        }
	        
			// Only "0" and "1" set an icon; any other media_type leaves the image view as it was.
			if (mediaType.equals("0")){
				holder.mediaTypeImage.setImageResource(R.drawable.write_record_for_record);
			}
			
			if (mediaType.equals("1")){
				holder.mediaTypeImage.setImageResource(R.drawable.pen2);
			}
	        
	        
	        holder.contentTV.setText(content);
	        holder.timeTV.setText(time);
	        holder.positionTV.setText(rowId);
	    }
	
}
