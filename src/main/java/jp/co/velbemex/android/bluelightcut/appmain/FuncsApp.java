/*
 * Static helpers for the app: a log call tagged "app", switching the window between full screen
 * and showing the status bar, and reading the app's version name.
 */
package jp.co.velbemex.android.bluelightcut.appmain;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import jp.co.velbemex.android.bluelightcut.tools.Funcs;

public class FuncsApp {
    /**
     * Shared log call that tags every message with "app".
     */
    public static void log(String msg) {
	Funcs.logout(msg, "app");
    }

    /**
     * Shows or hides the status bar over the activity's window.
     */
    public static void showNotifiArea(Activity activity, boolean fShow) {
	if (fShow) {
	    // Each branch only sets or clears the one flag, so calling either twice has no further
	    // effect.
	    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	else {
	    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
    }

    /**
     * The manifest's versionName, or an empty string when it cannot be read.
     */
    public static String getVersionName(Context context) {
	String ret = "";
	try {
	    // A missing package or any other failure is logged, and ret keeps the empty string.
	    ret = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
	catch (Exception e) {
	    log("Exception! getVersionName : " + e);
	}
	return ret;
    }
}
