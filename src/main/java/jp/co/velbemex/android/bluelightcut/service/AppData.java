/*
 * Coordinates the overlay service. It owns the settings, notification manager, licence manager,
 * command queue and periodic worker, and it decides whether a full-screen overlay view is attached
 * to the window manager. MainService forwards its lifecycle calls here: onStart starts broadcast
 * handling, the timer and a first settings pass, and onDestroy undoes them. Client requests arrive
 * synchronously through execute(). The timer posts numbered commands through sendCommand to the
 * CommandMgr, whose listener runs them. A non-null mOverlayView doubles as the "shown" flag, so
 * every show/hide path goes through showView and closeView.
 */
package jp.co.velbemex.android.bluelightcut.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.ViewGroup;
import android.view.WindowManager;

import jp.co.velbemex.android.bluelightcut.common.Def;
import jp.co.velbemex.android.bluelightcut.common.LicenseMgr;
import jp.co.velbemex.android.bluelightcut.common.Settings;
import jp.co.velbemex.android.bluelightcut.tools.CommandMgr;
import jp.co.velbemex.android.bluelightcut.tools.Funcs;

public class AppData {
    private MainService mMainService = null;
    private boolean mBindFlag = false;
    private boolean mFgFlag = false;
    private OverlayView mOverlayView = null;
    private MainThreadMgr mMainThreadMgr = null;
    private CommandMgr mCommandMgr = null;
    private Settings mSettings = null;
    private NotifiMgr mNotifiMgr = null;
    private boolean mOverrapViewEnable = false;
    private LicenseMgr mLicenseMgr;

    public AppData(MainService service) {
	mMainService = service;
	mMainThreadMgr = new MainThreadMgr(this);
	// mCommandListener is set by a field initializer, and those run before the constructor body,
	// so it is already non-null here.
	mCommandMgr = new CommandMgr(mCommandListener);

	mSettings = new Settings(getContext());
	mNotifiMgr = new NotifiMgr(this);

	mLicenseMgr = new LicenseMgr(getContext());

	// Loading here means mAppState, mEnable and the cut rate hold stored values before onStart
	// runs.
	getSettings().load();
    }

    public MainService getMainService() {
	return mMainService;
    }

    public Context getContext() {
	return getMainService();
    }

    public boolean isBinded() {
	return mBindFlag;
    }

    public MainThreadMgr getMainThreadMgr() {
	return mMainThreadMgr;
    }

    public Settings getSettings() {
	return mSettings;
    }

    public NotifiMgr getNotifiMgr() {
	return mNotifiMgr;
    }

    public boolean isEnableOverrapView() {
	return mOverrapViewEnable;
    }

    public void enableOverrapView(boolean b) {
	mOverrapViewEnable = b;
    }

    public LicenseMgr getLicenseMgr() {
	return mLicenseMgr;
    }

    //////////////////////////////////////////////////////////////////////////////////

    public void onCreate() {
    }

    public void onDestroy() {
	// Stops the timer first so no new tick posts commands while the overlay and broadcast receiver
	// are torn down; stopForeground has an empty body.
	stopForeground(true);
	getMainThreadMgr().stop();
	closeView();
	getNotifiMgr().releaseBroadcast();
	getNotifiMgr().close();
    }

    public void onBind() {
	// The listener turns this into executecallback(SVCCALLBACKTYPE_BINDED, ...); with no client
	// callback registered it only logs.
	sendCommand(DefSvc.COMMAND_EXECUTECALLBACK, Def.SVCCALLBACKTYPE_BINDED, 0, null, 100);
    }

    public void onUnBind() {
    }

    public void onRebind() {
    }

    // startService時に呼ばれる
    public void onStart() {
	startForeground();

	getNotifiMgr().initBroadcast();

	// メインスレッド 開始
	getMainThreadMgr().start();

	// mOverrapViewEnable starts false, so this first pass never shows the view. The first timer
	// tick then enables overlap and posts UPDATESETTINGS, and that second pass shows the overlay
	// if the settings allow it.
	updateSettings();
    }

    //////////////////////////////////////////////////////////////////////
    //
    // 	アクティビティからのコマンド実行処理
    //
    //////////////////////////////////////////////////////////////////////
    public int execute(int type, int param1, int param2, String s) {
	// Results: 0 success, 1 failure or no overlay, -1 unknown type. GETCOLORVALUE returns the cut
	// rate; UPDATESETTING also leaves -1; UPDATELICENSE starts the licence check and returns 0.
	int ret = -1;
	switch (type) {
	case Def.SVCEXECTYPE_SETCOLORVALUE:
	    // 色を設定する
	    if (mOverlayView == null) {
		ret = 1;
	    }
	    else {
		// The raw param1 is applied to the view but not saved, so the next updateCutRate replaces
		// it with the value from settings.
		mOverlayView.setColorValue(param1);
		ret = 0;
	    }
	    break;
	case Def.SVCEXECTYPE_GETCOLORVALUE:
	    // カット率を返す
	    ret = getCutRate();
	    break;
	case Def.SVCEXECTYPE_ENABLE:
	    // Only 0 disables and any other value enables. closeView returns false when no view
	    // exists, so disabling an already hidden overlay reports 1.
	    if (param1 == 0) {
		// 無効にする
		if (closeView()) {
		    ret = 0;
		}
		else {
		    ret = 1;
		}
	    }
	    else {
		// 有効にする
		if (showView()) {
		    ret = 0;
		}
		else {
		    ret = 1;
		}
	    }
	    break;
	case Def.SVCEXECTYPE_ISBINDED:
	    ret = 0;
	    break;
	case Def.SVCEXECTYPE_UPDATESETTING:
	    // 設定を更新する
	    updateSettings();
	    break;
	case Def.SVCEXECTYPE_UPDATELICENSE:
	    // ライセンスを確認する
	    getMainThreadMgr().executeLicenseCheckCheck();
	    ret = 0;
	    break;
	}
	return ret;
    }

