package com.prilanor.engine;

import android.os.Vibrator;

import java.util.Arrays;

/**
 * Input of one game controller, or the merge of all of them. trigger holds the sticks (-1..1),
 * the analog triggers (0..1) and the buttons (1 while held).
 */
public class GamePadState {
	public static final int AXIS_STICK_LEFT_X = 0;
	public static final int AXIS_STICK_LEFT_Y = 1;
	public static final int AXIS_STICK_RIGHT_X = 2;
	public static final int AXIS_STICK_RIGHT_Y = 3;
	public static final int AXIS_TRIGGER_LEFT = 4;
	public static final int AXIS_TRIGGER_RIGHT = 5;
	public static final int BUTTON_A = 6;
	public static final int BUTTON_B = 7;
	public static final int BUTTON_X = 8;
	public static final int BUTTON_Y = 9;
	public static final int BUTTON_SHOULDER_LEFT = 10;
	public static final int BUTTON_SHOULDER_RIGHT = 11;
	public static final int BUTTON_STICK_LEFT = 12;
	public static final int BUTTON_STICK_RIGHT = 13;
	public static final int BUTTON_START = 14;
	public static final int BUTTON_SELECT = 15;
	public static final int BUTTON_MENU = 16;
	public static final int BUTTON_DPAD_CENTER = 17;
	public static final int BUTTON_DPAD_UP = 18;
	public static final int BUTTON_DPAD_DOWN = 19;
	public static final int BUTTON_DPAD_LEFT = 20;
	public static final int BUTTON_DPAD_RIGHT = 21;

	public int deviceID;
	public float[] trigger = new float[22];
	/**
	 * true while the D-pad slots come from key events rather than the hat axes.
	 */
	public boolean dPadKeyCode;
	public boolean isConnected;
	public Vibrator vibrator;

	public void reset() {
		Arrays.fill(trigger, 0);
		dPadKeyCode = false;
		isConnected = false;
	}

	public void copyToState(GamePadState o) {
		System.arraycopy(trigger, 0, o.trigger, 0, trigger.length);
		o.deviceID = deviceID;
		o.dPadKeyCode = dPadKeyCode;
		o.isConnected = isConnected;
		o.vibrator = vibrator;
	}

	/**
	 * Adds this pad's active inputs (non-zero slots) to o.
	 */
	public void copyToStateIfTrue(GamePadState o) {
		for (int i = 0; i < trigger.length; i++)
			if (trigger[i] != 0)
				o.trigger[i] = trigger[i];
	}
}
