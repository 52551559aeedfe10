/*
 * Creates AppActivity under Robolectric, then calls utils' static methods the way the native game
 * does. It checks the effects through shadows: started services and activities, dialogs, banner
 * visibility and log lines under the tags Ads, PlayGames and cocos2dcpp. Ad-load and sign-in
 * callbacks are posted to the main looper and run only when idle() drains it, so each test puts
 * idle() where those callbacks should happen.
 */
package com.DorviLin.Sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The app as the native game drives it: AppActivity started, then the calls it makes on utils. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	/**
	 * Only create() is run, so nothing queued on the main looper has run when a test starts.
	 */
	@Before
	public void launch() {
		// Each test stands for a new process, so utils' flags start as the class declares them.
		utils.receiveAd = false;
		utils.needShowingAd = true;
		utils.isShowLead = false;
		controller = Robolectric.buildActivity(AppActivity.class).create();
		activity = controller.get();
	}

	/**
	 * Runs the tasks queued on the main looper, such as onAdLoaded and onConnected.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Cocos2dxActivity's FrameLayout is the content view's first child, and the AdView is the
	 * first view AppActivity adds to it.
	 */
	private View banner() {
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return frame.getChildAt(0);
	}

	/**
	 * The banner starts GONE and turns VISIBLE only after idle() delivers onAdLoaded, because
	 * needShowingAd is true. Destroying the activity clears the reminder service's instance field.
	 */
	@Test
	public void launchWiresUtilsReminderServiceAndBanner() {
		assertSame(activity, utils.instance);
		assertSame(activity, DorviLinNotificTetrisBlockPuzzle.instance);
		assertEquals(DorviLinNotificTetrisBlockPuzzle.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(View.GONE, banner().getVisibility());
		assertEquals(List.of("banner " + config.banner_id), logged("Ads"));
		idle();
		assertEquals(View.VISIBLE, banner().getVisibility());
		controller.destroy();
		assertNull(DorviLinNotificTetrisBlockPuzzle.instance);
	}

	/**
	 * A playAd(false) before loading is remembered, so the loaded banner stays GONE. Once the
	 * banner has loaded, each playAd call changes visibility at once, without idle().
	 */
	@Test
	public void bannerFollowsTheLastWishBeforeAndAfterLoading() {
		utils.playAd(false);
		idle();
		assertEquals(View.GONE, banner().getVisibility());
		utils.playAd(true);
		assertEquals(View.VISIBLE, banner().getVisibility());
		utils.playAd(false);
		assertEquals(View.GONE, banner().getVisibility());
	}

	/**
	 * System.out is captured for the message that a show prints before the ad has loaded, and
	 * finally restores it even if an assertion fails. The native game hears nothing until idle()
	 * loads the interstitial (event 3), and the next show reports event 1.
	 */
	@Test
	public void interstitialReportsLoadedAndClosedToTheNativeGame() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			utils.prepareFullAd();
			utils.showFullAd();
			assertTrue(printed.toString().contains("full ad not ready"));
			assertEquals(List.of(), logged("cocos2dcpp"));
			idle();
			assertEquals(List.of("callFunctionFullAdEvent 3"), logged("cocos2dcpp"));
			utils.showFullAd();
			assertEquals(List.of("callFunctionFullAdEvent 3", "callFunctionFullAdEvent 1"),
					logged("cocos2dcpp"));
		} finally {
			System.setOut(out);
		}
		assertTrue(logged("Ads").contains("interstitial " + config.interstitial_id));
	}

	/**
	 * No idle() is needed because connect marks the client connected before posting onConnected,
	 * so isSignIn goes from 0 to 1 at once.
	 */
	@Test
	public void signInGoesThroughGameHelper() {
		assertEquals(0, utils.isSignIn());
		utils.gameServicesSignIn();
		assertEquals(1, utils.isSignIn());
	}

	/**
	 * While signed out, the three calls log nothing and start no screen. After sign-in and idle(),
	 * they reach Games, and the achievements screen starts with request code 5001.
	 */
	@Test
	public void achievementsReachPlayGamesOnlyWhenSignedIn() {
		utils.unlockAchievement("first");
		utils.incrementAchievement("lines", 3);
		utils.showAchievements();
		assertEquals(List.of(), logged("PlayGames"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		utils.gameServicesSignIn();
		idle();
		utils.unlockAchievement("first");
		utils.incrementAchievement("lines", 3);
		utils.showAchievements();
		assertEquals(List.of("unlock first", "increment lines 3"), logged("PlayGames"));
		assertEquals(5001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	/**
	 * A score reported while signed out is kept in leaderboardScores instead of being submitted.
	 * Asking for leaderboards then sets isShowLead and begins sign-in. idle() runs
	 * onSignInSucceeded, which clears the flag, opens the screen and submits 120. Once signed in,
	 * reportScore submits at once, so 300 follows in the log.
	 */
	@Test
	public void leaderboardsAskedSignedOutOpenAfterSignInWithTheKeptScores() {
		utils.reportScore("best", 120);
		assertEquals(Integer.valueOf(120), utils.leaderboardScores.get("best"));
		assertEquals(List.of(), logged("PlayGames"));

		utils.showLeaderboards();
		assertTrue(utils.isShowLead);
		assertEquals(1, utils.isSignIn());
		idle();
		assertFalse(utils.isShowLead);
		Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", screen.getAction());
		assertEquals(List.of("submitScore best 120"), logged("PlayGames"));

		utils.reportScore("best", 300);
		assertEquals(List.of("submitScore best 120", "submitScore best 300"), logged("PlayGames"));
	}

	/**
	 * Qualifiers do not change an existing activity, so a new AppActivity is created under zh-rCN.
	 * It becomes utils' activity, and isZh then returns 1.
	 */
	@Test
	public void isZhFollowsTheLocale() {
		assertEquals(0, utils.isZh());
		RuntimeEnvironment.setQualifiers("zh-rCN");
		activity = Robolectric.buildActivity(AppActivity.class).create().get();
		assertEquals(1, utils.isZh());
	}

	/**
	 * The permission is granted first so that TelephonyManager may be read, and the id must come
	 * back unchanged.
	 */
	@Test
	public void deviceIdComesFromTelephonyManager() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("356938035643809");
		assertEquals("356938035643809", utils.getDeviceID());
	}

	@Test
	public void openUrlStartsAViewActivity() {
		utils.openURL("https://example.com/more");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/more"), view.getData());
	}

	@Test
	public void shareSendsTextOrTheImageToTheMatchingApps() throws Exception {
		utils.share("my score");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("my score", send.getStringExtra(Intent.EXTRA_TEXT));

		byte[] image = {1, 2, 3, 4};
		Files.write(new File(activity.getFilesDir(), "share.jpg").toPath(), image);
		File shared = new File(Environment.getExternalStorageDirectory(), "share.jpg");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("image/*"),
				List.of(shareApp("com.twitter.android", "com.twitter.composer.Composer"),
						shareApp("com.example.notes", "com.example.notes.Paste")));
		utils.share("my score");
		send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertArrayEquals(image, Files.readAllBytes(shared.toPath()));
		assertEquals("com.twitter.composer.Composer", send.getComponent().getClassName());
	}

	/**
	 * Builds a ResolveInfo with only a package, an activity class and a nonLocalizedLabel, so the
	 * entry has a label without any string resource.
	 */
	private static ResolveInfo shareApp(String packageName, String className) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = className;
		info.activityInfo.nonLocalizedLabel = className;
		return info;
	}

	/**
	 * The positive button quits through the native game once. showExit then shows the same dialog
	 * object again, and the negative button only dismisses it. After recreate, the shown dialog
	 * must belong to the new activity, not the destroyed one.
	 */
	@Test
	public void exitDialogQuitsThroughTheNativeGameOrIsDismissed() {
		utils.showExit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit", shadowOf(dialog).getTitle());
		assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of("callFunctionQuit"), logged("cocos2dcpp"));

		utils.showExit();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(List.of("callFunctionQuit"), logged("cocos2dcpp"));

		controller.recreate();
		utils.showExit();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertSame(controller.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
	}
}
