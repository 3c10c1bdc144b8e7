/*
 * Robolectric tests that play the game end to end. Each stage is reached the way a player reaches
 * it: the launcher activity is built, its start button is clicked, and the intent it started is
 * used to build GameActivity. Time moves only when the tests idle the main looper, which drives
 * both the view's frames and the one-second countdown. knownBoard fixes a board with no lines, so
 * that swaps and clears can be traced cell by cell. Score and stage live in StageInfo's static
 * fields, so tests set them directly.
 */
package com.synolix.androidgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Opens the launcher's activity from the manifest, taps start and returns the stage it opens. */
	static ActivityController<GameActivity> startStage() throws Exception {
		// The launcher activity is looked up in the manifest rather than named, so the test
		// follows whatever the package declares.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.synolix.androidgame");
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		Activity top = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		top.findViewById(R.id.btn_start).performClick();
		// setup runs create, start and resume, so the countdown is already posted when this
		// returns.
		return Robolectric.buildActivity(GameActivity.class, shadowOf(top).getNextStartedActivity()).setup();
	}

	/** A board without lines (kinds alternate along rows and columns), in place before the first fall. */
	static GameView knownBoard(GameActivity activity) {
		GameView view = activity.gameView;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				// Example: cell (0,0) gets 1, (1,0) gets 2, (0,1) gets 3 and (1,1) gets 4;
				// neighbours along a row differ by 1 and along a column by 2, so no two touching
				// cells match.
				view.body[i][j] = 1 + i % 2 + 2 * (j % 2);
			}
		}
		frames(8);
		return view;
	}

	static void frames(int n) {
		// The tests count one frame as 50 ms of looper time, so twenty frames also advance the
		// countdown by one second.
		ShadowLooper.idleMainLooper(n * 50L, TimeUnit.MILLISECONDS);
	}

	/** Plays until nothing falls or clears: a fall of the whole board takes 9 x 8 frames, and lines clear in turn. */
	static void settle(GameView view) {
		// The 2000-frame cap turns a board that never settles into a failed assertion instead of
		// an endless loop.
		for (int n = 0; n < 2000 && (view.isDown || view.isClear); n++) {
			frames(1);
		}
		assertFalse(view.isDown || view.isClear);
	}

	static void tap(GameView view, float x, float y) {
		// Only a down event is sent; no up event follows.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	static void tapCell(GameView view, int i, int j) {
		// i is the column and j the row; the point is the cell's centre.
		tap(view, view.beginDrawX + view.caseWidth * i + view.caseWidth / 2, view.beginDrawY + view.caseWidth * j + view.caseWidth / 2);
	}

	static void key(Activity activity, int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void startFillsTheBoard() throws Exception {
		// Non-zero values prove the start button resets them to 0 and 1.
		StageInfo.gameScore = 70;
		StageInfo.stage = 3;
		GameActivity activity = startStage().get();
		GameView view = activity.gameView;
		assertEquals(0, StageInfo.gameScore);
		assertEquals(1, StageInfo.stage);
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, view.getWidth());
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, view.getHeight());
		settle(view);
		for (int[] column : view.body) {
			for (int kind : column) {
				// Every cell of the settled board holds a kind from 1 to 6.
				assertTrue(kind >= 1 && kind <= 6);
			}
		}
	}

	@Test
	public void touchSwapsWithANeighbour() throws Exception {
		GameView view = knownBoard(startStage().get());
		tapCell(view, 2, 3);
		assertTrue(view.isSelected);
		tapCell(view, 3, 3);
		// On the known board (2,3) held 3 and (3,3) held 4, so the swap trades them.
		assertEquals(4, view.body[2][3]);
		assertEquals(3, view.body[3][3]);
	}

	@Test
	public void swapWithoutLineSwapsBackAndSecondTapDeselects() throws Exception {
		GameView view = knownBoard(startStage().get());
		int[][] before = {view.body[2].clone(), view.body[3].clone()};
		tapCell(view, 2, 3);
		// (3,4) is a diagonal neighbour; the swap is shown at once, then undone within 16 frames
		// because no line forms, and no score is added.
		tapCell(view, 3, 4);
		assertNotEquals(before[0][3], view.body[2][3]);
		frames(16);
		assertArrayEquals(before, new int[][]{view.body[2], view.body[3]});
		assertEquals(0, StageInfo.gameScore);
		tapCell(view, 2, 3);
		tapCell(view, 2, 3);
		assertFalse(view.isSelected);
	}

	@Test
	public void dpadMovesSelectsAndSwaps() throws Exception {
		GameActivity activity = startStage().get();
		GameView view = knownBoard(activity);
		// Centre does not select while the cursor is still off the board.
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(0, view.currentX);
		assertEquals(0, view.currentY);
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(view.isSelected);
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		// (0,0) held 1 and (1,0) held 2 before the swap.
		assertEquals(2, view.body[0][0]);
		assertEquals(1, view.body[1][0]);
	}

	@Test
	public void cursorWrapsAtTheEdgeWithoutSwapping() throws Exception {
		GameActivity activity = startStage().get();
		GameView view = knownBoard(activity);
		tapCell(view, 0, 0);
		assertTrue(view.isSelected);
		// With (0,0) selected, up wraps the row to 7, drops the selection and leaves (0,0) at 1
		// and (0,7) at 3.
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(7, view.currentY);
		assertFalse(view.isSelected);
		assertEquals(1, view.body[0][0]);
		assertEquals(3, view.body[0][7]);
	}

	@Test
	public void rowLineClearsAndBlocksFallIntoANewLine() throws Exception {
		GameView view = knownBoard(startStage().get());
		// Column 0 reads 6, 5, 6, 6: once row 1 clears, the 6 above falls into a second line.
		view.body[0][0] = view.body[0][2] = view.body[0][3] = 6;
		view.body[0][1] = view.body[1][1] = view.body[3][1] = 5;
		// (2,1) held 3; swapping in the 5 from (3,1) makes row 1 read 5, 5, 5 in columns 0 to 2, a
		// three-block line worth 30.
		tapCell(view, 3, 1);
		tapCell(view, 2, 1);
		frames(8);
		assertEquals(30, StageInfo.gameScore);
		assertEquals(0, view.body[2][1]);
		// Taps wait for the clear animation too.
		tapCell(view, 5, 5);
		assertFalse(view.isSelected);
		// One effect piece for each of the three cleared blocks.
		assertEquals(3, view.bomb.pieces.size());
		// The sound player is private, so reflection reads it to check the clear sound on its
		// shadow.
		Field player = GameView.class.getDeclaredField("mSePlayer");
		player.setAccessible(true);
		assertTrue(shadowOf((SoundPool) player.get(view)).wasResourcePlayed(R.raw.kouka));
		settle(view);
		// The second line, 6, 6, 6 in column 0, adds at least another 30.
		assertTrue(StageInfo.gameScore >= 60);
		for (int[] column : view.body) {
			for (int kind : column) {
				assertNotEquals(0, kind);
			}
		}
		// The effect's pieces fall off the screen and are dropped.
		assertTrue(view.bomb.pieces.isEmpty());
	}

	@Test
	public void columnLineClearsAfterADiagonalSwap() throws Exception {
		GameView view = knownBoard(startStage().get());
		// Column 5 rows 3 and 4 are 6; swapping the 6 at (4,6) into (5,5), which held 4, completes
		// a column line, and all three cells empty to 0.
		view.body[5][3] = view.body[5][4] = view.body[4][6] = 6;
		tapCell(view, 4, 6);
		tapCell(view, 5, 5);
		frames(8);
		assertEquals(30, StageInfo.gameScore);
		assertEquals(0, view.body[5][3] + view.body[5][4] + view.body[5][5]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void hudShowsScoreStageAndCountdown() throws Exception {
		GameView view = knownBoard(startStage().get());
		StageInfo.gameScore = 30;
		StageInfo.stage = 12;
		frames(4);
		// Four frames are enough for the displayed score to reach 30.
		assertEquals(30, view.iDisScore);
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// num02 is yellow: two glyphs of it after the stage label, none in a third place.
		int w = view.caseWidth * 15 / 44;
		assertEquals(0xFFFFEB3B, screen.getPixel(view.stageSpace + w + w / 2, 90));
		assertNotEquals(0xFFFFEB3B, screen.getPixel(view.stageSpace + 2 * w + w / 2, 90));
		// Three seconds take the countdown from 60 to 57.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("57", view.timerText);
	}

	@Test
	public void pauseStopsTheCountdownUntilResumed() throws Exception {
		ActivityController<GameActivity> stage = startStage();
		GameView view = knownBoard(stage.get());
		// A tap near the top-right corner opens the pause screen.
		tap(view, view.getWidth() - 60, 30);
		Intent pause = shadowOf(stage.get()).getNextStartedActivity();
		assertEquals(PauseActivity.class.getName(), pause.getComponent().getClassName());
		// onPause removes the countdown, so five idle seconds leave it at 60.
		stage.pause();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("60", view.timerText);
		PauseActivity paused = Robolectric.buildActivity(PauseActivity.class, pause).setup().get();
		paused.findViewById(R.id.btn_resume).performClick();
		assertTrue(paused.isFinishing());
		// onResume posts the countdown again, and one second brings it to 59.
		stage.resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("59", view.timerText);
	}

	@Test
	public void goalOpensTheClearScreenAndItsButtons() throws Exception {
		GameActivity activity = startStage().get();
		knownBoard(activity);
		// A score of 200 meets stage 1's goal, so the next tick raises the stage to 2 before
		// opening the clear screen.
		StageInfo.gameScore = 200;
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, StageInfo.stage);
		Intent cleared = shadowOf(activity).getNextStartedActivity();
		Game_clearActivity clear = Robolectric.buildActivity(Game_clearActivity.class, cleared).setup().get();
		SharedPreferences prefs = clear.getSharedPreferences(Game_clearActivity.MYPREFS, 0);
		// The clear screen stores the carried score as startscore and, with no earlier record, as
		// hiscore.
		assertEquals(200, prefs.getInt("startscore", 0));
		assertEquals(200, prefs.getInt("hiscore", 0));
		// The ad container gets one child view.
		assertEquals(1, ((ViewGroup) clear.findViewById(R.id.ad)).getChildCount());

		clear.findViewById(R.id.btn_back_top).performClick();
		Intent top = shadowOf(clear).getNextStartedActivity();
		assertEquals(TopActivity.class.getName(), top.getComponent().getClassName());
		assertTrue((top.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		clear.findViewById(R.id.btn_next_stage).performClick();
		Intent next = shadowOf(clear).getNextStartedActivity();
		// Both buttons start their screen with FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Stage 2 asks for 400: 200 carried on is not enough.
		GameActivity stage2 = Robolectric.buildActivity(GameActivity.class, next).setup().get();
		knownBoard(stage2);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// No screen opens after the tick, and the countdown runs on.
		assertNull(shadowOf(stage2).getNextStartedActivity());
		assertEquals("59", stage2.gameView.timerText);
	}

	@Test
	public void clearScreenKeepsABetterHiscoreAndSwallowsBack() {
		// A stored hiscore of 500 beats 200, so only startscore changes.
		RuntimeEnvironment.getApplication().getSharedPreferences(Game_clearActivity.MYPREFS, 0).edit().putInt("hiscore", 500).commit();
		StageInfo.gameScore = 200;
		Game_clearActivity clear = Robolectric.buildActivity(Game_clearActivity.class).setup().get();
		SharedPreferences prefs = clear.getSharedPreferences(Game_clearActivity.MYPREFS, 0);
		assertEquals(500, prefs.getInt("hiscore", 0));
		assertEquals(200, prefs.getInt("startscore", 0));
		// Back is consumed on key down, and after key up the screen is still not finishing.
		assertTrue(clear.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		clear.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(clear.isFinishing());
	}

	@Test
	public void timeUpReturnsToTheTitleScreen() throws Exception {
		GameActivity activity = startStage().get();
		knownBoard(activity);
		// Sixty seconds count the timer down to 0, which sends the player to the title screen.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("0", activity.gameView.timerText);
		Intent top = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopActivity.class.getName(), top.getComponent().getClassName());
		assertTrue((top.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
