package com.prilanor.engine;

/**
 * Turns the touch events GameActivity queued since the last call into a TouchCollection for
 * fingers 0 and 1.
 */
public class TouchPanel {

	static GameActivity game;

	static void init(GameActivity game) {
		TouchPanel.game = game;
	}

	static TouchCollection GetState() {
		TouchCollection state = new TouchCollection();
		GetState(state);
		return state;
	}

	/**
	 * Once a frame: lockTouchEvents picks each finger's event, unLockTouchEvents then moves on to
	 * the newest one, so a tap reads as touched now and as released in the next call.
	 */
	static void GetState(TouchCollection state) {
		game.lockTouchEvents();
		state.pointerCount = 0;
		for (int i = 0; i < 2; i++) {
			state.isTouched[i] = game.isTouchedID(i);
			if (state.isTouched[i])
				state.pointerCount++;
			state.Pos[i].X = game.getTouchX(i);
			state.Pos[i].Y = game.getTouchY(i);
			state.deltaPos[i].X = game.getDeltaTouchX(i);
			state.deltaPos[i].Y = game.getDeltaTouchY(i);
		}
		game.unLockTouchEvents();
	}
}
