/*
 * Drives MainActivity under Robolectric by calling the renderer's surface and frame callbacks
 * directly and idling the main looper after each frame. Touch input, sound playback and sensor
 * release can then be checked frame by frame.
 */
package com.prilanor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.prilanor.macedefense.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * MainActivity with the GL thread's part played by the test: surface 2048x1536, the game's native
 * size, so a touch lands on the same game coordinates.
 */
@RunWith(RobolectricTestRunner.class)
public class InputSoundTest {
	ActivityController<MainActivity> controller;
	MainActivity game;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		game = controller.get();
		GameActivity.Renderer.onSurfaceCreated(null, null);
		GameActivity.Renderer.onSurfaceChanged(null, 2048, 1536);
		// the consent question comes first; the game starts after it is answered
		for (int i = 0; i < 100 && !((GameActivity) game).skipLicenceUpdate; i++) {
			frame();
			if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing())
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// One more frame, so the first game frame has run before a test starts.
		frame();
	}

	@After
	public void stop() {
		// These flags are static and outlive the activity, so they are reset for the next test.
		GameActivity.isGamePadActive = false;
		GameActivity.onSDCard = false;
		controller.pause().stop().destroy();
	}

	void frame() {
		GameActivity.Renderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void touch(int action, long time) {
		// Every touch lands on screen point (600, 500); only the action and event time vary.
		MotionEvent e = MotionEvent.obtain(0, time, action, 600, 500, 0);
		GameActivity.Renderer.glSurface.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void tapWithinOneFrameIsTouchedThenReleased() {
		touch(MotionEvent.ACTION_DOWN, 0);
		touch(MotionEvent.ACTION_UP, 40);
		// A touch is only taken into the state on the next frame.
		assertFalse(game.currentToucheState.AnyTouch());
		frame();
		assertTrue(game.currentToucheState.AnyTouch());
		// unprojected and cut to int: the last unit may be lost
		assertEquals(600, game.currentToucheState.Position(0).X, 1);
		assertEquals(500, game.currentToucheState.Position(0).Y, 1);
		// Each frame moves the current touch state into the previous one, so the tap is seen for
		// exactly one frame.
		frame();
		assertFalse(game.currentToucheState.AnyTouch());
		assertTrue(game.previousToucheState.AnyTouch());
		frame();
		assertFalse(game.previousToucheState.AnyTouch());
	}

	@Test
	public void soundPlaysOnlyWithSoundOn() throws Exception {
		// An empty file is enough, since only the path passed to the sound pool is checked.
		File file = new File(Environment.getExternalStorageDirectory(), "snd/shot.ogg");
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		// Makes CSound load from external storage, where the file was just written.
		GameActivity.onSDCard = true;
		CSound sound = new CSound(game, "snd/shot");
		game.noSound = true;
		sound.play();
		// With noSound set, play does not reach the sound pool.
		assertFalse(shadowOf(game.soundPool).wasPathPlayed(file.getPath()));
		game.noSound = false;
		sound.play();
		assertTrue(shadowOf(game.soundPool).wasPathPlayed(file.getPath()));
	}

	@Test
	public void accelerometerIsLetGoAtDestroy() {
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		game.initAccelerometer();
		assertTrue(shadowOf(sensors).hasListener(game));
		// Destroying the activity must unregister its accelerometer listener.
		controller.pause().stop().destroy();
		assertFalse(shadowOf(sensors).hasListener(game));
		controller = Robolectric.buildActivity(MainActivity.class).setup(); // stop() destroys one again
	}
}
