package com.synolix.androidgame;

/**
 * The running game: the score carries on from stage to stage.
 */
public class StageInfo {

	static int gameScore;
	static int stage = 1;
}
