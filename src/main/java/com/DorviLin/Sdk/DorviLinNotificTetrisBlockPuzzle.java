/*
 * Runs as a started service that checks the local day of week and hour each time it starts, may
 * post a reminder notification, and then sets an alarm one hour ahead. That alarm broadcasts to
 * DorviLinReceiveTetrisBlockPuzzle, which starts the service again, so the cycle is alarm,
 * receiver, startService, onStartCommand, new alarm. onCreate runs before onStartCommand, so
 * m_service and the notification manager are set before the background check calls notify. Tapping
 * a reminder opens AppActivity. isRunning lets callers check whether the service is live by
 * looking for this class name among the running services.
 */
package com.DorviLin.Sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.puzzlegamesclassic.tetris.blockpuzzle.R;

import java.util.Calendar;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

/**
 * 推送消息到手机
 */
public class DorviLinNotificTetrisBlockPuzzle extends Service{
	/** tag */
	private static final String TAG = "TETRISBLOCKPUZZLETAG";
	/** 提示体力Id */
	private static final int GET_STAMINA_ID = 1;
	/** 已打卡Id */
	private static final int PUNCH_CARD_ID = 2;
	/**
	 * One hour in milliseconds (3600000). It is added to elapsedRealtime to set the next restart
	 * alarm.
	 */
	private static final int CHECK_TICK = 3600000;
	
	/**
	 * Reminders are posted only while this public static field is null, so any non-null value
	 * assigned to it stops them.
	 */
	public static Activity instance = null;
	/**
	 * Set to this in onCreate so that the background thread in onStartCommand can reach notify.
	 */
	private DorviLinNotificTetrisBlockPuzzle m_service = null;
	/**
	 * Stays null if the system service can't be obtained, and then notify does nothing.
	 */
	private NotificationManager m_notificationMgr = null;
	
	public DorviLinNotificTetrisBlockPuzzle() {
		super();
	}

