/*
 * Shows chat messages from a HomeRoomModel list, picking one of two bubble layouts per row.
 * getItemViewType maps the model's user type ("me" to 1, "other" to 2), and RecyclerView passes
 * that code to onCreateViewHolder, which inflates the matching layout. onBindViewHolder then fills
 * in the message text and time. Row clicks go through the holder to an optional ItemClickListener
 * registered with setClickListener.
 */
package kipp.com.generals.recyclers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;

import kipp.com.generals.adapters.HomeRoomModel;
import kipp.com.kipp.R;

public class RecyclerEachChat extends RecyclerView.Adapter<RecyclerEachChat.ViewHolder> {

    private ArrayList<HomeRoomModel> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;


    // data is passed into the constructor
    public RecyclerEachChat(Context context, ArrayList<HomeRoomModel> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context=context;
    }



    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For any view type other than 1 or 2, view stays null and RecyclerView.ViewHolder rejects
        // a null itemView. Every model therefore needs a user type of exactly "me" or "other".
        View view=null;
        if(viewType==1){
            view=mInflater.inflate(R.layout.call2_own_message,parent,false);
        }
        if(viewType==2){
            view=mInflater.inflate(R.layout.call2_other_message,parent,false);
        }
        ViewHolder vH=new ViewHolder(view,viewType);
        return vH;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeRoomModel model=mData.get(position);
        holder.message.setText(model.getMessagePost());
        holder.time.setText(model.getTimeDisplay());
    }



    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // 1 for own messages, 2 for others' messages, -1 for anything else
    @Override
    public int getItemViewType(int position) {
        HomeRoomModel model=mData.get(position);
        String type=model.getUserType();
        int viewType=-1;
        String data=model.getMessagePost();
        // A switch on a String throws NullPointerException if getUserType returns null. Matching
        // is exact and case-sensitive, so "Me" would yield -1.
        switch(type){
            case "me":
                viewType=1;
                Log.d("ruky","position is: "+position+" and data is: "+data+" and type is: "+type);
                break;
            case "other":
                viewType=2;
                Log.d("ruky","position is: "+position+" and data is: "+data+" and type is: "+type);
                break;
        }
        return viewType;
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView time;
        EmojiconTextView message;

        /**
         * Both layouts must contain views with ids timeId and msgId, because the same lookups
         * serve either type.
         */
        ViewHolder(View itemView,int viewType) {
            super(itemView);
            time=itemView.findViewById(R.id.timeId);
            message=itemView.findViewById(R.id.msgId);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the adapter is mid-update, and the
            // listener receives that value as is. With no listener set, the click is ignored.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public HomeRoomModel getItem(int id) {
        // id is a list index, and any value outside 0 to size-1 throws IndexOutOfBoundsException.
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
