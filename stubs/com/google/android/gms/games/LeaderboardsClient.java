// Stand-in for Play Games' LeaderboardsClient: the best score sent to each leaderboard is recorded in memory.
package com.google.android.gms.games;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
	public static final Map<String, Long> scores = new ConcurrentHashMap<String, Long>();

	LeaderboardsClient() {
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		return Task.forResult(new Intent());
	}

	public void submitScore(String leaderboardId, long score) {
		scores.merge(leaderboardId, score, Math::max);
	}
}
