/*
 * Plays levels to their end through LevelHost and checks what the game keeps: score and credits on
 * a win, a lost level, running statistics, the save written when the app pauses and read on
 * restart, and the enemy's damage and bounty rules. play and stamps are the shared steps: two guns
 * are built, fast forward runs until levelDone, and a held touch speeds the credit stamps until
 * stampDone. Time limits in until are wall-clock seconds, while run and the steps inside until
 * advance game time.
 */
package com.prilanor.macedefense;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The end of a level, saving and resuming it, statistics, and the rules of damage and bounty. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2048dp-h1536dp-land-mdpi")
public class GameLoopEndTest extends LevelHost {

	/** Two guns by the path and fast forward until the level ends. */
	void play() {
		// Icon 0 of the build bar is the gun, placed on tiles beside the path.
		build(2, 4, 0);
		build(4, 6, 0);
		// Two taps step fast forward from 1x through 2x to 4x.
		tapFastForward(2);
		until(() -> s.levelDone, 60);
	}

	/** Holds a finger down (stamps go faster) until the credits are counted. */
	void stamps() {
		// The finger stays down at the bottom centre until the stamps finish, then lifts.
		touch(MotionEvent.ACTION_DOWN, 1024, 1500);
		until(() -> s.stampDone, 30);
		touch(MotionEvent.ACTION_UP, 1024, 1500);
	}

	@Test
	public void victory() throws Exception {
		level(0);
		int credits = g.shopScreen.gamerScore;
		play();
		int lives = s.lives;
		assertTrue(lives > 0);
		// Example: 10 kills, 0 leaks, 90 s and 10 lives give 200 + (3600 / 90) * 1000 + 1200 =
		// 41400. The time term is truncated to an int before it is multiplied.
		int score = s.killedEnemy * 20 - s.lostEnemy + (int) (3600 / s.gameTime) * 1000 + (int) (2 * 600 * ((float) lives / 10));
		assertEquals(score, s.score);
		assertEquals(score, g.level[0].highscore);
		assertEquals(2, g.level[0].maxWave);
		assertFalse(g.level[1].locked);
		// Credits are 100 plus 10 per remaining life, so 10 lives add 200.
		assertEquals(credits + 100 + lives * 10, g.shopScreen.gamerScore);
		// The raw save file is read to check that maxWave and highscore are written side by side
		// in that order.
		String saved = new String(Files.readAllBytes(new File(g.getFilesDir(), g.saveStateFile).toPath()));
		assertTrue(saved, saved.contains("maxWave=\"2\" highscore=\"" + score + "\""));
		stamps();
		assertEquals(100 + lives * 10, s.currentLevelDoneGamerScore);
		String t = text(frame());
		// text joins every drawn string with '|', so a label and its value are separate pieces.
		assertTrue(t, t.contains("Highscore|" + score + "|") && t.contains("credits|" + (100 + lives * 10) + "|"));
		// continue: the chooser, with level 2 open
		tap(s.victoryMenu.items[0].pos);
		until(() -> g.GameMode == MainActivity.EGMODE.GMODE_LEVELCHOOSER, 3);
		tap(g.levelChooserScreen.levelRects[1]);
		assertSame(g.level[1], g.levelChooserScreen.selectedLevel);
		// won again: endless mode goes on past the last wave
		tap(g.levelChooserScreen.levelRects[0]);
		tap(g.levelChooserScreen.play);
		until(() -> g.GameMode == MainActivity.EGMODE.GMODE_GAME && !s.startMap, 10);
		play();
		stamps();
		tap(s.victoryMenu.items[1].pos);
		assertTrue(s.freePlay);
		assertFalse(s.levelDone);
		assertEquals(3, s.wave);
		until(() -> enemies() > 0, 10);
		assertTrue(text(frame()).contains("      3|"));
	}

	@Test
	public void gameOver() throws Exception {
		level(0);
		// With one life, the first leak ends the level, and a lost level pays no credits.
		s.lives = 1; // the last one
		tapFastForward(2);
		until(() -> s.levelDone, 30);
		assertEquals(0, s.lives);
		assertEquals(1, g.statistics.levelLost);
		assertEquals(0, g.shopScreen.gamerScore);
		assertTrue(drawn(frame(), s.textGameOverTexture));
		tap(s.gameOverMenu.items[0].pos);
		until(() -> g.GameMode == MainActivity.EGMODE.GMODE_LEVELCHOOSER, 3);
	}

