/*
 * A LinearLayout base for each app screen: initCtrl inflates the layout named by mLayoutId through
 * the activity that AppData holds, and that layout becomes the view's only child. ViewMgr calls
 * initCtrl, then sets the view as the activity content, then calls startView. The lifecycle, key
 * and command hooks do nothing here or return fixed defaults, so a subclass overrides only the
 * ones it needs. updateOrientationType pushes the orientation to the activity through
 * getOrientationType, so a subclass can change either the field or the getter.
 */
package jp.co.velbemex.android.bluelightcut.appui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appmain.DefApp;
import jp.co.velbemex.android.bluelightcut.tools.Funcs;

public class ViewBase extends LinearLayout {

	//--------------------------------------------------------------------------------
	// 定数
	//--------------------------------------------------------------------------------
	public static final int VIEWTYPE_UNKNOWN		= 0; // 不明

	//--------------------------------------------------------------------------------
	// 変数
	//--------------------------------------------------------------------------------
	protected AppData mAppData = null; // データ
	
	/**
	 * Set once by the constructor. ViewMgr compares it with a requested type, so asking for the
	 * type already shown does nothing. The value 0 equals VIEWTYPE_UNKNOWN, which ViewMgr treats
	 * as no view.
	 */
	protected int mViewType = 0; // ビューの種別
	/**
	 * The layout resource that initCtrl inflates. It stays 0 unless a subclass assigns it before
	 * initCtrl runs, and a failed inflate is caught there and reported as false.
	 */
	protected int mLayoutId = 0; // レイアウト

	protected FrameLayout mFrameLayout = null; // フレーム1次
	protected LinearLayout mLinearLayoutMain = null; // フレーム2次
	protected ScrollView mScrollView = null; // スクロールビュー
	protected LinearLayout mLinearLayoutClient = null; // フレーム3次（画面一番下、クライアント部分のレイアウト）	
	protected RelativeLayout mTitlebarLayout = null; // タイトルバーのレイアウト
	protected boolean mHasScroll = false; // スクロールを使う（デフォルトは使わない）
	/**
	 * By default updateOrientationType leaves the orientation to the system.
	 */
	protected int mOrientationType = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; // スクリーンの向き

	protected boolean mHasTitleIcon = true; // タイトルアイコンを使う
	protected boolean mHasCustomTitle = true; // タイトルカスタムを使う

	
	protected float mTitleTextSize = 20.f;	// タイトルのテキストサイズ
	protected TextView mTitleTextTextView = null; // タイトルのテキスト表示・変更対応用
	protected OnClickListener mOnClickListenerImageView = null; // タイトルのアイコンをクリックしたときの処理
		
	protected boolean mHasTitlebarButton = false; // タイトルバーボタン
	protected OnClickListener mOnClickListenerTitlebarButton = null; // タイトルバーボタンを押したときの処理	
	
	protected boolean mHasBottomArea = false; // 画面最下部にエリアを用意する
	protected LinearLayout mBottomAreaLayout = null; // 画面最下部の領域
	
	/**
	 * An opaque value stored by setUserParam and returned by getUserParam; this class never reads
	 * it for its own work.
	 */
	protected int mUserParam = 0; // 汎用（呼び出し元の任意の設定）

	//--------------------------------------------------------------------------------
	// 処理
	//--------------------------------------------------------------------------------

	//--------------------------------------------------
	// ＜　構築　＞
	//--------------------------------------------------
	public ViewBase(Context context, AppData appData, int viewType) {
		super(context);
		// Both initCtrl and updateOrientationType read this and skip their work when it is null.
		mAppData = appData;
		mViewType = viewType;
	}

