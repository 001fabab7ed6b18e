/*
 * Robolectric tests of how MainActivity takes input from game pads and TV remotes. Each test
 * registers fake input devices with the shadow InputManager and drives the game through Play,
 * which pumps real-time frames. Key and joystick events go to the activity, and the tests read the
 * common pad state the game keeps. GameActivity.isGamePadActive is static, so stop() resets it and
 * destroys the activity after every test. Other tests cover a touch leaving pad mode, focus
 * wrapping in a CButtonContainer, and a TV starting in pad mode.
 */
package com.prilanor.macedefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.res.Configuration;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.prilanor.engine.GameActivity;
import com.prilanor.engine.GamePadState;
import com.prilanor.engine.InputState;
import com.prilanor.macedefense.MainActivity.EGMODE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Game pads and TV remotes as Android reports them: InputDevices with their sources. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2048dp-h1536dp-land-mdpi")
public class GamePadTest {
	/**
	 * Sources are bit flags, so OR-ing them describes one device that reports as both a gamepad
	 * and a joystick.
	 */
	static final int PAD = InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK;
	Play p = new Play();

	@After
	public void stop() {
		// The static flag outlives the activity, so without this reset the next test would begin
		// in pad mode.
		GameActivity.isGamePadActive = false;
		p.controller.pause().stop().destroy();
	}

