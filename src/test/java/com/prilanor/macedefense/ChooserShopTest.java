/*
 * Plays the menu, level chooser and shop through Play, tapping the game's own layout objects and
 * checking both what is shown and what is stored. toChooser starts a fresh activity, answers the
 * first-run dialog on a new install, and walks from the menu to the chooser. until steps game time
 * until the wanted mode is reached. Progress, coins and purchases are then made or faked, and
 * toChooser(false) restarts the app so the checks read them back from storage. Only one Play runs
 * at a time: toChooser tears the previous one down, and end tears down the last.
 */
package com.prilanor.macedefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.prilanor.engine.CLayoutObj;
import com.prilanor.engine.MiscHelper;
import com.prilanor.macedefense.MainActivity.EGMODE;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** Level chooser, rewarded video and shop, as a player uses them from the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2048dp-h1536dp-land-mdpi")
public class ChooserShopTest {
	Play p;
	MainActivity g;

	/**
	 * newInstall means the consent dialog is expected; without it the saved state of the last run
	 * is loaded.
	 */
	CLevelChooserScreen toChooser(boolean newInstall) throws Exception {
		if (p != null)
			p.controller.pause().stop().destroy();
		p = new Play();
		g = p.start();
		if (newInstall) {
			// Waits up to 50 steps of 0.2 s (10 s of game time) for the dialog, then answers it
			// with button index 1.
			for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++)
				p.run(0.2f);
			p.dialog(1);
		}
		until(EGMODE.GMODE_MENU);
		p.tap(g.menuScreen.play);
		until(EGMODE.GMODE_LEVELCHOOSER);
		return g.levelChooserScreen;
	}

	@After
	public void end() {
		p.controller.pause().stop().destroy();
	}

	/**
	 * Runs at most 150 steps of 0.2 s (30 s of game time) and fails if the mode was not reached,
	 * then runs 0.6 s more so taps land after the screen's fade.
	 */
	void until(EGMODE mode) {
		for (int i = 0; i < 150 && g.GameMode != mode; i++)
			p.run(0.2f);
		assertEquals(mode, g.GameMode);
		p.run(0.6f); // the fade
	}

	/**
	 * Reads the private playedSounds list of Robolectric's sound-pool shadow by reflection. The
	 * list's size tells whether a tap gave any feedback.
	 */
	int sounds() throws Exception {
		Field f = ShadowSoundPool.class.getDeclaredField("playedSounds");
		f.setAccessible(true);
		return ((List<?>) f.get(shadowOf(g.soundPool))).size();
	}

	@Test
	public void levelChooserPagesLocksAndStartsLevels() throws Exception {
		CLevelChooserScreen c = toChooser(true);
		// Two pages, and the right arrow moves the first shown level to index 35, so the second
		// page begins there.
		assertEquals(2, c.pages);
		assertFalse(g.level[0].locked);
		assertTrue(g.level[1].locked);
		assertEquals("Level 1", c.leveltext.text);
		assertEquals("0/" + g.level[0].maxWaves, c.waves.text);
		assertTrue(g.level[0].maxWaves > 0);
		assertEquals("0", c.score.text);
		assertNotNull(c.selectedLevel.levelThumb);
		assertEquals("0", c.coins.text);
		p.tap(c.levelRects[1]); // locked: stays on level 1
		assertSame(g.level[0], c.selectedLevel);
		assertTrue(c.arrowright.visible && c.arrowleft0.visible && !c.arrowleft.visible);
		p.tap(c.arrowright);
		assertEquals(35, c.startLevelIndex);
		assertTrue(c.arrowleft.visible && c.arrowright0.visible && !c.arrowright.visible);
		p.tap(c.arrowleft);
		assertEquals(0, c.startLevelIndex);
		p.tap(c.shop);
		until(EGMODE.GMODE_SHOP);
		p.tap(g.shopScreen.levelchooser);
		until(EGMODE.GMODE_LEVELCHOOSER);
		p.tap(c.menu);
		until(EGMODE.GMODE_MENU);

		// level 1 won, as the game records a victory
		g.level[0].nextLevelUnlocked = true;
		g.level[1].locked = false;
		g.level[0].maxWave = g.level[0].maxWaves;
		g.level[0].highscore = 1234;
		g.saveGameState();
		c = toChooser(false);
		assertFalse(g.level[1].locked);
		assertTrue(g.level[2].locked);
		assertEquals("1234", c.score.text);
		assertEquals(g.level[0].maxWaves + "/" + g.level[0].maxWaves, c.waves.text);
		p.tap(c.levelRects[1]);
		assertEquals("Level 2", c.leveltext.text);
		assertNotNull(c.selectedLevel.levelThumb);
		p.tap(c.levelRects[2]); // locked
		assertEquals("Level 2", c.leveltext.text);
		p.tap(c.play);
		// Play passes through the loading screen, then currentLevel index 1, which is level 2.
		assertEquals(EGMODE.GMODE_LOADINGSCREEN, g.GameMode);
		until(EGMODE.GMODE_GAME);
		assertEquals(1, g.currentLevel);
		assertSame(g.level[1], g.gameLoopScreen.currentLevel);
	}

	@Test
	public void rewardedVideoAddsSavedCoins() throws Exception {
		CLevelChooserScreen c = toChooser(true);
		assertTrue(c.buttonReward.visible);
		// A rewarded video pays 100 coins. They appear in the coins label and are written to
		// stlock.bin as gamerScore, and a second video from the shop brings the total to 200.
		p.tap(c.buttonReward);
		p.run(1);
		assertEquals(100, g.shopScreen.gamerScore);
		assertEquals("100", c.coins.text);
		assertEquals(100, MiscHelper.parseIntegerOfElementAttribute(MiscHelper.loadDoc(MiscHelper.openDoc("stlock.bin")), "gamerScore"));
		assertTrue(c.buttonReward.visible); // the next one is loaded
		p.tap(c.shop);
		until(EGMODE.GMODE_SHOP);
		assertTrue(g.shopScreen.buttonReward.visible);
		p.tap(g.shopScreen.buttonReward);
		assertEquals(200, g.shopScreen.gamerScore);
	}

	@Test
	public void shopSellsTowersUpgradesSpecialsAndAsksStoreForCoins() throws Exception {
		toChooser(true);
		// Coins trace: 3050 minus 400 for the laser leaves 2650. Three damage upgrades at 500
		// leave 1150, and the fourth tap buys nothing because buy1 is hidden. The fire-rate and
		// range upgrades then take 1000 together, because the air special at 150 leaves exactly 0.
		g.shopScreen.gamerScore = 3050; // coins won in levels
		p.tap(g.levelChooserScreen.shop);
		until(EGMODE.GMODE_SHOP);
		CShopScreen s = g.shopScreen;
		CTowerType laser = g.gameLoopScreen.TowerType2;
		p.tap(s.laser0);
		assertTrue(s.laserthumb.visible && !s.gunthumb.visible);
		assertEquals("Laser", s.towername.text);
		assertEquals("goes through enemies", s.infotext.text);
		assertEquals("400", s.cost.text);
		p.tap(s.buy1);
		assertTrue(s.laser.visible && !s.laser0.visible);
		assertEquals(2650, s.gamerScore);

		p.tap(s.powerupdamage);
		assertEquals("500", s.cost.text);
		for (int i = 0; i < 4; i++)
			p.tap(s.buy1); // the 4th is past the limit
		assertEquals(laser.endDamage, laser.shopDamage);
		assertFalse(s.buy1.visible);
		assertEquals(1150, s.gamerScore);
		p.tap(s.powerupfirerate);
		p.tap(s.buy1);
		p.tap(s.poweruprange);
		p.tap(s.buy1);
		assertEquals(laser.startFireRate + 1, laser.shopFireRate);
		assertEquals(laser.startRange + 1, laser.shopRange);

		p.tap(s.specialair);
		assertEquals("150", s.cost.text);
		p.tap(s.buy1);
		assertEquals(1, s.specialAir);
		assertEquals("1", s.aircount.text);
		assertEquals(0, s.gamerScore);

		p.tap(s.artillery0);
		assertEquals("1200", s.cost.text);
		int played = sounds();
		// With 0 coins against a cost of 1200, the tap plays one sound but buys nothing.
		p.tap(s.buy1); // hidden: not enough coins
		assertEquals(played + 1, sounds());
		assertFalse(s.artillery.visible);
		assertEquals(0, s.gamerScore);

		assertTrue(s.buy400.visible);
		// The coin button sends the SKU to the store, which p.asked records. No payment arrives,
		// so the score stays 0, and a lost billing connection hides all three coin buttons.
		p.tap(s.buy400);
		assertEquals("[" + g.coins400_SKU + "]", p.asked.toString());
		p.run(1);
		assertEquals(0, s.gamerScore); // unpaid
		g.mServiceConn.onServiceDisconnected(null);
		p.run(0.2f);
		assertFalse(s.buy400.visible || s.buy800.visible || s.buy2400.visible);

		// After the restart, the owned laser, its upgrades and the air special are all loaded from
		// storage, and the unbought artillery stays locked.
		toChooser(false);
		s = g.shopScreen;
		laser = g.gameLoopScreen.TowerType2;
		assertTrue(s.laser.visible && !s.laser0.visible && !s.artillery.visible);
		assertEquals(laser.endDamage, laser.shopDamage);
		assertEquals(laser.startFireRate + 1, laser.shopFireRate);
		assertEquals(1, s.specialAir);
		assertEquals(0, s.gamerScore);
	}

	@Test
	public void boughtItemsReachTheLevel() throws Exception {
		toChooser(true);
		// The three purchases below use exactly 5550, since gamerScore ends at 0.
		g.shopScreen.gamerScore = 5550;
		p.tap(g.levelChooserScreen.shop);
		until(EGMODE.GMODE_SHOP);
		CShopScreen s = g.shopScreen;
		CTowerType laser = g.gameLoopScreen.TowerType2;
		int damage = laser.shopDamage;
		for (CLayoutObj item : new CLayoutObj[] { s.laser0, s.specialmoney0, s.specialair }) {
			p.tap(item);
			p.tap(s.powerupdamage0); // offers nothing: greyed while the laser is locked, hidden for items
			p.tap(s.buy1);
		}
		// Unchanged damage shows that the taps on the damage upgrade bought nothing.
		assertEquals(damage, laser.shopDamage);
		assertEquals(0, s.gamerScore);
		p.tap(s.levelchooser);
		until(EGMODE.GMODE_LEVELCHOOSER);
		p.tap(g.levelChooserScreen.play);
		until(EGMODE.GMODE_GAME);
		CGameLoopScreen l = g.gameLoopScreen;
		// The money special raises the bounty factor to 1.2, and the bought air special shows a
		// count of 1.
		assertEquals(1.2f, l.bountyFactor, 1e-6);
		assertEquals("1", l.iconSpecialAirText);

		// a free build tile near the middle of the map
		int tx = (int) g.MAXTILES.X / 2, ty = (int) g.MAXTILES.Y / 2;
		// Walks down the column, wrapping at the bottom, until a GROUND tile is found.
		while (l.currentLevel.levelArray[tx][ty].type != tileType.GROUND)
			ty = (ty + 1) % (int) g.MAXTILES.Y;
		// The tile centre, (tx + 0.5) * TILESIZE, is shifted by the draw offset and then scaled
		// when the map is zoomed, giving the screen point the tap needs.
		float k = l.doubleScale ? l.doubleScaleFactor : 1;
		float x = ((tx + 0.5f) * g.TILESIZE.X + l.globalDrawXOffset) * k, y = ((ty + 0.5f) * g.TILESIZE.Y + l.globalDrawYOffset) * k;
		for (int i = 0; i < 5 && g.tutorialPanel.bshow; i++)
			p.tap(x, y); // level 1's tutorial
		// The money covers the fire tower, so the greyed icon shows it is missing because it is
		// not owned, not because it is unaffordable.
		assertTrue(l.money >= l.TowerType3.cost[0]);
		p.tap(x, y);
		assertTrue(l.towerIcons.visible);
		assertSame(l.TowerType2.iconTexture, l.towerIcons.textures[1]); // laser owned
		assertSame(l.TowerType3.iconTexture2, l.towerIcons.textures[2]); // fire not
		// Tapping the unowned fire icon builds nothing. Reopening the bar and choosing the laser
		// does build.
		p.tap(l.towerIcons.rects[2]);
		assertFalse(l.currentLevel.levelArray[tx][ty].towerPlaced);
		p.tap(x, y);
		p.tap(l.towerIcons.rects[1]);
		boolean placed = false;
		// Passes if any live tower has the laser type.
		for (CTower t : l.tower)
			placed |= t.isThere && t.type == l.TowerType2;
		assertTrue(placed);
	}
}
