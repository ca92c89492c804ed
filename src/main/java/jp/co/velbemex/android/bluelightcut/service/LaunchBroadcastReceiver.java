/*
 * Starts MainService when a broadcast arrives, but only if the stored execute-at-boot setting is
 * on. The intent's action is not checked.
 */
package jp.co.velbemex.android.bluelightcut.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.velbemex.android.bluelightcut.common.Settings;
import jp.co.velbemex.android.bluelightcut.tools.Funcs;

public class LaunchBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
	Funcs.logout("LaunchBroadcastReceiver onReceive");

	// A separate Settings instance is loaded here because no service or AppData exists yet.
	Settings settings = new Settings(context);
	settings.load();

	if (settings.mExecuteAtBoot) {
	    Funcs.logout("startService");
	    Intent intentSvc = new Intent(context, MainService.class);
	    context.startService(intentSvc);
	}
    }
}
