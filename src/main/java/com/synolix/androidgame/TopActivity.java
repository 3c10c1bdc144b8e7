/*
 * Title screen whose start button clears the score and stage shared through StageInfo and opens a
 * stage in GameActivity.
 */
package com.synolix.androidgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Title screen. Its start button begins a new game at stage 1.
 */
public class TopActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);

		final Button btn_start = findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting here drops any score or stage left over from an earlier game.
				StageInfo.gameScore = 0;
				StageInfo.stage = 1;
				startActivity(new Intent(TopActivity.this, GameActivity.class));
			}
		});
	}
}
