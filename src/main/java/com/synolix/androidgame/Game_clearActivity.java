/*
 * Shows the stage-clear screen and plays a clear sound as soon as it loads. It shows a banner ad
 * and stores the current StageInfo.gameScore as the start score, and also as the high score when
 * it beats the stored one. Buttons lead back to the game or the top screen. The Back key is
 * swallowed, so the buttons are the only way out.
 */
package com.synolix.androidgame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Game_clearActivity extends Activity {

	private static final int MAX_STREAMS = 10;
	public static final String MYPREFS = "threesame";
	private AdView adViewadmob;
	int hiScore;
	private SoundPool mSePlayer;
	private final int[] mSound = new int[5];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_game_clear);

		mSePlayer = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		// Plays each sample as soon as it finishes loading, so the clear sound needs no later
		// call.
		mSePlayer.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
			}
		});
		mSound[0] = mSePlayer.load(getApplicationContext(), R.raw.clear_se, 1);
		// Create the adView
		adViewadmob = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		RelativeLayout layout = findViewById(R.id.ad);
		// Add the adView to it
		layout.addView(adViewadmob);

		// Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest();
		adViewadmob.loadAd(request);

		final Button btn_next_stage = findViewById(R.id.btn_next_stage);
		final Button btn_back_top = findViewById(R.id.btn_back_top);
		btn_next_stage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Game_clearActivity.this, GameActivity.class);
				// CLEAR_TOP reuses an existing GameActivity in the task and closes the activities
				// above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});
		// The start score is written before the high score is read; both live in the same
		// preferences file under different keys.
		saveStartPreference();
		loadPreferences();
		// Only a higher score replaces the stored one; with no stored value, the score is compared
		// with the default 0.
		if (StageInfo.gameScore > hiScore) {
			savePreferences();
		}
		btn_back_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Game_clearActivity.this, TopActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});

	}

	public void loadPreferences() {
		SharedPreferences gamePreferences = getSharedPreferences(MYPREFS, MODE_PRIVATE);
		hiScore = gamePreferences.getInt("hiscore", 0);
	}

	public void savePreferences() {
		SharedPreferences gamePreferences = getSharedPreferences(MYPREFS, MODE_PRIVATE);
		SharedPreferences.Editor editor = gamePreferences.edit();
		editor.putInt("hiscore", StageInfo.gameScore);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public void saveStartPreference() {
		SharedPreferences gamePreferences = getSharedPreferences(MYPREFS, MODE_PRIVATE);
		SharedPreferences.Editor editor = gamePreferences.edit();
		editor.putInt("startscore", StageInfo.gameScore);
		Log.d("score", String.valueOf(StageInfo.gameScore));
		editor.commit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				switch (event.getKeyCode()) {
					// Consumes Back on key-down, so this screen cannot be left with it.
					case KeyEvent.KEYCODE_BACK:
						return true;
				}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Frees the ad view and the sound pool created in onCreate.
		adViewadmob.destroy();
		mSePlayer.release();
		super.onDestroy();
	}

}
