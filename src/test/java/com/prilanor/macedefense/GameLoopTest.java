package com.prilanor.macedefense;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.prilanor.engine.CLayoutObj;
import com.prilanor.engine.CRectangle;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.Sprite;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Playing a level on the placeholder maps, driven by taps as on the runner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2048dp-h1536dp-land-mdpi")
public class GameLoopTest extends LevelHost {

	@Test
	public void levelStartsFromChooser() throws Exception {
		start();
		chooser(0);
		until(() -> g.GameMode == MainActivity.EGMODE.GMODE_GAME, 10);
		run(0.5f);
		// new install, level 1: the tutorial opens and closes after its pages
		assertTrue(g.tutorialPanel.bshow);
		float timer = s.newWaveTimer;
		run(0.5f);
		assertEquals("the panel stops the game", timer, s.newWaveTimer, 0);
		closeTutorial();
		assertTrue(g.tutorialStarted);
		// map, countdown and the arrow at the path's start
		List<Sprite> f = frame();
		for (int x = 0; x < 16; x++)
			assertTrue(drawnAt(f, null, x * 128, 640)); // the path row
		assertTrue(text(f).contains("next wave in: 4"));
		Vector2 start = s.currentLevel.waypoints.getWaypoint(0);
		run(0.6f);
		f = frame();
		if (!drawn(f, s.pointerTexture))
			f = frame(0.5f);
		Sprite arrow = find(f, s.pointerTexture, s.pointerOrigin.X, start.Y);
		assertEquals("pointing along the path (degrees)", -90, arrow.angle, 0.1);
		until(() -> s.enemy[0].isThere, 6);
		assertFalse(text(frame()).contains("next wave in"));
	}

	@Test
	public void startScrollOnWideScreen() throws Exception {
		start();
		GameActivity.Renderer.onSurfaceChanged(null, 2048, 1152);
		chooser(0);
		until(() -> g.GameMode == MainActivity.EGMODE.GMODE_GAME, 10);
		float y = s.globalDrawYOffset;
		assertTrue(s.startMap && y > 0 && y <= g.tileSafeArea.Y);
		run(0.2f);
		assertTrue(s.globalDrawYOffset < y);
		until(() -> !s.startMap, 3);
		assertEquals(0, s.globalDrawYOffset, 0);
		assertTrue(g.tutorialPanel.bshow);
	}

	@Test
	public void building() throws Exception {
		level(0);
		CTowerType[] types = { s.TowerType1, s.TowerType2, s.TowerType3, s.TowerType4, s.TowerType5, s.TowerType6, s.TowerType7,
				s.TowerType8, s.BlockTowerType1, s.BlockTowerType2, s.BlockTowerType3, s.SupportTowerType1, s.SupportTowerType2 };
		// ground: the attack and support towers the player owns (gun, EMP, canon from the start) and can pay for
		tapTile(3, 10);
		assertEquals(tileType.GROUND, s.towerIcons.tileType);
		for (int i = 0; i < 13; i++)
			assertEquals("icon " + i, (i == 0 || i == 3 || i == 4) && types[i].cost[0] <= s.money, s.towerIcons.textures[i] == types[i].iconTexture);
		assertEquals("150", s.towerIcons.texts[0]);
		tap(s.towerIcons.rects[1]); // laser: not owned
		assertFalse(s.levelArray[3][10].towerPlaced);
		assertEquals(300, s.money);
		CTower t = build(3, 10, 0);
		assertSame(s.TowerType1, t.type);
		assertEquals(150, s.money);
		assertEquals(150, g.statistics.spentMoney);
		assertTrue(s.levelArray[3][10].towerPlaced);
		assertTrue(drawnAt(frame(), s.TowerType1.socket, sx(t.pos.X), sy(t.pos.Y)));
		// a tile with a tower opens no build bar (its ring, which the next tap closes)
		tapTile(3, 10);
		assertFalse(s.towerIcons.visible);
		tapTile(6, 10);
		assertFalse(s.towerIcons.visible);
		// canon (300) is no longer affordable
		tapTile(6, 10);
		assertNotSame(s.TowerType5.iconTexture, s.towerIcons.textures[4]);
		tap(s.towerIcons.rects[4]);
		assertFalse(s.levelArray[6][10].towerPlaced);
		// a locked tile shows the stop marker
		touchMap(MotionEvent.ACTION_DOWN, 5 * 128 + 64, 3 * 128 + 64);
		touchMap(MotionEvent.ACTION_UP, 5 * 128 + 64, 3 * 128 + 64);
		assertFalse(s.towerIcons.visible);
		assertTrue(drawnAt(frame(), s.stopTexture, 5 * 128 + 64 - s.stopTexture.Width / 2, 3 * 128 + 64 - s.stopTexture.Height / 2));
		// path: mines, walls and energy fields, once bought
		tapTile(8, 5);
		assertEquals(tileType.PATH, s.towerIcons.tileType);
		assertNotSame(s.BlockTowerType1.iconTexture, s.towerIcons.textures[8]);
		tap(s.towerIcons.rects[8]);
		assertFalse(s.levelArray[8][5].towerPlaced);
		g.shopScreen.mine.visible = g.shopScreen.wall.visible = g.shopScreen.efield.visible = true;
		for (int i = 0; i < 3; i++) {
			tapTile(8 + i, 5);
			for (int j = 0; j < 8; j++)
				assertNotSame(types[j].iconTexture, s.towerIcons.textures[j]);
			assertSame(types[8 + i].iconTexture, s.towerIcons.textures[8 + i]);
			tap(s.towerIcons.rects[8 + i]);
			assertTrue(s.levelArray[8 + i][5].towerPlaced);
		}
		assertEquals(0, s.money);
		// the wall and the field wear out; the mine goes off under the first enemy
		until(() -> !s.levelArray[9][5].towerPlaced && !s.levelArray[10][5].towerPlaced, 10);
		tapFastForward(2);
		until(() -> !s.levelArray[8][5].towerPlaced, 20);
		assertTrue(s.killedEnemy > 0);
	}

