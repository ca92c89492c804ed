/*
 * Owns the screen shown in the activity and a back stack of view types. showView builds the
 * ViewBase subclass for a type, ends the previous view, runs initCtrl, sets the new view as the
 * activity content, calls startView and pushes the type unless told not to. backView pops the
 * stack and shows the previous type again without pushing it. Activity lifecycle and key events
 * are forwarded to the current view. The stack holds only type ids, so each back step builds a new
 * view instance.
 */
package jp.co.velbemex.android.bluelightcut.appui;

import android.app.Activity;

import java.util.ArrayList;

import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appmain.DefApp;
import jp.co.velbemex.android.bluelightcut.tools.Funcs;

//--------------------------------------------------------------------------------------------------
// 画面MGR
//--------------------------------------------------------------------------------------------------
public class ViewMgr {

	//--------------------------------------------------------------------------------
	// スタックデータ
	//--------------------------------------------------------------------------------
	public static class ViewStackData {
		/**
		 * Only the view type is kept; going back rebuilds the screen from this id.
		 */
		public int mViewType = 0;
	}
	
	/**
	 * The back stack of shown view types, with the top at the end of the list.
	 */
	public static class ViewStackDataList extends ArrayList <ViewStackData> {
		
		//-----------------------------------
		// 追加
		//-----------------------------------
		public int add(int viewtype) {
			// This int overload does not clash with ArrayList.add(E); it returns the index of the
			// new entry.
			ViewStackData data = new ViewStackData();
			data.mViewType = viewtype;
			add(data);

			return size()-1;
		}

		//-----------------------------------
		// 戻って削除
		//-----------------------------------
		public int back() {
			// Returns the type that becomes current after the pop, or 0 when there is nothing to
			// go back to.
			int ret = 0;
			

			int top = size()-1;
			// With one entry or none, nothing is removed and 0 is returned, so back never removes
			// the bottom entry. For example, [A, B] loses B and returns A, leaving [A].
			if(top > 0) {

				ViewStackData data = get(top-1);
				if(data != null) {
					ret = data.mViewType;
				}				

				remove(top);
			}
			return ret;
		}		
		
		//-----------------------------------
		// 戻る画面を取得
		//-----------------------------------
		public int getBackViewType() {
			int ret = 0;

			// Peeks below the top without popping; with fewer than two entries the index is out of
			// range, getViewStackData gives null and the result is 0.
			ViewStackData data = getViewStackData(size()-2);
			if(data != null) {
				ret = data.mViewType;
			}

			return ret;
		}

		//-----------------------------------
		// 現在の画面を取得
		//-----------------------------------
		public int getCurrentViewType() {
			int ret = 0;

			ViewStackData data = getViewStackData(size()-1);
			if(data != null) {
				ret = data.mViewType;
			}

			return ret;
		}

		//-----------------------------------
		// スタックデータ取得
		//-----------------------------------
		public ViewStackData getViewStackData(int pos) {

			ViewStackData ret = null;
			
			// The range check turns an out-of-range position into null instead of an
			// IndexOutOfBoundsException.
			if((pos >= 0) && (pos<size())) {
				ret = get(pos);
			}

			return ret;
		}
		
		//-----------------------------------
		// リセット
		//-----------------------------------
		public void clearViewTypeStack() {
			clear();
		}
		
	}

	//--------------------------------------------------------------------------------
	// 変数
	//--------------------------------------------------------------------------------
	private AppData mAppData = null; // データ
	/**
	 * The single live screen. showView replaces it, and the lifecycle forwarders use it.
	 */
	private ViewBase mCurrentView = null; // 表示中のView 

	private ViewStackDataList mViewStackDataList = null;
	
	//--------------------------------------------------------------------------------
	// 処理
	//--------------------------------------------------------------------------------

	//--------------------------------------------------
	// ＜　構築　＞
	//--------------------------------------------------
	public ViewMgr(AppData appData) {

		mAppData = appData;
		
		mViewStackDataList = new ViewStackDataList();
	}
	
	////////////////////////////////////////////////////////////
	// ＜＜　View管理　＞＞
	////////////////////////////////////////////////////////////
	
