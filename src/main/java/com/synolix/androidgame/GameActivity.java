package com.synolix.androidgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

/**
 * One stage. The countdown runs once a second while the stage is in front; stage N is cleared at
 * N x goalScore, and the stage is lost when the countdown reaches 0 first.
 */
public class GameActivity extends Activity {

	GameView gameView;
	private final Handler handler = new Handler();
	private final Runnable countDown = new Runnable() {
		@Override
		public void run() {
			if (StageInfo.gameScore >= StageInfo.stage * gameView.goalScore) {
				StageInfo.stage++;
				startActivity(new Intent(GameActivity.this, Game_clearActivity.class));
				return;
			}
			int time = Integer.parseInt(gameView.timerText) - 1;
			gameView.timerText = String.valueOf(time);
			if (time <= 0) {
				Intent intent = new Intent(GameActivity.this, TopActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return;
			}
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		gameView = new GameView(this, dm.widthPixels, dm.heightPixels);
		setContentView(gameView);
		// The first post starts the loop; run() re-posts itself.
		gameView.post(gameView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.postDelayed(countDown, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(countDown);
	}
}
