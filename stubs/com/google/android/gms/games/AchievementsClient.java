// Stand-in for Play Games' AchievementsClient: unlocked achievements are recorded in memory.
package com.google.android.gms.games;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AchievementsClient {
	public static final Set<String> unlocked = ConcurrentHashMap.newKeySet();

	AchievementsClient() {
	}

	public void unlock(String id) {
		unlocked.add(id);
	}
}