	@Test
	public void towerRing() throws Exception {
		level(0);
		CTower t = build(3, 10, 0);
		tapTile(3, 10);
		assertTrue(s.towerOptionsIcons.visible);
		assertTrue(t.isActivated);
		assertTrue(drawnAt(frame(), s.positionCircleTexture, sx(t.pos.X), sy(t.pos.Y)));
		assertEquals("75", s.towerOptionsIcons.texts[0]);
		assertEquals("200", s.towerOptionsIcons.texts[1]);
		// not enough money: no upgrade
		tapMap(s.towerOptionsIcons.rects[1]);
		assertEquals(1, t.level);
		assertSame(s.iconNoUpgrade, s.towerOptionsIcons.textures[1]);
		s.money = 1000;
		float r = t.maxRadius;
		for (int level = 2; level <= 3; level++) {
			if (!s.towerOptionsIcons.visible)
				tapTile(3, 10);
			int m = s.money;
			tapMap(s.towerOptionsIcons.rects[1]);
			assertEquals(level, t.level);
			assertEquals(m - t.type.cost[level - 1], s.money);
			assertTrue(t.maxRadius > r);
			r = t.maxRadius;
		}
		tapTile(3, 10);
		assertSame(s.iconMaxUpgrade, s.towerOptionsIcons.textures[1]);
		assertNull(s.towerOptionsIcons.texts[1]);
		tapMap(s.towerOptionsIcons.rects[1]);
		assertEquals(3, t.level);
		assertEquals(550, s.money);
		assertEquals(600, g.statistics.spentMoney);
		// selling refunds half of what the tower cost and frees the tile
		if (!s.towerOptionsIcons.visible)
			tapTile(3, 10);
		tapMap(s.towerOptionsIcons.rects[0]);
		assertEquals(850, s.money);
		assertFalse(t.isThere);
		assertFalse(s.levelArray[3][10].towerPlaced);
		tapTile(3, 10);
		assertTrue(s.towerIcons.visible);
	}

	/** Every live enemy lies on the level's path. */
	void onPath() {
		for (CEnemy e : s.enemy) {
			if (!e.isThere)
				continue;
			boolean on = false;
			for (int i = 1; i < s.currentLevel.waypoints.count(); i++) {
				Vector2 a = s.currentLevel.waypoints.getWaypoint(i - 1), b = s.currentLevel.waypoints.getWaypoint(i);
				on |= Math.min(a.X, b.X) - 1 <= e.pos.X && e.pos.X <= Math.max(a.X, b.X) + 1 && Math.min(a.Y, b.Y) - 1 <= e.pos.Y && e.pos.Y <= Math.max(a.Y, b.Y) + 1;
			}
			assertTrue(e.pos.X + "," + e.pos.Y, on);
		}
	}

