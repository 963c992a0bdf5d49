/*
 * Robolectric tests of the maths game, which is reached the way a user reaches it. openGame clicks
 * a button on Starter and builds MainActivity from the Intent that was started. startAtLevel picks
 * a spinner level and presses start. answer works out the right result from the operand and
 * operator views and clicks a matching or non-matching answer. press clicks a dialog button and
 * then drains the main looper so the handler's posted work runs. The tests cover level info,
 * scoring and the saved high score, the answer sets, the countdown, sharing, and the menu.
 */
package kipp.com.games;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import kipp.com.kipp.R;

@RunWith(RobolectricTestRunner.class)
public class MathGameTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The three answer buttons; answer and the per-question checks walk them in this order.
     */
    private static final int[] ANSWERS = {R.id.ans1, R.id.ans2, R.id.ans3};

    private MainActivity openGame() {
        Starter starter = Robolectric.buildActivity(Starter.class).setup().get();
        starter.findViewById(R.id.button3).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Building the game from the Intent actually started keeps any extras Starter put into it.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private void startAtLevel(Activity game, int level) {
        ((Spinner) game.findViewById(R.id.spinner1)).setSelection(level);
        shadowOf(getMainLooper()).idle();
        game.findViewById(R.id.start_id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Parses both operands and applies the operator; anything other than "+" or "-" is taken as
     * multiplication. For example "7", "-", "9" gives "-2". The result is returned as a string so
     * it can be compared with button text.
     */
    private static String rightAnswer(Activity g) {
        int a = Integer.parseInt(text(g, R.id.textView5)), b = Integer.parseInt(text(g, R.id.textView6));
        String op = text(g, R.id.textView4);
        return "" + (op.equals("+") ? a + b : op.equals("-") ? a - b : a * b);
    }

    /**
     * Clicks the first button whose text equals (right true) or differs from (right false) the
     * computed answer. It returns the dialog that the click opened and fails the test if no button
     * qualifies.
     */
    private static AlertDialog answer(Activity g, boolean right) {
        for (int id : ANSWERS) {
            if (text(g, id).equals(rightAnswer(g)) == right) {
                g.findViewById(id).performClick();
                return ShadowAlertDialog.getLatestAlertDialog();
            }
        }
        fail("no such answer shown");
        return null;
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void levelStartRightAnswerNextWrongAnswerAndSavedHighScore() {
        MainActivity g = openGame();
        // Pressing start before choosing a level only shows a toast.
        g.findViewById(R.id.start_id).performClick();
        assertEquals("Choose a Level to Start Game", ShadowToast.getTextOfLatestToast());

        startAtLevel(g, 2);
        ShadowAlertDialog info = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Level 2 info", info.getTitle().toString());
        // Level 2 gives 3 seconds and 100 points per question; the message must state both.
        assertTrue(info.getMessage().toString().contains("3 seconds per question"));
        assertTrue(info.getMessage().toString().contains("100 points"));
        assertEquals("Q1", text(g, R.id.textView3));
        assertEquals(View.INVISIBLE, g.findViewById(R.id.start_id).getVisibility());
        assertEquals(View.VISIBLE, g.findViewById(R.id.stop_id).getVisibility());

        AlertDialog d = answer(g, true);
        assertEquals("Correct", shadowOf(d).getTitle().toString());
        // After one right answer the score and the high score are both 100.
        assertEquals("100", text(g, R.id.score_gan));
        assertEquals("100", text(g, R.id.high_score_gan));
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Q2", text(g, R.id.textView3));

        // A wrong answer, once confirmed, finishes this game and starts a new MainActivity. The
        // new game shows the saved high score of 100 and resets the question label to Q1.
        d = answer(g, false);
        assertEquals("Wrong", shadowOf(d).getTitle().toString());
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertTrue(g.isFinishing());
        Intent again = shadowOf(app).getNextStartedActivity();
        MainActivity g2 = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        assertEquals("100", text(g2, R.id.high_score_gan));
        assertEquals("Q1", text(g2, R.id.textView3b));
    }

    @Test
    public void everyQuestionOffersThreeDifferentAnswersOneRightAndEachRightAnswerScores() {
        MainActivity g = openGame();
        startAtLevel(g, 1);
        // Sixty level-1 questions in a row. Each must show three different enabled answers, one of
        // them right. The score grows by 50 each time, so question 3 shows "150".
        for (int q = 1; q <= 60; q++) {
            Set<String> shown = new HashSet<>();
            for (int id : ANSWERS) {
                shown.add(text(g, id));
                assertTrue(g.findViewById(id).isEnabled());
            }
            // Failure message naming the question and the shown answers, e.g. "4+5 [9, 8, 11]".
            String sum = text(g, R.id.textView5) + text(g, R.id.textView4) + text(g, R.id.textView6) + " " + shown;
            assertEquals(sum, 3, shown.size());
            assertTrue(sum, shown.contains(rightAnswer(g)));
            AlertDialog d = answer(g, true);
            assertEquals("" + 50 * q, text(g, R.id.score_gan));
            press(d, DialogInterface.BUTTON_POSITIVE);
        }
        // After 60 right answers, 60 x 50 = 3000 is stored as high_score and 60 as complete in the
        // "prefs_maths_games" preferences.
        SharedPreferences prefs = app.getSharedPreferences("prefs_maths_games", 0);
        assertEquals(3000, prefs.getInt("high_score", 0));
        assertEquals(60, prefs.getInt("complete", 0));
        assertEquals("3000", text(g, R.id.high_score_gan));
    }

    @Test
    public void countdownRunningOutOrStopDisablesTheAnswers() {
        MainActivity g = openGame();
        startAtLevel(g, 3);
        // At level 3 the first tick shows 00:02. Advancing the clock 3 seconds reaches 00:00, and
        // then every answer is disabled.
        shadowOf(getMainLooper()).idle();
        assertEquals("00:02", text(g, R.id.count_down));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00", text(g, R.id.count_down));
        for (int id : ANSWERS) assertFalse(g.findViewById(id).isEnabled());

        g = openGame();
        startAtLevel(g, 1);
        // Stop disables the answers at once. The clock still ends at 00:00 after two more seconds.
        g.findViewById(R.id.stop_id).performClick();
        for (int id : ANSWERS) assertFalse(g.findViewById(id).isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00", text(g, R.id.count_down));
    }

    @Test
    public void shareSavesAScreenshotAndOffersItWithTheScore() {
        // Storage write permission is granted first so the screenshot can be saved. The chooser
        // wraps a send intent whose text holds 8612 points. Its stream is a file URI for a
        // non-empty img_<digits>.jpg in a kipp folder on external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity g = openGame();
        g.findViewById(R.id.share_id).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("8612 points"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", stream.getScheme());
        File shot = new File(stream.getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "kipp"), shot.getParentFile());
        assertTrue(shot.getName().matches("img_\\d+\\.jpg"));
        assertTrue(shot.length() > 0);
    }

    @Test
    public void menuAboutAndQuitAndExit() {
        MainActivity g = openGame();
        g.findViewById(R.id.menuId).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Menu item 0 opens a second, separate dialog that is showing. Menu item 1 finishes the
        // game.
        shadowOf(menu).clickOnItem(0);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(menu, about);
        assertTrue(about.isShowing());
        g.findViewById(R.id.menuId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(g.isFinishing());

        g = openGame();
        startAtLevel(g, 1);
        // The exit button finishes the game even while a level is running.
        g.findViewById(R.id.exit_id).performClick();
        assertTrue(g.isFinishing());
    }
}
