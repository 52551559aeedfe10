/*
 * Stand-in for Google Play Games, which is not part of this project: achievements and scores
 * are logged under the tag "PlayGames", and the two screens are plain Intents.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
	private static final String TAG = "PlayGames";

	public static final class Achievements {
		public static void unlock(GoogleApiClient apiClient, String id) {
			Log.i(TAG, "unlock " + id);
		}

		public static void increment(GoogleApiClient apiClient, String id, int numSteps) {
			Log.i(TAG, "increment " + id + " " + numSteps);
		}

		public static Intent getAchievementsIntent(GoogleApiClient apiClient) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}

	public static final class Leaderboards {
		public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
			Log.i(TAG, "submitScore " + leaderboardId + " " + score);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}
	}
}
