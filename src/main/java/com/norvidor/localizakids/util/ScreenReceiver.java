package com.norvidor.localizakids.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvidor.localizakids.UpdateService;

/**
 * Starts UpdateService on each screen on or off, with "screen_state" true while the screen is on.
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, UpdateService.class);
		service.putExtra("screen_state", Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
		context.startService(service);
	}
}
