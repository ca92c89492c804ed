/*
 * Manages the connection between the activity and the background service class held in
 * mServiceClass. start and stop launch or end the service, and bind and unbind manage the
 * ServiceConnection. onServiceConnected stores the ISvc binder that service_execute and
 * service_setCallback use; while iSvc is null, service_execute returns its error value and
 * service_setCallback does nothing. Calls from the service arrive on the iSvcCb stub, which is
 * registered on connect and cleared on unbind, and go to the single OnServiceCallback given to
 * setCallback. isRunning finds the service by class name among the running services, not by
 * binding state.
 */
package jp.co.velbemex.android.bluelightcut.appmain;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import jp.co.velbemex.android.bluelightcut.service.ISvc;
import jp.co.velbemex.android.bluelightcut.service.ISvcCb;
import jp.co.velbemex.android.bluelightcut.service.MainService;

public class SvcMgr {

	// サービスクラス.
    public static Class<?> mServiceClass = MainService.class;
	
    private Activity mActivity = null;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; unbind leaves it as it is.
     */
    private ISvc iSvc = null;
    private boolean mFlagBind = false;
    private OnServiceCallback mOnServiceCallback = null;
    
    public SvcMgr(Activity activity) {
    	mActivity = activity;
    }
        
    /** コールバック設定 */
    public void setCallback(OnServiceCallback func) {
    	mOnServiceCallback = func;
    }
    
    
    // ************************************************************************
    // ************************************************************************
    //
    //  サービス連携処理
    //
    // ************************************************************************
    // ************************************************************************
    
    /** 実行されてるかどうか */
    public boolean isRunning() {
        // With no activity this returns false. Otherwise it scans all running services and
        // compares each class name with mServiceClass's canonical name.
        boolean result = false;
        
        if (mActivity != null) {
            ActivityManager manager = 
                (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service
                    : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (mServiceClass.getCanonicalName().equals(
                        service.service.getClassName()))
                {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }

    /** 接続されてるかどうか */
    public boolean isBinding() {
        return mFlagBind;
    }
    
   
   /** サービス実行 */
   public boolean start() {
       log("start");
       
       boolean result = false;
       
       if (mActivity != null) {
           try {
               Intent intent = new Intent(mActivity, mServiceClass);
               // ////////////////////////////////////////
               // サービス実行.
               ComponentName name = mActivity.startService(intent);
               log("name=" + name);
               if (name != null) {
                   result = true;
               }
           } catch (Exception e) {
               log("Exception! start Service : " + e);
           }
       }
       
       log("start -> " + result);
       return result;
   }
   
   /** サービス停止 */
   public boolean stop() {
       log("stop");
       
       boolean result = false;
       if (mActivity != null) {
           try {
               Intent intent = new Intent(mActivity, mServiceClass);
               // ////////////////////////////////////////
               // サービス停止.
               result = mActivity.stopService(intent);
           } catch (Exception e) {
               log("Exception! stop Service : " + e);
           }
       }
       log("stop -> " + result);
       return result;
   }
	
	
   /** サービス接続 */
   public boolean bind() {
       log("bind");
       boolean result = false;
       
       if (mActivity != null) {
           try {
               Intent intent = new Intent(mActivity, mServiceClass);
               // service_setCallback registers here only if iSvc is still set from an earlier
               // connection. onServiceConnected registers again once the new binder arrives.
               if (mActivity.bindService(intent, mSvcConnect, Context.BIND_AUTO_CREATE) == false) {
                   log("bindService->false");
               } else {
                   service_setCallback(true);
                   mFlagBind = true;
                   // 成功!.
                   result = true;
               }
           } catch (Exception e) {
               log("Exception! bind : " + e);
           }
       }
       
      return result;
    }
   
   /** サービス切断  */
   public boolean unbind() {
       log("unbind");
       
       boolean result = false;
       if (mActivity != null) {
           try {
               // The callback is cleared before unbinding while iSvc can still be used. If
               // unbindService throws, for example when nothing is bound, the result stays false
               // and mFlagBind is left unchanged.
               service_setCallback(false);
               mActivity.unbindService(mSvcConnect);
               mFlagBind = false;
               result = true;
           } catch (Exception e) {
               log("Exception! unbind : " + e);
           }
       }
       
       return result;
   }


	// Serviceに接続した時＆切断した時のハンドラ
	private ServiceConnection mSvcConnect = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			log("onServiceConnected : " + name);
			// サービスのインターフェースを取得
			iSvc = ISvc.Stub.asInterface(service);
            service_setCallback(true);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			log("onServiceDisconnected : " + name);
			// After this, service_execute returns each caller's error value until a new connection
			// arrives.
			iSvc = null;
		}
	};
	

	/** サービス実行 */
    public int service_execute(int type, int param1, int param2, String s,
                                int errorvalue) 
    {
        // Callers choose what comes back when there is no connection or the call throws: -1 in
        // getColorValue, 1 in isBinded and enableColorLayer.
        int result = errorvalue;
        
        // Any exception from the remote call is swallowed, leaving result at errorvalue.
        if (iSvc != null) {
            try {
                result = iSvc.execute(type, param1, param2, s);
            } catch (Exception e) {}
        }
        
        return result;
    }
    
    /** コールバック設定 */
    private boolean service_setCallback(boolean bSet) {
        boolean result = false;
        
        if (iSvc != null) {
            try {
                iSvc.setcallback((bSet) ? (iSvcCb) : (null));
            } catch (Exception e) {}
        }
        
        return result;
    }
	
	/** コールバック */
    private ISvcCb.Stub iSvcCb = new ISvcCb.Stub() {
        
        public int callback(int type, int param1, int param2, String s)
                throws RemoteException {
            log("callback");
            log("type=" + type);
            log("param1=" + param1);
            log("param2=" + param2);
            log("s=" + s);
            
            int result = 0;
            if (mOnServiceCallback != null) {
                result = mOnServiceCallback.onCallback(type, param1, param2, s);
            }
            return result;
        }
    };

    // ************************************************************************
    // ************************************************************************
    //
    //  各種
    //
    // ************************************************************************
    public static void log(String msg) {
    	FuncsApp.log(msg);
    }
    
	// ************************************************************************
    // ************************************************************************
    // ************************************************************************
    //
    //	定義類.
    //
    // ************************************************************************
	// ************************************************************************
    // ************************************************************************
	
	/** コールバック設定用シート */
	public interface OnServiceCallback {
		public int onCallback(int type, int param1, int param2, String s);
	};
}
