/*
 * Shows the manual setting screen: each initCtrl() turns auto setting off, saves and sends the
 * settings update, picks the tablet or phone layout, then lets the shared ViewFunc fill the
 * controls. Update requests and the menu key are passed on to that same ViewFunc.
 */
package jp.co.velbemex.android.bluelightcut.appui;

import android.content.Context;

import jp.co.velbemex.android.bluelightcut.R;
import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appmain.DefApp;

/**************************************************
 * 手動設定画面
 */
public class View_SettingManual extends ViewBase
{
	/*******************************************************
	 * 内部変数
	 */
	//共通のViewコントロール
	private ViewFunc	mViewFunc	  = null;


	/**************************************************
	 * コンストラクタ
	 */
	public View_SettingManual( Context context, AppData appdata )
	{
		//ビューID
		super( context, appdata, DefApp.VIEWTYPE_SETTING_MANUAL );
		// One ViewFunc is made here and reused by every later initCtrl(), reqUpdate() and
		// menukey() call.
		mViewFunc = new ViewFunc( appdata, this );
	}


	/**************************************************
	 * コントロールの初期化
	 * (描画スレッドより呼ばれる)
	 */
	@Override
	public boolean initCtrl()
	{
		//自動設定を無効化
		mAppData.getSettings().mAutoSetting = false;
		// Manual mode turns the auto setting off, saves it and sends the settings update each
		// time initCtrl() runs.
		mAppData.getSettings().save();
		mAppData.sendCommand( DefApp.COMMAND_SVC_UPDATESETTINGS );
		//レイアウトの決定
		if( mAppData.isTabletFlag() ){
			// The layout is picked afresh on every initCtrl(), including the one a configuration
			// change triggers.
			mLayoutId	  = R.layout.setting_manual_tab;
		}else{
			mLayoutId	  = R.layout.setting_manual;
		}

		//親の処理
		super.initCtrl();
		//共通のViewコントロール
		mViewFunc.initSettingView();
		//完了
		return true;
	}


	/**************************************************
	 * Viewの終了
	 */
	@Override
	public void endView()
	{
		super.endView();
	}

	/**************************************************
	 * コンフィグ変更
	 */
	@Override
	public void configurationChanged()
	{
		log( "configurationChanged" );
		// A configuration change reruns all of initCtrl(), so the settings are saved and the
		// update command is sent again.
		initCtrl();
	}

	/**************************************************
	 * 更新要求
	 * (UIスレッドより呼ばれる)
	 */
	@Override
	public void reqUpdate()
	{
		super.reqUpdate();
		mViewFunc.updateUi();
	}


	/**************************************************
	 * メニューキー
	 */
	@Override
	public void menukey()
	{
		mViewFunc.showMenu();
	}

}
