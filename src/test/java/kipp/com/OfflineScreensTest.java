/*
 * Robolectric tests of screens that need no server. Two text-to-speech screens are checked through
 * the shadow engine, and the phone entry screen through the toasts its save button shows as the
 * country and number are filled in.
 */
package kipp.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import kipp.com.call.Testing;
import kipp.com.kipp.R;

@RunWith(RobolectricTestRunner.class)
public class OfflineScreensTest {

    private String speaks(Class<? extends Activity> screen, String text) {
        Activity tts = Robolectric.buildActivity(screen).setup().get();
        ((EditText) tts.findViewById(R.id.textId)).setText(text);
        tts.findViewById(R.id.button1).performClick();
        // The shadow keeps the last engine created, the one the screen just built; QUEUE_FLUSH
        // means speaking drops any queued text.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(engine).getQueueMode());
        return shadowOf(engine).getLastSpokenText();
    }

    @Test
    public void bothTextToSpeechScreensSpeakTheTypedText() {
        assertEquals("Good morning", speaks(kipp.com.kipp.Tts.class, "Good morning"));
        assertEquals("Bonjour", speaks(kipp.com.learn_lang.Tts.class, "Bonjour"));
    }

    @Test
    public void phoneEntryTellsWhatIsMissingOrWhatItWouldStore() {
        Testing screen = Robolectric.buildActivity(Testing.class).setup().get();
        View save = screen.findViewById(R.id.storeLine);
        TextView code = screen.findViewById(R.id.countryCode);
        save.performClick();
        assertEquals("Select your Country", ShadowToast.getTextOfLatestToast());

        // The spinner has a prompt at position 0, so a country's index in CountryCodes is shifted
        // by one.
        int gb = Arrays.asList(screen.getResources().getStringArray(R.array.CountryCodes)).indexOf("44,GB");
        Spinner country = screen.findViewById(R.id.spinner12);
        country.setSelection(gb + 1);
        // The spinner's selection listener runs from the main looper, so the looper is idled
        // before reading the dial code.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("United Kingdom \uD83C\uDDEC\uD83C\uDDE7", country.getSelectedItem());
        assertEquals(View.VISIBLE, code.getVisibility());
        assertEquals("+44", code.getText().toString());
        save.performClick();
        assertEquals("Put your Phone Number", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.user_phone)).setText(" 0712345678 ");
        save.performClick();
        // The spaces are trimmed and the leading 0 dropped before the dial code is put in front: "
        // 0712345678 " with +44 gives +44712345678.
        assertEquals("We shall store: +44712345678", ShadowToast.getTextOfLatestToast());

        // Going back to the prompt hides the dial code and brings back the country warning.
        country.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, code.getVisibility());
        save.performClick();
        assertEquals("Select your Country", ShadowToast.getTextOfLatestToast());
    }
}