	@Test
	public void waves() throws Exception {
		level(1);
		// wave 1: 3 of type 1, one after another, along the path with its turn
		until(() -> s.enemy[0].isThere, 8);
		assertEquals(1, enemies());
		assertSame(s.EnemyType1, s.enemy[0].type);
		assertEquals(2, s.neededSpawnedEnemys);
		until(() -> enemies() == 2, 3);
		tapFastForward(2);
		boolean turned = false;
		while (s.lostEnemy == 0) {
			onPath();
			turned |= s.enemy[0].pos.X == 1600 && s.enemy[0].pos.Y > 448;
			run(0.05f);
		}
		assertTrue(turned);
		// the end of the path costs a life
		assertEquals(9, s.lives);
		assertEquals(1, g.statistics.failedEnemys);
		assertEquals("a leak ends fast forward", 0, s.fastForward);
		until(() -> s.wave == 2, 20);
		assertEquals(3, s.lostEnemy);
		assertEquals(4, s.currentWaveMaxEnemy);
		assertTrue(s.newWaveTimer > 0);
		// towers aim, fire and kill; a kill pays the bounty and counts
		s.money = 1000;
		CTower a = build(2, 2, 0), b = build(3, 2, 0);
		int m = s.money;
		until(() -> s.enemy[0].isThere, 8);
		tapFastForward(2);
		until(() -> s.killedEnemy > 0, 20);
		assertTrue(a.currentRotation != 0 || b.currentRotation != 0);
		assertEquals(m + 15 * s.killedEnemy, s.money);
		assertEquals(s.killedEnemy, g.statistics.killedEnemys);
		until(() -> s.wave == 3 || s.levelDone, 30);
	}

	/** Uses the special whose icon is at icon: drags its marker onto the first enemy and keeps it there until it drops. */
	void useSpecial(Vector2 icon) throws Exception {
		until(() -> enemies() > 0, 20);
		tap(icon.X + 75, icon.Y + 75);
		assertTrue(s.specialTimer > 1);
		assertTrue(drawnAt(frame(), s.specialPositionerTexture, sx(1024), sy(768)));
		touchMap(MotionEvent.ACTION_DOWN, 1024, 768);
		while (s.specialTimer > 1)
			for (CEnemy e : s.enemy)
				if (e.isThere) {
					touchMap(MotionEvent.ACTION_MOVE, e.pos.X, e.pos.Y);
					break;
				}
		touchMap(MotionEvent.ACTION_UP, s.specialPositioner.X, s.specialPositioner.Y);
		until(() -> s.dropSpecials.isEmpty() || s.levelDone, 10);
	}

	@Test
	public void specials() throws Exception {
		level(0);
		CShopScreen shop = g.shopScreen;
		shop.specialAir = shop.specialAtom = shop.specialSplash = 1; // bought
		s.setSpecialAirCount(1);
		s.setSpecialAtomCount(1);
		s.setSpecialSplashCount(1);
		useSpecial(s.iconSpecialAirPos);
		assertEquals(0, shop.specialAir);
		assertTrue("the air strike hits", s.killedEnemy > 0);
		int killed = s.killedEnemy;
		useSpecial(s.iconSpecialAtomPos);
		assertEquals(0, shop.specialAtom);
		assertTrue("the bomb hits", s.killedEnemy > killed);
		useSpecial(s.iconSpecialSplashPos);
		assertEquals(0, shop.specialSplash);
		// used up: the icons do nothing
		tap(s.iconSpecialAirPos.X + 75, s.iconSpecialAirPos.Y + 75);
		assertEquals(1, s.specialTimer, 0);
		assertEquals(0, shop.specialAir);
	}