	@Test
	public void statistics() throws Exception {
		level(0);
		build(2, 4, 0);
		tapFastForward(2);
		// Reaching wave 2 means one wave was completed; pausing and choosing item 0 quits to the
		// chooser.
		until(() -> s.wave == 2, 30);
		tap(s.pauseButtonRect);
		int killed = s.killedEnemy, lost = s.lostEnemy;
		double time = s.gameTime;
		tap(s.pauseMenu.items[0].pos);
		until(() -> g.GameMode == MainActivity.EGMODE.GMODE_LEVELCHOOSER, 3);
		// a second level, lost
		tap(g.levelChooserScreen.play);
		until(() -> g.GameMode == MainActivity.EGMODE.GMODE_GAME && !s.startMap, 10);
		s.lives = 1;
		tapFastForward(2);
		until(() -> s.levelDone, 30);
		killed += s.killedEnemy;
		lost += s.lostEnemy;
		time += s.gameTime;
		CStatistics st = g.statistics;
		assertEquals(1, st.wavesCompleted);
		assertEquals(killed, st.killedEnemys);
		assertEquals(lost, st.failedEnemys);
		assertEquals(1, st.levelLost);
		assertEquals(150, st.spentMoney);
		assertEquals(time, st.gameTime, 0.01);
		tap(s.gameOverMenu.items[0].pos);
		until(() -> g.GameMode == MainActivity.EGMODE.GMODE_LEVELCHOOSER, 3);
		// Back leads to the menu, and the statistics screen must print the same totals.
		p.back();
		until(() -> g.GameMode == MainActivity.EGMODE.GMODE_MENU, 3);
		tap(g.menuScreen.statistic);
		until(() -> g.GameMode == MainActivity.EGMODE.GMODE_STATISTICS, 3);
		String t = text(frame());
		assertTrue(t, t.contains("Killed Enemies:|" + killed + "|") && t.contains("Missed Enemies:|" + lost + "|")
				&& t.contains("Waves Completed:|1|") && t.contains("Level Lost:|1|") && t.contains("Spent Money:|150|")
				&& t.contains("Played Time:|" + st.getLevelTimeString() + "|"));
	}

	@Test
	public void saveAndResume() throws Exception {
		level(3); // wave 1 brings types 2, 1, 2
		s.money = 1000;
		// Setting wall.visible stands in for having bought the wall, which is icon 9 on a path
		// tile.
		g.shopScreen.wall.visible = true;
		CTower gun = build(3, 10, 0);
		// Opening the tower's ring and tapping rects[1] upgrades the gun to level 2.
		tapTile(3, 10);
		tapMap(s.towerOptionsIcons.rects[1]);
		build(5, 2, 9);
		// neededSpawnedEnemys drops from 3 to 2 once the first enemy of the wave is out.
		until(() -> s.neededSpawnedEnemys == 2, 10);
		// leaving the app saves the level
		p.controller.pause();
		int money = s.money, lives = s.lives, wave = s.wave;
		float wallTime = s.tower[1].lifeTime;
		CEnemy e = s.enemy[0];
		assertTrue(new File(g.getFilesDir(), "svdGame.bin").exists());
		p.controller.stop().destroy();
		p = new Play();
		start(MainActivity.EGMODE.GMODE_GAME);
		assertTrue(s.pause);
		assertEquals(money, s.money);
		assertEquals(lives, s.lives);
		assertEquals(wave, s.wave);
		assertEquals(2, s.neededSpawnedEnemys);
		assertSame(s.TowerType1, s.tower[0].type);
		assertEquals(2, s.tower[0].level);
		assertEquals(gun.pos.X, s.tower[0].pos.X, 0);
		assertTrue(s.levelArray[3][10].towerPlaced && s.levelArray[5][2].towerPlaced);
		assertSame(s.BlockTowerType2, s.tower[1].type);
		assertEquals(wallTime, s.tower[1].lifeTime, 0.01);
		CEnemy r = s.enemy[0];
		assertSame(s.EnemyType2, r.type);
		assertEquals(e.pos.X, r.pos.X, 0.01);
		assertEquals(e.pos.Y, r.pos.Y, 0.01);
		assertEquals(e.currentHealth, r.currentHealth, 0.01);
		assertEquals(e.currentWayPoint, r.currentWayPoint);
		// continue: the rest of the wave, type 1 then 2
		tap(s.pauseMenu.items[1].pos);
		until(() -> s.enemy[2].isThere, 5);
		assertSame(s.EnemyType1, s.enemy[1].type);
		assertSame(s.EnemyType2, s.enemy[2].type);
	}

	@Test
	public void damageAndBounty() throws Exception {
		start();
		g.shopScreen.specialmoney.visible = true; // the shop's bounty perk: 1.2
		chooser(0);
		until(() -> g.GameMode == MainActivity.EGMODE.GMODE_GAME && !s.startMap, 10);
		run(0.2f);
		closeTutorial();
		until(() -> s.enemy[0].isThere, 8);
		CEnemy e = s.enemy[0];
		// shield first, then health
		e.currentShield = 10;
		float h = e.currentHealth;
		e.damage(4);
		assertEquals(6, e.currentShield, 0);
		assertEquals(h, e.currentHealth, 0);
		e.damage(10);
		assertEquals(0, e.currentShield, 0);
		assertEquals(h - 4, e.currentHealth, 0.001);
		// a resisted bullet type deals half damage
		CBulletType shot = s.TowerType1.bulletType[0];
		// A resisted type halves the damage as an int: 35 becomes 17. A bullet type not in the
		// list keeps the full 35.
		assertEquals(35, s.getDamage(e, shot, 35));
		e.type.bulletResistend = new CBulletType[] { shot };
		assertEquals(17, s.getDamage(e, shot, 35));
		assertEquals(35, s.getDamage(e, s.TowerType5.bulletType[0], 35));
		e.type.bulletResistend = null;
		// a kill pays the bounty times the factor and counts
		int m = s.money;
		// The 18 added is the enemy's bounty times the 1.2 factor; the kill also counts in the
		// level and in the statistics.
		e.damage(e.currentHealth);
		assertFalse(e.isThere);
		assertEquals(m + 18, s.money);
		assertEquals(1, s.killedEnemy);
		assertEquals(1, g.statistics.killedEnemys);
		// a boss brings credits too
		CEnemy boss = new CEnemy(g);
		boss.init(s.boss1Type, 0);
		boss.damage(boss.currentHealth + boss.currentShield);
		assertEquals((int) (50 * 1.2f), s.cGamerscore);
	}
}
