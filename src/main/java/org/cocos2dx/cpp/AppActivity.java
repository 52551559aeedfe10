package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.DorviLin.Sdk.DorviLinNotificTetrisBlockPuzzle;
import com.DorviLin.Sdk.GameHelper;
import com.DorviLin.Sdk.config;
import com.DorviLin.Sdk.utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: wires utils, the reminder service, Play Games and the banner.
 */
public class AppActivity extends Cocos2dxActivity implements GameHelper.GameHelperListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils.setActivity(this);
		// Reminders are posted only while no game activity is open.
		DorviLinNotificTetrisBlockPuzzle.instance = this;
		if (!DorviLinNotificTetrisBlockPuzzle.isRunning(this)) {
			startService(new Intent(this, DorviLinNotificTetrisBlockPuzzle.class));
		}

		GameHelper helper = new GameHelper(this);
		helper.setup(this);
		utils.setGameHelper(helper);

		// The banner stays hidden until it has loaded; utils.onReceiveAd then shows it if wanted.
		AdView adView = new AdView(this);
		adView.setAdUnitId(config.banner_id);
		adView.setVisibility(View.GONE);
		mFrameLayout.addView(adView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		utils.setAdView(adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				utils.onReceiveAd();
			}
		});
		adView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	protected void onDestroy() {
		DorviLinNotificTetrisBlockPuzzle.instance = null;
		super.onDestroy();
	}

	/**
	 * Opens the leaderboards asked for while signed out, and submits the scores kept meanwhile.
	 */
	@Override
	public void onSignInSucceeded() {
		if (utils.isShowLead) {
			utils.isShowLead = false;
			utils.showLeaderboards();
		}
		for (Map.Entry<String, Integer> entry : utils.leaderboardScores.entrySet()) {
			Games.Leaderboards.submitScore(utils.mHelper.getApiClient(),
					entry.getKey(), entry.getValue());
		}
	}
}
