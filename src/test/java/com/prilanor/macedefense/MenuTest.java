package com.prilanor.macedefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.games.SnapshotsClient;
import com.prilanor.engine.CFile;
import com.prilanor.engine.CFileSystem;
import com.prilanor.engine.CLayoutObj;
import com.prilanor.macedefense.MainActivity.EGMODE;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2048dp-h1536dp-land-mdpi")
public class MenuTest {
	Play p;

	/** Starts the game (answering the consent form on a new install) and runs it to the menu. */
	MainActivity start(Play play, boolean newInstall) throws Exception {
		if (p != null)
			p.controller.pause().stop().destroy();
		p = play;
		p.start();
		if (newInstall) {
			p.run(1);
			p.dialog(1);
		}
		StartTest.toMenu(p);
		return p.game;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static String read(String file) throws Exception {
		try (InputStream in = app().openFileInput(file)) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static void writeByte(String file, int b) throws Exception {
		try (OutputStream out = app().openFileOutput(file, Context.MODE_PRIVATE)) {
			out.write(b);
		}
	}

	static int readInt(String file, int index) throws Exception {
		CFile f = CFileSystem.openFileForReading(file);
		int v = f.readInt();
		for (int i = 0; i < index; i++)
			v = f.readInt();
		f.close();
		return v;
	}

	@Test
	public void soundCycleIsSavedAndObeyed() throws Exception {
		MainActivity g = start(new Play(), true);
		CMenuScreen m = g.menuScreen;
		assertTrue(m.soundon.visible && g.mediaPlayer.isPlaying());
		p.tap(m.soundon);
		assertTrue(m.soundfx.visible && !m.soundon.visible && g.noMusic && !g.noSound);
		assertFalse(g.mediaPlayer.isPlaying());
		p.tap(m.soundfx);
		assertTrue(m.soundoff.visible && !m.soundfx.visible && g.noSound);

		g = start(new Play(), false);
		m = g.menuScreen;
		assertTrue(m.soundoff.visible && !m.soundon.visible && g.noSound && g.noMusic);
		assertFalse(g.mediaPlayer.isPlaying());
		p.tap(m.soundoff);
		assertTrue(m.soundon.visible && !m.soundoff.visible && !g.noSound && !g.noMusic);
		assertTrue(g.mediaPlayer.isPlaying());
		assertNotNull(shadowOf(g.mediaPlayer).getDataSource()); // the menu music, not an empty player
		p.controller.pause().stop().destroy();
	}

	@Test
	public void statisticsHelpAndLinks() throws Exception {
		MainActivity g = start(new Play(), true);
		CMenuScreen m = g.menuScreen;
		p.tap(m.statistic);
		assertEquals(EGMODE.GMODE_STATISTICS, g.GameMode);
		p.back();
		assertEquals(EGMODE.GMODE_MENU, g.GameMode);
		p.tap(m.statistic);
		p.tap(1000, 700);
		assertEquals(EGMODE.GMODE_MENU, g.GameMode);

		p.tap(m.help);
		assertEquals(EGMODE.GMODE_HOWTOPLAY, g.GameMode);
		p.back();
		assertEquals(EGMODE.GMODE_MENU, g.GameMode);
		p.tap(m.help);
		p.tap(1000, 700);
		p.tap(1000, 700);
		assertEquals(EGMODE.GMODE_HOWTOPLAY, g.GameMode); // a tap turns the page, after the last one to the menu
		p.tap(1000, 700);
		assertEquals(EGMODE.GMODE_MENU, g.GameMode);

		shadowOf(g).clearNextStartedActivities();
		p.tap(m.moregames);
		Intent i = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(g.MoreGamesLink, i.getDataString());
		p.tap(m.facebook);
		i = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.facebook.com/SampleStudio", i.getDataString());
		p.controller.pause().stop().destroy();
	}

	@Test
	public void dailyRewardPaysOncePerDay() throws Exception {
		MainActivity g = start(new Play(), true);
		CRewardClass r = g.menuScreen.rewardClass;
		CLayoutObj cont = r.rewardPanel.getObjByName("continue");
		int coins = g.shopScreen.gamerScore;
		assertTrue(r.bRewardIndicatorActive); // first day in a row
		p.tap(g.menuScreen.reward);
		p.run(1);
		assertTrue(r.bRewardPanelActive);
		assertEquals(coins + 10, g.shopScreen.gamerScore);
		assertEquals(1, readInt("licencem", 0));
		p.tap(cont);
		assertFalse(r.bRewardPanelActive);
		p.tap(g.menuScreen.reward);
		p.run(1);
		assertEquals(coins + 10, g.shopScreen.gamerScore); // paid once
		p.back();
		assertFalse(r.bRewardPanelActive);
		assertEquals(EGMODE.GMODE_MENU, g.GameMode);

		// the game comes back on the next day in a row
		int day = readInt("dailyreward", 0), count = readInt("dailyreward", 1);
		CFile f = CFileSystem.openFileForWriting("dailyreward");
		f.writeInt(day - 1);
		f.writeInt(count);
		f.close();
		p.controller.pause().resume();
		p.run(0.2f);
		assertTrue(r.bRewardIndicatorActive);
		assertEquals(2, readInt("licencem", 0));
		p.tap(g.menuScreen.reward);
		p.run(1);
		assertEquals(coins + 35, g.shopScreen.gamerScore);
		assertTrue(read("stlock.bin").contains("gamerScore=\"" + (coins + 35) + "\""));
		p.tap(cont);
		p.controller.pause().resume(); // same day: nothing new
		p.run(0.2f);
		assertFalse(r.bRewardIndicatorActive);
		p.controller.pause().stop().destroy();
	}

	@Test
	public void removeAdsAsksStoreWhichAnswersUnpaid() throws Exception {
		MainActivity g = start(new Play(), true);
		CMenuScreen m = g.menuScreen;
		assertTrue(m.removeads.visible);
		shadowOf(g).clearNextStartedActivities();
		p.tap(m.removeads);
		assertEquals(List.of(g.removeAdSKU), p.asked);
		assertNull(shadowOf(g).getNextStartedActivity());
		assertFalse(g.isAdRemoverPurchased || g.allreadyCoinsPurchased);
		assertTrue(m.removeads.visible);
		assertNotNull(g.interstitial); // ads stay on
		g.mServiceConn.onServiceDisconnected(null); // the store goes away: no button
		p.run(0.2f);
		assertFalse(m.removeads.visible);
		p.controller.pause().stop().destroy();
	}

	@Test
	public void signedInLeaderboardUploadAndDownload() throws Exception {
		MainActivity g = start(new Play(), true);
		CMenuScreen m = g.menuScreen;
		assertTrue(m.highscore.visible && m.upload.visible && m.download.visible && !m.connect.visible);
		shadowOf(g).clearNextStartedActivities();
		p.tap(m.highscore);
		assertEquals(MainActivity.RC_UNUSED, shadowOf(g).getNextStartedActivityForResult().requestCode);

		Set<String> before = new HashSet<String>(SnapshotsClient.store.keySet());
		p.tap(m.upload);
		Set<String> names = new HashSet<String>(SnapshotsClient.store.keySet());
		names.removeAll(before);
		assertEquals(1, names.size());
		String name = names.iterator().next();
		String[] parts = new String(SnapshotsClient.store.get(name), "UTF-8").split("\\|-\\|");
		assertEquals(read("stlock.bin"), parts[0]);
		assertEquals(read("AlienDefenseGameState"), parts[1]);
		assertEquals(read("aliendefencestats"), parts[2]);
		assertEquals("GameState saved to Google Play", ShadowToast.getTextOfLatestToast());

		int coins = g.shopScreen.gamerScore;
		g.shopScreen.gamerScore += 500;
		g.shopScreen.save();
		g.statistics.killedEnemys = 7;
		g.statistics.saveStatistics();
		g.level[3].locked = false;
		g.saveGameState();
		p.tap(m.download);
		ShadowActivity.IntentForResult picker = shadowOf(g).getNextStartedActivityForResult();
		assertEquals(MainActivity.RC_SAVED_GAMES, picker.requestCode);
		shadowOf(g).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_METADATA", new SnapshotsClient.Saved(name)));
		p.run(0.2f);
		assertEquals(coins, g.shopScreen.gamerScore);
		assertEquals(0, g.statistics.killedEnemys);
		assertTrue(g.level[3].locked);
		assertEquals(parts[0], read("stlock.bin"));
		assertEquals(parts[1], read("AlienDefenseGameState"));
		assertEquals(parts[2], read("aliendefencestats"));
		p.controller.pause().stop().destroy();
	}

	@Test
	public void privacyAsksAgainAndKeepsChoice() throws Exception {
		MainActivity g = start(new Play(), true);
		assertTrue(g.menuScreen.privacy.visible);
		p.tap(g.menuScreen.privacy);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		p.dialog(2);
		assertEquals(ConsentStatus.NON_PERSONALIZED, g.consentStatus);
		p.controller.pause().stop().destroy();
		p = new Play();
		p.start(); // consent.bin is read in onCreate
		assertEquals(ConsentStatus.NON_PERSONALIZED, p.game.consentStatus);
		assertTrue(p.game.buttonLicenseNeeded);
		p.controller.pause().stop().destroy();
	}

	@Test
	public void ratingPromptOnFifthStartUntilAnswered() throws Exception {
		writeByte("startCounter", 3);
		start(new Play(), true);
		int shown = ShadowDialog.getShownDialogs().size();
		MainActivity g = start(new Play(), false); // fifth start
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("Rate", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		shadowOf(g).clearNextStartedActivities();
		p.dialog(1);
		Intent i = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=" + g.getPackageName(), i.getDataString());

		writeByte("startCounter", 4);
		start(new Play(), false);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size()); // Rate stopped it

		app().deleteFile("buyDialog");
		writeByte("startCounter", 4);
		g = start(new Play(), false);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(g).clearNextStartedActivities();
		p.dialog(2);
		assertNull(shadowOf(g).getNextStartedActivity());
		assertEquals("\u0001", read("buyDialog")); // No Thanks stopped it too
		p.controller.pause().stop().destroy();
	}
}
