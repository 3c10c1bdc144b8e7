package com.synolix.androidgame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Clear effect: each cleared block bursts up and out as a piece and falls off the screen, where it
 * is dropped.
 */
public class Bomb {

	private final Bitmap[] block;
	private final int screenW, screenH;
	private final Random random = new Random();
	final ArrayList<int[]> pieces = new ArrayList<int[]>();  //x, y, dx, dy, block image index

	public Bomb(Bitmap[] block, int w, int h) {
		this.block = block;
		screenW = w;
		screenH = h;
	}

	public void add(int x, int y, int kind) {
		pieces.add(new int[]{x, y, random.nextInt(17) - 8, -8 - random.nextInt(8), kind});
	}

	public void move() {
		for (Iterator<int[]> it = pieces.iterator(); it.hasNext(); ) {
			int[] p = it.next();
			p[0] += p[2];
			p[1] += p[3];
			p[3] += 2;  //gravity
			if (p[0] + block[p[4]].getWidth() < 0 || p[0] > screenW || p[1] > screenH) {
				it.remove();
			}
		}
	}

	public void paint(Canvas canvas, Paint paint) {
		for (int[] p : pieces) {
			canvas.drawBitmap(block[p[4]], p[0], p[1], paint);
		}
	}
}
