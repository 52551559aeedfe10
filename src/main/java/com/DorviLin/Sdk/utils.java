/*
 * Static bridge that the native game calls for ads, Play Games sign-in, achievements,
 * leaderboards, sharing, URLs and the exit dialog. setActivity must run first, because most
 * methods post their work to that activity's UI thread through instance. The Play Games methods
 * also need setGameHelper. Interstitial events go back to native code on the GL thread as
 * FullAdState ordinals through DorviLinJavaBridge. Banner visibility depends on needShowingAd and
 * receiveAd together, so a show request made before the first ad arrives takes effect once
 * onReceiveAd is called.
 */
package com.DorviLin.Sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.puzzlegamesclassic.tetris.blockpuzzle.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;

public class utils {
	/** 重写退出框 */
	private static Dialog exitDialog = null;
	/** 广告条 */
	private static AdView adView;
	/** 全屏广告实例 */
	private static InterstitialAd interstitial;
	/*
	 * Mainly handle player results uploaded to Google play
	 */
	static {
		// Loads the cocos2dcpp native library once, when this class is first initialized. The
		// native methods called through DorviLinJavaBridge need it loaded.
		System.loadLibrary("cocos2dcpp");
	}
	public static GameHelper mHelper;
	public static Activity instance=null;
	/**
	 * Holds the latest score per leaderboard id, written by reportScore whether or not the player
	 * is signed in.
	 */
	public static HashMap<String, Integer> leaderboardScores;
    public static int score = 0;
    /**
     * Set to true by showLeaderboards when it has to start sign-in before it can open the
     * leaderboards.
     */
    public static boolean isShowLead = false;
    /**
     * The last banner visibility that was asked for. It starts true, so the banner appears as soon
     * as the first ad arrives.
     */
    public static boolean needShowingAd = true;
    /**
     * Becomes true once a banner ad has arrived. Until then, playAd only records the requested
     * visibility.
     */
    public static boolean receiveAd = false;

	public static void setActivity(Activity activity) {
		instance = activity;
		// Replaces leaderboardScores, so scores recorded earlier are dropped.
		leaderboardScores = new HashMap<String, Integer>();
		// The exit dialog belongs to the activity it was built with; the new one builds its own.
		exitDialog = null;
	}
	public static void setGameHelper(GameHelper helper) {
		mHelper = helper;
	}
	public static void setAdView(AdView ad) {adView = ad;}
	/**
	 * Example: the game asks to hide the banner before any ad arrives, so needShowingAd becomes
	 * false and playAd returns early. When the ad then arrives, receiveAd is set, but the banner
	 * stays hidden because needShowingAd is false.
	 */
	public static void onReceiveAd() {
        receiveAd = true;
        if (needShowingAd) {
            playAd(true);
        }
    }
	/**
	 * Creates the interstitial the first time it is needed and reuses it afterwards. A load
	 * request is made only when no ad is loaded yet.
	 */
	public static void prepareFullAd() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				System.out.println("prepare ad");
				if (interstitial == null) {
					interstitial = new InterstitialAd(instance);
					interstitial.setAdUnitId(config.interstitial_id);
				}
				if (!interstitial.isLoaded()) {
					AdRequest adRequest = new AdRequest.Builder().build();
					interstitial.loadAd(adRequest);
					// Only the loaded and closed events reach native code. Failure, open, leave,
					// click and impression events are ignored.
					interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                public void run() {
                                    // The code sent is the enum's ordinal, 3 for eFullAd_AdLoaded
                                    // and 1 for eFullAd_AdClose here, so reordering FullAdState
                                    // changes what native code receives.
                                    int typeCode = FullAdState.eFullAd_AdLoaded.ordinal();
                                    DorviLinJavaBridge.callFunctionFullAdEvent(typeCode);
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdClosed() {
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                public void run() {
                                    int typeCode = FullAdState.eFullAd_AdClose.ordinal();
                                    DorviLinJavaBridge.callFunctionFullAdEvent(typeCode);
                                }
                            });
                        }

                        public void onAdClicked() {

                        }