	/**
	 * Returning null means clients can't bind, so the service runs only through startService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		m_service = this;
		m_notificationMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		if(m_notificationMgr == null){
			Log.i(TAG, "DorviLinNotificTetrisBlockPuzzle noticationMgr null");
		}
		Log.i(TAG, "DorviLinNotificTetrisBlockPuzzle onCreate...");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "DorviLinNotificTetrisBlockPuzzle onStartCommand...");

		// The day-and-hour check runs on a new thread on each start, so the main thread isn't held
		// while it runs.
		new Thread(new Runnable() {
			public void run(){
				if (instance == null) {
					Calendar cal = Calendar.getInstance();
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
					
					if (dayWeek == Calendar.SUNDAY) {
						// Windows are whole local hours, with the start included and the end
						// excluded. Sunday 10:30 gives hour 10 and posts, while Sunday 11:00 gives
						// hour 11 and doesn't. Every window posts the same title and text under
						// PUNCH_CARD_ID, so a new reminder replaces one that is still shown.
						if(hour >= 10 && hour < 11){
							//Block Puzzle Combo
							m_service.notify(PUNCH_CARD_ID,
									"Block Puzzle Combo",
									"Fun Block Combo Mode, Tap Start");
						} else if(hour >= 19 && hour < 20){
							m_service.notify(PUNCH_CARD_ID,
									"Block Puzzle Combo",
									"Fun Block Combo Mode, Tap Start");
						}
					} else if (dayWeek == Calendar.MONDAY) {
						if(hour >= 18 && hour < 19){
							m_service.notify(PUNCH_CARD_ID,
									"Block Puzzle Combo",
									"Fun Block Combo Mode, Tap Start");
						}
					} else if (dayWeek == Calendar.TUESDAY) {
						if(hour >= 20 && hour < 21){
							m_service.notify(PUNCH_CARD_ID,
									"Block Puzzle Combo",
									"Fun Block Combo Mode, Tap Start");
						}
					} else if (dayWeek == Calendar.WEDNESDAY) {
						if(hour >= 19 && hour < 20){
							m_service.notify(PUNCH_CARD_ID,
									"Block Puzzle Combo",
									"Fun Block Combo Mode, Tap Start");
						}
					} else if (dayWeek == Calendar.THURSDAY) {
						if(hour >= 18 && hour < 19){
							m_service.notify(PUNCH_CARD_ID,
									"Block Puzzle Combo",
									"Fun Block Combo Mode, Tap Start");
						}
					} else if (dayWeek == Calendar.FRIDAY) {
						if(hour >= 20 && hour < 21){
							m_service.notify(PUNCH_CARD_ID,
									"Block Puzzle Combo",
									"Fun Block Combo Mode, Tap Start");
						}
					} else if (dayWeek == Calendar.SATURDAY) {
						if(hour >= 9 && hour < 10){
							m_service.notify(PUNCH_CARD_ID,
									"Block Puzzle Combo",
									"Fun Block Combo Mode, Tap Start");
						} else if(hour >= 18 && hour < 19){
							m_service.notify(PUNCH_CARD_ID,
									"Block Puzzle Combo",
									"Fun Block Combo Mode, Tap Start");
						}
					}
				}
			}
		}).start();
		
		// The next start is scheduled whether or not a reminder was posted, which keeps the hourly
		// cycle going.
		AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
		long triggerAtTime = SystemClock.elapsedRealtime() + CHECK_TICK;
		Intent i = new Intent(this, DorviLinReceiveTetrisBlockPuzzle.class);
		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every start, so
		// this alarm replaces the pending one instead of adding another.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // From KitKat on, plain set may be deferred by the system's alarm batching, so setExact
        // keeps the one-hour delay. Older releases use set, which is exact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        }else {
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        }
		super.onStartCommand(intent, flags, startId);
		// With START_NOT_STICKY, the system won't recreate the service after killing it, and only
		// the alarm's broadcast starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "DorviLinNotificTetrisBlockPuzzle onDestroy...");
		super.onDestroy();
	}

	/**
	 * 推送消息
	 * @param notifyId
	 * @param strTitle
	 * @param strMsg
	 */
	public void notify(int notifyId, String strTitle, String strMsg){
		if(m_notificationMgr == null){
			return;
		}
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		
		builder.setContentText(strMsg);
		builder.setContentTitle(strTitle);
		// The large icon is the launcher image, decoded from resources on every call.
		builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
		builder.setAutoCancel(true);
        // 设置发出时间  
		builder.setWhen(System.currentTimeMillis());  
        // 铃声  
		builder.setDefaults(Notification.DEFAULT_SOUND);
        // 点击通知后，进入主程序
        Intent mainIntent = new Intent(this, AppActivity.class);
        // Tapping the notification opens AppActivity, and because autocancel is set above, the
        // notification is removed on tap.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(mainPendingIntent);
		
        // From Lollipop on, the notification is marked public for the lock screen and uses the
        // separate message small icon. Older releases reuse the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setVisibility(Notification.VISIBILITY_PUBLIC);
			builder.setPriority(Notification.PRIORITY_DEFAULT);
			builder.setCategory(Notification.CATEGORY_MESSAGE);
			builder.setFullScreenIntent(null, true);
			builder.setSmallIcon(R.mipmap.ic_message);
		}else {
			builder.setSmallIcon(R.mipmap.ic_launcher);
		}
		Notification notification = builder.build();

		// Posting with an id that is already shown updates that notification instead of adding a
		// second one.
		m_notificationMgr.notify(notifyId, notification);
	}
	
	/**
	 * 判断service是否启动
	 *
	 * @param context
	 * @return
	 */
	public static boolean isRunning(Context context) {
		// Returns false when the activity service can't be obtained or reports no running
		// services.
		ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if(activityMgr == null){
			return false;
		}
		
		// Asks for at most 1000 running services, and each class name is logged during the scan.
		List<ActivityManager.RunningServiceInfo> serviceList = activityMgr.getRunningServices(1000);
		if (serviceList.isEmpty()) {
			return false;
		}
		
		for (int i = 0, n = serviceList.size(); i < n; i++) {
			String serviceName = serviceList.get(i).service.getClassName();
			Log.i(TAG, serviceName);
			// The match is on the fully qualified class name as a string, so renaming or moving
			// this class means changing this literal too.
			if (serviceName.equals("com.DorviLin.Sdk.DorviLinNotificTetrisBlockPuzzle")) {
				return true;
			}
		}
		return false;
	}
}
