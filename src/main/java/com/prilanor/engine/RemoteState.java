package com.prilanor.engine;

import android.os.Vibrator;

import java.util.Arrays;

/**
 * Input of one TV remote or D-pad keyboard. trigger slots (1 while held): 0 select, 2 start,
 * 3 menu, 4 left, 5 right, 6 up, 7 down, 8 ok, 9 play/pause, 10 rewind, 11 fast forward.
 */
public class RemoteState {
	static final int[] PAD_BUTTON = { GamePadState.BUTTON_SELECT, -1, GamePadState.BUTTON_START,
			GamePadState.BUTTON_MENU, GamePadState.BUTTON_DPAD_LEFT, GamePadState.BUTTON_DPAD_RIGHT,
			GamePadState.BUTTON_DPAD_UP, GamePadState.BUTTON_DPAD_DOWN, GamePadState.BUTTON_DPAD_CENTER };

	public int deviceID;
	public float[] trigger = new float[12];
	public boolean isConnected;
	public Vibrator vibrator;

	public void reset() {
		Arrays.fill(trigger, 0);
		isConnected = false;
	}

	public void copyToState(RemoteState o) {
		System.arraycopy(trigger, 0, o.trigger, 0, trigger.length);
		o.deviceID = deviceID;
		o.isConnected = isConnected;
		o.vibrator = vibrator;
	}

	/**
	 * Adds the pressed keys that have a gamepad button to the pad state o; the media keys have none.
	 */
	public void copyToStateIfTrue(GamePadState o) {
		for (int i = 0; i < PAD_BUTTON.length; i++)
			if (PAD_BUTTON[i] >= 0 && trigger[i] != 0)
				o.trigger[PAD_BUTTON[i]] = trigger[i];
	}
}
