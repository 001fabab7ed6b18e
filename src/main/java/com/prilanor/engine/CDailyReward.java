package com.prilanor.engine;

import java.util.Calendar;

/**
 * rewardCount counts the calendar days in a row the game was started on: 1 on the first day,
 * one more on each next day, and 1 again after a missed day. The last day and the count are kept
 * in a private file.
 */
public class CDailyReward {
	public static int rewardCount = 0;
	static final String fileName = "dailyreward";

	public static void onCreate(GameActivity game) {
		update();
	}

	public static void onResume() {
		update();
	}

	/**
	 * Local calendar day, counted from 1970-01-01.
	 */
	static int today() {
		Calendar c = Calendar.getInstance();
		return (int) ((c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000L);
	}

	static void update() {
		int day = today(), lastDay = 0, count = 0;
		try {
			CFile f = CFileSystem.openFileForReading(fileName);
			lastDay = f.readInt();
			count = f.readInt();
			f.close();
		} catch (Exception e) {
		}
		if (day == lastDay && count > 0) {
			rewardCount = count;
			return;
		}
		rewardCount = day == lastDay + 1 ? count + 1 : 1;
		try {
			CFile f = CFileSystem.openFileForWriting(fileName);
			f.writeInt(day);
			f.writeInt(rewardCount);
			f.close();
		} catch (Exception e) {
		}
	}
}
