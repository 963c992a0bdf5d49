/*
 * Runs a chat screen that seeds a scrolling list with sample messages and lets the user add their
 * own. onCreate inflates the layout, starts loading a banner ad, looks up the views, wires the
 * emoji toggle, and registers the activity as the click listener for the send, back, call and menu
 * buttons. It then fills arrayList with nineteen HomeRoomModel rows and hands that list to a
 * RecyclerEachChat adapter. onClick tells the buttons apart by the clicked view. Its send branch
 * adds to the same arrayList and notifies the adapter, so it relies on onCreate having built both.
 */
package kipp.com.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.Random;

import kipp.com.generals.adapters.EachChatAdapter;
import kipp.com.generals.adapters.HomeRoomModel;
import kipp.com.generals.recyclers.RecyclerEachChat;
import kipp.com.generals.services.ForTimeConvert;
import kipp.com.kipp.R;

public class EachChat extends AppCompatActivity implements View.OnClickListener {
    private ImageView menuButton,sendButton,goBackButton,emojiButton;
    /**
     * Emoji toggle state: 0 means the panel is closed and the button shows the smiley, and 1 means
     * the panel is open and the button shows the keyboard icon.
     */
    int counter1 = 0;
    private RecyclerView recyclerView;
    private RecyclerEachChat recyclerEachChatAdapter;
    private Context context;
    private EmojiconTextView textView;
    private RelativeLayout rootView;
    private AlertDialog.Builder dialog;
    private AlertDialog.Builder alertDiag;
    private EachChatAdapter eachChatAdapter;
    private ArrayList<HomeRoomModel> arrayList;
    private EmojIconActions emojIcon;
    private EmojiconEditText emojiconEditText;
    private FloatingActionButton callButton;
    private ListView listView;
    private AdView adView;
    private AdRequest dAdRequest;
    @Override
    public void onClick(View v) {
        // One listener serves four buttons, so each branch checks which view was clicked. View
        // does not override equals, so this compares against the stored references by identity.
        if(v.equals(sendButton)){
            // ForTimeConvert.converTime turns the current time in milliseconds into the message's
            // time label.
            long one  = System.currentTimeMillis();
            String mtime = ForTimeConvert.converTime(context,one);
            // Trimming turns input of only spaces or newlines into an empty string, which is not
            // sent. For "  hi " the bubble shows "hi".
            String messageText = emojiconEditText.getText().toString().trim();
            if(messageText.length()>0){
                // Sent messages are always typed "me", the same value the sample loop uses for
                // even rows.
                arrayList.add(new HomeRoomModel("me","Image ",messageText,mtime,"db_tray"));
                recyclerEachChatAdapter.notifyDataSetChanged();
                // Scrolling to getItemCount() - 1 brings the new last message into view. With 19
                // seeded rows, the first send lands at position 19.
                recyclerView.scrollToPosition(recyclerEachChatAdapter.getItemCount() - 1);
            }
            // The input is cleared even when nothing was added.
            emojiconEditText.setText("");
        }
        if(v.equals(goBackButton)){
            finish();
        }
        if(v.equals(callButton)){
            Toast.makeText(context,"call button clicked",Toast.LENGTH_SHORT).show();
        }
        if(v.equals(menuButton)){
            // The builder and its two items are rebuilt on each tap. which is the index into
            // items, so 0 is the first entry and 1 the second.
            alertDiag = new AlertDialog.Builder(context);
            final String[] items = { "Edit User name","Block User" };

            alertDiag.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The branches match on the label text, so renaming an entry in items means
                    // changing the matching string here too.
                    if (items[which].equals("Edit User name")) {
                        Toast.makeText(context, "about button", Toast.LENGTH_SHORT).show();
                    }
                    if (items[which].equals("Block User")) {
                        Toast.makeText(context,"quit button",Toast.LENGTH_SHORT).show();
                    }
                }
            }).show();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so the listeners and dialogs below can use the activity as their
        // Context.
        context = this;
        setContentView(R.layout.call2_chat_room);
        // loadTheAds looks up the ad view with findViewById, so it must run after setContentView.
        loadTheAds();
        recyclerView = findViewById(R.id.chatrecyclerId);
        sendButton = findViewById(R.id.id_4_postButton);
        dialog = new AlertDialog.Builder(EachChat.this);
        emojiconEditText = findViewById(R.id.id_4_editText);
        goBackButton = findViewById(R.id.go_back);
        rootView = findViewById(R.id.relat45);
        emojiButton = findViewById(R.id.emoji_btn);
        callButton = findViewById(R.id.callbtn34);
        menuButton = findViewById(R.id.menuId);
        // The emoji helper needs the root, the edit text and the button, so it is created only
        // after all three are looked up.
        emojIcon=new EmojIconActions(context,rootView,emojiconEditText,emojiButton);
        emojIcon.setUseSystemEmoji(false);
        emojiconEditText.setEmojiconSize(40);

        // toggles between the emoji panel and the keyboard
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second tap: close the panel, restore the smiley icon and go back to state 0.
                if(counter1==1)
                {
                    emojiButton.setImageDrawable((context.getResources().getDrawable(R.drawable.smiley)));
                    emojIcon.closeEmojIcon();
                    counter1 =0;
                }

                else if(counter1==0){

                    // First tap: open the panel and switch the icon to the keyboard, so the next
                    // tap closes it.
                    emojiButton.setImageDrawable((context.getResources().getDrawable(R.drawable.ic_action_keyboard)));
                    emojIcon.ShowEmojIcon();
                    emojiconEditText.setText(emojiconEditText.getText());
                    // Passing the text length to setSelection puts the cursor at the end of what
                    // is already typed.
                    emojiconEditText.setSelection(emojiconEditText.getText().length());
                    counter1 =1;

                }
            }
        });
        sendButton.setOnClickListener(this);
        goBackButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        // Sample texts and time labels for the seeded rows; the two arrays have six and five
        // entries.
        String[] items = { "hello","hi","good morning!","How was your night?\nShey u dey okay","Nahhsdhf ashfjha fjhsda dsa jfskdjfks ajdkfj sk fks fsjdkfjs jsdfk sff","Nahhsdhf ashfjha fjah fjh"};
        String[] anothersItems = {"Sun, Jan 6 '19, 7:20 am", "Fri, Jul 26 '18, 4:55 pm", "Sat, Jan 6 '20, 8:10 am","Thur, Mar 23 '18, 6:30 pm","Tue, Feb 26 '17, 1:32 am"};
        arrayList = new ArrayList<>();
        // xi runs from 1 to 19, giving nineteen seeded rows.
        for(int xi=1;xi<20;xi++){

            Random rand = new Random();
            // nextInt(length) returns 0..length-1: any of the six messages and five timestamps.
            int n = rand.nextInt(items.length);
            int n2 = rand.nextInt(anothersItems.length);



                // Even xi rows are "me" and odd rows are "other", so the list starts and ends with
                // "other". For xi = 4 the row gets the image label "Image 4" and the position tag
                // "db_4".
                if (xi % 2 == 0) {
                    arrayList.add(new HomeRoomModel("me", "Image " + xi, items[n], anothersItems[n2], "db_" + (xi)));
                } else {
                    arrayList.add(new HomeRoomModel("other","Image " + xi, items[n], anothersItems[n2], "db_" + (xi)));
                }


        }
        // A LinearLayoutManager lays the rows out as a single vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerEachChatAdapter = new RecyclerEachChat(context,arrayList);
        recyclerView.setAdapter(recyclerEachChatAdapter);
        // The list opens at the bottom: with 19 rows this scrolls to position 18.
        recyclerView.scrollToPosition(recyclerEachChatAdapter.getItemCount() - 1);
    }
    /**
     * Requests a banner ad. Only once an ad has loaded does the listener make the ad view visible
     * and play the anim_you2 animation on it. The animation is loaded once up front and reused by
     * the listener.
     */
    private void loadTheAds(){

        adView =  findViewById(R.id.for_ads);

        dAdRequest = new AdRequest.Builder().build();
        adView.loadAd(dAdRequest);

        final Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_you2);
        adView.setAdListener(new AdListener() {

            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                adView.startAnimation(rotateAnim);
            }
        });
    }
}
