package com.prilanor.macedefense;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.opengl.GLSurfaceView;

import com.android.vending.billing.StoreService;
import com.prilanor.engine.CLayoutObj;
import com.prilanor.engine.CRectangle;
import com.prilanor.engine.GameActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays Android's part for MainActivity under Robolectric (launcher intent, lifecycle,
 * the GL thread's renderer calls in real time, the store app's billing service) and takes typed
 * commands: tap X Y, drag X1 Y1 X2 Y2, back, wait SECONDS, dialog N, quit.
 * Not a test; the tests use its host methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2048dp-h1536dp-land-mdpi")
public class Play {
	public static void main(String[] args) throws Exception {
		System.getProperties().put("play.in", System.in); // the sandbox gets its own System.in
		org.junit.runner.Result r = JUnitCore.runClasses(Play.class);
		for (org.junit.runner.notification.Failure f : r.getFailures())
			System.out.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	ActivityController<?> controller;
	MainActivity game;
	int dialogs, toasts;

	/** Starts MainActivity as the launcher does, with the store's billing service in place. */
	MainActivity start() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", StoreService.class.getName()), store().onBind(null));
		// a device plays the asset music (the only media the game opens): a minute long, prepared at once
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup();
		game = (MainActivity) controller.get();
		GameActivity.Renderer.onSurfaceCreated(null, null);
		GameActivity.Renderer.onSurfaceChanged(null, 2048, 1536);
		return game;
	}

	/** What the game asked the store to buy. */
	final List<String> asked = new java.util.ArrayList<String>();

	/** The store app's service; it notes what the game asks to buy. */
	StoreService store() {
		return new StoreService() {
			@Override
			protected android.os.Bundle buyIntent(String sku) {
				asked.add(sku);
				return super.buyIntent(sku);
			}
		};
	}

	/** Runs frames in real time for the given seconds, idling the main looper between them. */
	void run(float seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			long t = System.currentTimeMillis();
			GameActivity.Renderer.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idle();
			LockSupport.parkNanos(16000000);
			SystemClock.sleep(System.currentTimeMillis() - t); // the looper's clock keeps step with the real one
		} while (System.currentTimeMillis() < end);
	}

	View glView() {
		return find((ViewGroup) game.getWindow().getDecorView());
	}

	static View find(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof GLSurfaceView)
				return v;
			if (v instanceof ViewGroup && find((ViewGroup) v) != null)
				return find((ViewGroup) v);
		}
		return null;
	}

	void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		glView().dispatchTouchEvent(e);
		e.recycle();
		run(0.1f);
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		run(0.3f);
	}

	void tap(CLayoutObj o) {
		tap(o.pos.X + o.XOffset + o.Width / 2f, o.pos.Y + o.YOffset + o.Height / 2f);
	}

	void tap(CRectangle r) {
		tap(r.X + r.Width / 2, r.Y + r.Height / 2);
	}

	void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++)
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(0.3f);
	}

	void back() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(0.5f);
	}

	static final int[] BUTTONS = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };

	/** Presses button n (1 positive, 2 negative, 3 neutral) of the dialog on screen. */
	void dialog(int n) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog && d.isShowing())
			((AlertDialog) d).getButton(BUTTONS[n - 1]).performClick();
		run(0.5f);
	}

	/** What a person would notice since the last call. */
	String report() {
		StringBuilder s = new StringBuilder("mode " + game.GameMode);
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++) {
			Dialog d = shown.get(dialogs);
			s.append("\ndialog: ").append(shadowOf(d).getTitle());
			if (d instanceof AlertDialog) {
				s.append(" | ").append(shadowOf((AlertDialog) d).getMessage());
				for (int i = 0; i < 3; i++) {
					Button b = ((AlertDialog) d).getButton(BUTTONS[i]);
					if (b != null && b.getText().length() > 0)
						s.append(" [").append(i + 1).append(' ').append(b.getText()).append(']');
				}
			}
		}
		for (; toasts < ShadowToast.shownToastCount(); toasts++)
			s.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
		for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null;)
			s.append("\nintent: ").append(i.getAction()).append(' ').append(i.getData());
		if (game.isFinishing())
			s.append("\nfinished");
		return s.toString();
	}

	@Test
	public void play() throws Exception {
		start();
		run(1);
		System.out.println(report());
		BufferedReader in = new BufferedReader(new InputStreamReader((java.io.InputStream) System.getProperties().get("play.in")));
		for (String line; (line = in.readLine()) != null;) {
			String[] a = line.trim().split("\\s+");
			float[] n = new float[a.length];
			for (int i = 1; i < a.length; i++)
				n[i] = Float.parseFloat(a[i]);
			switch (a[0]) {
			case "tap": tap(n[1], n[2]); break;
			case "drag": drag(n[1], n[2], n[3], n[4]); break;
			case "back": back(); break;
			case "wait": run(n[1]); break;
			case "dialog": dialog((int) n[1]); break;
			case "quit": controller.pause().stop().destroy(); return;
			default: System.out.println("? " + line); continue;
			}
			System.out.println(report());
			if (game.isFinishing())
				return;
		}
	}
}
