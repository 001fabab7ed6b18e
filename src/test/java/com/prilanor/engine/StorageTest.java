/*
 * Checks that saved data survives a round trip under Robolectric. A document built with
 * MiscHelper's startDoc, writeAttribute, startElement, endElement and endDoc calls must read back
 * with the same values, both from the private file and from the writer's text bytes. The
 * daily-reward count is driven by a day record written directly with CFile. setUp must run before
 * any file call, because the engine reaches files and callbacks through static fields that it
 * points at a fresh activity.
 */
package com.prilanor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	/**
	 * An activity whose game callbacks do nothing, so the engine's static hooks have a target
	 * while no game runs.
	 */
	public static class Host extends GameActivity implements GameListener {
		public void LoadContent(ContentManager Content) {}
		public void Update(float elapsedTime) {}
		public void Draw() {}
		public void surfaceChanged() {}
		public void newSufaceCreated() {}
		public void createBuyDialog() {}
		public void showBuyDialog() {}
	}

	Host host;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Host.class).get();
		// Both statics are replaced for every test, so no file call reaches an activity from an
		// earlier test.
		GameActivity.listener = host;
		CFileSystem.gameActivity = host;
	}

	@Test
	public void savedDocumentReadsBack() {
		// Before anything is written, a missing file and plain text that is not a document both
		// open as null.
		assertNull(MiscHelper.openDoc("svdGame.bin"));
		assertNull(MiscHelper.openDoc("money=1".getBytes()));
		xmlDocWriter w = MiscHelper.startDoc("svdGame.bin", "SaveGame");
		MiscHelper.writeAttribute(w, "money", "250");
		MiscHelper.writeAttribute(w, "freePlay", "true");
		// Quotes, ampersand and angle brackets check that the writer escapes attribute text and
		// the reader turns it back into the same string.
		MiscHelper.writeAttribute(w, "name", "a<\"&'>b");
		MiscHelper.startElement(w, "Tower");
		MiscHelper.writeAttribute(w, "rotation", "1.5");
		MiscHelper.endElement(w, "Tower");
		MiscHelper.endDoc(w, "svdGame.bin", "SaveGame");

		// from the private file, and from the text as the cloud save hands it back
		for (xmlDoc doc : new xmlDoc[] { MiscHelper.openDoc("svdGame.bin"), MiscHelper.openDoc(w.writer.toString().getBytes()) }) {
			Element root = MiscHelper.loadDoc(doc);
			assertEquals(250, MiscHelper.parseIntegerOfElementAttribute(root, "money"));
			assertTrue(MiscHelper.parseBooleanOfElementAttribute(root, "freePlay"));
			assertEquals("a<\"&'>b", MiscHelper.parseStringOfNodeAttribute(root, "name"));
			// Attributes that were never written read as defaults: 0 for an int, false for a
			// boolean and "" for a string.
			assertEquals(0, MiscHelper.parseIntegerOfElementAttribute(root, "lives"));
			assertFalse(MiscHelper.parseBooleanOfElementAttribute(root, "tutorialStarted"));
			NamedNodeMap tower = root.getElementsByTagName("Tower").item(0).getAttributes();
			assertEquals(1.5f, MiscHelper.parseFloatOfNamedNodeMapItem(tower, "rotation"), 0);
			assertEquals("", MiscHelper.parseStringOfNamedNodeMapItem(tower, "type"));
		}
	}

	/**
	 * Writes the layout CDailyReward reads: the day number, then the count, both as ints.
	 */
	void storeDay(int day, int count) throws Exception {
		CFile f = CFileSystem.openFileForWriting(CDailyReward.fileName);
		f.writeInt(day);
		f.writeInt(count);
		f.close();
	}

	@Test
	public void dailyCountRisesOnDaysInARow() throws Exception {
		// With no record at all, the first start counts 1.
		CDailyReward.onCreate(host);
		assertEquals(1, CDailyReward.rewardCount);
		int today = CDailyReward.today();
		// Yesterday with count 3 becomes 4 on resume, since the days are in a row.
		storeDay(today - 1, 3);
		CDailyReward.onResume();
		assertEquals(4, CDailyReward.rewardCount);
		CDailyReward.rewardCount = 0;
		// After the field is cleared, reading 4 again shows that today's record holds 4, and a
		// second visit on the same day does not raise it.
		CDailyReward.onCreate(host);
		assertEquals(4, CDailyReward.rewardCount);
		// A two-day gap starts the count over at 1.
		storeDay(today - 2, 4);
		CDailyReward.onResume();
		assertEquals(1, CDailyReward.rewardCount);
	}
}