	@Test
	public void controls() throws Exception {
		level(0);
		// holding a tower takes it over: it aims where the finger is, within its range
		CTower t = build(3, 10, 0);
		touchMap(MotionEvent.ACTION_DOWN, t.pos.X, t.pos.Y);
		for (int i = 0; i < 5 && s.fingerControledTower == null; i++)
			touchMap(MotionEvent.ACTION_MOVE, t.pos.X, t.pos.Y);
		assertSame(t, s.fingerControledTower);
		assertTrue(t.isActivated);
		touchMap(MotionEvent.ACTION_MOVE, t.pos.X, t.pos.Y - 600);
		assertEquals(t.pos.Y - t.maxRadius * t.radiusFactor, s.fingerControlPos.Y, 1);
		run(0.5f);
		assertEquals(Math.PI / 2, t.rotation, 0.01);
		touchMap(MotionEvent.ACTION_UP, t.pos.X, t.pos.Y - 600);
		assertNull(s.fingerControledTower);
		assertFalse(t.isActivated);
		// fast forward cycles 1x, 2x, 4x: the enemies walk that much further a game second
		until(() -> s.enemy[0].isThere, 8);
		float[] v = new float[3];
		for (int k = 0; k < 3; k++) {
			float x = s.enemy[0].pos.X, time = s.gameTime;
			run(0.4f);
			v[k] = (s.enemy[0].pos.X - x) / (s.gameTime - time);
			tap(s.fastForwardButtonRect);
		}
		assertEquals(0, s.fastForward);
		assertEquals(2, v[1] / v[0], 0.05);
		assertEquals(4, v[2] / v[0], 0.1);
		// zoom: tiles are tapped where they are drawn; the map can be dragged, within its bounds
		tap(s.scaleButtonRect);
		assertTrue(s.doubleScale);
		tapTile(6, 4);
		assertTrue(s.towerIcons.visible);
		assertEquals(6 * 128, s.towerIcons.pos.X, 0);
		assertEquals(4 * 128, s.towerIcons.pos.Y, 0);
		tap(1024, 700);
		assertFalse(s.towerIcons.visible);
		float x = s.globalDrawXOffset, y = s.globalDrawYOffset, k = s.doubleScaleFactor;
		p.drag(1200, 900, 1000, 700);
		assertTrue(s.globalDrawXOffset < x && s.globalDrawYOffset < y);
		p.drag(2000, 1500, 200, 200);
		assertEquals(-(2048 * k - g.tileSafeArea.Width) / k, s.globalDrawXOffset, 0.01);
		assertEquals(-(1536 * k - g.tileSafeArea.Height - g.tileSafeArea.Y) / k, s.globalDrawYOffset, 0.01);
		tap(s.scaleButtonRect);
		assertFalse(s.doubleScale);
		assertEquals(0, s.globalDrawXOffset, 0);
	}

	@Test
	public void fingerAimsAtTheEnemyNearestToIt() throws Exception {
		level(0);
		// a is nearer the tower, b (later in the array) nearer the finger; both in range
		CEnemy a = s.enemy[0], b = s.enemy[1];
		a.init(s.EnemyType1, 0);
		a.setPos(600, 640);
		b.init(s.EnemyType1, 1);
		b.setPos(800, 640);
		Vector2 tower = new Vector2(500, 640), finger = new Vector2(850, 640);
		assertSame(b, s.getNearestEnemy(tower, 0, 400, finger));
		assertSame(b, s.getNearestNotFlameEnemy(tower, 0, 400, finger));
	}

	@Test
	public void pause() throws Exception {
		level(0);
		tap(s.pauseButtonRect);
		assertTrue(s.pause);
		List<Sprite> f = frame();
		assertTrue(drawn(f, s.pauseTexture));
		for (CMenuItem i : s.pauseMenu.items)
			assertTrue(drawn(f, i.texture[0]));
		float t = s.newWaveTimer;
		run(0.5f);
		assertEquals(t, s.newWaveTimer, 0);
		tap(s.pauseMenu.items[1].pos); // continue
		assertFalse(s.pause);
		run(0.3f);
		assertTrue(s.newWaveTimer < t);
		p.back();
		assertTrue(s.pause);
		p.back();
		assertFalse(s.pause);
		p.back();
		tap(s.pauseMenu.items[0].pos); // quit
		run(0.5f);
		assertEquals(MainActivity.EGMODE.GMODE_LEVELCHOOSER, g.GameMode);
		assertEquals(1, g.level[0].maxWave);
	}
}

/** Starts the game as the runner does and reaches a level; taps at positions taken from the game. */
abstract class LevelHost {
	Play p = new Play();
	MainActivity g;
	CGameLoopScreen s;

	@After
	public void end() {
		if (p.controller != null)
			p.controller.pause().stop().destroy();
	}

	void start() throws Exception {
		start(MainActivity.EGMODE.GMODE_MENU);
	}

	/** Starts the app (consenting on a new install) until it shows mode. */
	void start(MainActivity.EGMODE mode) throws Exception {
		g = p.start();
		p.run(1);
		p.dialog(1);
		until(() -> g.GameMode == mode, 20);
		s = g.gameLoopScreen;
		run(0.3f);
	}

	/** From the menu to the chooser; selects level index n and plays it. */
	void chooser(int n) {
		tap(g.menuScreen.play);
		until(() -> g.GameMode == MainActivity.EGMODE.GMODE_LEVELCHOOSER, 5);
		CRectangle r = g.levelChooserScreen.levelRects[n];
		tap(r);
		assertSame(g.level[n], g.levelChooserScreen.selectedLevel);
		tap(g.levelChooserScreen.play);
	}

	/** Starts level index n of a new install and closes the tutorial of level 1. */
	void level(int n) throws Exception {
		start();
		g.level[n].locked = false; // as after winning the level before
		chooser(n);
		until(() -> g.GameMode == MainActivity.EGMODE.GMODE_GAME && !s.startMap, 10);
		run(0.2f);
		if (g.tutorialPanel.bshow)
			closeTutorial();
	}