	//--------------------------------------------------
	// ＜　初期化　＞
	//--------------------------------------------------
	public boolean initCtrl() {
		log("initCtrl");
		// Stays false when mAppData is null or any step below throws, which tells the caller the
		// screen layout was not built.
		boolean ret = false;
		
		if(mAppData != null) {
				
			// The background is applied before the try block, so it is set even if the inflate
			// later fails.
			setBackgroundColor(DefApp.COLOR_VIEWBASE); //背景色
			
			try {

				log("removeAllViews");
				// Clearing first means a repeated initCtrl replaces the earlier content instead of
				// adding a second copy beside it.
				this.removeAllViews();

				log("inflate");
				// With a null parent the root's own layout_* attributes are not applied; addView
				// then gives the root this LinearLayout's default layout params.
				View layoutById = mAppData.getActivity().getLayoutInflater().inflate(mLayoutId, null);
				
				log("addView");
				addView(layoutById);
				
				ret = true;
				
			}catch(Exception e) {
				// A null activity, a bad layout id or an inflate error all end here with ret left
				// false, and the view may already have been emptied by removeAllViews.
				log("Exception! : " + e);
			}
		}
		
		return ret;
	}

	//--------------------------------------------------
	// ＜　開始　＞
	//--------------------------------------------------
	public void start() {
	}
	
	//--------------------------------------------------
	// ＜　停止　＞
	//--------------------------------------------------
	public void stop() {
	}

	//--------------------------------------------------
	// ＜　ポーズ　＞
	//--------------------------------------------------
	public void pause() {
	}

	//--------------------------------------------------
	// ＜　レジューム　＞
	//--------------------------------------------------
	public void resume() {
	}

	//--------------------------------------------------
	// ＜　破棄　＞
	//--------------------------------------------------
	public void destroy() {
	}
	
	//--------------------------------------------------
	// ＜　設定変更通知　＞
	//--------------------------------------------------
	public void configurationChanged() {
	}

	//--------------------------------------------------
	// ＜　メニューキー押下　＞
	//--------------------------------------------------
	public void menukey() {
	}
	
	//--------------------------------------------------
	// ＜　ビュー開始（ビューが切り替わった際に呼ばれる処理） ＞
	//--------------------------------------------------
	public boolean startView() {
		// Returns true unconditionally; ViewMgr calls this after setContentView and does not use
		// the result.
		return true;
	}

	//--------------------------------------------------
	// ＜　ビュー終了（ビューが切り替わった際に呼ばれる処理） ＞
	//--------------------------------------------------
	public void endView() {
	}

	//--------------------------------------------------
	// ＜　ビューの戻り動作　＞
	//--------------------------------------------------
	public boolean backView() {
		return false;
	}
	
	//--------------------------------------------------
	// ＜　ユーザーパラメータ設定　＞
	//--------------------------------------------------
	public void setUserParam(int param) {
		mUserParam = param;
	}

	//--------------------------------------------------
	// ＜　ユーザーパラメータ取得　＞
	//--------------------------------------------------
	public int getUserParam() {
		return mUserParam;
	}
	
	//--------------------------------------------------
	// ＜　ＵＩ更新請求　＞
	//--------------------------------------------------
	public void reqUpdate() {
	}
	
	//--------------------------------------------------
	// ＜　View種別コマンド実行　＞
	//--------------------------------------------------
	public boolean onExecute(int command, int param1, int param2, Object param3) {
		return false;
	}
	
	

	//--------------------------------------------------
	// ＜　画面の向きタイプを反映　＞
	//--------------------------------------------------
	public void updateOrientationType() {
		// Both the data holder and its activity are checked, so this does nothing if no activity
		// is available yet.
		if( (mAppData != null) && (mAppData.getActivity() != null) ) {
			try {
				// Reads through getOrientationType rather than the field, so an override of the
				// getter takes effect here.
				mAppData.getActivity().setRequestedOrientation(getOrientationType());
			}catch(Exception e) {
				log("Exception! setRequestedOrientation " + e);
			}
		}
	}
	
	//--------------------------------------------------
	// ＜　Viewの種別を取得　＞
	//--------------------------------------------------
	public int getViewType() {
		// Returns the type given to the constructor; ViewMgr.getCurrentViewType depends on it to
		// decide whether a switch is needed.
		return mViewType;
	}

	//--------------------------------------------------
	// ＜　画面の向きタイプを取得　＞
	//--------------------------------------------------
	public int getOrientationType() {
		return mOrientationType;
	}
	
	//--------------------------------------------------
	// ＜　log　＞
	//--------------------------------------------------
	public static void log(String msg) {
		Funcs.logout(msg);
	}

}
