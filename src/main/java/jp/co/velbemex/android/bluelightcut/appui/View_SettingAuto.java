package jp.co.velbemex.android.bluelightcut.appui;

import android.content.Context;

import jp.co.velbemex.android.bluelightcut.R;
import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appmain.DefApp;
import jp.co.velbemex.android.bluelightcut.tools.TickHandler;

/**************************************************
 * 自動設定画面
 */
public class View_SettingAuto extends ViewBase
{
	/*******************************************************
	 * 内部変数
	 */
	//共通のViewコントロール
	private ViewFunc	mViewFunc	  = null;
	//タイマー用
	private TickHandler mTickHandler  = null;



	/**************************************************
	 * コンストラクタ
	 */
	public View_SettingAuto( Context context, AppData appdata )
	{
		//ビューID
		super( context, appdata, DefApp.VIEWTYPE_SETTING_AUTO );
		log( "View_SettingAuto" );
		mViewFunc = new ViewFunc( appdata, this );
		log( "View_SettingAuto-1" );
	}


	/**************************************************
	 * コントロールの初期化
	 * (描画スレッドより呼ばれる)
	 */
	@Override
	public boolean initCtrl()
	{
		log( "initCtrl" );
		//時間による処理切り替えはこれ以降
		mAppData.getSettings().mAutoSetting = true;
		// Auto mode is saved on and the settings update sent before the layout is chosen, on
		// every initCtrl(), configuration changes included.
		mAppData.getSettings().save();
		mAppData.sendCommand( DefApp.COMMAND_SVC_UPDATESETTINGS );
		//レイアウトの決定
		if( mAppData.isTabletFlag() ){
			mLayoutId	  = R.layout.setting_auto_tab;
		}else{
			mLayoutId	  = R.layout.setting_auto;
		}
		//親の処理
		super.initCtrl();
		log( "initCtrl - 7" );
		//共通のViewコントロール
		mViewFunc.initSettingView();
		log( "initCtrl - 8" );
		//起動
		startTimer();
		//完了
		return true;
	}


	/**************************************************
	 * Viewの終了
	 */
	@Override
	public void endView()
	{
		stopTimer();
		super.endView();
	}

	/**************************************************
	 * コンフィグ変更
	 */
	@Override
	public void configurationChanged()
	{
		log( "configurationChanged" );
		// Rebuilds in full so the tablet or phone layout is picked again; this also restarts the
		// timer.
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
	 * ポーズのお知らせ
	 */
	@Override
	public void pause()
	{
		// Timer stops before the parent pause and starts again only after the parent resume,
		// mirroring endView().
		stopTimer();
		super.pause();
	}

	/**************************************************
	 * ポーズ解除のお知らせ
	 */
	@Override
	public void resume()
	{
		super.resume();
		startTimer();
	}

	/**************************************************
	 * ビューの更新停止
	 */
	@Override
	public void invalidate()
	{
		log( "invalidate" );
		super.invalidate();
		if( mViewFunc != null ){
			mViewFunc.invalidate();
		}
	}



	/**************************************************
	 * 時間タイマー開始
	 */
	private void startTimer()
	{
		log( "startTimer" );
		// Any previous handler is stopped first, so repeated initCtrl() or resume() calls do not
		// leave two handlers sending redraw requests.
		stopTimer();
		mTickHandler = new TickHandler( new TickHandler.OnHandler(){
			@Override
			public boolean onHandle(){
				log( ">>> onHandle" );
				//時間更新の通知
				mAppData.sendCommand( DefApp.COMMAND_INVALIDATE );
				return false;
			}
		} );
		mTickHandler.setSleepTime( 60000 );
		mTickHandler.start( 1000 );
	}


	/**************************************************
	 * 時間タイマー終了
	 */
	private void stopTimer()
	{
		log( "stopTimer" );
		if( mTickHandler != null ){
			mTickHandler.stop();
		}
	}

}
