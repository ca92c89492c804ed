/*
 * Receiver that logs each broadcast's action and its "notifi" int extra (default 0), then hands
 * the context and intent to the listener given at construction.
 */
package jp.co.velbemex.android.bluelightcut.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.velbemex.android.bluelightcut.tools.Funcs;

public class NotifiBroadcastReceiver extends BroadcastReceiver {
    private OnReceiveListener mOnReceiveListener = null;

    public interface OnReceiveListener {
	public void onReceive(Context context, Intent intent);
    }

    public NotifiBroadcastReceiver(OnReceiveListener l) {
	mOnReceiveListener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
	log("onReceive");
	log("action=" + intent.getAction());

	// A failure reading the extra is only logged, so the listener is still called.
	try {
	    int value = intent.getIntExtra("notifi", 0);
	    log("value=" + value);
	}
	catch (Exception ex) {
	    log("Exception! : " + ex);
	}

	// With no listener the broadcast is only logged.
	if (mOnReceiveListener != null) {
	    mOnReceiveListener.onReceive(context, intent);
	}
    }

    private static void log(String msg) {
	Funcs.logout(msg, "NotifiBroadcastReceiver");
    }
}
