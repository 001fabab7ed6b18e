/*
 * Drives the game under Robolectric on a large landscape screen. On the first start the game must
 * wait on a consent dialog, and the choice made there must survive two later starts without a new
 * dialog. Between starts the first test loads every level and taps through the end screen's
 * buttons. The second test parses a small inline map to check a tile-layer cell and a horizontally
 * mirrored tile object.
 */
package com.prilanor.macedefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.ads.consent.ConsentStatus;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.macedefense.MainActivity.EGMODE;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2048dp-h1536dp-land-mdpi")
public class StartTest {
	/** Runs frames until the menu shows (at most 15 s). */
	static void toMenu(Play p) {
		// 75 frames of 0.2 s give the 15 s cap, and the loop stops early once the menu mode is
		// reached.
		for (int i = 0; i < 75 && p.game.GameMode != EGMODE.GMODE_MENU; i++)
			p.run(0.2f);
		assertEquals(EGMODE.GMODE_MENU, p.game.GameMode);
	}

	@Test
	public void consentThenMenuAndEndScreen() throws Exception {
		Play p = new Play();
		p.start();
		p.run(1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(p.game.splashScreen); // the game waits for the choice
		p.dialog(2);
		toMenu(p);
		// The consent choice made above must be stored as non-personalized ads.
		assertEquals(ConsentStatus.NON_PERSONALIZED, p.game.consentStatus);
		assertEquals(1, p.game.openFileInput("firstStart").read()); // sign-in is asked on the first start only
		p.controller.pause().stop().destroy();

		// The dialogs are counted before the second start, so the check below proves that no
		// dialog is added: neither consent nor sign-in is asked again.
		int dialogs = ShadowDialog.getShownDialogs().size();
		p = new Play();
		p.start();
		toMenu(p);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(ConsentStatus.NON_PERSONALIZED, p.game.consentStatus);
		for (CLevel l : p.game.level) { // every map loads with its path and waves
			l.loadLevel();
			assertTrue(l.filename, l.waypoints.count() > 1 && !l.tilemap.waves.isEmpty());
		}

		// Back from the menu opens the end screen.
		p.back();
		assertEquals(EGMODE.GMODE_ENDSCREEN, p.game.GameMode);
		CEndScreen end = p.game.endScreen;
		p.tap(end.moreGames);
		Intent i = shadowOf(p.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(p.game.MoreGamesLink, i.getDataString());
		p.tap(end.menu);
		assertEquals(EGMODE.GMODE_MENU, p.game.GameMode);
		// Back again returns to the end screen, so exitGame can be tapped there.
		p.back();
		p.tap(end.exitGame);
		assertTrue(p.game.isFinishing());
		p.controller.pause().stop().destroy();

		p = new Play(); // the choice is kept for later starts too
		p.start();
		assertEquals(ConsentStatus.NON_PERSONALIZED, p.game.consentStatus);
		p.controller.pause().stop().destroy();
	}

	@Test
	public void mapWithTilePropertiesAndAFlippedTileObject() throws Exception {
		// The object's gid 2147483650 is 2^31 + 2: the top bit is the TMX horizontal-flip flag, so
		// the tile id asserted below is 2.
		String tmx = "<map width='2' height='1' tilewidth='128' tileheight='128'><tileset firstgid='1' name='t' tilewidth='128'"
				+ " tileheight='128'><tile id='0'><properties><property name='p' value='v'/></properties></tile></tileset>"
				+ "<layer name='Path' width='2' height='1'><data><tile gid='1'/><tile gid='2'/></data></layer><objectgroup"
				+ " name='Ground'><object gid='2147483650' x='0' y='128' width='128' height='128'/></objectgroup></map>";
		CTiledMap m = new CTiledMap(null);
		m.loadNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(tmx)))
				.getDocumentElement());
		assertEquals(2, m.objectLayer.get(0).layer.tileID[1].id);
		CTiledMap.CTile flipped = m.objectLayer.get(1).group.objects.get(0).tile; // placed mirrored
		assertEquals(2, flipped.id);
		assertEquals(SpriteEffects.FlipHorizontally, flipped.effect);
	}
}
