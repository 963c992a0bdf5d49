/*
 * Robolectric tests that drive the EachChat screen only through its views. Each test builds a
 * fresh activity with open(). The tests type into the edit field and click the post button, lay
 * out the RecyclerView so its rows get view holders, and then check adapter counts, row text, the
 * emoji panel, toasts and finishing. After any change to the data, laidOut must be called again
 * before reading holders, because new rows only get holders once a layout pass has run.
 */
package kipp.com.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kipp.com.generals.recyclers.RecyclerEachChat;
import kipp.com.generals.services.ForTimeConvert;
import kipp.com.kipp.R;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Used to format the expected time with the same context the app formats it with.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the layout is inflated and attached before any
     * view is looked up.
     */
    private EachChat open() {
        return Robolectric.buildActivity(EachChat.class).setup().get();
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and layout into a 1000x1000 box makes the
     * RecyclerView bind holders for the rows that fit. Without this pass,
     * findViewHolderForAdapterPosition returns null.
     */
    private RecyclerView laidOut(EachChat chat) {
        RecyclerView list = chat.findViewById(R.id.chatrecyclerId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /**
     * Sends whatever text is in the field at the moment of the click, including surrounding
     * spaces.
     */
    private void send(EachChat chat, String text) {
        ((EditText) chat.findViewById(R.id.id_4_editText)).setText(text);
        chat.findViewById(R.id.id_4_postButton).performClick();
    }

    @Test
    public void showsTheSamplesAndSendsATypedMessageAsOwn() {
        EachChat chat = open();
        // Runs pending main-looper work so the first layout has real sizes before heights and
        // edges are compared.
        shadowOf(chat.getMainLooper()).idle();
        RecyclerView shown = chat.findViewById(R.id.chatrecyclerId);
        View bottomBar = chat.findViewById(R.id.chat_bottom_bar);
        assertTrue(shown.getHeight() > 0 && shown.getChildCount() > 0);
        // The bottom bar must start below the list and end flush with the bottom of its parent.
        assertTrue(bottomBar.getTop() >= shown.getBottom());
        assertEquals(((View) bottomBar.getParent()).getHeight(), bottomBar.getBottom());
        RecyclerView list = laidOut(chat);
        // Nineteen sample rows are present before anything is sent (positions 0 to 18).
        assertEquals(19, list.getAdapter().getItemCount());
        // A one-element array lets the lambda write the tapped position, since captured locals
        // must be effectively final.
        int[] tapped = {-1};
        ((RecyclerEachChat) list.getAdapter()).setClickListener((row, position) -> tapped[0] = position);
        list.findViewHolderForAdapterPosition(18).itemView.performClick();
        assertEquals(18, tapped[0]);

        // The padded input must appear trimmed as "see you soon". The time is formatted right
        // after the send, so it matches the row's time text.
        send(chat, "  see you soon ");
        String time = ForTimeConvert.converTime(app, System.currentTimeMillis());
        list = laidOut(chat);
        assertEquals(20, list.getAdapter().getItemCount());
        // View type 1 at the new last position marks the sent row as the user's own message.
        assertEquals(1, list.getAdapter().getItemViewType(19));
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(19);
        assertEquals("see you soon", ((TextView) last.itemView.findViewById(R.id.msgId)).getText().toString());
        assertEquals(time, ((TextView) last.itemView.findViewById(R.id.timeId)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.id_4_editText)).getText().toString());

        // Text made only of spaces is not added, so the count stays at 20.
        send(chat, "   ");
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void emojiButtonOpensAndClosesThePanelAndSwapsItsIcon() {
        EachChat chat = open();
        ImageView emoji = chat.findViewById(R.id.emoji_btn);
        // Opening the panel adds exactly one child to this root view, and closing it removes that
        // child again.
        int rootChildren = ((android.view.ViewGroup) chat.findViewById(R.id.relat45)).getChildCount();
        emoji.performClick();
        // getCreatedFromResId tells which drawable resource the button now shows: the keyboard
        // while the panel is open, the smiley once it is closed.
        assertEquals(R.drawable.ic_action_keyboard, shadowOf(emoji.getDrawable()).getCreatedFromResId());
        assertEquals(rootChildren + 1, ((android.view.ViewGroup) chat.findViewById(R.id.relat45)).getChildCount());
        emoji.performClick();
        assertEquals(R.drawable.smiley, shadowOf(emoji.getDrawable()).getCreatedFromResId());
        assertEquals(rootChildren, ((android.view.ViewGroup) chat.findViewById(R.id.relat45)).getChildCount());
    }

    @Test
    public void callMenuAndBackDoWhatTheirCodeSays() {
        EachChat chat = open();
        chat.findViewById(R.id.callbtn34).performClick();
        assertEquals("call button clicked", ShadowToast.getTextOfLatestToast());

        chat.findViewById(R.id.menuId).performClick();
        // The menu is the latest dialog shown, and its first item reads "Edit User name".
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals("Edit User name", items.getAdapter().getItem(0));
        // performItemClick(view, position, id): position 1 only toasts "quit button" and position
        // 0 only toasts "about button"; neither closes the screen.
        items.performItemClick(null, 1, 1);
        assertEquals("quit button", ShadowToast.getTextOfLatestToast());
        items.performItemClick(null, 0, 0);
        assertEquals("about button", ShadowToast.getTextOfLatestToast());

        // Only the back view finishes the activity.
        assertFalse(chat.isFinishing());
        chat.findViewById(R.id.go_back).performClick();
        assertTrue(chat.isFinishing());
    }
}
