/*
 * Runs a version check on a background thread and reports its result through a callback.
 * versionCheck creates a new VersionUpCheckThread, gives it the listener and the caller's integer,
 * and starts it. The thread's run then passes that integer back to onResult together with a result
 * code. The AppData given to the constructor is stored, but the check never reads it.
 */
package jp.co.velbemex.android.bluelightcut.appmain;

import jp.co.velbemex.android.bluelightcut.tools.Funcs;

//###########################################################################
// 更新チェッククラス
//###########################################################################
public class UpdateMgr {
	//=======================================================================
	// メンバ変数
	//=======================================================================
	public AppData		mAppData = null;
	
	//=======================================================================
	// コンストラクタ
	//=======================================================================
	public UpdateMgr( AppData p_appData )
	{
		mAppData = p_appData;
	}
	
	//=======================================================================
	// 一時停止
	//=======================================================================
	public void pause()
	{
	}
	
	//=======================================================================
	// 再開
	//=======================================================================
	public void resume()
	{
	}
	
	//=======================================================================
	// バージョンアップ通知
	//=======================================================================
    public static interface OnResultListener {
    	/**
    	 * Called on the check thread, not on the thread that called versionCheck, so UI work done
    	 * here must be posted to the main thread. p_param is the value given to versionCheck, and
    	 * the thread ignores the int this method returns.
    	 */
    	public int onResult( int p_param, int p_result );
    };
    
	//=======================================================================
	// バージョンアップチェック
	//=======================================================================
    public void versionCheck( OnResultListener p_onResultListener, int p_param )
    {
    	// Each call starts its own thread, so overlapping calls run independently and each reports
    	// only to its own listener.
    	VersionUpCheckThread	thread = new VersionUpCheckThread();
    	thread.mOnResultListener	= p_onResultListener;
    	thread.mParam				= p_param;
    	thread.start();
    }
    //***********************************************************************
    // バージョンアップチェックスレッド
    //***********************************************************************
    public class VersionUpCheckThread extends Thread {
    	public OnResultListener	mOnResultListener = null;
    	public int				mParam = 0;
    	
		//===================================================================
		// スレッド処理
		//===================================================================
        public void run() {
            log("VersionUpCheckThread.run - start");
            
            // The result handed to the listener. Nothing in run changes it, so every callback
            // receives 0.
            int	ret = 0;
            
            // A null listener is allowed; the thread then only logs its start and end.
            if( mOnResultListener != null ) {
            	mOnResultListener.onResult( mParam, ret );
            }
            
            log("VersionUpCheckThread.run - end");
        }
    }
	
	
	//=======================================================================
	// ログ出力
	//=======================================================================
	public static void log(String s) {
		Funcs.logout(s);
	};
}