	//--------------------------------------------------
	// ＜ 画面を新規See　＞
	//--------------------------------------------------
	public boolean showView(int viewtype) {
		boolean same_flag = true;
		
		// EULA・空の画面はスタックに積まない
		switch(viewtype) {
		
		case DefApp.VIEWTYPE_EULA: // EULA
			same_flag = false;
			break;
		
		case DefApp.VIEWTYPE_VOID: // 空
			same_flag = false;
			break;
		}
		
		// Both EULA and void are shown without being pushed. The two-argument form also lets
		// backView show a type without recording it again.
		return showView(viewtype, same_flag);
	}	
	
	//--------------------------------------------------
	// ＜ 画面を新規See　＞
	//--------------------------------------------------
	public boolean showView(int viewtype, boolean same_flag) {
		log("showView( " + viewtype +" , " + same_flag + " )");
		boolean ret = false;
		
		// 現在の設定と異なる場合だけ新規viewを表示
		if((mAppData != null) && (getCurrentViewType() != viewtype)) {
			// Reached only when the requested type differs from the current one. Asking for the
			// shown type returns false without rebuilding the view or pushing a duplicate entry.
			Activity activity = mAppData.getActivity();
			
			ViewBase new_view = null;

			log("showView new View_");
			
			// A type not listed here leaves new_view null, so the current view stays and false is
			// returned.
			switch(viewtype) {
			case DefApp.VIEWTYPE_EULA: // EULA
				new_view = new View_Eula(activity, mAppData);
				break;

			case DefApp.VIEWTYPE_LICENSEINFO: // 権利情報
				new_view = new View_LicenseInfo(activity, mAppData);
				break;

			case DefApp.VIEWTYPE_SETTING_MANUAL: // 設定変更（手動）
				new_view = new View_SettingManual(activity, mAppData);
				break;

			case DefApp.VIEWTYPE_SETTING_AUTO: // 設定変更
				new_view = new View_SettingAuto(activity, mAppData);
				break;

			case DefApp.VIEWTYPE_APPINFO: // アプリ情報
				new_view = new View_AppInfo(activity, mAppData);
				break;
				
			case DefApp.VIEWTYPE_VOID: // 空
				new_view = new View_Void(activity, mAppData);
				break;
				
			case DefApp.VIEWTYPE_WHITE: // ホワイト
				new_view = new View_White(activity, mAppData);
				break;
				
			case DefApp.VIEWTYPE_TEST: // テスト
				new_view = new View_Test(activity, mAppData);
				break;
				
			}
			
			log("showView new View_  end");
			
			//--------
			if(new_view != null) {
				// 新しいViewを開始
				
				// 前回
				if(mCurrentView != null) {
					// The old view is ended before the new one is built. An exception from endView
					// is ignored, so the switch still goes ahead.
					try {
						mCurrentView.endView(); 
					}catch(Exception e) {
					}
				}

				//　新規
				try {
					// Order matters: the layout is inflated before the view becomes the activity
					// content, and startView runs once it is attached.
					new_view.initCtrl();
					
					activity.setContentView(new_view);
					
					new_view.startView();
					
					// 保持
					mCurrentView = new_view;
					
					//------
					if(same_flag == true) {
						// Pushed only after every step above has succeeded, so an exception leaves
						// the stack unchanged.
						mViewStackDataList.add(viewtype);
					}
					
					ret = true;

				}catch(Exception e) {
					// On failure mCurrentView still points to the old view, which has already had
					// endView called.
					log("Exception showView : " + e);
				}
				
			}
		}

		log("showView -end-> " + ret);
		return ret;
	}

	//--------------------------------------------------
	// ＜ 現在の種別を取得 ＞
	//--------------------------------------------------
	public int getCurrentViewType() {
		// This is 0 before any view is shown, so the first showView of any non-zero type passes
		// the same-type check.
		int ret = ViewBase.VIEWTYPE_UNKNOWN;
		
		if(mCurrentView != null) {
			ret = mCurrentView.getViewType();
		}
		
		return ret;
	}

	//--------------------------------------------------
	// ＜ 現在のViewを取得 ＞
	//--------------------------------------------------
	public ViewBase getCurrentView() {
		return mCurrentView;
	}

	////////////////////////////////////////////////////////////
	// ＜＜　ViewStack管理　＞＞
	////////////////////////////////////////////////////////////
	
	//--------------------------------------------------
	// ＜　初期化　＞
	//--------------------------------------------------
	public void resetViewTypeStack(int viewtype) {
		if(mViewStackDataList != null) {
		}		
	}

