/*
 * Plays a playlist of audio streams passed in the launching intent, with play and pause, 5-second
 * seeks by tap or repeating while held, next and previous with wraparound, a tappable song list,
 * mute and share. One static MediaPlayer and song index are shared by every instance of this
 * screen, and SongPrefs stores the playlist string the player was last started for, so reopening
 * the same list keeps the running song while a different list resets to index 0. onCreate first
 * reads the intent and views, then decides whether to keep or replace the player, then may
 * auto-play song 0. Each song is loaded by SongAsyTask, which prepares the stream in the
 * background behind a buffering dialog and then starts it. A Handler refreshes the time label and
 * seek bar every 100 ms.
 */
package com.brivenia.appypie.radioStream;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.radioStream.data.SongsManager;
import com.brivenia.appypie.radioStream.data.Utilities;
import com.brivenia.appypie.utils.ViewAdjustSizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

@SuppressLint("NewApi")
public class AudioPlayerActivity extends AppCompactView implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

	private ImageButton btnPlay, btnForward, btnBackward, btnNext, btnPrevious;
	private SeekBar seekBar;
	private String songurl;
	private TextView current, songDescLabel;
	private ImageView SongImage;
	/**
	 * Static, so a later instance of this screen finds the player still running and can keep it
	 * instead of creating a new one.
	 */
	public static MediaPlayer mp;
	/**
	 * Created with the constructing thread's looper, so the progress and held-seek runnables
	 * posted to it run on the UI thread and may touch views.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Static like mp, so the playing song's position in the list survives between instances;
	 * initMediaPlayer resets it or restores it from SongPrefs.
	 */
	private static int currentSongIndex = 0;
	int playlistindex;
	private SongsManager songManager;
	private Utilities utils;
	private BroadcastReceiver phonestatereceiver;
	/**
	 * Each forward tap, or each 100 ms tick while held, moves the position by this much, clamped
	 * to the duration.
	 */
	private int seekForwardTime = 5000; // 5000 milliseconds
	private int seekBackwardTime = 5000; // 5000 milliseconds
	private boolean isShuffle = false;
	private boolean isRepeat = false;
	/**
	 * True while a long-press seek runnable keeps reposting itself; the next short click on that
	 * button removes it.
	 */
	boolean mOngoing = false;
	private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	private String PageName = "";
	int status = 0;
	/**
	 * Set when a call pauses playback so that the idle state resumes it; a manual resume clears
	 * it, and close() stops the player only while it is set.
	 */
	private boolean checkPlayerStatus = false;
	/**
	 * playerInfoComplete is the raw songArray extra, compared with tempSongArray in SongPrefs to
	 * tell whether the static player belongs to this playlist; playerInfo is that string split on
	 * the separator and handed to SongsManager.
	 */
	private String[] playerInfo;
	private String playerInfoComplete;
	/**
	 * The value "0", compared case-insensitively, disables starting song 0 when the screen opens;
	 * any other value auto-plays.
	 */
	private String enableAutoPlay = "1";
	/**
	 * Non-null only while a song is buffering; onResume checks it so that progress updates don't
	 * start during buffering.
	 */
	private ProgressDialog pd;
	private SharedPreferences sharedPreferencesSong;
	/**
	 * When true, the next play action starts song 0 of this playlist instead of resuming what the
	 * static player holds.
	 */
	private boolean playFromStart = true;
	private SharedPreferences.Editor sharedPreferencesSongEditor;
	public static int index = 0;
	private AudioManager AudioMgr;
	/**
	 * Music volume restored on unmute: the level read in onCreate, or half the maximum if that
	 * level was 0.
	 */
	private int old_volume_status = 0;
	private Button bt_mute,bt_share;
	private boolean flag_mute = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		NoAdvtActivity();
		setLayoutView(R.layout.activity_audio_player);

		// Stops the radio screen's stream so the two sources don't play at once.
		if (RadioPlayerActivity.audioSignal != null && RadioPlayerActivity.audioSignal.isPlaying()) {
			RadioPlayerActivity.audioSignal.stop();
		}
		// initialization must run first because it reads the intent extras and finds the views the
		// later steps use, and initMediaPlayer must set up mp before fetchSongsData may call
		// playSong.
		initialization();
		initClickListener();
		initMediaPlayer();
		fetchSongsData();
		handleCallReciever();
		configActionBar();
		// The in-screen list is filled and shown only for two or more songs.
		if (songsList.size() > 1) {
			setAudioListAdaptor();
		}
		if (mp != null) {
			// Shows the title at currentSongIndex, which is static, set to 0 for another playlist
			// or restored from SongPrefs in initMediaPlayer.
			songDescLabel.setText(songsList.get(currentSongIndex).get("songTitle"));
		}
		
		// The mute listener set earlier reads AudioMgr and old_volume_status, both assigned here.
		AudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		int curVolume = AudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		old_volume_status = curVolume;
		// Starting at volume 0 counts as muted, so the first tap on the mute button unmutes to
		// half the music stream's maximum.
		if (curVolume == 0) {
			bt_mute.setBackgroundResource(R.drawable.radio_mute);
			flag_mute=true;
			old_volume_status = AudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
		}
		
		
	}

	/**
	 * Pauses playback while the phone rings or a call is active and resumes it when the call ends,
	 * using a receiver for PHONE_STATE broadcasts that onDestroy unregisters.
	 */
	private void handleCallReciever() {
		phonestatereceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				Bundle extras = intent.getExtras();
				if (extras != null) {
					String state = extras.getString(TelephonyManager.EXTRA_STATE);

					// Ringing or off-hook pauses what is playing and sets checkPlayerStatus; returning to
					// idle resumes only what a call paused.
					if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
						try{
						if(mp!=null && mp.isPlaying()){
						System.out.println("mp !=null receive ");
						mp.pause();
						checkPlayerStatus = true;
						btnPlay.setImageResource(R.drawable.btn_play_old);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
						if (mp != null && mp.isPlaying()) {
							mp.pause();
							checkPlayerStatus = true;
						}
					} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
						try {
							if (mp != null && checkPlayerStatus) {
								System.out.println("mp !=null receive1111111111111");
								mp.start();
								checkPlayerStatus = false;
								btnPlay.setImageResource(R.drawable.btn_pause);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		};
		// Registered on this activity, so it lives only as long as the screen does.
		registerReceiver(phonestatereceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
	}

	/**
	 * Builds songsList from the split playlist and decides whether to start song 0 now: if the
	 * static player is playing, only when initMediaPlayer set playFromStart for a new list; if it
	 * is idle, whenever auto-play is on.
	 */
	private void fetchSongsData() {
		songManager = new SongsManager();
		utils = new Utilities();
		seekBar.setOnSeekBarChangeListener(this);
		songsList = songManager.getPlayList(playerInfo);
		System.out.println("songs list>>>" + songsList.size());
		try {
			getIntent().getStringExtra("type");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (mp.isPlaying() && mp != null) {
				// For example, reopening the list that is already playing leaves playFromStart
				// false, so the running song continues.
				if (playFromStart && !(enableAutoPlay.equalsIgnoreCase("0")))
				{
					playSong(0);
					playFromStart = false;
				}
			} else {
				if (!enableAutoPlay.equalsIgnoreCase("0"))
				{
					playSong(0);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While a song buffers (pd is showing) its onPostExecute starts the updates instead.
		if (mp != null && pd == null) {
			updateProgressBar();
		}
	}

	/**
	 * Decides whether to keep or replace the static player and which song index applies, by
	 * comparing this playlist string with tempSongArray in SongPrefs.
	 */
	private void initMediaPlayer() {
		// The static index belongs to the playlist saved in SongPrefs; another list starts at 0.
		if (!playerInfoComplete.equals(sharedPreferencesSong.getString("tempSongArray", ""))) {
			currentSongIndex = 0;
		}

		// With auto-play, a playing player for another list gets the new list saved and
		// playFromStart set, so fetchSongsData restarts at song 0; for the same list it keeps
		// playing and the saved index is restored.
		if (!enableAutoPlay.equalsIgnoreCase("0"))
		{
			if (mp != null && mp.isPlaying()) {
				if (!playerInfoComplete.equals(sharedPreferencesSong.getString("tempSongArray", ""))) {
					sharedPreferencesSongEditor = sharedPreferencesSong.edit();
					sharedPreferencesSongEditor.putString("tempSongArray", playerInfoComplete);
					sharedPreferencesSongEditor.putInt("CurentSongNumber", currentSongIndex).apply();
					playFromStart = true;
				} else {
					playFromStart = false;
					btnPlay.setImageResource(R.drawable.btn_pause);
					currentSongIndex = sharedPreferencesSong.getInt("CurentSongNumber", 0);
				}
			} else {
				// With auto-play and nothing playing, a fresh player replaces any paused one and
				// this list is saved as current.
				mp = new MediaPlayer();
				sharedPreferencesSongEditor = sharedPreferencesSong.edit();
				sharedPreferencesSongEditor.putString("tempSongArray", playerInfoComplete);
				sharedPreferencesSongEditor.putInt("CurentSongNumber", currentSongIndex).apply();	
				playFromStart = false;
			}
		}
		// Without auto-play, a player is created only when none exists, and playFromStart makes
		// the first tap on Play start song 0.
		if (enableAutoPlay.equalsIgnoreCase("0") && mp == null) {
			mp = new MediaPlayer();
			sharedPreferencesSongEditor = sharedPreferencesSong.edit();
			sharedPreferencesSongEditor.putString("tempSongArray", playerInfoComplete);
			sharedPreferencesSongEditor.putInt("CurentSongNumber", currentSongIndex).apply();	
			playFromStart = true;
		}
		// Without auto-play, a player already playing this same list keeps going and the button
		// shows pause.
		if (enableAutoPlay.equalsIgnoreCase("0") && mp != null && mp.isPlaying()) {
			if (playerInfoComplete.equals(sharedPreferencesSong.getString("tempSongArray", ""))) {
				playFromStart = false;
				btnPlay.setImageResource(R.drawable.btn_pause);
				currentSongIndex = sharedPreferencesSong.getInt("CurentSongNumber", 0);
				
			}
		}
		// Set on every open because onDestroy clears the listener on the static player.
		mp.setOnCompletionListener(this);
	}

	/**
	 * Lists song titles in playlist order, so a row's position is also its index into songsList
	 * for playSong.
	 */
	private void setAudioListAdaptor() {
		try {
			ArrayList<String> songsListData = new ArrayList<String>();
			songsListData.clear();
			System.out.println("songs list>>>" + songsList.size());
			for (int i = 0; i < songsList.size(); i++) {
				songsListData.add(songsList.get(i).get("songTitle"));
			}

			ListView lv = findViewById(R.id.listView);
			lv.setVisibility(View.VISIBLE);
			// Adding items to listview
			ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.playlist_item, R.id.songTitle, songsListData);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					playSong(position);
					currentSongIndex = position;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initialization() {
		sharedPreferencesSong = getSharedPreferences("SongPrefs", Context.MODE_PRIVATE);
		enableAutoPlay = getIntent().getStringExtra("enableAutoPlay");
		// The songArray extra is one string of entries joined by the separator; SongsManager
		// receives the split parts.
		playerInfo = getIntent().getStringExtra("songArray").split("@@--@@");
		playerInfoComplete = getIntent().getStringExtra("songArray");
		btnPlay = findViewById(R.id.btnPlay);
		btnForward = findViewById(R.id.btnForward);
		btnBackward = findViewById(R.id.btnBackward);
		PageName = getIntent().getStringExtra("pageName");
		btnNext = findViewById(R.id.btnNext);
		btnPrevious = findViewById(R.id.btnPrevious);
		seekBar = findViewById(R.id.audio_seekBar);
		current = findViewById(R.id.tv_start);
		songDescLabel = findViewById(R.id.songDescLabel);
		SongImage = findViewById(R.id.song_img);
		bt_mute=findViewById(R.id.bt_mute);
		bt_share=findViewById(R.id.bt_share);
		
		// Mute and share share one size computed from the screen.
		LinearLayout.LayoutParams bt_muteParams=ViewAdjustSizer.getLayoutForMuteShareOnAudioPlayerActivity(AudioPlayerActivity.this);
		bt_mute.setLayoutParams(bt_muteParams);
		bt_share.setLayoutParams(bt_muteParams);
		

	}

	private void initClickListener() {
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stops the radio screen's stream before playing here, as onCreate does.
				if (RadioPlayerActivity.audioSignal != null && RadioPlayerActivity.audioSignal.isPlaying()) {
					RadioPlayerActivity.audioSignal.stop();
				}
				try {
					if (mp.isPlaying()) {
						if (mp != null) {
							// Without auto-play, pausing first checks whether the static player
							// belongs to another list; if so this list is saved and, after the
							// pause, song 0 is loaded.
							if (enableAutoPlay.equalsIgnoreCase("0")) {
								if (!playerInfoComplete.equals(sharedPreferencesSong.getString("tempSongArray", ""))) {
									sharedPreferencesSongEditor = sharedPreferencesSong.edit();
									sharedPreferencesSongEditor.putString("tempSongArray", playerInfoComplete);
									sharedPreferencesSongEditor.putInt("CurentSongNumber", currentSongIndex).apply();
									playFromStart = true;
								} else {
									playFromStart = false;
									btnPlay.setImageResource(R.drawable.btn_pause);
									currentSongIndex = sharedPreferencesSong.getInt("CurentSongNumber", 0);

								}
							}
							mp.pause();
							btnPlay.setImageResource(R.drawable.btn_play_old);
							// playFromStart comes either from the branch above or from
							// initMediaPlayer for a new list; playing song 0 clears it.
							if (playFromStart) {
								playSong(0);
								playFromStart = false;
							}
						}
					} else {
						if (mp != null) {
							// Play for another list's player saves this list and loads song 0; for
							// the same list, or with auto-play on, it resumes the paused player.
							if (enableAutoPlay.equalsIgnoreCase("0")) {
								if (!playerInfoComplete.equals(sharedPreferencesSong.getString("tempSongArray", ""))) {
									sharedPreferencesSongEditor = sharedPreferencesSong.edit();
									sharedPreferencesSongEditor.putString("tempSongArray", playerInfoComplete);
									sharedPreferencesSongEditor.putInt("CurentSongNumber", currentSongIndex).apply();
									playFromStart = true;
									playSong(0);
								} else {
									mp.start();
									// Clearing the call flag stops a later call ending from
									// restarting playback the user has since controlled.
									checkPlayerStatus = false;
									btnPlay.setImageResource(R.drawable.btn_pause);
								}
							} else {
								System.out.println("444444444");
								mp.start();
								checkPlayerStatus = false;
								btnPlay.setImageResource(R.drawable.btn_pause);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});

		btnForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// A short click first cancels any repeating seek left running by a long press.
					if (mOngoing) {
						mHandler.removeCallbacks(mOngoing_farword_Runnable);
						mOngoing = false;
					}
					int currentPosition = mp.getCurrentPosition();
					// Example: at 58,000 ms of a 60,000 ms song, 58,000 + 5,000 passes the end, so
					// it seeks to 60,000.
					if (currentPosition + seekForwardTime <= mp.getDuration()) {
						mp.seekTo(currentPosition + seekForwardTime);
					} else {
						mp.seekTo(mp.getDuration());
					}
				} catch (Exception e) {
				}
			}
		});

		btnForward.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Starts a seek that repeats every 100 ms; returning false lets the click listener
				// also fire on release, which stops the repeat.
				mHandler.post(mOngoing_farword_Runnable);
				mOngoing = true;
				return false;
			}
		});

		btnBackward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mOngoing) {
					mHandler.removeCallbacks(mOngoing_backword_Runnable);
					mOngoing = false;
				}
				int currentPosition = mp.getCurrentPosition();
				// Example: at 3,000 ms, 3,000 − 5,000 is negative, so it seeks to 0.
				if (currentPosition - seekBackwardTime >= 0) {
					mp.seekTo(currentPosition - seekBackwardTime);
				} else {
					mp.seekTo(0);
				}
			}
		});

		btnBackward.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				mHandler.post(mOngoing_backword_Runnable);
				mOngoing = true;
				return false;
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Past the last song it wraps to 0; with 4 songs, next from index 3 goes to 0.
				if ((currentSongIndex < (songsList.size() - 1))) {
					playSong(currentSongIndex + 1);
					currentSongIndex = currentSongIndex + 1;
				} else {
					playSong(0);
					currentSongIndex = 0;
				}

			}
		});

		btnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// From index 0 it wraps to the last song, songsList.size() − 1.
				if (currentSongIndex > 0) {
					playSong(currentSongIndex - 1);
					currentSongIndex = currentSongIndex - 1;
				} else {
					playSong(songsList.size() - 1);
					currentSongIndex = songsList.size() - 1;
				}

			}
		});
	
		bt_mute.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Muting sets the music stream to 0; unmuting restores old_volume_status, the
				// level captured in onCreate.
				if (! flag_mute)
				{
					bt_mute.setBackgroundResource(R.drawable.radio_mute);
					flag_mute=true;
					AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				}
				else
				{
					bt_mute.setBackgroundResource(R.drawable.radio_unmute);
					flag_mute=false;
					AudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, old_volume_status, 0);
				}
			
			}
		});	
		
		
	}	
	/**
	 * The left icon acts as back and the right icon opens the playlist screen.
	 */
	private void configActionBar() {
		setIcon1(R.drawable.ic_arrow_left_white);
		getSupportActionBar().setHomeButtonEnabled(true);
		setIcon2(R.drawable.ic_playlist);
		setTitle(PageName);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Tells the home web view, through a JavaScript call, to hide its loading indicator before
		// leaving.
		HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.hideIndicator();");
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	public void setIcon1OnClick() {
		super.setIcon1OnClick();
		onBackPressed();

	}

	@Override
	public void setIcon2OnClick() {
		super.setIcon1OnClick();
		openPlayList();
	}	
	
	
	/**
	 * Stops and drops the static player only when a call had paused it; otherwise playback
	 * continues after the screen finishes.
	 */
	public void close(View vi) {
		if (mp != null && checkPlayerStatus) {
			mp.stop();
			mp = null;
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
		finish();
	}

	/**
	 * Shows msg in a dialog with a single OK button; the playback failure paths use it.
	 */
	public void open(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}


	/**
	 * The playlist screen's result code 100 carries the chosen songIndex, which becomes the
	 * current song and is played.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 100) {
			currentSongIndex = data.getExtras().getInt("songIndex");
			status = 1;
			playlistindex = data.getExtras().getInt("songIndex");
			playSong(currentSongIndex);
		}
	}

	/**
	 * Shows the title and artwork of the song at songIndex and starts SongAsyTask on its songPath;
	 * a failed lookup leaves audioPath null, so the second block throws, logs, and loads nothing.
	 */
	public void playSong(int songIndex) {
		String audioPath = null;
		{
			try {

				// index records the request even if the lookup below fails.
				index = songIndex;

				audioPath = songsList.get(songIndex).get("songPath");
				String imagePath = songsList.get(songIndex).get("songImage");

				songDescLabel.setText(songsList.get(songIndex).get("songTitle"));

				System.out.println("audioPath==" + audioPath + "\nimagePath==" + imagePath);

				loadBgImage(imagePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String ext = "other";
				// An empty path starts no loading.
				if (!audioPath.equalsIgnoreCase("") && audioPath.length() > 0) {
					System.out.println("SongAsyTask () call");
					new SongAsyTask().execute(audioPath, ext);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Glide loads the image into SongImage asynchronously and shows default_image_bg if loading
	 * fails.
	 */
	private void loadBgImage(String imageUrl) {

		try {
			Log.i("AudioPlayer",""+imageUrl);
			Glide.with(this)
					.load(imageUrl)
					.error(R.drawable.default_image_bg).into(SongImage);

		} catch (Exception e) {
			System.out.println("image loading catched"+e.getMessage());
		}
	}

	/**
	 * Schedules mUpdateTimeTask after 100 ms; the task then reposts itself until removed.
	 */
	public void updateProgressBar() {
		// One chain at a time, however often this is called.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Shows the position as text and sets the seek bar to a percentage of the duration using
	 * Utilities, then runs again 100 ms later.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();
			current.setText("" + utils.milliSecondsToTimer(currentDuration));
			int progress = utils.getProgressPercentage(currentDuration, totalDuration);
			seekBar.setProgress(progress);
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Runs while forward is held: each tick jumps 5 s, clamped to the duration, and reposts itself
	 * 100 ms later until a click removes it.
	 */
	private Runnable mOngoing_farword_Runnable = new Runnable() {
		@Override
		public void run() {
			int currentPosition = mp.getCurrentPosition();
			if (currentPosition + seekForwardTime <= mp.getDuration()) {
				mp.seekTo(currentPosition + seekForwardTime);
			} else {
				mp.seekTo(mp.getDuration());
			}
			mHandler.postDelayed(mOngoing_farword_Runnable, 100);
		}
	};
	/**
	 * The backward twin: each tick jumps back 5 s, clamped at 0, until a click removes it.
	 */
	private Runnable mOngoing_backword_Runnable = new Runnable() {
		@Override
		public void run() {
			int currentPosition = mp.getCurrentPosition();
			if (currentPosition - seekBackwardTime >= 0) {
				mp.seekTo(currentPosition - seekBackwardTime);
			} else {
				mp.seekTo(0);
			}
			mHandler.postDelayed(mOngoing_backword_Runnable, 100);
		}

	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
	}

	/**
	 * Stops updates while dragging so the task doesn't move the thumb under the finger.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * Converts the released bar position to milliseconds of the current duration with Utilities,
	 * seeks there, and restarts updates.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mp.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
		mp.seekTo(currentPosition);
		updateProgressBar();
	}

	/**
	 * Chooses what follows a finished song: repeat replays it, shuffle picks a random index in [0,
	 * size), and otherwise it advances, wrapping from the last song to 0.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		if (isRepeat) {
			playSong(currentSongIndex);
		} else if (isShuffle) {
			Random rand = new Random();
			currentSongIndex = rand.nextInt(songsList.size());
			playSong(currentSongIndex);

		} else if (currentSongIndex < (songsList.size() - 1)) {
			playSong(currentSongIndex + 1);
			currentSongIndex = currentSongIndex + 1;
		} else {
			playSong(0);
			currentSongIndex = 0;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(phonestatereceiver);
		// Stops the updater so it no longer touches this screen's views.
		mHandler.removeCallbacks(mUpdateTimeTask);
		// The static player outlives this screen; the next one sets its listeners again.
		if (mp != null) {
			mp.setOnCompletionListener(null);
			mp.setOnErrorListener(null);
		}
	}

	/**
	 * Passes the raw playlist string and current index to PlayListActivity; the chosen song comes
	 * back through onActivityResult.
	 */
	private void openPlayList() {
		Intent i = new Intent(getApplicationContext(), PlayListActivity.class);
		i.putExtra("songInfo", getIntent().getStringExtra("songArray"));
		i.putExtra("currentsong", currentSongIndex);
		startActivityForResult(i, 100);
	}

	/**
	 * Shares songurl as plain text, the last URL given to SongAsyTask with one trailing slash
	 * removed; it is null until a song has been requested.
	 */
	public void shareAudio(View vi) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, songurl);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/**
	 * Loads one stream into the static player: onPreExecute shows a non-cancellable buffering
	 * dialog and stops progress updates, doInBackground resets and prepares mp, and onPostExecute
	 * starts it and resumes the updates.
	 */
	public class SongAsyTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(AudioPlayerActivity.this);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setIndeterminate(true);
			pd.show();
			pd.setMessage("Buffering...");
			mHandler.removeCallbacks(mUpdateTimeTask);
		}

		@Override
		protected String doInBackground(String... params) {

			songurl = params[0];
			// Example: a path ending in "/stream/" is passed on as "/stream".
			if (songurl.length() > 0 && songurl.charAt(songurl.length() - 1) == '/') {
				songurl = songurl.substring(0, songurl.length() - 1);
			}
			try{
				// reset returns the shared player to idle, so a new data source can be set
				// whatever state the previous song left it in.
				mp.reset();
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mp.setDataSource(songurl);
				// The partial wake lock keeps the CPU running while the song plays with the screen
				// off.
				mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
				// prepare blocks until the stream is ready, which is why it runs on the background
				// thread.
				mp.prepare();
			} catch (Exception e) {
				System.out.println("error in media player catch by morgan");
				// After cancel(true) onPostExecute does not run, so the dialog is dismissed here
				// instead, and onCancelled tells the user.
				cancel(true);
				if (pd != null) {
					try {
						pd.dismiss();
						pd = null;
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
			}
			return params[1];
		}

		@Override
		protected void onCancelled() {
			open("Programming not in service.");
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				// A failing start dismisses the dialog and shows the error message, then still
				// falls through to install the error listener below.
				mp.start();

				if (pd != null) {
					try {
						pd.dismiss();
						pd = null;
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}

			} catch (Exception e1) {
				try {
					if (pd != null) {
						try {
							pd.dismiss();
							pd = null;
						} catch (Exception ee) {
							ee.printStackTrace();
						}
					}
					open("Programming not in service.");

				} catch (Exception e) {
					return;
				}
			}
			try {
				// Later playback errors show the message; returning false lets MediaPlayer also
				// call the completion listener, which moves to the next song.
				mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer player, int what, int extra) {
						open("Programming not in service.");
						return false;
					}
				});
				btnPlay.setImageResource(R.drawable.btn_pause);
				seekBar.setProgress(0);
				// A maximum of 100 matches the percentage that mUpdateTimeTask writes.
				seekBar.setMax(100);
				updateProgressBar();
			} catch (Exception e) {
				return;
			}
		}
	}

}
