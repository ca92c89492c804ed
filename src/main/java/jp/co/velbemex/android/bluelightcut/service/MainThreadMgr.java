/*
 * Periodic worker. A Timer runs threadfunc every 3 seconds while the screen is on. Each tick
 * checks whether the package installer is the top task and flips AppData's overlap flag on any
 * change, posting UPDATESETTINGS so the overlay hides or returns. Otherwise, in auto mode, it
 * posts a cut-rate update and a client callback. Work is posted as commands rather than done on
 * the timer thread, and licence checks are started from here too.
 */
package jp.co.velbemex.android.bluelightcut.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.velbemex.android.bluelightcut.common.LicenseMgr;

public class MainThreadMgr {
    private AppData mAppData = null;
    private Timer mTimer = null;
    /**
     * Lets a task that is already queued skip its work after stop.
     */
    private boolean mReqQuit = false;
    private AppWatcher mAppWatch = null;
    private long mUpdateCutRateTime = 0;
    /**
     * Ticks are 3000 ms apart, so this 1000 ms interval passes on every tick. Example: last update
     * at 0, tick at 3000, and 0 + 1000 < 3000, so the update is posted.
     */
    private long mUpdateCutRateInterval = 1 * 1000;
    private PowerManager mPowerManager = null;

    public MainThreadMgr(AppData data) {
	mAppData = data;

	mAppWatch = new AppWatcher();

	mPowerManager = (PowerManager) mAppData.getContext().getSystemService(Context.POWER_SERVICE);
    }

    public void start() {
	// Cancels any earlier timer so a second start never leaves two timers running.
	stop();

	// タイマー生成
	mReqQuit = false;
	mTimer = new Timer();

	// タイマータスク
	TimerTask task = new TimerTask() {
	    @Override
	    public void run() {
		if (!mReqQuit) {
		    threadfunc();
		}
	    }
	};

	// タイマー起動
	mTimer.schedule(task, 0, 3 * 1000);
    }

    public void stop() {
	if (mTimer != null) {
	    // タイマー停止
	    try {
		mReqQuit = true;
		// Cancel drops pending runs; a tick already running finishes.
		mTimer.cancel();
	    }
	    catch (Exception ex2) {
	    }
	    mTimer = null;
	}
    }

    private void threadfunc() {
	log("---threadfunc");

	if (mAppData != null) {
	    if (!isScreenOn()) {
		log("screen off");
	    }
	    else {
		if (mAppWatch.isTargetExecuted()) {
		    // インストールを実行中
		    log("install画面  " + mAppData.isEnableOverrapView());
		    if (mAppData.isEnableOverrapView()) {
			mAppData.enableOverrapView(false);

			// 表示更新
			mAppData.sendCommand(DefSvc.COMMAND_UPDATESETTINGS);
			// Returning after a flip leaves the cut-rate step for the next tick.
			return;
		    }
		}
		else {
		    if (!mAppData.isEnableOverrapView()) {
			mAppData.enableOverrapView(true);

			// 表示更新
			mAppData.sendCommand(DefSvc.COMMAND_UPDATESETTINGS);
			return;
		    }
		}

		// 自動調整のモード
		if (mAppData.getSettings().mAutoSetting) {
		    // カット率を更新する
		    long t = System.currentTimeMillis();
		    if (mUpdateCutRateTime + mUpdateCutRateInterval < t) {
			// カット率更新
			mAppData.sendCommand(DefSvc.COMMAND_UPDATECUTRATE);

			mUpdateCutRateTime = t;

			// 再描画する
			mAppData.sendCommand(DefSvc.COMMAND_EXECUTECALLBACK, DefSvc.COMMAND_UPDATECUTRATE, 0);
		    }
		}
	    }
	}
    }

    public void executeLicenseCheckCheck() {
	// Result 0 only notifies the client to update its settings; the service itself does not reload
	// them here.
	mAppData.getLicenseMgr().updateLicenseState(new LicenseMgr.OnResultListener() {
	    public int onResult(int param, int result) {
		log(">> onResult");
		log("result=" + result);
		log("param=" + param);

		// result==0 : OKの場合のみ
		if (result == 0) {
		    // 設定を更新する
		    mAppData.sendCommand(DefSvc.COMMAND_EXECUTECALLBACK, DefSvc.COMMAND_UPDATESETTINGS, 0, null, 100);
		}
		return 0;
	    }
	}, 123);
    }

    public boolean isScreenOn() {
	return mPowerManager.isScreenOn();
    }

    public class AppWatcher {
	/**
	 * 描画除外対象アプリを実行しているかを返す。
	 * 
	 * @return true; 除外対象アプリを実行中 false; 除外対象アプリを実行していない
	 */
	public boolean isTargetExecuted() {
	    String topApp = "";
	    boolean flag = false;

	    try {
		topApp = watchTopApplication(mAppData.getContext());
		// A null package from watchTopApplication throws here, and the exception is caught, so the
		// answer is false.
		if (topApp.equals("com.android.packageinstaller")) {
		    flag = true;
		}
	    }
	    catch (Exception ex) {
	    }
	    return flag;
	}

	/**
	 * 
	 * @return packageName
	 */
	public String watchTopApplication(Context context) {
	    String ret = null;
	    try {
		ActivityManager manager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		// An empty task list makes get(0) throw, which is caught, so the method returns null.
		List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(1);
		ComponentName cn = task.get(0).topActivity;
		ret = cn.getPackageName();
	    }
	    catch (Exception ex) {
	    }
	    return ret;
	}
    }

    public static void log(String msg) {
	FuncsSvc.log(msg);
    }
}
