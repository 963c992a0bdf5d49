/*
 * Keeps a list of text notes and voice recordings that are stored through DbHelperKlass and shown
 * in a ListView via HandleKursorAdapter. The write button opens a text dialog that inserts or
 * edits a row. The record button checks permissions, then opens a dialog whose start, stop, save
 * and cancel buttons drive a MediaRecorder, a once-a-second timer and the database insert. Tapping
 * a row reads its id from the row view, looks up its media type, content and file name, and offers
 * play, share, edit or delete. Fields such as alrtDialog, handler, result_id, saveLocation and
 * filePath are shared between these dialogs, so each step reads what an earlier step stored.
 */
package kipp.com.record_write;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kipp.com.kipp.GeneralUsage;
import kipp.com.kipp.R;

public class MainActivity extends AppCompatActivity {
	
	/**
	 * Replaced by counterTime and by every startPlayProgressUpdater call, so
	 * removeCallbacks(countRunnable) acts on whichever Handler was assigned last.
	 */
	Handler handler;
	private TextView countTV, recordIdView;
	private MediaPlayer mediaPlayer = null;
	private MediaRecorder recordMedia;
	private ImageButton recordButton, writeButton, menuButton;
	private ListView listViewDisplay;
	private Context appContext;
	private DbHelperKlass dbKlassObj;
	private HandleKursorAdapter kursorAdapterObj;
	 AlertDialog alrtDialog;
	 Context ctx = null;
	/**
	 * result_id is parsed from the tapped row's positionId text and stays -1 until a row is
	 * tapped; later edit and delete actions act on this id.
	 */
	int counter1 = 0, result_id=-1;
	private EditText forText;
	private AlertDialog.Builder alertDiag;
	private View myView;
	private LayoutInflater inflateView;
	private Animation my_anim, blinkAnim, rotateAnim;
	Button dismissButton = null, saveButton, startButton, stopButton,
			cancelButton;
	private Button stopPlayButton;
	private SeekBar seekBar;
	/**
	 * title holds the file name chosen by locationToSave, path holds the full output path given to
	 * the recorder, and forMinAndSec holds the last timer text shown.
	 */
	String title = "empty", path, forMinAndSec = null;
	/**
	 * Elapsed seconds of the current take; it is set to -1 before each start so the first tick
	 * raises it to 0.
	 */
	long count = -1;
	private static final long time_interval = 1000;
	private AlarmManager alarmMgr;
	private PendingIntent alarmIntent;
	AlertDialog.Builder myDialog;
	AlertDialog deleteDialog;// alertDialog used for the dialog on the
								// listViewItems
	private EmojiconTextView textView;
	private EmojiconEditText emojiconEditText;
	private EmojIconActions emojIcon;
	private ImageView emojiButton;
	private AdRequest adRequest;
	private AdView adView;
	private LinearLayout rootView;
	
