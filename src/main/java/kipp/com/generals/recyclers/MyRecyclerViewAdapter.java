/*
 * Binds a list of TheModel entries to call-log rows inflated from call2_each_row. Each row shows
 * the model's display name, position and time, with fixed drawables for the call status, call
 * button and profile picture, so only the text varies per row. The row, the call button and the
 * profile picture each get a click listener that shows a toast naming the bound position. The
 * adapter keeps the list it was given, so changes to that list reach the screen only after a
 * notify call.
 */
package kipp.com.generals.recyclers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kipp.com.generals.adapters.CirleProfile;
import kipp.com.kipp.R;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    private ArrayList<TheModel> mData;
    private LayoutInflater mInflater;
    private Context context;

    /**
     * The context is kept for the toasts, and the list is kept by reference rather than copied.
     */
    public MyRecyclerViewAdapter(Context context, ArrayList<TheModel> data) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params are resolved against it.
        View view = mInflater.inflate(R.layout.call2_each_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder hold, final int position) {
        TheModel model = mData.get(position);
        hold.displayNameTV.setText(model.getDisplayName());
        hold.positionTV.setText(model.getPositionForDb());
        hold.timeTV.setText(model.getTime());
        // All three images are set on every bind, so a recycled holder never shows pictures left
        // over from an earlier row.
        hold.callStatusImage.setImageResource(R.drawable.call2_incoming_pick);
        hold.callButton.setImageResource(R.drawable.call2_ringy_2);
        hold.profilePicImage.setImageResource(R.drawable.profile_picp1);

        // Listeners are replaced on each bind and capture the position at bind time. If items are
        // inserted or removed without a rebind, the toast reports the old position.
        hold.rL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Clicked the role @ position: "+position, Toast.LENGTH_SHORT).show();
            }
        });

        hold.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Clicked on the call button @ position: "+position, Toast.LENGTH_SHORT).show();
            }
        });

        hold.profilePicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Clicked on the profile button @ position: "+position, Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Looks up each child view once per inflated row, so onBindViewHolder can fill recycled rows
     * without repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout rL;
        public TextView displayNameTV;

        public TextView timeTV,positionTV;
        public CirleProfile callButton;
        public ImageView callStatusImage;
        public CirleProfile profilePicImage;



        public ViewHolder(View itemView) {
            super(itemView);
            rL=itemView.findViewById(R.id.rl22);
            displayNameTV = itemView.findViewById(R.id.titleId);
            timeTV=itemView.findViewById(R.id.timeTV);
            positionTV=itemView.findViewById(R.id.positionId);
            callButton=itemView.findViewById(R.id.call_2);

            callStatusImage=itemView.findViewById(R.id.call_status_img);
            profilePicImage=itemView.findViewById(R.id.showtypeId);


        }


    }

}