	//--------------------------------------------------
	// ＜　追加　＞
	//--------------------------------------------------
	public void addViewTypeStack(int viewtype) {
		if(mViewStackDataList != null) {
			// Pushes a type without showing anything.
			mViewStackDataList.add(viewtype);
		}
	}	

	//--------------------------------------------------
	// ＜　戻る画面を取得　＞
	//--------------------------------------------------
	public int getBackViewType() {
		int ret = 0;
		
		if(mViewStackDataList != null) {
			ret = mViewStackDataList.getBackViewType();
		}
		
		return ret;
	}

	//--------------------------------------------------
	// ＜　戻る（戻るViewのタイプを返す）　＞
	//--------------------------------------------------
	public int backView() {
		int ret = 0;

		if(mViewStackDataList != null) {
			
			// The settings screens never go back. This returns 0, so onBackKey reports the
			// key as unhandled.
			if((getCurrentViewType() == DefApp.VIEWTYPE_SETTING_AUTO) || (getCurrentViewType() == DefApp.VIEWTYPE_SETTING_MANUAL)) {
				// 設定画面は「戻る」なし
				
			}else {
				// Pops first, then shows the revealed type with same_flag false so it is not
				// pushed again: [A, B] becomes [A] and A is shown.
				int n = mViewStackDataList.back();

				if(n != ViewBase.VIEWTYPE_UNKNOWN) {
					// If showing fails, the entry stays popped and 0 is returned.
					if(showView(n, false) == true) {
						ret = n;
					}
				}				
			}
		}
		
		return ret;
	}
	
	//--------------------------------------------------
	// ＜　再描画リクエスト　＞
	//--------------------------------------------------
    public void invalidate() {
    	if(getCurrentView() != null) {
    		getCurrentView().invalidate();
    	}
    }	
	
	////////////////////////////////////////////////////////////
	// ＜＜　Activity連動処理　＞＞
	////////////////////////////////////////////////////////////

	//--------------------------------------------------
	// ＜ onCreate ＞
	//--------------------------------------------------
	public void onCreate() {
		
	}

	//--------------------------------------------------
	// ＜ onDestroy ＞
	//--------------------------------------------------
	public void onDestroy() {
		
		
	}

	//--------------------------------------------------
	// ＜ onStart ＞
	//--------------------------------------------------
	public void onStart() {
		// Each lifecycle forwarder does nothing until a view has been shown.
		if(getCurrentView() != null) {
			getCurrentView().start();
		}
	}

	//--------------------------------------------------
	// ＜ onStop ＞
	//--------------------------------------------------
	public void onStop() {
		if(getCurrentView() != null) {
			getCurrentView().stop();
		}
	}

	//--------------------------------------------------
	// ＜ onResume ＞
	//--------------------------------------------------
	public void onResume() {
		if(getCurrentView() != null) {
			getCurrentView().resume();
		}
	}

	//--------------------------------------------------
	// ＜ onPause ＞
	//--------------------------------------------------
	public void onPause() {
		if(getCurrentView() != null) {
			getCurrentView().pause();
		}
	}

	//--------------------------------------------------
	// ＜ onBackキー ＞
	//--------------------------------------------------
	public boolean onBackKey() {
		// True only when a previous screen was actually shown.
		return (backView() != ViewBase.VIEWTYPE_UNKNOWN);
	}

	//--------------------------------------------------
	// ＜ onHomeキー ＞
	//--------------------------------------------------
	public void onHomeKey() {
	}

	//--------------------------------------------------
	// ＜ onMenuキー ＞
	//--------------------------------------------------
	public void onMenuKey() {
		if(getCurrentView() != null) {
			getCurrentView().menukey();
		}
	}	

	//--------------------------------------------------
	// ＜ configrationChanged ＞
	//--------------------------------------------------
	public void onConfigurationChanged() {
		if(getCurrentView() != null) {
			getCurrentView().configurationChanged();
		}
	}
	

	////////////////////////////////////////////////////////////
	// ＜＜　共通処理　＞＞
	////////////////////////////////////////////////////////////
	
	//--------------------------------------------------
	// ＜　log　＞
	//--------------------------------------------------
	public static void log(String msg) {
		Funcs.logout(msg);
	}	
}
