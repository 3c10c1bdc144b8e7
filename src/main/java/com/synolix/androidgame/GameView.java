/*
 * Runs an 8×8 match-three board as a custom view: a self-rescheduling tick (run) advances
 * animations through logic() and repaints through paintPlaying. Board state lives in body (block
 * kinds 1–6, 0 for empty), tempMove (per-cell slide codes for the current animation) and clear
 * (cells marked for removal), and the logic, drawing and input methods all share it. The flags
 * isDown, isClear, isExchange and isReExchange drive a sequence of fall, check, swap and swap
 * back, each lasting moveFrameMax or clearFrameMax ticks. Touch and D-pad input is ignored while
 * any of them is set. Input moves a cursor and, when a cell is selected, swaps it with a
 * neighbour; matches add score to StageInfo and hand effect positions to bomb.
 */
package com.synolix.androidgame;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class GameView extends View implements Runnable {

	private static final int MAX_STREAMS = 10;
	static final int ST_PLAYING = 2;
	/**
	 * Static and public, so other classes see the size passed to the most recently constructed
	 * view; set in the constructor.
	 */
	public static int SCREEN_W = 0, SCREEN_H = 0;  //设备屏幕尺寸
	/**
	 * Static, so a state set through toState outlives the view instance; onDraw paints only
	 * ST_PLAYING.
	 */
	static int gameState = ST_PLAYING;
	private final int[] mSound = new int[5];
	/**
	 * Tick period in milliseconds that run() uses to reschedule itself.
	 */
	private final int delay = 50;
	public String timerText = "60";
	private Bitmap bg, bmTop, imgScore, imgStage, pause, cursor1, cursor2;
	Paint paint = new Paint();
	/**
	 * Side of one square cell in pixels: the screen width split into BODY_W columns. The board
	 * height reuses this value, so cells stay square.
	 */
	int caseWidth = 0;
	final int BODY_W = 8;  //一行的方块数量
	final int BODY_H = 8;  //一列的方块数量
	Random random = new Random();
	/**
	 * A sliding block moves this many pixels per frame, so after moveFrame frames it is drawn
	 * moveFrame*8 px from the cell it left.
	 */
	final int moveSpeed = 8;  //方块每帧移动的像素
	final int clearFrameMax = 8;  //方块消除动画的帧数
	final int moveFrameMax = 8;  //方块移动的帧数
	final int blockCount = 6;  //方块球的种类数
	private final Bitmap[] block = new Bitmap[blockCount];  //方块球图片
	private Bitmap imgNum01, imgNum02;  //imgNum01和imgNum02是数字图片，用来显示分数和关卡
	/**
	 * Starts at -1, so the cursor is drawn one cell up and left of the board until a touch picks a
	 * cell, and the centre key is ignored until then.
	 */
	int currentX = -1;  //指针所在的方块列
	int currentY = -1;  //指针所在的方块行
	int stageSpace, scoreSpace;  //图片间隔
	double goalScore = 200;
	/**
	 * Indexed [column][row]; 0 means empty and 1..blockCount are kinds, drawn with block[kind-1].
	 */
	int[][] body = new int[BODY_W][BODY_H];  //每个格子中的方块种类
	/**
	 * Per-cell slide code laid out like a phone keypad around the cell. Codes 1–3 mean the block
	 * comes from the row above (left, same, right column), 4 and 6 from the left and right, and
	 * 7–9 from the row below; 0 or 5 means no slide.
	 */
	int[][] tempMove = new int[BODY_W][BODY_H];
	/**
	 * checkClear marks cells of a found run with 1 and resets them to 0 in the same call.
	 */
	int[][] clear = new int[BODY_W][BODY_H];
	private final SoundPool mSePlayer;
	int beginDrawX = 0;  //画面绘制的开始点
	int beginDrawY = 0;
	/**
	 * Starts true while body is all zeros, so the first ticks fill the board by letting new blocks
	 * fall in.
	 */
	boolean isDown = true;
	boolean isClear;
	boolean isExchange;  //是否更换状态
	boolean isReExchange;
	int moveFrame;
	int clearFrame;
	int selectedX;
	int selectedY;
	boolean isSelected;  //是否有触摸选中方块
	/**
	 * Shown score, which catches up with StageInfo.gameScore in logic() instead of jumping.
	 */
	int iDisScore;  //显示中的分数
	Bomb bomb;
	Context context;

	public GameView(Context con, int w, int h) {
		super(con);
		context = con;

		setFocusable(true);

		mSePlayer = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		mSound[0] = mSePlayer.load(context, R.raw.kouka, 1);

		paint.setColor(Color.GRAY);
		paint.setTextSize(22);

		SCREEN_W = w;
		SCREEN_H = h;
		caseWidth = w / BODY_W;
		// Centres the board. Subtraction binds before >>, so this is half the leftover width.
		// Example: 480×800 gives caseWidth 60, beginDrawX 0 and beginDrawY (800-480)>>1 = 160.
		beginDrawX = SCREEN_W - caseWidth * BODY_W >> 1;
		beginDrawY = SCREEN_H - caseWidth * BODY_H >> 1;
		loadImages();
		// Effects receive the block images; checkClear passes kind-1 as the image index.
		bomb = new Bomb(block, SCREEN_W, SCREEN_H);
	}

	/**
	 * Renders the drawable stretched to w×h into a new ARGB_8888 bitmap and returns it.
	 */
	public Bitmap createImage(Drawable tile, int w, int h) {
		//设置Bitmap绘制质量
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		tile.setBounds(0, 0, w, h);
		tile.draw(canvas);
		return bitmap;
	}

	public void loadImages() {
		//加载图像资源
		Resources r = this.getResources();
		// Build.VERSION.SDK is a string, so it is parsed before being compared with the API level
		// constant; lower levels get game_bg320.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			bg = BitmapFactory.decodeResource(r, R.drawable.game_bg);
		} else {
			bg = BitmapFactory.decodeResource(r, R.drawable.game_bg320);
		}
		bmTop = BitmapFactory.decodeResource(r, R.drawable.game_top);
		cursor1 = BitmapFactory.decodeResource(r, R.drawable.cursor1);
		cursor2 = BitmapFactory.decodeResource(r, R.drawable.cursor2);
		imgNum01 = BitmapFactory.decodeResource(r, R.drawable.num01);
		imgNum02 = BitmapFactory.decodeResource(r, R.drawable.num02);
		imgScore = BitmapFactory.decodeResource(r, R.drawable.imgscore);
		imgStage = BitmapFactory.decodeResource(r, R.drawable.imgstage);
		// The label widths become the x where the digits start, so each number is drawn right
		// after its label.
		scoreSpace = imgScore.getWidth();
		stageSpace = imgStage.getWidth();

		// Indices 0..5 match body kinds 1..6.
		block[0] = BitmapFactory.decodeResource(r, R.drawable.star0);
		block[1] = BitmapFactory.decodeResource(r, R.drawable.star1);
		block[2] = BitmapFactory.decodeResource(r, R.drawable.star2);
		block[3] = BitmapFactory.decodeResource(r, R.drawable.star3);
		block[4] = BitmapFactory.decodeResource(r, R.drawable.star4);
		block[5] = BitmapFactory.decodeResource(r, R.drawable.star5);
		pause = BitmapFactory.decodeResource(r, R.drawable.stop_btn);
	}

	public void toState(int state) {
		gameState = state;
	}

	public void logic() {
		bomb.move();
		if (iDisScore < StageInfo.gameScore) {
			// Closes half the gap plus one on each tick and never overshoots. Example: going from
			// 0 toward 30 shows 16, 24, 28, then 30.
			iDisScore += ((StageInfo.gameScore - iDisScore) / 2) + 1;
		}
		//消除动画处理
		if (isClear) {
			clearFrame++;
			if (clearFrame >= clearFrameMax) {
				clearFrame = 0;
				isClear = false;
				// When the clear animation ends, the emptied cells start falling.
				isDown = doDown();  //消除后的下落处理
			}
		}
		//下落动画处理
		if (isDown || isExchange || isReExchange) {
			moveFrame++;
		}
		if (isDown && moveFrame >= moveFrameMax) {
			moveFrame = 0;
			// doDown fills at most one gap per column per call, so this repeats every moveFrameMax
			// ticks until no column has a gap. Only then are new runs checked, and a new run can
			// start another clear and fall.
			isDown = doDown();  //true表示还有方块在下落
			if (!isDown) {
				isClear = checkClear();
			}
		}

		if (isExchange && moveFrame >= moveFrameMax) {
			moveFrame = 0;
			isExchange = false;
			// Drops the swap codes before checking, so the board draws still.
			tempMove = new int[BODY_W][BODY_H];
			isClear = checkClear();
			// A swap that makes no run is undone. doExchange, with the same cursor and anchor,
			// swaps the two blocks back and sets the reversed slide codes.
			if (!isClear) {
				isReExchange = true;
				doExchange();
			}
		}
		// The swap-back only waits for its animation to end, because body was already restored.
		if (isReExchange && moveFrame >= moveFrameMax) {
			tempMove = new int[BODY_W][BODY_H];
			moveFrame = 0;
			isReExchange = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only ST_PLAYING draws anything.
		switch (gameState) {
			case ST_PLAYING:
				try {
					paintPlaying(canvas);
				} catch (Exception e) {
				}
				break;
		}
	}

	private void paintPlaying(Canvas canvas) {
		canvas.drawColor(Color.green(512));
		canvas.clipRect(0, 0, SCREEN_W, SCREEN_H);
		// bmTop is drawn twice, once at the top edge and once at the bottom edge.
		canvas.drawBitmap(bmTop, 0, 0, paint);  //绘制背景
		canvas.drawBitmap(bmTop, 0, SCREEN_H - bmTop.getHeight(), paint);
		//background
		canvas.drawBitmap(bg, beginDrawX, beginDrawY, paint);

		//pause_button
		canvas.drawBitmap(pause, canvas.getWidth() - 115, 10, paint);
		//剩余时间显示
		paint.setColor(Color.BLACK);
		paint.setTextSize(40);
		canvas.drawText(timerText, canvas.getWidth() - 50, 150, paint);

		// Each cell is drawn at its grid position, or at the cell named by its tempMove code
		// shifted by the progress so far. Example: code 2 at row j draws at (j-1)*caseWidth +
		// moveFrame*8, sliding down from the row above. Positions are relative to the board
		// origin, which paintBlock adds.
		for (int i = 0; i < tempMove.length; i++) {
			for (int j = 0; j < tempMove[i].length; j++) {
				switch (tempMove[i][j]) {
					case 1:
						paintBlock(canvas, body[i][j], (i - 1) * caseWidth + moveFrame * moveSpeed, (j - 1) * caseWidth + moveFrame * moveSpeed);
						break;
					case 2:
						paintBlock(canvas, body[i][j], i * caseWidth, (j - 1) * caseWidth + moveFrame * moveSpeed);
						break;
					case 3:
						paintBlock(canvas, body[i][j], (i + 1) * caseWidth - moveFrame * moveSpeed, (j - 1) * caseWidth + moveFrame * moveSpeed);
						break;
					case 4:
						paintBlock(canvas, body[i][j], (i - 1) * caseWidth + moveFrame * moveSpeed, j * caseWidth);
						break;
					case 6:
						paintBlock(canvas, body[i][j], (i + 1) * caseWidth - moveFrame * moveSpeed, j * caseWidth);
						break;
					case 7:
						paintBlock(canvas, body[i][j], (i - 1) * caseWidth + moveFrame * moveSpeed, (j + 1) * caseWidth - moveFrame * moveSpeed);
						break;
					case 8:
						paintBlock(canvas, body[i][j], i * caseWidth, (j + 1) * caseWidth - moveFrame * moveSpeed);
						break;
					case 9:
						paintBlock(canvas, body[i][j], (i + 1) * caseWidth - moveFrame * moveSpeed, (j + 1) * caseWidth - moveFrame * moveSpeed);
						break;
					default:
						// Cells marked in clear are skipped; emptied cells hold kind 0, which
						// paintBlock does not draw.
						if (clear[i][j] == 0) {
							paintBlock(canvas, body[i][j], i * caseWidth, j * caseWidth);
						}
						break;
				}
			}
		}

		canvas.drawBitmap(imgScore, 3, 10, paint);
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The digit slot size scales with caseWidth, with a different ratio on older API
			// levels.
			paintNumber(canvas, iDisScore, scoreSpace, 10, caseWidth * 15 / 44, caseWidth * 35 / 44);

		} else {
			paintNumber(canvas, iDisScore, scoreSpace, 10, caseWidth * 15 / 40, caseWidth * 35 / 40);
			Log.d("s", "idis" + String.valueOf(iDisScore));
		}
		//cursor
		canvas.drawBitmap(isSelected ? cursor1 : cursor2, beginDrawX + currentX * caseWidth, beginDrawY + currentY * caseWidth, paint);

		canvas.drawBitmap(imgStage, 3, 80, paint);//关卡数字
		// Stage is forced to at least 1 before drawing, and the change is written back to
		// StageInfo.
		if (StageInfo.stage <= 0) {
			StageInfo.stage = 1;
		}
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			paintStage(canvas, StageInfo.stage, stageSpace, 80, caseWidth * 15 / 44, caseWidth * 35 / 44);
		} else {
			paintStage(canvas, StageInfo.stage, stageSpace, 80, caseWidth * 15 / 40, caseWidth * 35 / 40);
			Log.d("s", "stage" + String.valueOf(StageInfo.stage));
		}
		// Effects are drawn last, over the board and the labels.
		bomb.paint(canvas, paint);
	}

	// 消除后的处理，下落
	private boolean doDown() {
		// For each column, scans up from the bottom for the lowest empty cell and shifts every
		// block above it down one row. It puts a random kind 1–6 in row 0 and marks those cells
		// with code 2 so they slide in from above. The break limits this to one gap per column,
		// and the return value tells whether any column had a gap.
		boolean isFalling = false;
		for (int i = 0; i < body.length; i++) {
			for (int j = body[i].length - 1; j >= 0; j--) {
				// Cells below the gap are reset, so they draw still.
				tempMove[i][j] = 0;
				if (body[i][j] == 0) {
					isFalling = true;
					for (int k = j; k >= 0; k--) {
						tempMove[i][k] = 2;
						if (k == 0) {
							// nextInt() % blockCount lies in -5..5, so abs gives 0..5 and adding
							// one gives 1..6.
							body[i][k] = Math.abs(random.nextInt() % blockCount) + 1;
						} else {
							body[i][k] = body[i][k - 1];
						}
					}
					break;
				}
			}
		}
		return isFalling;
	}

	//移动所经过的路线判定
	private void doExchange() {
		// Codes are chosen from the cursor (current) relative to the anchor (selected), and each
		// cell gets the code for where its new block comes from. Example: a cursor one column
		// right of the anchor gives the cursor cell 4 (from the left) and the anchor 6 (from the
		// right).
		if (currentX - selectedX == -1) {
			if (currentY - selectedY == -1) {
				tempMove[currentX][currentY] = 9;
				tempMove[selectedX][selectedY] = 1;
			} else if (currentY - selectedY == 0) {
				tempMove[currentX][currentY] = 6;
				tempMove[selectedX][selectedY] = 4;
			} else if (currentY - selectedY == 1) {
				tempMove[currentX][currentY] = 3;
				tempMove[selectedX][selectedY] = 7;
			}
		} else if (currentX - selectedX == 0) {
			if (currentY - selectedY == -1) {
				tempMove[currentX][currentY] = 8;
				tempMove[selectedX][selectedY] = 2;
			} else if (currentY - selectedY == 1) {
				tempMove[currentX][currentY] = 2;
				tempMove[selectedX][selectedY] = 8;
			}
		} else if (currentX - selectedX == 1) {
			if (currentY - selectedY == -1) {
				tempMove[currentX][currentY] = 7;
				tempMove[selectedX][selectedY] = 3;
			} else if (currentY - selectedY == 0) {
				tempMove[currentX][currentY] = 4;
				tempMove[selectedX][selectedY] = 6;
			} else if (currentY - selectedY == 1) {
				tempMove[currentX][currentY] = 1;
				tempMove[selectedX][selectedY] = 9;
			}
		}

		// The swap happens at once; the slide is only drawn over the following ticks.
		int temp = body[selectedX][selectedY];
		body[selectedX][selectedY] = body[currentX][currentY];
		body[currentX][currentY] = temp;
	}

	//消除判定
	private boolean checkClear() {
		// Each cell that sits in the middle of three equal kinds along a column or a row marks all
		// three, so longer and crossing runs are covered by overlapping marks.
		for (int i = 0; i < body.length; i++) {
			for (int j = 0; j < body[i].length; j++) {
				if (j > 0 && j < (body[i].length - 1)) {
					if (body[i][j] == body[i][j - 1] && body[i][j] == body[i][j + 1]) {
						clear[i][j + 1] = clear[i][j - 1] = clear[i][j] = 1;
					}
				}
				if (i > 0 && i < (body.length - 1)) {
					if (body[i][j] == body[i - 1][j] && body[i][j] == body[i + 1][j]) {
						clear[i + 1][j] = clear[i - 1][j] = clear[i][j] = 1;
					}
				}
			}
		}
		boolean clearBlock = false;
		// Each marked cell becomes an effect at its screen position, is emptied, adds 10 to
		// StageInfo.gameScore and plays the sound, so a run of three scores 30.
		for (int i = 0; i < BODY_W; i++) {
			for (int j = 0; j < BODY_H; j++) {
				if (clear[i][j] == 1) {
					clearBlock = true;
					bomb.add(beginDrawX + caseWidth * i, beginDrawY + caseWidth * j, body[i][j] - 1);
					body[i][j] = clear[i][j] = 0;
					StageInfo.gameScore += 10;
					try {
						mSePlayer.play(mSound[0], 1.0f, 1.0f, 0, 0, 1.0f);
					} catch (Exception e) {

					}
				}
			}
		}
		return clearBlock;
	}

	private void paintBlock(Canvas canvas, int index, int x, int y) {
		// Kinds are 1-based, so kind 0 (empty) becomes -1 and draws nothing.
		index--;
		if (index >= 0 && index < block.length) {
			canvas.save();
			// Clipping to the board hides blocks that slide in from outside it, such as new blocks
			// entering from row -1.
			canvas.clipRect(beginDrawX, beginDrawY, beginDrawX + caseWidth * BODY_W, beginDrawY + caseWidth * BODY_H);
			canvas.drawBitmap(block[index], beginDrawX + x, beginDrawY + y, paint);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:       //点击屏幕
				// Input waits until all fall, clear and swap animations have finished.
				if (isDown || isClear || isExchange || isReExchange || moveFrame != 0) {
					break;
				}
				// This box matches where the pause image is drawn: 115 px from the right edge and
				// 10 px from the top.
				if (event.getX() > SCREEN_W - 115 && event.getX() < SCREEN_W - 115 + pause.getWidth() && event.getY() > 10 && event.getY() < 10 + pause.getHeight()) {
					Intent intent = new Intent(context, PauseActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
				if (event.getX() > beginDrawX && event.getX() < (beginDrawX + caseWidth * BODY_W)) {
					if (event.getY() > beginDrawY && event.getY() < (beginDrawY + caseWidth * BODY_H)) {
						// A second touch swaps the selected block one step toward the touched
						// cell, whatever the distance; touching the selected cell again deselects
						// it.
						if (isSelected) {
							int moveX = (int) ((event.getX() - beginDrawX) / caseWidth);
							int moveY = (int) ((event.getY() - beginDrawY) / caseWidth);
							if (moveX > selectedX) {
								if (moveY > selectedY) {
									moveRightDown();
								} else if (moveY == selectedY) {
									moveRight();
								} else if (moveY < selectedY) {
									moveRightUp();
								}
							} else if (moveX == selectedX) {
								if (moveY > selectedY) {
									moveDown();
								} else if (moveY == selectedY) {
									isSelected = false;
								} else if (moveY < selectedY) {
									moveUp();
								}
							} else if (moveX < selectedX) {
								if (moveY > selectedY) {
									moveLeftDown();
								} else if (moveY == selectedY) {
									moveLeft();
								} else if (moveY < selectedY) {
									moveLeftUp();
								}
							}
						} else {
							// The first touch sets both the cursor and the anchor to the touched
							// cell.
							isSelected = true;
							currentX = (int) ((event.getX() - beginDrawX) / caseWidth);
							currentY = (int) ((event.getY() - beginDrawY) / caseWidth);
							selectedX = currentX;
							selectedY = currentY;
						}
					}
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (isDown || isClear || isExchange || isReExchange || moveFrame != 0) {
			return super.onKeyDown(keyCode, msg);
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (isDown || isExchange || isReExchange || currentX < 0 || currentY < 0) {
				return super.onKeyDown(keyCode, msg);
			}
			// Centre toggles selection and anchors the swap at the cursor, once the cursor is on the
			// board. Arrows then move the cursor and swap if selected.
			isSelected = !isSelected;
			selectedX = currentX;
			selectedY = currentY;
		} else if (isExchange || isReExchange) {
			return super.onKeyDown(keyCode, msg);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			moveUp();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			moveDown();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			moveLeft();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			moveRight();
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Swaps and starts the swap animation only when a cell is selected; otherwise the cursor just
	 * moved.
	 */
	public void setExchange() {
		if (isSelected) {
			isExchange = true;
			isSelected = false;
			doExchange();
		}
	}

	/**
	 * At an edge the selection is dropped, so the cursor wraps to the opposite side without a
	 * swap. Example: currentX 7 becomes 0.
	 */
	private void moveRightDown() {
		if (currentX == BODY_W - 1 || currentY == BODY_H - 1) {
			isSelected = false;
		}
		currentX = (currentX + 1) % BODY_W;
		currentY = (currentY + 1) % BODY_H;
		setExchange();
	}

	private void moveLeftDown() {
		if (currentX == 0 || currentY == BODY_H - 1) {
			isSelected = false;
		}
		// Decrementing and then adding BODY_W keeps the index non-negative: 0 becomes (-1+8)%8 =
		// 7.
		currentX = (--currentX + BODY_W) % BODY_W;
		currentY = (currentY + 1) % BODY_H;
		setExchange();
	}

	private void moveRightUp() {
		if (currentY == 0 || currentX == BODY_W - 1) {
			isSelected = false;
		}
		currentX = (currentX + 1) % BODY_W;
		currentY = (--currentY + BODY_H) % BODY_H;
		setExchange();
	}

	private void moveLeftUp() {
		if (currentX == 0 || currentY == 0) {
			isSelected = false;
		}
		currentX = (--currentX + BODY_W) % BODY_W;
		currentY = (--currentY + BODY_H) % BODY_H;
		setExchange();
	}

	private void moveUp() {
		if (currentY == 0) {
			isSelected = false;
		}
		currentY = (--currentY + BODY_H) % BODY_H;
		setExchange();
	}

	private void moveDown() {
		if (currentY == BODY_H - 1) {
			isSelected = false;
		}
		currentY = (currentY + 1) % BODY_H;
		setExchange();
	}

	private void moveLeft() {
		if (currentX == 0) {
			isSelected = false;
		}
		currentX = (--currentX + BODY_W) % BODY_W;
		setExchange();
	}

	private void moveRight() {
		if (currentX == BODY_W - 1) {
			isSelected = false;
		}
		currentX = (currentX + 1) % BODY_W;
		setExchange();
	}

	private void paintNumber(Canvas canvas, int num, int x, int y, int w, int h) {
		// Draws each digit by clipping to its w-wide slot and shifting the digit strip left by
		// digit*w, so the glyph at that offset lands in the slot. Example: digit 3 in slot 0 draws
		// the strip at x-3w. The sign is dropped.
		final String tmpStr = Math.abs(num) + "";
		for (int i = 0; i < tmpStr.length(); i++) {
			canvas.save();
			canvas.clipRect(i * w + x, y, (i + 1) * w + x, y + h);
			canvas.drawBitmap(imgNum01, x + (i - Integer.parseInt(tmpStr.charAt(i) + "")) * w, y, paint);
			canvas.restore();
		}
	}

	private void paintStage(Canvas canvas, int num, int x, int y, int w, int h) {
		// Uses the same strip technique as paintNumber, with imgNum02.
		final String tmpSt = Math.abs(num) + "";
		for (int i = 0; i < tmpSt.length(); i++) {
			canvas.save();
			canvas.clipRect(i * w + x, y, (i + 1) * w + x, y + h);
			canvas.drawBitmap(imgNum02, x + (i - Integer.parseInt(tmpSt.charAt(i) + "")) * w, y, paint);
			canvas.restore();
		}

	}

	@Override
	public void run() {
		// Each tick updates state, requests a redraw and reposts itself after delay ms. The loop
		// runs only once something first posts or calls run.
		this.logic();
		this.invalidate();
		this.postDelayed(this, delay);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the sound pool when the view leaves the window.
		mSePlayer.release();
	}
}
