/*
 * Builds one row per HomeRoomModel for a list of users. Each getView call inflates call2_each_row
 * and stores a new HoldViews as the row's tag. It then sets fixed profile, call-status and
 * call-button images and shows the model's message text as the display name, next to its time and
 * position tag. The profile picture and the call button each get a listener that shows a Toast
 * naming the row's position.
 */
package kipp.com.generals.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kipp.com.kipp.R;

public class UsersHomeAdapter extends ArrayAdapter<HomeRoomModel> {
    private Context context;
    private ArrayList<HomeRoomModel> model;
    private Animation my_anim2;
    private HoldViews holdViewobj;


    public UsersHomeAdapter(Context context,ArrayList<HomeRoomModel> model) {
        super(context,R.layout.call2_each_row,model);
        this.context = context;
        this.model = model;
        this.my_anim2 = AnimationUtils.loadAnimation(context, R.anim.blink);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and a new row are made on every call; convertView is not reused.
        holdViewobj = new HoldViews();

        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowViewa = inflater.inflate(R.layout.call2_each_row,parent,false);
        holdViewobj.profilePicImage = rowViewa.findViewById(R.id.showtypeId);
        holdViewobj.callStatusImage = rowViewa.findViewById(R.id.call_status_img);
        holdViewobj.displayNameTV = rowViewa.findViewById(R.id.titleId);
        holdViewobj.timeTV = rowViewa.findViewById(R.id.timeTV);
        holdViewobj.callButton = rowViewa.findViewById(R.id.call_2);
        holdViewobj.positionTV = rowViewa.findViewById(R.id.positionId);
        rowViewa.setTag(holdViewobj);
        // Reading the tag back returns the holder just stored, so holdViewobj is unchanged.
        holdViewobj = (HoldViews)rowViewa.getTag();
        holdViewobj.profilePicImage.setImageResource(R.drawable.profile_picp1);
        holdViewobj.callStatusImage.setImageResource(R.drawable.call2_incoming_miss);
        HomeRoomModel userso = model.get(position);
        // The name shown is the model's messagePost, and the position text is its
        // forPositionFromDb value.
        holdViewobj.displayNameTV.setText(userso.getMessagePost());
        holdViewobj.timeTV.setText(userso.getTimeDisplay());
        holdViewobj.callButton.setImageResource(R.drawable.call2_ringy_2);
        holdViewobj.positionTV.setText(userso.getForPositionFromDb());

        // position is final so these anonymous listeners can capture it, and each row's listener
        // keeps the position it was built for.
        holdViewobj.profilePicImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For position 3 the Toast reads "Only profile you click" with "Position: 3" on a
                // second line.
                Toast.makeText(context,"Only profile you click\n"+"Position: "+position,Toast.LENGTH_SHORT).show();
            }
        });

        holdViewobj.callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context,"Only call you click\n"+"Position: "+position,Toast.LENGTH_SHORT).show();
            }
        });
        return rowViewa;
    }

    /**
     * Field holder stored as each row view's tag, so the lookups above are read back from the row.
     */
    static class HoldViews {
        public CirleProfile profilePicImage;
        public ImageView callStatusImage;
        public TextView displayNameTV;
        public TextView timeTV;
        public TextView positionTV;
        public CirleProfile callButton;

    }
}