                        public void onAdImpression() {

                        }
                    });
				}
							}
		});
	}
	/**
	 * prepareFullAd must have created the interstitial before this runs. When no ad is loaded yet,
	 * nothing is shown.
	 */
	public static void showFullAd() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				System.out.println("show ad..");
				if (interstitial.isLoaded()) {
					interstitial.show();
				} else {
					System.out.println("full ad not ready");
				}
			}
		});
	}
	static void playAd(final boolean isShow)
	{
		instance.runOnUiThread(new Runnable(){
			public void run() {
                // The request is stored before the receiveAd check, so onReceiveAd can apply it
                // later.
                needShowingAd = isShow;
                if (!receiveAd) {
                    return;
                }
				if(isShow)
				{
					// Visibility is changed only when it differs from the request. Hiding uses
					// GONE, so the banner gives up its layout space.
					if (adView.getVisibility() != View.VISIBLE)
					{
						adView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (adView.getVisibility() == View.VISIBLE)
					{
						adView.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	public static void gameServicesSignIn() {
		instance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mHelper.beginUserInitiatedSignIn();
			}
		});
	}// end of method gameServicesSignIn
	
	public static void incrementAchievement(final String id, final int percentage) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				if (mHelper.isSignedIn()){
					// When the player isn't signed in, the increment is dropped and not queued.
					Games.Achievements.increment(mHelper.getApiClient(), id, percentage);
				}
			}
		});
	}
	public static void unlockAchievement(final String achiId) {
		instance.runOnUiThread(new Runnable(){
			public void run() {
				if (mHelper.isSignedIn()) {
					Games.Achievements.unlock(mHelper.getApiClient(), achiId);
				}
				
			}
		});
		
	}// end of method unlockAchievement
	public static void showAchievements() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mHelper.isSignedIn()) {
					// The achievements and leaderboard screens both use request code 5001, and the
					// result returns to the activity's onActivityResult.
					instance.startActivityForResult(Games.Achievements.
							getAchievementsIntent(mHelper.getApiClient()), 5001);
				}
			}
		});
		
	}// end of method showAchievements
	public static void showLeaderboards() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mHelper.isSignedIn()) {
					instance.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent
							(mHelper.getApiClient()), 5001);
				} else {
                    // Instead of opening the leaderboards, this records the wish and starts
                    // sign-in.
                    isShowLead = true;
                    mHelper.beginUserInitiatedSignIn();
                }
			} 
		});
		
	}// end of method showLeaderboards
	public static void reportScore(final String aStrLeaderboardId, final int aScore) {
		instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The score is kept locally first, and it is submitted only while signed in.
				leaderboardScores.put(aStrLeaderboardId, aScore);
				if (mHelper.isSignedIn()) {
					Games.Leaderboards.submitScore(mHelper.getApiClient(),
							aStrLeaderboardId, aScore);
				}
			}

		});
	}// end of method reportScore
	/**
	 * Returns an int for native code: 1 when the locale's language ends with "zh", so "zh" gives 1
	 * and "en" gives 0.
	 */
	public static int isZh() {
		Locale local = instance.getResources().getConfiguration().locale;
		if (local.getLanguage().endsWith("zh")) {
			return 1;
		} else {
			return 0;
		}
	}
	/**
	 * Unlike most methods here, this runs on the caller's thread and reads mHelper directly.
	 */
	public static int isSignIn() {
		if (mHelper.isSignedIn()) {
			return 1;
		} else {
			return 0;
		}
	}
	/**
	 * Runs on the caller's thread and returns whatever the telephony service reports as the device
	 * id.
	 */
	public static String getDeviceID() {
		String deviceId = null;
		TelephonyManager tManager = (TelephonyManager) 
				instance.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tManager.getDeviceId();
		return deviceId;
	}
	public static void openURL(final String urlStr) {
		instance.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse(urlStr));
          instance.startActivity(it);
      }
    });
	}

	/**
	 * Returns true only when the source exists and every chunk has been written. Opening aim with
	 * FileOutputStream replaces any file already there.
	 */
	public static boolean copyFile(String oldPath, String aim) {
		int bytesum = 0;
		int byteread = 0;
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			File oldfile = new File(oldPath);
			if (oldfile.exists()) {
				inStream = new FileInputStream(oldPath);
				fs = new FileOutputStream(aim);
				// Copies in 1444-byte chunks, and bytesum is used only for logging. A missing
				// source file means nothing is copied, and false is returned.
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread;
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
				return true;
			}
		} catch (Exception e) {
			// Any exception during opening, reading or writing ends up here, and the method then
			// returns false.
			System.out.println("\ufffd\ufffd\ufffd\u01b5\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			e.printStackTrace();

		} finally {
			// Closes the streams on the exception path, where they were left open. On success they
			// are already closed.
			try {
				if (inStream != null) inStream.close();
				if (fs != null) fs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static void share(final String content) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_SEND);
				File f = new File(
						instance.getFilesDir().getAbsolutePath() + "/share.jpg");
				// If share.jpg exists in internal storage and is copied to external storage, it is
				// shared as a file Uri. Otherwise only text is shared.
				if (f != null && f.exists() && f.isFile()
						&& copyFile(instance.getFilesDir().getAbsolutePath() + "/share.jpg",
								Environment.getExternalStorageDirectory() + "/share.jpg")) {
					intent.setType("image/*");
					File ff = new File(
								Environment.getExternalStorageDirectory()
									+ "/share.jpg");
					Uri uri = Uri.fromFile(ff);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
				} else {
					intent.setType("text/plain");
				}
				intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
				intent.putExtra("Kdescription", content);
				intent.putExtra(Intent.EXTRA_TEXT, content);
				intent.putExtra(Intent.EXTRA_TITLE, content);
				// FLAG_ACTIVITY_NEW_TASK and read-URI permission go with the intent to the chosen
				// app.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);

			instance.startActivity(generateCustomChooserIntent(intent));
			}
		});
		 
	}

	private static Intent generateCustomChooserIntent(Intent prototype) {
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		List<HashMap<String, String>> intentMetaInfo = new ArrayList<HashMap<String, String>>();
		Intent chooserIntent;

		Intent dummy = new Intent(Intent.ACTION_SEND);
		dummy.setType("image/*");
		List<ResolveInfo> resInfo = instance.getPackageManager().queryIntentActivities(dummy, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo resolveInfo : resInfo) {
				if (resolveInfo.activityInfo == null)
					continue;
				// Packages in this list are skipped before the name match.
				if (Arrays.asList("com.any.package")
						.contains(resolveInfo.activityInfo.packageName))
					continue;

				HashMap<String, String> info = new HashMap<String, String>();
				info.put("packageName", resolveInfo.activityInfo.packageName);
				info.put("className", resolveInfo.activityInfo.name);
				String appName = String.valueOf(resolveInfo.activityInfo
						.loadLabel(instance.getPackageManager()));
				info.put("simpleName", appName);

				if (resolveInfo.activityInfo.packageName.contains("com.sina.weibo")
						|| resolveInfo.activityInfo.name.contains("tencent")
						|| resolveInfo.activityInfo.name.contains("renren")
						|| resolveInfo.activityInfo.name.contains("google")
						|| resolveInfo.activityInfo.name.contains("facebook")
						|| resolveInfo.activityInfo.name.contains("twitter")) {
					intentMetaInfo.add(info);
				}
			}// end of for

			if (!intentMetaInfo.isEmpty()) {
				// build one targeted share intent per matching app
				for (HashMap<String, String> metaInfo : intentMetaInfo) {
					// The clone keeps the prototype's type, extras and flags and only adds an
					// explicit target.
					Intent targetedShareIntent = (Intent)prototype.clone();
					targetedShareIntent.setPackage(metaInfo.get("packageName"));
					targetedShareIntent.setClassName(
							metaInfo.get("packageName"), metaInfo.get("className"));
					targetedShareIntents.add(targetedShareIntent);
				}
				// The last targeted intent becomes the chooser's base and the rest become initial
				// entries. With matches A, B and C, C is the base and A and B are listed first.
				chooserIntent = Intent.createChooser(targetedShareIntents
						.remove(targetedShareIntents.size() - 1), instance.getTitle());
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						targetedShareIntents.toArray(new Parcelable[]{}));
				return chooserIntent;
			}
		}

		chooserIntent = Intent.createChooser(prototype, instance.getTitle());

		return chooserIntent;
	}
	
	/**
	 * Posts to the UI thread, because showExitDialog builds and shows a dialog and must run there.
	 */
	public static void showExit() {
		instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
	            showExitDialog();
			}
		});

	}
	
	public static void showExitDialog()
    {
        // The dialog is built once per activity and reused until setActivity is called again.
        if (exitDialog == null) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        	exitDialog = builder.setTitle(R.string.quit_title)
        		.setMessage(R.string.quit_message)
        		.setCancelable(true).setPositiveButton(R.string.quit_yes, new DialogInterface.OnClickListener() {
        			
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
							// Confirming hands quitting to native code, and nothing on the Java
							// side closes the activity here.
							DorviLinJavaBridge.callFunctionQuit();
	        			}
        			})
        			.setNegativeButton(R.string.quit_no, new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        				// Dismissing keeps the dialog object, so the next showExitDialog shows
	        				// the same one again.
	        				exitDialog.dismiss();
	        			}
        			}).create();
        }      
        exitDialog.show();
    }
	/**
	 * Ordinals are the integer codes sent to native code: eFullAd_LeftApplication is 0, and each
	 * following entry is one higher, up to eFullAd_AdImpression at 6.
	 */
	public enum FullAdState {
		eFullAd_LeftApplication,
		eFullAd_AdClose,
		eFullAd_AdFailedToLoad,
		eFullAd_AdLoaded,
		eFullAd_AdOpened,
		eFullAd_AdClickded,
		eFullAd_AdImpression
	}
}