	/** Its three pages: a tap turns one, the third closes it. */
	void closeTutorial() {
		for (int page = 1; page < 3; page++) {
			p.tap(1024, 768);
			assertEquals("page shown", page, g.tutorialPanel.currentHelpPage);
		}
		p.tap(1024, 768);
		until(() -> !g.tutorialPanel.bshow, 3);
	}

	void run(float sec) {
		p.run(sec);
	}

	void until(BooleanSupplier c, float sec) {
		long end = System.currentTimeMillis() + (long) (sec * 1000);
		while (!c.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			p.run(0.05f);
		}
	}

	/** A tap at the game's screen position x,y (the surface may show more or less than it). */
	void tap(float x, float y) {
		p.tap((x - g.viewArea.X) / g.scalefactor, (y - g.viewArea.Y) / g.scalefactor);
	}

	void touch(int action, float x, float y) {
		p.touch(action, (x - g.viewArea.X) / g.scalefactor, (y - g.viewArea.Y) / g.scalefactor);
	}

	void tap(CLayoutObj o) {
		tap(o.pos.X + o.image.Width / 2, o.pos.Y + o.image.Height / 2);
	}

	/** Screen rectangle (HUD, menus, build bar). */
	void tap(CRectangle r) {
		tap(r.X + r.Width / 2, r.Y + r.Height / 2);
	}

	float sx(float mapX) {
		return (mapX + s.globalDrawXOffset) * (s.doubleScale ? s.doubleScaleFactor : 1);
	}

	float sy(float mapY) {
		return (mapY + s.globalDrawYOffset) * (s.doubleScale ? s.doubleScaleFactor : 1);
	}

	/** Map rectangle (the sell/upgrade ring). */
	void tapMap(CRectangle r) {
		tap(sx(r.X + r.Width / 2), sy(r.Y + r.Height / 2));
	}

	void tapTile(int x, int y) {
		tap(sx(x * 128 + 64), sy(y * 128 + 64));
	}

	void touchMap(int action, float mapX, float mapY) {
		touch(action, sx(mapX), sy(mapY));
	}

	/** Builds icon i of the build bar on tile (x,y); the new tower. */
	CTower build(int x, int y, int icon) {
		tapTile(x, y);
		assertTrue(s.towerIcons.visible);
		tap(s.towerIcons.rects[icon]);
		for (CTower t : s.tower)
			if (t.isThere && t.tilePos.X == x && t.tilePos.Y == y)
				return t;
		return null;
	}

	void tapFastForward(int times) {
		for (int i = 0; i < times; i++)
			tap(s.fastForwardButtonRect);
	}

	int enemies() {
		int n = 0;
		for (CEnemy e : s.enemy)
			n += e.isThere ? 1 : 0;
		return n;
	}

	/** The sprites of one drawn frame, optionally after running sec. */
	List<Sprite> frame(float... sec) throws Exception {
		if (sec.length > 0)
			run(sec[0]);
		Object b = GameActivity.spriteBatch;
		b.getClass().getMethod("activeBatch", int.class).invoke(b, 0);
		g.Draw();
		Sprite[] sp = ((Sprite[][]) field(b, "spritebatch"))[0];
		List<Sprite> l = new ArrayList<>(Arrays.asList(sp).subList(0, ((int[]) field(b, "spriteBatchCount"))[0]));
		b.getClass().getMethod("activeBatch", int.class).invoke(b, 0);
		return l;
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static boolean drawn(List<Sprite> f, Texture2D t) {
		return drawnAt(f, t, Float.NaN, 0);
	}

	static boolean drawnAt(List<Sprite> f, Texture2D t, float x, float y) {
		return find(f, t, x, y) != null;
	}

	/** The draw of t (any texture if null) at x,y (x NaN: anywhere). */
	static Sprite find(List<Sprite> f, Texture2D t, float x, float y) {
		for (Sprite sp : f)
			if ("Draw".equals(String.valueOf((Object) sp.type)) && (t == null || sp.texture == t) && (Float.isNaN(x) || Math.abs(sp.x - x) < 1 && Math.abs(sp.y - y) < 1))
				return sp;
		return null;
	}

	static String text(List<Sprite> f) throws Exception {
		StringBuilder b = new StringBuilder();
		for (Sprite sp : f)
			if ("Font".equals(String.valueOf((Object) sp.type)))
				b.append(field(sp, "string")).append('|');
		return b.toString();
	}
}
