/*
 * Wires the controls of a settings screen to the shared settings held by AppData and keeps them in
 * step. initSettingView attaches listeners to whichever toggle pair, seek bars, check boxes,
 * buttons and graph the given view contains, and each lookup is null-checked so one class can
 * serve layouts that hold only some of them. updateUi then copies the stored settings into the
 * controls. The toggle and check box listeners save and send COMMAND_SVC_UPDATESETTINGS at once,
 * while seek bar drags keep values in memory and save only when the touch ends. Navigation buttons
 * and the pull-down menu switch screens through AppData.sendCommand.
 */
package jp.co.velbemex.android.bluelightcut.appui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import jp.co.velbemex.android.bluelightcut.R;
import jp.co.velbemex.android.bluelightcut.appmain.AppData;
import jp.co.velbemex.android.bluelightcut.appmain.DefApp;
import jp.co.velbemex.android.bluelightcut.tools.Funcs;

public class ViewFunc {

	//--------------------------------------------------------------------------------
	// 変数
	//--------------------------------------------------------------------------------
	private AppData mAppData = null; 		// データ
	/**
	 * Every lookup goes through this view's findViewById, so its layout must already be inflated
	 * by ViewBase.initCtrl before initSettingView runs.
	 */
	private ViewBase mView = null; 			// View対象（呼び出し先のViewを指定します）

	//--------------------------------------------------------------------------------
	// 処理
	//--------------------------------------------------------------------------------

	//--------------------------------------------------
	// ＜　構築　＞ .
	//--------------------------------------------------
	public ViewFunc(
		AppData appData,
		ViewBase view) {
		
		mAppData = appData;
		mView = view;
	}
	
	//--------------------------------------------------
	// ＜　初期化　＞ 
	//--------------------------------------------------
	public void initSettingView() {
		// Listeners are attached before updateUi sets the initial values. The setProgress and
		// setChecked calls there therefore fire the listeners wherever a value differs from the
		// control's current state, and the check box listeners then save and send the update
		// command.
		initFunctionToggleButton();
		initSeekbar();
		initCheckbox();
		initButton();
		
		initGraph();
		
		//----------
		updateUi();
	}
	
