/*
 * The Android service that hosts AppData and exposes the ISvc binder. Lifecycle callbacks are
 * forwarded to AppData, and onStartCommand starts the overlay machinery. Clients call execute
 * through the binder and register an ISvcCb, which executecallback uses to push events back.
 */
package jp.co.velbemex.android.bluelightcut.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public class MainService extends Service {
    private ISvcCb iSvcCb = null;

    // 全体を管理する
    private AppData mAppData = null;

    public static void log(String msg) {
	FuncsSvc.log(msg);
    }

    @Override
    public void onCreate() {
	super.onCreate();
	log("onCreate");

	// AppData is created once; every later callback finds it already set.
	if (mAppData == null) {
	    mAppData = new AppData(this);
	}

	mAppData.onCreate();
    }

    // サービスが終了するときに呼ばれる
    @Override
    public void onDestroy() {
	log("onDestroy");

	if (mAppData != null) {
	    mAppData.onDestroy();
	}

	super.onDestroy();
    }

    //------------------------------------------------------------------------------
    //
    // 	アクティビティからの接続を処理する
    //
    //------------------------------------------------------------------------------
    @Override
    public IBinder onBind(Intent intent) {
	log("onBind");

	if (mAppData != null) {
	    mAppData.onBind();
	}

	// Every client receives the same binder object.
	return iSvc;
    }

    @Override
    public void onRebind(Intent intent) {
	log("onRebind");

	if (mAppData != null) {
	    mAppData.onRebind();
	}

	super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
	log("onUnbind");

	if (mAppData != null) {
	    mAppData.onUnBind();
	}

	return super.onUnbind(intent);
    }

    //------------------------------------------------------------------------------
    //
    // 	startServiceのための処理
    //
    //------------------------------------------------------------------------------
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	log("onStartCommand");

	if (mAppData != null) {
	    mAppData.onStart();
	}

	// START_STICKY asks the system to recreate the service after it is killed, which calls
	// onStartCommand and thus AppData.onStart again.
	return START_STICKY;
    }

    //
    //	ISvcのインターフェイスを本クラスで実装する
    // 
    private ISvc.Stub iSvc = new ISvc.Stub() {
	public void setcallback(ISvcCb callback) throws RemoteException {
	    // Only one callback is held; a new registration replaces the old one, and null clears it.
	    iSvcCb = callback;
	}

	// Incoming binder calls run on a binder pool thread, so AppData.execute runs there and not on
	// the main thread.
	public int execute(int type, int param1, int param2, String s) throws RemoteException {
	    log("Activity -> Service");
	    log("execute");
	    log("type=" + type);
	    log("param1=" + param1);
	    log("param2=" + param2);
	    log("s=" + s);

	    int ret = -1;
	    if (mAppData != null) {
		ret = mAppData.execute(type, param1, param2, s);
	    }
	    else {
		// 1 reports that AppData does not exist.
		ret = 1;
	    }
	    return ret;
	}
    };

    //
    // MainService -> Activity に通知する
    //
    public int executecallback(int type, int param1, int param2, String s, int errorvalue) {
	// Returns errorvalue when no callback is registered, when AppData is missing, or when the
	// client call throws. The isBinded check only adds a log line; the call still proceeds.
	int ret = errorvalue;
	if (iSvcCb == null) {
	    // エラー
	    log("e1");
	}
	else if (mAppData == null) {
	    // エラー
	    log("e2");
	}
	else {
	    if (!mAppData.isBinded()) {
		log("e3");
	    }
	    try {
		log("Service -> Activity");
		log("callback");
		log("type=" + type);
		log("param1=" + param1);
		log("param2=" + param2);
		log("s=" + s);

		ret = iSvcCb.callback(type, param1, param2, s);
	    }
	    catch (Exception ex) {
		log("Exception! iSvcCb.callback : " + ex);
	    }
	}
	return ret;
    }
}