	/**
	 * Returns true below API 23, where permissions are granted at install, and also when context
	 * or permissions is null; otherwise it returns false as soon as one listed permission is not
	 * granted.
	 */
	private static boolean hasAllPermissions(Context context,
			String... permissions) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}
	
	private void runTimePermision() {
		String permisions[] = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO };
		boolean haspermision = hasAllPermissions(this, permisions);
		if (!haspermision) {
			// The request is asynchronous. The caller opens the recording dialog only once the
			// microphone is allowed; the user taps record again after answering.
			ActivityCompat.requestPermissions(this, permisions, 1);
		}
	}
	
	public void fireAlaram() {
		Random random = new Random();
		int extraMinutes = random.nextInt(11);
		// The period is 30 minutes plus a random 0 to 10 whole minutes, since nextInt(11) returns
		// 0..10. With extraMinutes = 4 it is 1,800,000 + 240,000 = 2,040,000 ms (34 minutes). The same
		// value sets the first delay and the repeat.
		long interval = 1000 * 60 * 30 + 60000 * extraMinutes;
		alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Uses ctx, which onCreate sets to this activity, so this method only works after onCreate
		// has run.
		Intent intent = new Intent(ctx, AlarmReceiver.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		
		int flags = 0;
		// Flags 0 and request code 0 make a later call with an equal intent get the same
		// PendingIntent, so setRepeating replaces the earlier alarm instead of adding a second
		// one.
		alarmIntent = PendingIntent.getBroadcast(ctx, 0, intent, flags);
		alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval,
				interval, alarmIntent);
	}
	
	/**
	 * Both are copied from the tapped row's cursor: savedContent prefills the edit dialog, and
	 * saveLocation is the file name that gets joined to "/kipp/" when playing, sharing or deleting
	 * a recording.
	 */
	private String savedContent = "", saveLocation = "";
	/**
	 * Stays "empty" until locationToSave picks a recording path; the cancel listener skips
	 * deletion while it still holds that value.
	 */
	String filePath = "empty";
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_main);
		ctx = this;
		writeButton = findViewById(R.id.writeId);
		recordButton = findViewById(R.id.recordId);
		listViewDisplay = findViewById(R.id.listViewId);
		my_anim = AnimationUtils.loadAnimation(this, R.anim.anim_you);
		blinkAnim = AnimationUtils.loadAnimation(this, R.anim.blink);
		menuButton = findViewById(R.id.menuId);
		rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_you2);
		adView = findViewById(R.id.adView1);
		// The ad view is made visible and animated only from onAdLoaded, so it stays hidden if no
		// ad arrives.
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
				adView.startAnimation(rotateAnim);
			}
		});
		menuButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				// The chosen menu item is matched by its label text, not by its index.
				alertDiag = new AlertDialog.Builder(MainActivity.this);
				
				final String[] items = { "About", "Quit" };
				alertDiag.setItems(items, new DialogInterface.OnClickListener() {
					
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
		});
		appContext = getApplicationContext();
		dbKlassObj = new DbHelperKlass(this);
		// The table is created if needed; the adapter is set here only when at least one row
		// exists, otherwise the list stays empty until the first save sets an adapter.
		dbKlassObj.createIfNotExist();
		if (dbKlassObj.anyRowyet() > 0)
		{
			kursorAdapterObj = new HandleKursorAdapter(MainActivity.this,
					dbKlassObj.showAllData());
			listViewDisplay.setAdapter(kursorAdapterObj);
			dbKlassObj.close();
		}
		listViewDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
				// The row layout carries the record id in its positionId TextView; the text is
				// parsed as an int, so it must hold digits only.
				recordIdView = v.findViewById(R.id.positionId);// get the position
				result_id = Integer.parseInt(recordIdView.getText().toString());
				// then check back the db and get the whether voice or text
				Cursor cr = dbKlassObj.checkMediaType(String.valueOf(result_id));
				int mediaType = -1;
				String the_contPerTime = "";
				// Columns 0, 1 and 2 are media type, content and stored location; if no row
				// matches, mediaType stays -1 and forDialog then shows a dialog with no item list.
				if (cr.moveToFirst())
				{
					// we know text is 1 in save and voice is 0
					mediaType = Integer.parseInt(cr.getString(0));
					// then get the content which will be used to know where to go
					the_contPerTime = cr.getString(1);
					saveLocation = cr.getString(2);
					savedContent = the_contPerTime;
					
				}
				cr.close();
				forDialog(mediaType, result_id, the_contPerTime);
			}
		});
		writeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("InlinedApi")
			public void onClick(View v) {
				// 0 opens an empty dialog for a new note; 1 is the edit mode used from the row
				// menu.
				dealWithWriting(0);
			}
			
		});
		
		recordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				runTimePermision();// check for runtime permision for android >= marshmallow
				// The recorder needs the microphone, so the dialog opens only once it is allowed.
				if (hasAllPermissions(MainActivity.this, Manifest.permission.RECORD_AUDIO))
					whereToSaveRecordings();
				
			}
		});
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_menu, menu);
		return true;
	}
	
	/**
	 * The shown dialog is kept in alrtDialog, which replaces the reference held by any earlier
	 * dialog.
	 */
	private void aboutMenu() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		inflateView = getLayoutInflater();
		myView = inflateView.inflate(R.layout.write_record_about, null);
		alrtDialog = builder.setView(myView)
				.show();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		if (id == R.id.aboutId) {
			aboutMenu();
			return true;
		}
		if (id == R.id.quitId) {
			finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The buttons move through visibility states: start hides itself and dismiss and shows stop,
	 * and stop shows save and cancel, so saving is only reachable after a take has been stopped.
	 */
	private void whereToSaveRecordings() {
		alertDiag = new AlertDialog.Builder(MainActivity.this);
		alertDiag.setCancelable(false);
		inflateView = getLayoutInflater();
		myView = inflateView.inflate(R.layout.write_record_record, null);
		startButton = myView.findViewById(R.id.startButton);
		stopButton = myView.findViewById(R.id.stopButton);
		saveButton = myView.findViewById(R.id.saveButton);
		cancelButton = myView.findViewById(R.id.cancelId);
		dismissButton = myView.findViewById(R.id.dismissId);
		dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alrtDialog.dismiss();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file at filePath is removed first. If the take was already stopped,
				// recordMedia is null, and the exception that follows is caught inside
				// stopRecording.
				File rec = new File(filePath);
				rec.delete();
				stopRecording();
				alrtDialog.dismiss();
			}
		});
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startButton.setVisibility(View.GONE);
				stopButton.setVisibility(View.VISIBLE);
				dismissButton.setVisibility(View.GONE);
				countTV = myView.findViewById(R.id.timeDisplayId);
				// Starting at -1 makes the first tick, which runs immediately, show 00 : 00.
				count = -1;
				// The timer must be running before recordVoiceandSave, whose storage-error path
				// removes countRunnable from handler.
				counterTime();
				recordVoiceandSave();
				// Marks that a take has begun; the dialog's cancel listener checks this mark
				// before deleting anything.
				setStartCancel = "fuck";
				
			}
		});
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopButton.setVisibility(View.GONE);
				saveButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				// The timer is removed before the recorder stops, so the display freezes at the
				// final time.
				handler.removeCallbacks(countRunnable);
				stopRecording();
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The row gets the timestamp and the file name chosen by locationToSave, passed
				// twice; the list is then rebuilt from showAllData and animated.
				dbKlassObj.saveSoundData(returnDateTime(), title, title);
				alrtDialog.dismiss();
				kursorAdapterObj = new HandleKursorAdapter(MainActivity.this,
						dbKlassObj.showAllData());
				listViewDisplay.startAnimation(my_anim);
				listViewDisplay.setAdapter(kursorAdapterObj);
				dbKlassObj.close();
				
			}
		});
		
		// The shown dialog is stored in alrtDialog, which the dismiss, cancel and save buttons and
		// the error path in recordVoiceandSave all close.
		alrtDialog = alertDiag.setView(myView)
				.setIcon(getResources().getDrawable(R.drawable.mic_open))
				.show();
		alrtDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
				// The partial file is deleted only if a take was started and a path was chosen for
				// it.
				if (setStartCancel.equals("fuck"))
				{
					if (!filePath.equals("empty"))
					{
						File rec = new File(filePath);
						rec.delete();
						handler.removeCallbacks(countRunnable);
						stopRecording();
					}
				}
			}
		});
	}
	
	/**
	 * Seeks only while playing; the bar's max is the duration in milliseconds, so its progress
	 * maps directly to a playback position.
	 */
	private void UpdateSeekChange(View v) {
		if (mediaPlayer.isPlaying()) {
			SeekBar s = (SeekBar) v;
			mediaPlayer.seekTo(s.getProgress());
		}
	}
	
	/**
	 * Polls once a second and reschedules itself only while playing. When playback ends it
	 * dismisses the dialog. Each call puts a new Handler in handler, which the recording timer
	 * shares. countRunnable is removed through whichever Handler handler holds at that moment.
	 */
	public void startPlayProgressUpdater() {
		if (mediaPlayer != null) {
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
			handler = new Handler();
			if (mediaPlayer.isPlaying()) {
				Runnable notification = new Runnable() {
					public void run() {
						startPlayProgressUpdater();
					}
				};
				handler.postDelayed(notification, 1000);
			} else {
				alrtDialog.dismiss();
			}
		}
	}
	
	/**
	 * Must be called after mediaPlayer is prepared and started: it reads getDuration for the bar's
	 * max, and the updater dismisses the dialog at once if playback is not running.
	 */
	private void showPlayProgress() {
		alertDiag = new AlertDialog.Builder(MainActivity.this);
		inflateView = getLayoutInflater();
		myView = inflateView.inflate(R.layout.write_record_play_progress, null);
		
		seekBar = myView.findViewById(R.id.seekbarId);
		stopPlayButton = myView.findViewById(R.id.stopId);
		alrtDialog = alertDiag.setView(myView)
				.setCancelable(false)
				.show();
		seekBar.setMax(mediaPlayer.getDuration());
		startPlayProgressUpdater();
		seekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				UpdateSeekChange(v);
				// Returning false does not consume the touch, so the SeekBar still handles it and
				// moves its thumb.
				return false;
			}
		});
		stopPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is cleared after release, so onDestroy and the next play see no player
				// to release again.
				mediaPlayer.release();
				mediaPlayer = null;
				alrtDialog.dismiss();
			}
		});
		alrtDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// A take still recording is given up: the timer stops and the microphone is freed.
		if (recordMedia != null) {
			handler.removeCallbacks(countRunnable);
			recordMedia.release();
			recordMedia = null;
		}
	}
	
	// 0 is play and 1 is delete
	private void startPlayingorToDelete(int value) {
		// Any earlier player is freed, and other music is asked to pause, before a new player is
		// built.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		pauseOrplay(MainActivity.this);
		// The file is searched where locationToSave put it first, then under SECONDARY_STORAGE. An
		// unset variable comes back as null, and the concatenated path then begins with "null" and
		// will not exist.
		String head1 = Environment.getExternalStorageDirectory().getAbsolutePath();
		String head2 = System.getenv("SECONDARY_STORAGE");
		String dirPath = "/kipp/" + saveLocation;
		File testFile = new File(head1 + dirPath);
		File testFile2 = new File(head2 + dirPath);
		// A new MediaPlayer is created whenever storage is mounted, even when only deleting.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// we can read the External Storage...
			mediaPlayer = new MediaPlayer();
			if (testFile.exists())
			{
				if (value == 0)
				{
					try
					{
						mediaPlayer.setDataSource(head1 + dirPath);
						mediaPlayer.prepare();
						mediaPlayer.start();
						// showPlayProgress comes after start so that getDuration and isPlaying
						// already reflect this file.
						showPlayProgress();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				if (value == 1)
				{
					// Only the file is removed here; the delete handler in forDialog removes the
					// database row before calling this method.
					testFile.delete();
				}
			} else if (testFile2.exists())
			{
				if (value == 0)
				{
					try
					{
						mediaPlayer.setDataSource(head2 + dirPath);
						mediaPlayer.prepare();
						mediaPlayer.start();
						showPlayProgress();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				if (value == 1)
				{
					testFile2.delete();
				}
			} else
			{
				Toast.makeText(MainActivity.this, "File not found", Toast.LENGTH_SHORT).show();
			}
		} else
		{
			// something else is happening to the media
			Toast.makeText(MainActivity.this,
					"Media not available at the moment, try again later.",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@SuppressLint("InlinedApi")
	private void recordVoiceandSave() {
		// Other music is paused and any player is freed before the microphone is taken.
		checkAnyPlay();
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		recordMedia = new MediaRecorder();
		// MediaRecorder needs this order: source, output format, encoder, output file, then
		// prepare and start.
		recordMedia.setAudioSource(MediaRecorder.AudioSource.MIC);
		recordMedia.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recordMedia.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// locationToSave runs twice, and each call makes a new millisecond timestamp and
		// overwrites title and filePath, so path, title and filePath all come from the second call
		// and agree with each other.
		if (!locationToSave().equals("shit"))
		{
			path = locationToSave();
			recordMedia.setOutputFile(path);
			try
			{
				recordMedia.prepare();
				recordMedia.start();
			} catch (IllegalStateException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		} else
		{
			Toast.makeText(MainActivity.this,
					getResources().getString(R.string.error_storage),
					Toast.LENGTH_SHORT).show();
			// if there is error then it should be immediately stopped and counting of time also
			stopRecording();
			handler.removeCallbacks(countRunnable);
			alrtDialog.dismiss();
			
		}
		
	}
	
	/**
	 * Stops, releases and clears the recorder, then reports the new file at path through
	 * GeneralUsage. If stop throws, release and the report are skipped and recordMedia keeps its
	 * value.
	 */
	private void stopRecording() {
		try
		{
			recordMedia.stop();
			recordMedia.release();
			recordMedia = null;
			GeneralUsage.tellOfNewImage(path, ctx);
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		
	}
	
	private void pauseOrplay(Context context) {
		// Sends a broadcast asking any music player that listens for this action to pause.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);
	}
	
	/**
	 * Returns a marker string when external storage is not mounted. Otherwise it makes a kipp
	 * folder under the storage root and names the file "Rec", then the current milliseconds, then
	 * ".mp3", so at 123456 ms the result ends in /kipp/Rec123456.mp3.
	 */
	private String locationToSave() {
		String saveIntLoc = "shit";
		String needState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(needState)) {
			
			String directory_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kipp";
			File targetFolder = new File(directory_path);
			if (!targetFolder.exists())
			{
				targetFolder.mkdirs();
			}
			long now = System.currentTimeMillis();
			title = "Rec" + String.valueOf(now) + ".mp3";
			String file_path = targetFolder.getAbsolutePath() + "/" + title;
			filePath = file_path;
			saveIntLoc = filePath;
		}
		return saveIntLoc;
	}
	
	/**
	 * Holds "set" until a start tap replaces it; the cancel listener compares against the
	 * replacement.
	 */
	String setStartCancel = "set";
	
	private void checkAnyPlay() {
		AudioManager am = (AudioManager) getSystemService(MainActivity.AUDIO_SERVICE);
		// The pause broadcast is sent only when some stream is playing music.
		if (am.isMusicActive())
		{
			pauseOrplay(appContext);
		}
	}
	
	/**
	 * A new Handler on the main thread; post runs the first tick at once rather than after a
	 * second.
	 */
	private void counterTime() {
		handler = new Handler();
		handler.post(countRunnable);
	}
	
	@SuppressLint("NewApi")
	private Runnable countRunnable = new Runnable() {
		public void run() {
			count = count + 1;
			forMinAndSec = String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(count * 1000),
					TimeUnit.MILLISECONDS.toSeconds(count * 1000)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(count * 1000)));
			countTV.setText(forMinAndSec);
			handler.postDelayed(this, time_interval);
		}
	};
	
	int whichOne = -1;
	
	private void dealWithWriting(final int which) {
		// Kept in a field because the Save listener reads it after this method returns; with 1 the
		// field is prefilled with savedContent from the tapped row.
		whichOne = which;
		alertDiag = new AlertDialog.Builder(MainActivity.this);
		inflateView = getLayoutInflater();
		myView = inflateView.inflate(R.layout.write_record_writings, null);
		forText = myView.findViewById(R.id.txtId);
		if (whichOne == 1) {
			forText.append(savedContent);
		}
		AlertDialog dialog = alertDiag.setView(myView)
				.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						String main = forText.getText().toString();
						
						// Text that is empty after trimming is not stored, and a toast says so.
						if (main.trim().length() > 0)
						{
							if (whichOne == 0) {
								// Media type 1 marks a text row, matching the branch in forDialog
								// that offers View and Share text.
								dbKlassObj.save_Record(1, main, returnDateTime());
								kursorAdapterObj = new HandleKursorAdapter(MainActivity.this,
										dbKlassObj.showAllData());
								listViewDisplay.startAnimation(my_anim);
								listViewDisplay.setAdapter(kursorAdapterObj);
								dbKlassObj.close();
							}
							if (whichOne == 1)
							{
								// An edit replaces the content and timestamp of the row whose id
								// is result_id.
								dbKlassObj.editKontent(main, returnDateTime(),
										String.valueOf(result_id));
								kursorAdapterObj = new HandleKursorAdapter(MainActivity.this,
										dbKlassObj.showAllData());
								listViewDisplay.startAnimation(my_anim);
								listViewDisplay.setAdapter(kursorAdapterObj);
								dbKlassObj.close();
							}
							
						} else
						{
							Toast.makeText(MainActivity.this,
									getResources().getString(R.string.no_empty),
									Toast.LENGTH_SHORT).show();
						}
						
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.setCancelable(false)
				.create();
		dialog.show();
		// getButton returns the buttons only after show, so these calls must come after
		// dialog.show().
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);// for removing capitalisation
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);// for removing capitalisation
		
	}
	
	/**
	 * Formats the current time in the default locale as hour:minute with AM or PM, short month and
	 * day, then a literal apostrophe (from the doubled quote) and a two-digit year, with AM and PM
	 * turned to lower case.
	 */
	public String returnDateTime() {
		String timeStamp = new SimpleDateFormat("hh:mma MMMd ''yy").format(new Date());
		timeStamp = timeStamp.replace("PM", "pm");
		timeStamp = timeStamp.replace("AM", "am");
		return timeStamp;
	}
	
	int x = 0;
	String contentPerTime = "";
	/**
	 * The click handlers match these labels by text, so reordering an array changes only the
	 * display order.
	 */
	String[] forWrite = { "View", "Share", "Edit", "Delete" };
	String[] forRecord = { "Listen", "Share", "Edit","Delete" };
	/**
	 * Stores content in contentPerTime for the View and Share actions and builds the item list by
	 * media type; result_id from the row tap decides which row is edited or deleted.
	 */
	public void forDialog(final int mediaType,
						  int get_id, final String content) {
		contentPerTime = content;
		myDialog = new AlertDialog.Builder(MainActivity.this);
		// 0 is for voice and whereas 1 is for writing
		if (mediaType == 0) {
			myDialog.setItems(forRecord, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Each matching branch breaks, so the action is decided by which on the loop's
					// first pass.
					for (int d = 0; d < forRecord.length; d++) {
						
						if (forRecord[which].equalsIgnoreCase("Listen")) {
							startPlayingorToDelete(0);
							break;
						}
						if (forRecord[which].equalsIgnoreCase("Edit")) {
							dealWithWriting(1);
							break;
						}
						if (forRecord[which].equalsIgnoreCase("Delete")) {
							myDialog = new AlertDialog.Builder(MainActivity.this);
							myDialog.setMessage(getResources().getString(R.string.ask1))
									.setPositiveButton(getResources()
											.getString(R.string.delete),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The row is removed by result_id, then the file
													// named by saveLocation, then the list is rebuilt.
													dbKlassObj.deleteAselection(String.valueOf(result_id));
													startPlayingorToDelete(1);
													kursorAdapterObj = new HandleKursorAdapter(
															MainActivity.this,
															dbKlassObj.showAllData());
													listViewDisplay.startAnimation(my_anim);
													listViewDisplay.setAdapter(kursorAdapterObj);
													dbKlassObj.close();
												}
											})
									.setNegativeButton(getResources().getString(R.string.go_back),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});
							deleteDialog = myDialog.create();
							deleteDialog.show();
							// As in dealWithWriting, the buttons exist only after show.
							deleteDialog.getButton(
									DialogInterface.BUTTON_POSITIVE).setAllCaps(
									false);// for removing capitalisation
							deleteDialog.getButton(
									DialogInterface.BUTTON_NEGATIVE).setAllCaps(
									false);
							break;
						}
						
						if (forRecord[which].equalsIgnoreCase("Share")) {
							// Shares the file named by saveLocation, which comes from the last
							// tapped row.
							shareVoiceToOtherApps();
							break;
						}
						
					}
					
				}
			});
		}
		if (mediaType == 1) {
			myDialog.setItems(forWrite, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					for (int d = 0; d < forWrite.length; d++) {
						
						if (forWrite[which].equalsIgnoreCase("View")) {
							myDialog = new AlertDialog.Builder(MainActivity.this);
							// Shows the note's stored text in a plain message dialog.
							myDialog.setMessage(contentPerTime);
							myDialog.show();
							break;
						}
						if (forWrite[which].equalsIgnoreCase("Edit")) {
							dealWithWriting(1);
							break;
						}
						if (forWrite[which].equalsIgnoreCase("Delete")) {
							myDialog = new AlertDialog.Builder(MainActivity.this);
							myDialog.setMessage(getResources().getString(R.string.ask1))
									.setPositiveButton(getResources()
											.getString(R.string.delete),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// A text note has no file, so only the database row
													// is removed.
													dbKlassObj.deleteAselection(String.valueOf(result_id));
													kursorAdapterObj = new HandleKursorAdapter(
															MainActivity.this,
															dbKlassObj.showAllData());
													listViewDisplay.startAnimation(my_anim);
													listViewDisplay.setAdapter(kursorAdapterObj);
													dbKlassObj.close();
												}
											})
									.setNegativeButton(getResources().getString(R.string.go_back),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});
							deleteDialog = myDialog.create();
							deleteDialog.show();
							deleteDialog.getButton(
									DialogInterface.BUTTON_POSITIVE).setAllCaps(
									false);// for removing capitalisation
							deleteDialog.getButton(
									DialogInterface.BUTTON_NEGATIVE).setAllCaps(
									false);
							break;
						}
						
						if (forWrite[which].equalsIgnoreCase("Share")) {
							
							shareTextToOtherApps(contentPerTime);
							break;
						}
					}
					
				}
			});
		}
		// If mediaType is neither 0 nor 1, the dialog is shown with no items.
		myDialog.show();
	}
	
	// share notes
	public void shareTextToOtherApps(String someTextInfo) {
		// Sends the text as ACTION_SEND of type text/plain through a chooser titled Share.
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, someTextInfo);
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, "Share"));
		
	}
	
	public void shareVoiceToOtherApps() {
		// "zero" is the marker getRecordingPath returns when no file was found.
		String recordingPath = getRecordingPath();
		if (!recordingPath.equalsIgnoreCase("zero"))
		{
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("audio/*");
			// The stream extra carries a file URI built from the found path.
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(recordingPath)));
			this.startActivity(Intent.createChooser(sendIntent, "Share"));
			
		} else
		{
			Toast.makeText(ctx, "Media not available", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Returns the full path of the first candidate that exists, or "zero" when storage is not
	 * mounted or neither candidate exists.
	 */
	private String getRecordingPath() {
		String head1 = Environment.getExternalStorageDirectory().getAbsolutePath();
		String head2 = System.getenv("SECONDARY_STORAGE");
		String dirPath = "/kipp/" + saveLocation;
		File testFile = new File(head1 + dirPath);
		File testFile2 = new File(head2 + dirPath);
		String gotPath = "zero";
		// Uses the same lookup order as startPlayingorToDelete: the recordings folder
		// first, then the secondary one.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			
			if (testFile.exists())
			{
				gotPath = head1 + dirPath;
			} else if (testFile2.exists())
			{
				gotPath = head2 + dirPath;
			} else
			{
				return gotPath;
			}
		} else
		{
			return gotPath;
		}
		return gotPath;
	}
}