	//--------------------------------------------------
	// ＜　機能の有効・無効トグルボタン操作を初期化　＞ 
	//--------------------------------------------------
	private void initFunctionToggleButton() {
		// The two toggle buttons act as a radio pair: index 0 means disabled and index 1 means
		// enabled. Each click forces both states, so the tapped button stays pressed even when it
		// was already on and the click would have toggled it off.
		if(getToggleButton(mView, 0) != null) {
			getToggleButton(mView, 0).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
									getToggleButton(mView, 0).setChecked(true);
									getToggleButton(mView, 1).setChecked(false);
									
									mAppData.getSettings().mEnable = false;
									
									// 設定保存
									mAppData.getSettings().save();
									
									// 適応
									mAppData.sendCommand(DefApp.COMMAND_SVC_UPDATESETTINGS);
									

						}
					}
			);
		}
		
		if(getToggleButton(mView, 1) != null) {
			getToggleButton(mView, 1).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
									getToggleButton(mView, 0).setChecked(false);
									getToggleButton(mView, 1).setChecked(true);
									
									// 設定保存
									mAppData.getSettings().mEnable = true;
									mAppData.getSettings().save();
									
									// 適応
									mAppData.sendCommand(DefApp.COMMAND_SVC_UPDATESETTINGS);
						}
					}
			);
		}
	}
	
	//--------------------------------------------------
	// ＜　設定変更：シークバー　＞ .
	//--------------------------------------------------
	private void initSeekbar() {
		// ブルーライトカット率（手動）
		SeekBar obj = (SeekBar)mView.findViewById(R.id.seekbar_cutrate);
		// Manual rate: each progress step is applied at once through setColorValue and shown as
		// text. The value is saved and sent to the service only when the finger lifts.
		if(obj != null) {
			obj.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { //タッチ終了 
				log("onStopTrackingTouch");
				
				// 設定保存
				mAppData.getSettings().save();
				
				// 適応
				mAppData.sendCommand(DefApp.COMMAND_SVC_UPDATESETTINGS);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { // タッチ開始 
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { // プログレスが変更
				// セットする値を調整
				mAppData.setColorValue(progress);
				
				// 設定保持（セーブはしない）
				mAppData.getSettings().mCutRateManual = progress;
				
				// This also runs when updateUi sets the progress in code, because fromUser is not
				// checked.
				updateUi_cutRate_manual();
				
			}
			});
		}
		
		// ブルーライトカット率（自動）(昼)
		obj = (SeekBar)mView.findViewById(R.id.seekbar_cutrate_day);
		// The day rate is clamped so it stays at or below the stored night rate. With night at 60,
		// a drag to 75 is stored as 60 and the bar is moved back to 60.
		if(obj != null) {
			obj.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { //タッチ終了 
				log("onStopTrackingTouch");
								
				// 設定保存
				mAppData.getSettings().save();
				
				// 適応
				mAppData.sendCommand(DefApp.COMMAND_SVC_UPDATESETTINGS);
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { // タッチ開始 
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { // プログレスが変更
				
				// 値の反転修正
				int night_value = mAppData.getSettings().mCutRateAutoNight;
				
				if(progress > night_value) {
					progress = night_value;
					// The bar is moved back so the control and the stored value match.
					seekBar.setProgress(night_value);					
				}
				
				// 設定保持（セーブはしない）
				mAppData.getSettings().mCutRateAutoDay = progress;
				
				// Only COMMAND_INVALIDATE is sent on each step, so the graph can follow the drag.
				// Saving and COMMAND_SVC_UPDATESETTINGS wait for onStopTrackingTouch.
				updateUi_cutRate_auto_day();
				
				// 適応
				mAppData.sendCommand(DefApp.COMMAND_INVALIDATE);
				
			}
			});
		}
				
		// ブルーライトカット率（自動）（夜）		
		obj = (SeekBar)mView.findViewById(R.id.seekbar_cutrate_night);
		
		// The night bar mirrors the day bar: it is clamped to stay at or above the stored day
		// rate. With day at 30, a drag to 10 snaps back to 30.
		if(obj != null) {
			obj.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { //タッチ終了 
				log("onStopTrackingTouch");
								
				// 設定保存
				mAppData.getSettings().save();
				
				// 適応
				mAppData.sendCommand(DefApp.COMMAND_SVC_UPDATESETTINGS);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { // タッチ開始 
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { // プログレスが変更
				
				// 値の反転修正
				int day_value = mAppData.getSettings().mCutRateAutoDay;
				
				if(progress < day_value) {
					progress = day_value;
					seekBar.setProgress(day_value);					
				}
				
				// 設定保持（セーブはしない）
				mAppData.getSettings().mCutRateAutoNight = progress;
				
				// The label and the graph follow each step, just as for the day bar.
				updateUi_cutRate_auto_night();
				
				// 適応
				mAppData.sendCommand(DefApp.COMMAND_INVALIDATE);
								
			}
			});		
		}
	}
	
	//--------------------------------------------------
	// ＜　設定変更：チェックボックス　＞ 
	//--------------------------------------------------
	public void initCheckbox() {
		// ステータスバーにアイコンを表示
		CheckBox obj = (CheckBox)mView.findViewById(R.id.checkbox_showstatusbaricon);
		// The status bar icon setting is saved and sent to the service on every change, with no
		// deferred save.
		if(obj != null) {
			obj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					mAppData.getSettings().mShowStatusbar = isChecked;

					// 設定保存
					mAppData.getSettings().save();
					
					// 適応
					mAppData.sendCommand(DefApp.COMMAND_SVC_UPDATESETTINGS);
				}
			});
		}
		
		// 本体起動時の動作モード有効化
		obj = (CheckBox)mView.findViewById(R.id.checkbox_autoonatboot);
		// The start-at-boot option follows the same save-then-notify order, so the stored value is
		// written before the service is asked to reread the settings.
		if(obj != null) {
			obj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					mAppData.getSettings().mExecuteAtBoot = isChecked;
					
					// 設定保存
					mAppData.getSettings().save();
					
					// 適応
					mAppData.sendCommand(DefApp.COMMAND_SVC_UPDATESETTINGS);
				}
			});
		}				
		
	}

	//--------------------------------------------------
	// ＜　設定変更：ボタン　＞ 
	//--------------------------------------------------
	private void initButton() {
		//----------------------------------------
		// 自動モード設定画面へ
		Button okbutton = (Button)mView.findViewById(R.id.button_setting_automode);
		// Screen switches go through AppData.sendCommand with the target view type as the first
		// parameter, not through ViewMgr directly.
		if(okbutton != null) {
			okbutton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAppData.sendCommand(DefApp.COMMAND_SHOWVIEW, DefApp.VIEWTYPE_SETTING_AUTO, 0);
					}
				}
			);
		}
		
		// 手動モード設定画面へ
		Button cancelbutton = (Button)mView.findViewById(R.id.button_setting_manualmode);
		if(cancelbutton != null) {
			cancelbutton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAppData.sendCommand(DefApp.COMMAND_SHOWVIEW, DefApp.VIEWTYPE_SETTING_MANUAL, 0);
					}
				}
			);
		}

		// Menuキー
		Button menukey = (Button)mView.findViewById(R.id.button_menukey);
		// The menu opens only if the layout has a view with id titlebar, because showMenu anchors
		// to it.
		if(menukey != null) {
			menukey.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						log("onClick (menu key)");
						showMenu();
					}
				}
			);
		}
	}
	
	//--------------------------------------------------
	// ＜　グラフ初期化　＞ 
	//--------------------------------------------------
	private void initGraph() {
		// Without this call the graph's onDraw returns early and draws nothing.
		ViewCutRateGraph obj = (ViewCutRateGraph)mView.findViewById(R.id.cutrategraph);
		if(obj != null) {
			obj.setAppData(mAppData);
		}
	}
	
	//--------------------------------------------------
	// ＜　ユーザーインターフェース更新　＞ 
	//--------------------------------------------------
	public void updateUi() {
		
		log("updateUi");
		
		mAppData.getSettings().dbgOut();
	
		// The pressed state of the pair comes from mEnable alone: disabled presses button 0,
		// enabled presses button 1.
		if(getToggleButton(mView, 0) != null) {
			getToggleButton(mView, 0).setChecked(! mAppData.getSettings().mEnable); // 無効時に押下状態
		}
		
		if(getToggleButton(mView, 1) != null) {
			getToggleButton(mView, 1).setChecked(mAppData.getSettings().mEnable); // 有効時に押下状態
		}
		
		
		//-----------------
		updateUi_cutRate_manual();
		// The labels are refreshed first; any setProgress below that changes a bar fires its
		// listener, which refreshes the matching label again.
		updateUi_cutRate_auto_day();
		updateUi_cutRate_auto_night();
		
		// 値調整のシークバー
		SeekBar seekbar = (SeekBar)mView.findViewById(R.id.seekbar_cutrate);
		if(seekbar != null) {
			seekbar.setProgress(mAppData.getSettings().mCutRateManual);
		}
		
		SeekBar daybar = (SeekBar)mView.findViewById(R.id.seekbar_cutrate_day);
		if(daybar != null) {
			daybar.setProgress(mAppData.getSettings().mCutRateAutoDay);
		}
		
		SeekBar nightbar = (SeekBar)mView.findViewById(R.id.seekbar_cutrate_night);
		if(nightbar != null) {
			nightbar.setProgress(mAppData.getSettings().mCutRateAutoNight);
		}
		
		// ステータスバーにアイコンを表示
		CheckBox chk = (CheckBox)mView.findViewById(R.id.checkbox_showstatusbaricon);
		if(chk != null) {
			chk.setChecked(mAppData.getSettings().mShowStatusbar);
		}
		
		// 本体起動時の動作モード有効化 
		chk = (CheckBox)mView.findViewById(R.id.checkbox_autoonatboot);
		if(chk != null) {
			chk.setChecked(mAppData.getSettings().mExecuteAtBoot);
		}		
		
	}

	//--------------------------------------------------
	// ＜　ユーザーインターフェース更新　＞ 
	//--------------------------------------------------
	public void updateUi_cutRate_manual() {
		// 値を念のためテキストでも表示しておく
		TextView textview = (TextView)mView.findViewById(R.id.text_cutrate);
		if(textview != null) {
			// Concatenating with an empty string turns the int into text. Passing the int to
			// setText would instead look it up as a string resource id.
			textview.setText(""+ mAppData.getSettings().mCutRateManual);
		}
	}
	//--------------------------------------------------
	// ＜　ユーザーインターフェース更新　＞ 
	//--------------------------------------------------
	public void updateUi_cutRate_auto_day() {
		// 値を念のためテキストでも表示しておく
		TextView textview = (TextView)mView.findViewById(R.id.text_cutrate_day);
		if(textview != null) {
			textview.setText(""+ mAppData.getSettings().mCutRateAutoDay);
		}
	}
	
	//--------------------------------------------------
	// ＜　ユーザーインターフェース更新　＞ 
	//--------------------------------------------------
	public void updateUi_cutRate_auto_night() {
		// 値を念のためテキストでも表示しておく
		TextView textview = (TextView)mView.findViewById(R.id.text_cutrate_night);
		if(textview != null) {
			textview.setText(""+ mAppData.getSettings().mCutRateAutoNight);
		}
	}	
	
	//--------------------------------------------------
	// ＜　Invalidate　＞ 
	//--------------------------------------------------
	public void invalidate() {
		// Only the graph is redrawn; the other controls change through updateUi or their own
		// listeners.
		ViewCutRateGraph graph = (ViewCutRateGraph)mView.findViewById(R.id.cutrategraph);
		if(graph != null) {
			graph.invalidate();
		}
	}
	
	//--------------------------------------------------
	// ＜　メニューを表示　＞ 
	//--------------------------------------------------
	public void showMenu() {
		// The title bar is the anchor for the pull-down, so a layout without one shows no menu.
		View viewParent = mView.findViewById(R.id.titlebar);
		
		if(viewParent != null) {
			PulldownMenuMgr menu = new PulldownMenuMgr(mAppData.getContext());
			
			// The array order sets the position that onSelected receives: 0 licence, 1 help, 2
			// version info.
			final String itemList[] = new String[3];

			itemList[0] = mAppData.getResString(R.string.license);
			itemList[1] = mAppData.getResString(R.string.help);
			itemList[2] = mAppData.getResString(R.string.versioninfo);
			
			menu.show(mView.getContext(), viewParent, itemList,
					new PulldownMenuMgr.OnMenuListener() {

						@Override
						public void onSelected(int pos) {
							// pos is the index into itemList.
							switch(pos) {
								case 0 :
									// ライセンス情報
									mAppData.sendCommand(DefApp.COMMAND_SHOWVIEW, DefApp.VIEWTYPE_LICENSEINFO, 0);
									break;

								case 1 :
									// ヘルプ
									mAppData.sendCommand(DefApp.COMMAND_SHOWHELPPAGE);
									break;

								case 2 :
									// アプリ情報
									mAppData.sendCommand(DefApp.COMMAND_SHOWVIEW, DefApp.VIEWTYPE_APPINFO, 0);
									break;

								case 3 :
									// テスト画面
									mAppData.sendCommand(DefApp.COMMAND_SHOWVIEW, DefApp.VIEWTYPE_TEST, 0);
									break;									
							}
						}
					}
			);
		}		
		
	}
	
	//--------------------------------------------------
	// ＜　トグルボタン取得　＞ 
	//--------------------------------------------------
	public static ToggleButton getToggleButton(View view, int pos) {
		// Maps 0 and 1 to the two toggle ids. Any other position leaves id at 0 and returns null,
		// so callers' null checks cover both a bad index and a missing button.
		int id = 0;
		
		switch(pos) {
		case 0:
			id = R.id.toggleButton1;
			break;
			
		case 1:
			id = R.id.toggleButton2;
			break;

		}

		if(id == 0) {
			return null;
		}
		
		// Static, so it can search any view passed in, not only mView.
		return (ToggleButton)view.findViewById(id);
	}
	
	//--------------------------------------------------
	// ＜　log　＞
	//--------------------------------------------------
	public static void log(String msg) {
		Funcs.logout(msg);
	}

}
