/*
 * Starts the notification service again whenever the alarm that the service set an hour earlier
 * broadcasts here.
 */
package com.DorviLin.Sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收广播
 */
public class DorviLinReceiveTetrisBlockPuzzle extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, DorviLinNotificTetrisBlockPuzzle.class);
		context.startService(i);
	}
}
