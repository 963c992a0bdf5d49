/*
 * Turns each HomeRoomModel into a chat bubble for a list adapter. getView reads the row's user
 * type and inflates call2_own_message for "me" or call2_other_message for "other", then fills the
 * message and time text views from the model. A fresh view and a fresh HoldViews are made on every
 * call. When the user type matches neither value, the incoming convertView is returned as it came.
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

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;

import kipp.com.kipp.R;

public class EachChatAdapter extends ArrayAdapter<HomeRoomModel> {
    private Context context;
    private ArrayList<HomeRoomModel> model;
    private Animation my_anim2;
    private HoldViews holdViewobj;
    int x=0;


    public EachChatAdapter(Context context,ArrayList<HomeRoomModel> model) {
        // The base adapter is given the own-message layout, but getView below picks and inflates
        // its layouts itself.
        super(context,R.layout.call2_own_message, model);
        this.context = context;
        this.model = model;
        this.my_anim2 = AnimationUtils.loadAnimation(context, R.anim.blink);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holdViewobj = new HoldViews();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        HomeRoomModel userso = model.get(position);

        // The match is exact and case-sensitive, and getUserType must not return null.
        if(userso.getUserType().equals("me")){

            convertView = inflater.inflate(R.layout.call2_own_message, parent, false);

            holdViewobj.messageTV = convertView.findViewById(R.id.msgId);
            // Emoji in the bubble text are drawn at size 30.
            holdViewobj.messageTV.setEmojiconSize(30);
            holdViewobj.timeTV = convertView.findViewById(R.id.timeId);

            holdViewobj.messageTV.setText(userso.getMessagePost());
            holdViewobj.timeTV.setText(userso.getTimeDisplay());
        }



        if(userso.getUserType().equals("other")){
            convertView = inflater.inflate(R.layout.call2_other_message, parent, false);
            holdViewobj.messageTV = convertView.findViewById(R.id.msgId);
            holdViewobj.messageTV.setEmojiconSize(30);
            holdViewobj.timeTV = convertView.findViewById(R.id.timeId);

            holdViewobj.messageTV.setText(userso.getMessagePost());
            holdViewobj.timeTV.setText(userso.getTimeDisplay());
        }

        return convertView;
    }

    /**
     * Holder for a row's looked-up views; this adapter fills only messageTV and timeTV.
     */
    static class HoldViews {
        public CirleProfile profilePicImage;
        public ImageView callStatusImage;
        private TextView displayNameTV;
        private EmojiconTextView messageTV;
        private TextView timeTV;
        private TextView positionTV;
        public CirleProfile callButton;

    }

}