	/**
	 * Registers a device under the given id, named "dev" plus the id, with an X axis ranging from
	 * -1 to 1 on the joystick source.
	 */
	static void device(int id, int sources) {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class))
				.addInputDevice(new InputDevice.Builder().setId(id).setName("dev" + id).setSources(sources)
						.addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.1f, 0, 0).build());
	}

	/**
	 * Runs 1 second so the consent dialog can appear, presses its positive button, then polls up
	 * to 50 times at 0.1 seconds (about 5 seconds) until the splash screen exists.
	 */
	void start() throws Exception {
		p.start();
		p.run(1);
		p.dialog(1);
		for (int i = 0; i < 50 && p.game.splashScreen == null; i++) // the game starts after the consent
			p.run(0.1f);
	}

	void key(int id, int action, int code) {
		// The device id is the seventh constructor argument and tells the game which device sent
		// the key. The short run afterwards lets a frame pick up the event.
		p.game.dispatchKeyEvent(new KeyEvent(0, 0, action, code, 0, 0, id, 0));
		p.run(0.05f);
	}

	float pad(int slot) {
		// Slots are indexed by GamePadState constants: buttons read 1 while held and 0 when
		// released, and axes carry their value.
		return p.game.currentCommonGamePadState.trigger[slot];
	}

	void motion(int id, float hatX, float stickX) {
		MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
		MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
		pc.setAxisValue(MotionEvent.AXIS_HAT_X, hatX);
		pc.setAxisValue(MotionEvent.AXIS_X, stickX);
		// Builds one pointer that carries both the hat and the stick X, with the joystick source
		// and the device id.
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { pp },
				new MotionEvent.PointerCoords[] { pc }, 0, 0, 1, 1, id, 0, InputDevice.SOURCE_JOYSTICK, 0);
		shadowOf(e).setDevice(InputDevice.getDevice(id)); // Robolectric's event does not look its device up
		p.game.dispatchGenericMotionEvent(e);
		e.recycle();
		p.run(0.05f);
	}

	/**
	 * Polls up to 100 times at 0.2 seconds (20 seconds) and then asserts, so a mode that is never
	 * reached fails here.
	 */
	void until(EGMODE mode) {
		for (int i = 0; i < 100 && p.game.GameMode != mode; i++)
			p.run(0.2f);
		assertEquals(mode, p.game.GameMode);
	}

	@Test
	public void padAndRemoteFoundAtStartUntilATouch() throws Exception {
		device(5, PAD);
		device(6, InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_DPAD);
		start();
		// Pad devices that are present at start do not turn pad mode on; the first key from one
		// does.
		assertFalse(GameActivity.isGamePadActive);
		key(5, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
		assertEquals(1, pad(GamePadState.BUTTON_A), 0);
		assertTrue(GameActivity.isGamePadActive);
		key(5, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
		assertEquals(0, pad(GamePadState.BUTTON_A), 0);
		// The remote's D-pad keys fill the same slots as a pad's.
		key(6, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		key(6, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, pad(GamePadState.BUTTON_DPAD_UP), 0);
		assertEquals(1, pad(GamePadState.BUTTON_DPAD_CENTER), 0);
		key(6, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, pad(GamePadState.BUTTON_DPAD_CENTER), 0);
		// Releasing the center key leaves up held, because each slot is tracked on its own.
		assertEquals(1, pad(GamePadState.BUTTON_DPAD_UP), 0);
		// a touch wins over buttons still held
		p.touch(MotionEvent.ACTION_DOWN, 1000, 100);
		assertFalse(GameActivity.isGamePadActive);
		p.touch(MotionEvent.ACTION_UP, 1000, 100);
		assertFalse(GameActivity.isGamePadActive);
	}

	@Test
	public void padPluggedInLaterIsFoundByItsFirstKey() throws Exception {
		start();
		// Added after start, so only its first key event can make the game aware of it.
		device(7, PAD);
		key(7, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, pad(GamePadState.BUTTON_DPAD_DOWN), 0);
		// stick moves leave a key-held D-pad alone; a hat reading takes the D-pad over
		motion(7, 0, 0.5f);
		assertEquals(0.5f, pad(GamePadState.AXIS_STICK_LEFT_X), 0);
		assertEquals(1, pad(GamePadState.BUTTON_DPAD_DOWN), 0);
		motion(7, 1, 0);
		assertEquals(1, pad(GamePadState.BUTTON_DPAD_RIGHT), 0);
		assertEquals(0, pad(GamePadState.BUTTON_DPAD_DOWN), 0);
	}

	@Test
	public void padAndRemoteConfirmTheRewardPanelAndBLeavesTheLostLevel() throws Exception {
		device(5, PAD);
		device(6, InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_DPAD);
		start();
		until(EGMODE.GMODE_MENU);
		p.tap(p.game.menuScreen.reward);
		assertTrue(p.game.menuScreen.rewardClass.bRewardPanelActive);
		key(5, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
		key(5, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
		assertFalse(p.game.menuScreen.rewardClass.bRewardPanelActive);
		p.tap(p.game.menuScreen.reward);
		assertTrue(p.game.menuScreen.rewardClass.bRewardPanelActive);
		key(6, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		key(6, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(p.game.menuScreen.rewardClass.bRewardPanelActive);
		p.tap(p.game.menuScreen.play);
		until(EGMODE.GMODE_LEVELCHOOSER);
		p.game.tutorialStarted = true; // seen before: its panel would hold the first level
		p.tap(p.game.levelChooserScreen.play);
		until(EGMODE.GMODE_GAME);
		p.run(1);
		p.game.gameLoopScreen.lives = 0; // the game's own check then ends the level as lost
		p.run(0.5f);
		assertTrue(p.game.gameLoopScreen.levelDone);
		// On a lost level's end screen, B returns the game to the level chooser.
		key(5, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B);
		key(5, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B);
		until(EGMODE.GMODE_LEVELCHOOSER);
	}

	@Test
	public void padFocusWrapsAroundARowAndAColumn() throws Exception {
		p.start();
		// This test uses the started game only to construct the container; no frames run.
		CButtonContainer c = new CButtonContainer(p.game);
		CButton[] b = new CButton[3]; // one row, which is also one column: b0 b1 b2
		for (int i = 0; i < 3; i++)
			c.addButton(b[i] = new CButton(null, 0, 0, 0, 0, 1, 1));
		b[0].setButtonTree(null, b[1], null, b[1]);
		b[1].setButtonTree(b[0], b[2], b[0], b[2]);
		b[2].setButtonTree(b[1], null, b[1], null);
		InputState in = new InputState();
		// The end button is b[2 - start]. For example, {1, 0, 2} starts on b2, moves right past
		// the row's end and must land on b0.
		int[][] moves = { { 1, 0, 2 }, { -1, 0, 0 }, { 0, -1, 0 }, { 0, 1, 2 } }; // x, y, the end active
		for (int[] m : moves) {
			c.setButtonActive(b[m[2]]);
			in.xaxis = m[0];
			in.yaxis = m[1];
			c.update(0, in);
			assertSame(b[2 - m[2]], c.getActiveButton());
		}
	}

	@Test
	public void tvStartsInPadMode() throws Exception {
		// Set before start so that the activity sees television mode when it is created.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(UiModeManager.class))
				.setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
		p.start();
		assertTrue(p.game.isTV);
		assertTrue(GameActivity.isGamePadActive);
	}
}
