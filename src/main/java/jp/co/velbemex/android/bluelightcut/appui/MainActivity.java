/*
 * Hosts the app's screen. It hides the title, sets a blank layout and creates an AppData, then
 * forwards every lifecycle, key, configuration and activity-result event to it. AppData is built
 * only at the end of onCreate, so each forwarding method checks it for null first. The
 * options-menu callbacks just delegate to the superclass.
 */
package jp.co.velbemex.android.bluelightcut.appui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import jp.co.velbemex.android.bluelightcut.R;
import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appmain.FuncsApp;
import jp.co.velbemex.android.bluelightcut.tools.Funcs;

//#############################################################################
// Activityクラス
//#############################################################################
public class MainActivity extends Activity {
	//=======================================================================
	// 定数
	//=======================================================================
	public static final int ID_MENU_SHOWMANUAL = 11; 
	public static final int ID_MENU_SHOWAPPINFO = 12; 
	
	//=======================================================================
	// メンバ変数
	//=======================================================================
	private AppData mAppData = null;
	private Handler mHandler = null;
	
	//-----------------------------------------------------------------------
	// 生成時処理
	//-----------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// アプリタイトルを非表示にする
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView( R.layout.voidview );
		log("onCreate");

        // The "notifi" extra defaults to 0 when absent and is only logged. The catch keeps a
        // failed intent read from stopping creation.
        try {
        	Intent intent = getIntent();
        	int value = intent.getIntExtra( "notifi", 0 );
        	log("value="+value);
        }catch(Exception ex) {
        	log("Exception! : "+ex);
        }
		
		FuncsApp.showNotifiArea( this, false );
		
		// アプリデータ初期化
		mAppData = new AppData( this );
	}
	
	//-----------------------------------------------------------------------
	// 破棄時処理
	//-----------------------------------------------------------------------
	@Override
	protected void onDestroy()
	{
		log("onDestroy");
		
		// AppData is released before the superclass tears the activity down.
		if( mAppData != null )			mAppData.onDestroy();
		
		super.onDestroy();
	}
	
	//-----------------------------------------------------------------------
	// 一時停止
	//-----------------------------------------------------------------------
	@Override
	protected void onPause()
	{
		log("onPause");
		
		if( mAppData != null )			mAppData.onPause();
		
		super.onPause();
	}
	
	//-----------------------------------------------------------------------
	// 再開
	//-----------------------------------------------------------------------
	@Override
	protected void onResume()
	{
		log("onResume");
		
		// As in onStart, onPause and onStop, AppData is told before the superclass call runs.
		if( mAppData != null )			mAppData.onResume();
		
		super.onResume();
	}
	
	//-----------------------------------------------------------------------
	// 表示開始
	//-----------------------------------------------------------------------
	@Override
	protected void onStart()
	{
		log("onStart");
		
		if( mAppData != null )			mAppData.onStart();
		
		super.onStart();
	}
	
	//-----------------------------------------------------------------------
	// 表示終了
	//-----------------------------------------------------------------------
	@Override
	protected void onStop()
	{
		log("onStop");
		
		if( mAppData != null )			mAppData.onStop();
		
		super.onStop();
	}
	
	//-----------------------------------------------------------------------
	// キー押下
	//-----------------------------------------------------------------------
	@Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
		log("**************************** onKeyDown keyCode="+keyCode);
		
		if( mAppData != null ) {
			switch( keyCode ) {
			case KeyEvent.KEYCODE_HOME:
				mAppData.onHomeKey();
				break;
			case KeyEvent.KEYCODE_BACK:
				// When AppData reports the back key as handled, the method returns without calling
				// super, so the default back behaviour, which finishes the activity, does not run.
				// Home, menu and unhandled back keys fall through to super.
				if( mAppData.onBackKey() ) { return false; }
				break;
			case KeyEvent.KEYCODE_MENU:
				mAppData.onMenuKey();
				break;
			}
		}
		
		return super.onKeyDown( keyCode, event );
	}
	
    //-----------------------------------------------------------------------
    //端末の向きが変化したことを受け取る
    //-----------------------------------------------------------------------
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
    	log("onConfigurationChanged");

        // Android calls this only for configuration changes the activity declares it handles
        // itself. The superclass runs first, then AppData.
        super.onConfigurationChanged(newConfig);
        
		if( mAppData != null ) {
			mAppData.onConfigurationChanged();
		}
    }
	
    //-----------------------------------------------------------------------
    // 他Activity結果
    //-----------------------------------------------------------------------
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		if( mAppData != null ) {
			// Results are forwarded before super, with the request code, result code and intent
			// unchanged.
			mAppData.onActivityResult( requestCode, resultCode, data );
		}
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        return super.onCreateOptionsMenu(menu);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
		// No item IDs are handled, so every selection goes to the superclass.
		switch( item.getItemId() )
		{
		}
		
        return super.onOptionsItemSelected(item);
    }
	
	//=======================================================================
	// ログ出力
	//=======================================================================
	public static void log(String s) {
		Funcs.logout(s);
	};
}
