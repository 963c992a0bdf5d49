/*
 * Runs a timed arithmetic quiz with three answer buttons, ad placements and a way to share the
 * best score. Choosing a level from the spinner sets the seconds per question and the points per
 * correct answer. The start button asks the first question and starts the countdown. Each answer
 * click stops the timer, compares the button text with the stored answer and shows a dialog that
 * either moves on to the next question or relaunches the screen. The score and the saved high
 * score, with its question count in shared preferences, are updated along the way, while banner,
 * interstitial and rewarded ads are loaded and shown at fixed question counts.
 */
package kipp.com.games;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Random;

import kipp.com.kipp.GeneralUsage;
import kipp.com.kipp.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private RadioButton ans1, ans2, ans3;
    private Button startButton, stopButton, exitButton, shareButton;
    private Spinner levelSpinner;
    private ImageView menuButton;
    private TextView value1, value2, signValue, score,
            highScore, countDown, qscore, qhighscore;
    private Context context;
    /**
     * Holds the chosen level, 1 to 3, or the sentinel -22 while "Choose Level" is selected; the
     * start button refuses to begin while it is -22.
     */
    int storeLevelChosen = -22;
    /**
     * Both are filled by levelDialog from the chosen level and read by updateScore and countDown;
     * they stay 0 until a level is picked.
     */
    private int eachPoint = 0, timeToLapse = 0;
    String storeImagePath = null;
    private int storeScore = -23;
    /**
     * Decimal text of the current question's result, compared as a string with the clicked
     * button's label.
     */
    private String rightAnswer;

    /**
     * Start AdMob
     */

    private AdRequest adRequest;
    private AdView adView;
    private RewardedVideoAd rewardedVideoAd;
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";
    private static final String real_app_Id = "ca-app-pub-0000000000000000~0000000000";
    private static final String real_video_unit_id1 = "ca-app-pub-0000000000000000/0000000000";
    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";

    private static final String interstitial1 = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Replaced by a fresh, loading instance each time showInsterstitial runs, so a shown ad is
     * followed by a preload of the next one.
     */
    InterstitialAd mInterstitialAd;
    private static final String tag = "quizlog";

    /***
     * End AdMob
     */

    private void requestPermission() {
        // Asks for write access to external storage only when it has not yet been granted; request
        // code 1 has no result handler shown here.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    private void runTimePermision(){
        // takeScreenshot writes its image to external storage, so this asks for write access
        // before sharing.
        String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE  };

        if (!hasAllPermissions(this,  permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }


    }

    private static boolean hasAllPermissions(Context context, String... permissions) {
        // Returns false on the first permission not granted; below Android 6.0, or with a null
        // context or list, it returns true without checking, since runtime grants only exist from
        // 6.0 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null &&
                permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * The three arrays are parallel, indexed by level minus one; for example, choice 2 gives a
     * 3-second limit and 100 points per question, and these values are stored in the fields before
     * the dialog is shown.
     */
    private void levelDialog(int choice) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String msg = "";
        String title = "";
        int[] numbers = {1, 2, 3};
        String[] levelNames = {"Level 1", "Level 2", "Level 3"};
        int[] timeLimit = {5, 3, 2};
        int[] eachPointValue = {50, 100, 200};

        for (int i = 0; i < numbers.length; i++) {
            if (choice == numbers[i]) {
                title = "<b>" + levelNames[i] + "</b>" + " info";
                eachPoint = eachPointValue[i];
                timeToLapse = timeLimit[i];
                // Html.fromHtml ignores the plain newlines, so only the bold tags affect the
                // rendered text.
                msg = "Time: <b>" + timeToLapse + " seconds per question</b>" +"\n\nScore: <b>"+eachPoint+" points</b>";
                // A choice outside 1 to 3 matches no entry, so no dialog appears and eachPoint and
                // timeToLapse keep their old values.
                builder.setTitle(Html.fromHtml(title)).setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_info))
                        .setMessage(Html.fromHtml(msg)).setPositiveButton("Ok", null).show();
                break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.math_game_activity_main);
        context = this;
        // Asked at startup so that a later share can write its screenshot.
        runTimePermision();

        initViews();
        ans1.setOnClickListener(this);
        ans2.setOnClickListener(this);
        ans3.setOnClickListener(this);
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        // Entry 0 is a prompt, not a level; the others are parsed as integers when selected.
        final String[] items = {"Choose Level", "1", "2", "3",};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, items);
        levelSpinner.setAdapter(adapter);
        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int pos, long id) {
                String storeItem = parent.getItemAtPosition(pos).toString();
                if (items.length > 0) {
                    // Selecting a number stores it and shows that level's info dialog, which also
                    // sets the timing and points; selecting the prompt again resets the sentinel.
                    if (!storeItem.equalsIgnoreCase("Choose Level")) {
                        storeLevelChosen = Integer.parseInt(storeItem);
                        levelDialog(storeLevelChosen);
                    } else {
                        storeLevelChosen = -22;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /***
         * Modular functions
         */
        showStartScores();
        loadAds();

        // Starts loading an interstitial now so that one may be ready when showStatus reaches its
        // question count.
        showInsterstitial();

        // The rewarded instance is taken after initialization and loaded at once; the listener
        // below reloads it after each close.
        MobileAds.initialize(getApplicationContext(), real_app_Id);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        loadRewardedVideoAd();

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(tag, "onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(tag, "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d(tag, "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(tag, "onRewardedVideoAdClosed");
                // Requests the next rewarded video as soon as one is dismissed, so a later
                // milestone can show it.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d(tag, "Reward user in this method");
                // Grants the level-based bonus through add50toScore, which also adds the normal
                // per-question points.
                add50toScore();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d(tag, "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.d(tag, "onRewardedVideoAdFailedToLoad");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d(tag, "onRewardedVideoCompleted");
            }
        });
    }

    private void loadRewardedVideoAd() {
        // Skips the request when an ad is already loaded, so repeated calls keep the one ready ad.
        if (!rewardedVideoAd.isLoaded()) {

            rewardedVideoAd.loadAd(real_video_unit_id1, new AdRequest.Builder().build());
        }
    }

    private void showRewardedVideo(){
        // Does nothing if no video has finished loading yet; the user simply gets no bonus chance
        // at that question.
        if(rewardedVideoAd.isLoaded()){
            rewardedVideoAd.show();
        }
    }

    private void loadAds() {
        adView = findViewById(R.id.ads_id);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner stays hidden until an ad actually loads; then it is made visible and played
        // this animation.
        final Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_you2);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                adView.startAnimation(rotateAnim);
            }
        });
    }

    private void initViews() {
        ans1 = findViewById(R.id.ans1);
        ans2 = findViewById(R.id.ans2);
        ans3 = findViewById(R.id.ans3);

        value1 = findViewById(R.id.textView5);
        value2 = findViewById(R.id.textView6);
        signValue = findViewById(R.id.textView4);
        shareButton = findViewById(R.id.share_id);

        score = findViewById(R.id.score_gan);
        highScore = findViewById(R.id.high_score_gan);
        countDown = findViewById(R.id.count_down);
        startButton = findViewById(R.id.start_id);
        stopButton = findViewById(R.id.stop_id);
        exitButton = findViewById(R.id.exit_id);
        qscore = findViewById(R.id.textView3);
        qhighscore = findViewById(R.id.textView3b);
        levelSpinner = findViewById(R.id.spinner1);
        menuButton = findViewById(R.id.menuId);
    }

    /**
     * Returns 0, 1 or 2, the button slot that will carry the correct answer.
     */
    public int randomAnsPosition() {
        Random rand = new Random();
        return rand.nextInt(3);
    }

    /**
     * Returns 0 to 4, used as a base offset for the two distractor answers.
     */
    public int generateValue() {
        Random rand = new Random();
        return rand.nextInt(5);
    }


    /**
     * Picks two operands from 1 to 16 and an operator from "+", "-", "*", shows them, places the
     * result in a random slot and writes two distractors to the other slots; it returns the result
     * as text.
     */
    private String returnAnswer() {
        Random random = new Random();
        int p = random.nextInt(16);
        int q = random.nextInt(16);
        int r = random.nextInt(3);

        String[] operator = {"+", "-", "*"};
        // Index i holds i + 1, so indices 0 to 15 from nextInt(16) give operands 1 to 16.
        int[] principleInteger = new int[16];
        int[] secondaryInteger = new int[16];

        for (int i = 0; i < principleInteger.length; i++) {
            principleInteger[i] = (i + 1);
            secondaryInteger[i] = (i + 1);
        }

        int value1 = principleInteger[p];
        int value2 = secondaryInteger[q];
        String signValue = operator[r];

        this.value1.setText("" + value1);
        this.value2.setText("" + value2);

        // Every operator is one of the three handled branches below, so this placeholder is always
        // overwritten.
        int answer = -2345;
        if (signValue.equals("+")) {
            this.signValue.setText("+");
            answer = value1 + value2;
            int correctLoc = randomAnsPosition();
            int smallerValue = generateValue();
            // The offset becomes offset + 5 if it equals the answer, else offset - 7; for example,
            // 4 + 6 = 10 with offset 2 gives -5, so slot 0 shows 10, 2 (10 - 5 - 3) and 7 (10 - 5
            // + 2).
            if (smallerValue == answer) {
                smallerValue += 5;
            } else {
                smallerValue -= 7;
            }

            // Each branch breaks on its first pass, so the loop runs once; the correct value goes
            // to the slot picked by correctLoc.
            for (int g = 0; g < 3; g++) {
                if (correctLoc == 0) {
                    ans1.setText("" + answer);
                    ans2.setText("" + ((answer + smallerValue) - 3));
                    ans3.setText("" + ((answer + smallerValue) + 2));
                    break;
                } else if (correctLoc == 1) {
                    ans1.setText("" + ((answer + smallerValue) + 2));
                    ans2.setText("" + answer);
                    ans3.setText("" + ((answer + smallerValue) - 5));
                    break;
                } else if (correctLoc == 2) {
                    ans1.setText("" + ((answer + smallerValue) + 2));
                    ans2.setText("" + ((answer + smallerValue) - 3));
                    ans3.setText("" + answer);
                    break;
                }
            }
        }

        if (signValue.equals("-")) {
            this.signValue.setText("-");
            // Subtraction can give zero or a negative answer, for example 3 - 9 = -6, and the
            // distractors are built from it the same way.
            answer = value1 - value2;
            int correctLoc = randomAnsPosition();
            int smallerValue = generateValue();
            if (smallerValue == answer) {
                smallerValue += 5;
            } else {
                smallerValue -= 7;
            }

            for (int g = 0; g < 3; g++) {
                if (correctLoc == 0) {
                    ans1.setText("" + answer);
                    ans2.setText("" + ((answer + smallerValue) - 3));
                    ans3.setText("" + ((answer + smallerValue) + 2));
                    break;
                } else if (correctLoc == 1) {
                    ans1.setText("" + ((answer + smallerValue) - 4));
                    ans2.setText("" + answer);
                    ans3.setText("" + ((answer + smallerValue) - 2));
                    break;
                } else if (correctLoc == 2) {
                    ans1.setText("" + ((answer + smallerValue) + 2));
                    ans2.setText("" + ((answer + smallerValue) - 2));
                    ans3.setText("" + answer);
                    break;
                }
            }
        }

        if (signValue.equals("*")) {
            // The multiplication sign is shown as an X, while the answer is still computed with
            // "*".
            this.signValue.setText("X");
            // Products run from 1 to 256, for example 16 * 16, all well within int.
            answer = value1 * value2;
            int correctLoc = randomAnsPosition();
            int smallerValue = generateValue();

            if (smallerValue == answer) {
                smallerValue += 5;
            } else {
                smallerValue -= 7;
            }
            for (int g = 0; g < 3; g++) {
                if (correctLoc == 0) {
                    ans1.setText("" + answer);
                    ans2.setText("" + ((answer + smallerValue) - 3));
                    ans3.setText("" + ((answer + smallerValue) + 2));
                    break;
                } else if (correctLoc == 1) {
                    ans1.setText("" + ((answer + smallerValue) - 3));
                    ans2.setText("" + answer);
                    ans3.setText("" + ((answer + smallerValue) - 4));
                    break;
                } else if (correctLoc == 2) {
                    ans1.setText("" + ((answer + smallerValue) + 2));
                    ans2.setText("" + ((answer + smallerValue) - 5));
                    ans3.setText("" + answer);
                    break;
                }
            }
        }

        // The returned text is compared directly with the buttons' labels, which were written with
        // the same "" + int formatting.
        return String.valueOf(answer);
    }

    public void disableAfterChoice() {
        ans1.setEnabled(false);
        ans2.setEnabled(false);
        ans3.setEnabled(false);
    }

    /**
     * Besides enabling the answers, this clears any earlier check so the new question starts with
     * no slot selected.
     */
    public void enableOnStartClick() {
        ans1.setEnabled(true);
        ans2.setEnabled(true);
        ans3.setEnabled(true);
        ans1.setChecked(false);
        ans2.setChecked(false);
        ans3.setChecked(false);
    }

    
    private void takeScreenshot() {
        Date date = new Date();
        String mPath;
        try {
            String kipp = "/kipp/";
            // The file name uses the current time in milliseconds, so each share writes a new file
            // under a kipp folder.
            mPath = Environment.getExternalStorageDirectory().toString() + kipp + "img_" + date.getTime() + ".jpg";
            Log.d("quizlog", "path is: " + mPath);
            // The path is kept in a field because shareApp reads it after this method returns to
            // attach the image.
            storeImagePath = mPath;
            // create bitmap screen capture
            View rootView = getWindow().getDecorView().getRootView();
            // The drawing cache is turned on only long enough to copy it into a new Bitmap, then
            // turned off again.
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + kipp;

            File imageFile = new File(path);
            // Creates the folder on first use; mkdirs also makes any missing parent folders.
            if (!imageFile.exists()) {
                imageFile.mkdirs();
            }

            File newFile = new File(mPath);
            newFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(newFile);
            // write new file to ext storage
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // tell the media store about the new image
            GeneralUsage.tellOfNewImage(mPath, context);
        } catch (Throwable e) {
            Log.d("quizlog", "Error occured: " + e.toString());
            e.printStackTrace();
        }
    }

    private void shareApp() {
        String shareBody = "";
        // Reads the saved best score and its question count; -5 is the default both getters return
        // when nothing has been saved.
        int[] presentIntegers = getCurrentHighScore();
        int currentPoints = presentIntegers[0];
        int currentNumber = presentIntegers[1];

        // With no saved score the message uses fixed figures; otherwise it quotes the saved points
        // and question count.
        if (currentPoints == -5) {
            shareBody = "On 'Fasto', a user got: \n\n 8612 points (90 questions)." +
                    "\n\nCan you beat that score? \n\nTry here: https://play.google.com/store/apps/details?id=kipp.com.kipp";
        } else {
            shareBody = "On 'Fasto', I got: " +
                    "\n\n" + currentPoints + " points (" + currentNumber + " Questions)" +
                    "\n\nCan you beat my score? \n\nTry here: https://play.google.com/store/apps/details?id=kipp.com.kipp";
        }

        try {
            // The screenshot is taken just before the chooser opens, so it shows the screen as it
            // looks when share is tapped.
            takeScreenshot();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) shareBody);

            // The second setType replaces the first, so the intent goes out typed as a JPEG with
            // the text attached as an extra.
            sendIntent.setType("image/jpeg");
            Uri imageUri = Uri.fromFile(new File(storeImagePath));
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sendIntent, "Share..."));
        } catch (Exception ex) {
            Log.d("quizlog", "error occured: " + ex.toString());
        }
    }


    /**
     * initiate the Timer, a countdown timer object
     */
    CountDownTimer countDownTimer;
    /**
     * Seconds left on the display, reset from timeToLapse each time a question's timer is built.
     */
    int internalCount;

    public void countDown() {
        internalCount = timeToLapse;
        // Total time is the level's seconds in milliseconds, ticking every second; for level 2
        // that is 3000 ms, so the label counts down from "00:03".
        countDownTimer = new CountDownTimer(1000 * internalCount, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The fixed "00:0" prefix fits because every level's limit is 5 seconds or less.
                countDown.setText("00:0" + internalCount);
                internalCount--;
            }

            @Override
            public void onFinish() {
                countDown.setText("00:00");
                // When time runs out the answers are simply disabled; no dialog is shown, so the
                // game waits on the stop, exit or menu controls.
                disableAfterChoice();
            }
        };

    }

    public void startTimer() {
        // A new timer is built on every start, so each question gets the full time for the current
        // level.
        countDown();
        countDownTimer.start();
    }

    public void stopTimer() {
        // Stop can be pressed before any question has started, when no timer exists yet.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * @param thisScore save high score to sharedPrefs
     */

    public void addHighScore(int thisScore) {
        // The same preferences file and keys are read by getCurrentHighScore and showStartScores;
        // apply writes in the background.
        SharedPreferences sharedPrefs = getSharedPreferences("prefs_maths_games", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPrefs.edit();
        mEditor.putInt("high_score", thisScore);
        mEditor.putInt("complete", k);
        mEditor.apply();
    }

    public void add50toScore(){
        // The label must hold a plain integer here, or parseInt throws.
        String sampleScore = score.getText().toString();
        int[] numbersLevel = {1, 2, 3};
        // Bonus per level, parallel to numbersLevel; with level 2 and a score of 300 the label
        // becomes 1100, and updateScore then adds the 100 per-question points, giving 1200.
        int[] scoring = {400, 800, 2000};

        for (int i = 0; i < numbersLevel.length; i++) {
            if (storeLevelChosen == numbersLevel[i]) {
                int samplePoint = Integer.parseInt(sampleScore) + scoring[i];
                score.setText("" + samplePoint);
                updateScore(String.valueOf(samplePoint));
                break;
            }
        }
    }
    /**
     * get high score from sharedPref file and user current score
     */
    public void updateHighScore() {
        // The score label is parsed, so it must already hold a number when this runs.
        int presentScore = Integer.parseInt(score.getText().toString());
        int[] userCurrentHighScoreSaved = getCurrentHighScore();

        int presentHighScore = userCurrentHighScoreSaved[0];
        int storeCount = userCurrentHighScoreSaved[1];

        // Nothing has been saved yet, so any current score becomes the first high score.
        if (presentHighScore == -5) {
            addHighScore(presentScore);
            highScore.setText("" + presentScore);
        } else {
            // A tie does not replace the saved score, so its question count stays as well.
            if (presentScore > presentHighScore) {
                addHighScore(presentScore);
                highScore.setText("" + presentScore);
                // addHighScore stores k as the question count, and the label shows the same.
                qhighscore.setText("Q" + k); //means you've added a new high score at this q
            }
        }
    }

    public int[] getCurrentHighScore() {
        SharedPreferences sharedPrefs = getSharedPreferences("prefs_maths_games", Context.MODE_PRIVATE);
        // -5 serves as the "not saved" marker in each caller of this method.
        int hScore = sharedPrefs.getInt("high_score", -5);
        int hNumber = sharedPrefs.getInt("complete", -5);

        int[] userInformation = {hScore, hNumber};
        return userInformation;
    }


    private void showStartScores() {
        SharedPreferences sharedPrefs = getSharedPreferences("prefs_maths_games", Context.MODE_PRIVATE);
        int stHighScore = sharedPrefs.getInt("high_score", -5);
        int stCompleteNumber = sharedPrefs.getInt("complete", -5);
        // Each label is set only when a value exists, so the layout's default text stays on a
        // fresh install.
        if (stHighScore != -5) {
            highScore.setText("" + stHighScore);
        }
        if (stCompleteNumber != -5) {
            qhighscore.setText("Q" + stCompleteNumber);
        }
    }

    private void showInsterstitial(){
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(interstitial1);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }
    /**
     * choice 1 shows the correct-answer dialog and 0 the wrong-answer dialog; before either, the
     * question number k decides whether an ad is shown.
     */
    public void showStatus(int choice) {
        //show rewarded video if loaded
        if (k % 8 == 7) {
            // Fires on questions 7, 15, 23 and so on, and only shows the video if one has loaded.
            Log.d(tag, "suppose show if e don load in the background");
            showRewardedVideo();
        }

        //show interstitial to user
        if (k % 8 == 3) {
            // Fires on questions 3, 11, 19 and so on; once shown, a new interstitial is loaded for
            // the next time.
            if (mInterstitialAd.isLoaded()) {
                Log.d(tag, "suppose show if e don load in the background");
                mInterstitialAd.show();
                showInsterstitial();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or outside taps, so the player must pick one of
        // its buttons.
        builder.setCancelable(false);

        if (choice == 1) {
            builder.setTitle("Correct");
            builder.setIcon(R.drawable.msg_success);
            builder.setPositiveButton(">>Next>>", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Advancing counts the question, shows its number, builds a new question and
                    // restarts the timer, in that order.
                    k++;
                    qscore.setText("Q" + (k));
                    eachNewQuestion();
                    startTimer();
                }
            });
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            // Buttons can only be fetched after show, which is why this call follows it.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        }
        if (choice == 0) {
            builder.setTitle("Wrong");
            builder.setIcon(R.drawable.msg_failure);
            builder.setPositiveButton("Start Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing and relaunching starts a new instance, so the score label,
                    // question count and chosen level all start over.
                    finish();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }
            });
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);

        }
    }


    int xxyy = 10;

    /**
     * Current question number, starting at 1 and increased only by the correct-answer dialog's
     * next button.
     */
    int k = 1;

    public void eachNewQuestion() {
        rightAnswer = returnAnswer();
    }

    /**
     * When the label still reads "?", the score becomes one question's points; otherwise the
     * passed score plus eachPoint is shown, for example "200" at level 2 gives 300, then the high
     * score is checked.
     */
    private void updateScore(String presentScore) {
        if (presentScore.equals("?")) {
            score.setText("" + eachPoint);
            updateHighScore();
        } else {
            storeScore = Integer.parseInt(presentScore);
            storeScore += eachPoint;
            score.setText("" + storeScore);
            updateHighScore();
        }
    }

    private void aboutMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        // Passing a null parent means the inflated layout's root layout params are not applied.
        View view = inflater.inflate(R.layout.write_record_about, null);
        builder.setView(view).show();
    }

    private String getUserScores() {
        return null;

    }


    @Override
    public void onClick(View v) {
        if (v.equals(menuButton)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final String[] items = {"About", "Quit"};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (items[which].equals("About")) {
                        aboutMenu();
                    }
                    if (items[which].equals("Quit")) {
                        finish();
                    }
                }
            }).show();
        }

        if (v.equals(startButton)) {
            // Without a chosen level, timeToLapse and eachPoint would not be set, so the game will
            // not start.
            if (storeLevelChosen != -22) {
                qscore.setText("Q1");
                eachNewQuestion();
                startTimer();
                enableOnStartClick();
                // The spinner is locked for the rest of the game so the level, time and points
                // cannot change midway.
                levelSpinner.setEnabled(false);
                startButton.setVisibility(View.INVISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(context, "Choose a Level to Start Game", Toast.LENGTH_SHORT).show();
            }
        }

        if (v.equals(shareButton)) {
            // Asks again in case the first request was refused, then shares right away without
            // waiting for the answer.
            runTimePermision();
            shareApp();
        }

        if (v.equals(stopButton)) {
            // Disables the answers and stops the clock without showing a dialog; the game stays
            // frozen until restart or exit.
            ans1.setEnabled(false);
            ans2.setEnabled(false);
            ans3.setEnabled(false);
            stopTimer();
            countDown.setText("00:00");
        }
        if (v.equals(exitButton)) {
            finish();
        }

        if (v.equals(ans1)) {
            // The score is read before any update, so updateScore adds points to the value shown
            // when the answer was tapped.
            String dScore = score.getText().toString();
            disableAfterChoice();
            // Disabling and then re-enabling leaves the answers enabled and unchecked, while the
            // non-cancelable result dialog blocks taps until a button is chosen.
            enableOnStartClick();
            stopTimer();
            if (ans1.getText().toString().equals(rightAnswer)) {
                // The dialog is shown before the score changes; updateScore then updates the
                // labels behind it.
                showStatus(1);
                updateScore(dScore);
            } else {
                showStatus(0);
            }
        }
        if (v.equals(ans2)) {
            String dScore = score.getText().toString();
            disableAfterChoice();
            enableOnStartClick();
            stopTimer();
            if (ans2.getText().toString().equals(rightAnswer)) {
                showStatus(1);
                updateScore(dScore);
            } else {
                showStatus(0);
            }
        }
        if (v.equals(ans3)) {
            String dScore = score.getText().toString();
            disableAfterChoice();
            enableOnStartClick();
            stopTimer();
            if (ans3.getText().toString().equals(rightAnswer)) {
                showStatus(1);
                updateScore(dScore);
            } else {
                showStatus(0);
            }
        }

    }
}