    public static void log(String msg) {
	FuncsSvc.log(msg);
    }

    public void startForeground() {
    }

    public void stopForeground(boolean b) {
    }

    public boolean isShowView() {
	return (mOverlayView != null);
    }

    public boolean showView() {
	log("showView");
	boolean ret = false;

	// Removing any existing view first keeps repeated calls from stacking two overlays.
	closeView();
	try {
	    // The window fills the screen, does not take focus and is translucent, so the tinted view
	    // lies over other apps while keys and focus stay with them.
	    WindowManager.LayoutParams param = new WindowManager.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT,
		WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
		WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
		WindowManager.LayoutParams.FLAG_FULLSCREEN |
		WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
		WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
		PixelFormat.TRANSLUCENT);
	    WindowManager wmgr =
		(WindowManager) getMainService().getSystemService(Context.WINDOW_SERVICE);
	    mOverlayView = new OverlayView(getContext(), this);
	    wmgr.addView(mOverlayView, param);
	    ret = true;
	}
	catch (Exception ex) {
	    // If addView throws, the field is cleared so isShowView stays false and ENABLE reports 1.
	    mOverlayView = null;
	}
	// The notification is refreshed whether or not the view was added.
	getNotifiMgr().update();
	return ret;
    }

    public boolean closeView() {
	log("closeView");
	boolean ret = false;

	// Returns false when there is nothing to remove.
	if (mOverlayView != null) {
	    try {
		WindowManager wmgr =
		    (WindowManager) getMainService().getSystemService(Context.WINDOW_SERVICE);
		wmgr.removeView(mOverlayView);
		mOverlayView = null;
		ret = true;
	    }
	    catch (Exception ex) {
		// On failure mOverlayView is kept, so isShowView still reports true.
		log("removeView : " + ex);
	    }
	    getNotifiMgr().update();
	}
	return ret;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 	コマンド処理
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    public CommandMgr.OnCommandListener mCommandListener = new CommandMgr.OnCommandListener() {
	public void onExecute(int type, int param1, int param2, Object object) {
	    switch (type) {
	    case DefSvc.COMMAND_EXECUTECALLBACK:
		// param1 carries the callback type, and -1 is what executecallback returns if no callback
		// can be delivered.
		getMainService().executecallback(param1, 0, 0, null, -1);
		break;
	    case DefSvc.COMMAND_UPDATESETTINGS:
		updateSettings();
		break;
	    case DefSvc.COMMAND_UPDATECUTRATE:
		updateCutRate();
		break;
	    case DefSvc.COMMAND_SWITCHFUNCTION:
		// 環境設定から変更されたか確認
		getSettings().load();

		if (isShowView()) {
		    // 有効→無効にする
		    closeView();
		    getSettings().mEnable = false;
		}
		else {
		    // Turning on is refused when mAppState is 100. mEnable then stays unchanged, but the
		    // settings are still saved and the client is still notified.
		    if (getSettings().mAppState != 100) {
			// 無効→有効にする
			showView();
			getSettings().mEnable = true;
		    }
		}
		getSettings().save();

		// アクティビティを更新する
		sendCommand(DefSvc.COMMAND_EXECUTECALLBACK, DefSvc.COMMAND_SWITCHFUNCTION, 0);

		break;
	    }
	}
    };

    private void updateSettings() {
	log("updateSettings");

	// Only a guard, since the constructor always creates settings.
	if (getSettings() == null) {
	    return;
	}

	getSettings().load();

	// The view shows only when mAppState is not 100, mEnable is set and overlap is enabled; a
	// shown view closes when any of these fails.
	boolean fLicense = (getSettings().mAppState != 100);
	log("fLicense=" + fLicense);

	// ライセンスから判断する(enable:現在の状態)
	boolean fEnable = fLicense && getSettings().mEnable;
	boolean fShow = fEnable && isEnableOverrapView();

	// Example: the view is shown, the user clears mEnable, so fShow is false and the view closes.
	// If the overlay is hidden and all three conditions hold, it opens.
	if (isShowView() && !fShow) {
	    // 無効にする
	    closeView();
	}
	else if (!isShowView() && fShow) {
	    // 有効にする
	    showView();
	}

	getNotifiMgr().update();

	// Applied after any show/close so a newly added view starts at the stored cut rate.
	updateCutRate();
    }

    // 設定からオーバーレイレイヤーに設定する
    private void updateCutRate() {
	log("updateCutRate");
	// Does nothing while the overlay is hidden; showView's caller must re-run this to apply the
	// rate.
	if (mOverlayView != null) {
	    mOverlayView.setColorValue(getCutRate());
	}
    }

    public String getResString(int resId) {
	return Funcs.getResString(resId, getContext());
    }

    public int getCutRate() {
	return getSettings().getCutRate();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 	コマンドマネージャ関連
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // コマンド実行(MainThread)
    public void sendCommand(int type) {
	sendCommand(type, 0, 0, null, 0);
    }

    public void sendCommand(int type, int param1, int param2) {
	sendCommand(type, param1, param2, null, 0);
    }

    /**
     * The command is silently dropped if no CommandMgr exists. The shorter overloads pass no
     * object and timeout 0.
     */
    public void sendCommand(int type, int param1, int param2, Object object, int timeout) {
	if (mCommandMgr != null) {
	    mCommandMgr.sendCommand(type, param1, param2, object, timeout);
	}
    }
}
