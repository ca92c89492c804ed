/*
 * Coordinates the main screen of the app. MainActivity builds it, and it forwards lifecycle and
 * key events to ViewMgr while routing work through integer commands sent to CommandMgr and handled
 * in mCommandListener. Start-up is a chain of commands in which each step sends the next: load
 * settings, EULA check, license check, start the service and choose a view, then push settings to
 * the service. Service traffic goes through SvcMgr in both directions: callbacks from the service
 * become commands, and service_execute calls are wrapped with their own fallback values. mInitFlag
 * links onResume and onStop so that the chain starts once per instance.
 */
package jp.co.velbemex.android.bluelightcut.appmain;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;

import jp.co.velbemex.android.bluelightcut.R;
import jp.co.velbemex.android.bluelightcut.appui.DlgboxMgr;
import jp.co.velbemex.android.bluelightcut.appui.MainActivity;
import jp.co.velbemex.android.bluelightcut.appui.ProgressMgr;
import jp.co.velbemex.android.bluelightcut.appui.ViewMgr;
import jp.co.velbemex.android.bluelightcut.common.Def;
import jp.co.velbemex.android.bluelightcut.common.LicenseMgr;
import jp.co.velbemex.android.bluelightcut.common.Settings;
import jp.co.velbemex.android.bluelightcut.tools.CommandMgr;
import jp.co.velbemex.android.bluelightcut.tools.Funcs;

/**
 * アプリデータ
 */
public class AppData {
    // 親クラス
    private MainActivity mMainActivity = null;
    // サービス連携クラス
    private SvcMgr mSvcMgr = null;
    /**
     * Optional second listener. It receives every service callback after mOnServiceCallback has
     * handled it; while null, the callback result stays 0.
     */
    private SvcMgr.OnServiceCallback mOnSvccallback = null;
    // コマンド
    private CommandMgr mCommandMgr = null;
    // 設定
    private Settings mSettings = null;
    /**
     * The first onResume sets this to true before sending COMMAND_INITAPP. While it is false,
     * onStop finishes the activity. Nothing in this class sets it back to false, but setInitFlag
     * is public.
     */
    private boolean mInitFlag = false;
    /**
     * Set by onDestroy or by COMMAND_QUITAPP and read through isQuitFlag. This class never clears
     * it.
     */
    private boolean mQuitFlag = false;
    
    private ViewMgr mViewMgr = null;
    private ProgressMgr mProgressMgr = null;
    private UpdateMgr mUpdateMgr = null;
    private LicenseMgr mLicenseMgr = null;
    private DlgboxMgr mDlgboxMgr = null;
    
    // Tablet Flag
    private boolean mTabletFlag = false;
    
    /**
     * Field initializers such as mOnServiceCallback and mCommandListener run before this
     * constructor body, so the listeners handed to SvcMgr and CommandMgr below are already
     * non-null.
     */
    public AppData(MainActivity activity) {
        mMainActivity = activity;
        mSvcMgr = new SvcMgr(getActivity());
        mSvcMgr.setCallback(mOnServiceCallback);
        mCommandMgr = new CommandMgr(mCommandListener);
        mSettings = new Settings(getContext());
        
        // ViewMgr and UpdateMgr receive this AppData itself; the other managers get only the
        // activity or context.
        mViewMgr = new ViewMgr(this);
        mProgressMgr = new ProgressMgr(getContext());
        mUpdateMgr = new UpdateMgr(this);
        mLicenseMgr = new LicenseMgr(getContext());
        mDlgboxMgr = new DlgboxMgr(getActivity());

        // タブレットかどうかの判定(デバイスの画面ピッチで判定).
        // ※必ずデバイスの回転方向指定する前に行う事.
        updateScreenInfo(); 

        // 回転方向を縦方向のみに固定.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    public MainActivity getActivity() { return mMainActivity; }
    public Context  getContext() { return getActivity(); }
    public Settings getSettings() { return mSettings; }
    public boolean isInit() { return mInitFlag; }
    public void    setInitFlag(boolean f) { mInitFlag = f; }
    public ViewMgr getViewMgr() { return mViewMgr; }
    public ProgressMgr getProgressMgr() { return mProgressMgr; }
    public boolean isQuitFlag() { return mQuitFlag; }
    public UpdateMgr getUpdateMgr() { return mUpdateMgr; }
    public LicenseMgr getLicenseMgr() { return mLicenseMgr; }
    public DlgboxMgr getDlgboxMgr() { return mDlgboxMgr; }
    /**
     * Fixed once by updateScreenInfo in the constructor and not recomputed on configuration
     * changes.
     */
    public boolean isTabletFlag() { return mTabletFlag; }
    
    
    //------------------------------------------------------------------------
    //　MainActivity状態変化
    //------------------------------------------------------------------------
    public void onCreate() {
        getViewMgr().onCreate();
    }
    
    public void onDestroy() {
        mQuitFlag = true;
        getViewMgr().onDestroy();
    }
    
    public void onStart() {
        // Rebinds only when the service is already running. bind uses BIND_AUTO_CREATE, which
        // would otherwise create the service before the start-up chain reaches startSvc.
        if (mSvcMgr.isRunning()) {
            mSvcMgr.bind();
        }
        getViewMgr().onStart();
    }
    
    public void onStop() {
        // Unbinds on every stop. If onResume has never run for this instance, the activity is also
        // finished before the start-up chain has begun.
        mSvcMgr.unbind();
        if (isInit() == false) {
            // 終了;
            sendCommand(DefApp.COMMAND_QUITAPP);
        }
        
        getViewMgr().onStop();
    }
    
    public void onResume() {
        // 初期化起動フロー.
        if (isInit() == false) {
            // The flag is set before the command is sent, so a later onResume (for example, after
            // returning from the license activity) does not restart the chain.
            setInitFlag(true);
            sendCommand(DefApp.COMMAND_INITAPP);
        }
        
        getViewMgr().onResume();
    }
    
    public void onPause() {
        getViewMgr().onPause();
    }
    
    /**
     * バックキーが押されました.
     */
    public boolean onBackKey() {
        return getViewMgr().onBackKey(); 
    }
    
    /**
     * メニューキーが押されました.
     */
    public void onMenuKey() {
        getViewMgr().onMenuKey();
    }
    
    /**
     * ホームキーが押されました.
     */
    public void onHomeKey() {
        getViewMgr().onHomeKey();
    }
    
    
    /**
     * コンフィグ変更.
     */
    public void onConfigurationChanged() {
        sendCommand(DefApp.COMMAND_CONFIGCHANGED);
    }
    
    
    /**
     * アクティビティーの終了イベントを受け付けます.
     * @param requestCode
     *   要求コード
     * @param resultCode
     *   結果コード
     * @param data
     *   反された受け取りデータ
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult");
        log("requestCode=" + requestCode);
        log("resultCode=" + resultCode);
        
        // Only REQCODE_LICENSEMGR is handled. COMMAND_SHOWLICENSEACTIVITY opens the license
        // activity with this code, so this is the return leg of the invalid-license path.
        switch (requestCode) {
        //######################################################
        // ライセンス.
        //######################################################
        case DefApp.REQCODE_LICENSEMGR:
            // プログレス表示:ON.
            sendCommand(DefApp.COMMAND_SHOWPROGRESS, 1, 0);
        
            // The listener ignores its param and result arguments and reads the refreshed state
            // from getLicenseMgr().getState() instead.
            getLicenseMgr().setReqUpdateLicense();
            getLicenseMgr().updateLicenseState(new LicenseMgr.OnResultListener() {
                @Override
                public int onResult(int param, int result) {           
                    // プログレス表示:OFF.
                    sendCommand(DefApp.COMMAND_SHOWPROGRESS, 0, 0, null, 100);
                    
                    // State 1 saves mAppState 110 and continues with initFlow_start. Any other
                    // state saves 100, pushes settings to the service and finishes the app;
                    // initFlow_licensecheck instead shows the void view and reopens the license
                    // activity.
                    switch(getLicenseMgr().getState().mState) {
                    case 1:                // ライセンス有効.
                        getSettings().mAppState = 110;
                        getSettings().save();
                        sendCommand(DefApp.COMMAND_INITFLOW_START);
                        break;
                    default:
                        // 機能停止;
                        getSettings().mAppState = 100;
                        getSettings().save();
                        sendCommand(DefApp.COMMAND_SVC_UPDATESETTINGS);
                        
                        // 終了処理
                        sendCommand(DefApp.COMMAND_QUITAPP);
                        break;
                    }
                    return 0;
                }
            }, 345);
            break;
        default:
            break;
        }
    }

    //------------------------------------------------------------------------
    //  各種共通
    //------------------------------------------------------------------------
    public static void log(String msg) {
        Funcs.logout(msg);
    }
    
    //------------------------------------------------------------------------
    //  サービス連携
    //------------------------------------------------------------------------
    
    /** callback */
    private SvcMgr.OnServiceCallback mOnServiceCallback = new SvcMgr.OnServiceCallback() {
        @Override
        public int onCallback(int type, int param1, int param2, String s) {
            // Called through SvcMgr's binder stub. The two handled types are turned into commands,
            // so the resulting work runs from the command dispatcher rather than inside this
            // callback.
            log("callback!");
            log("type=" + type);
            log("param1=" + param1);
            log("param2=" + param2);
            log("s=" + s);
            
            int result = 0;
            // These two types become commands. Every type, handled here or not, is still passed on
            // to mOnSvccallback.
            switch(type) {
            // サービス状態 変更よる Activity 通知.
            case Def.SVCCALLBACKTYPE_UPDATESETTING:
                // Handled by updateCtrlState, which reloads the saved settings and asks the
                // current view to update.
                sendCommand(DefApp.COMMAND_UPDATECTRLSTATE);
                break;
            // C値更新.
            case Def.SVCCALLBACKTYPE_UPDATECUTRATE:
                // Both params travel with the command, but the COMMAND_SVC_UPDATECUTRATE handler
                // only asks for a redraw.
                sendCommand(DefApp.COMMAND_SVC_UPDATECUTRATE, param1, param2);
                break;
            }
            
            if (mOnSvccallback != null) {
                result = mOnSvccallback.onCallback(type, param1, param2, s);
            }

            return result;
        }
    };
    
    //------------------------------------------------------------------------
    //  コマンド
    //------------------------------------------------------------------------
    
    /**
     * コマンドを送信します.
     * @param commandType
     *   コマンドタイプ
     */
    public void sendCommand(int commandType) {
        // The shorter overloads fill the missing params with 0, obj with null and delayTime with
        // 0.
        sendCommand(commandType, 0, 0, null, 0);
    }
    

    /**
     * コマンドを送信します.
     * @param commandType
     *   コマンドタイプ
     * @param param1
     *   引数1
     * @param param2
     *   引数2
     */
    public void sendCommand(int commandType, int param1, int param2) {
        sendCommand(commandType, param1, param2, null, 0);
    }
    
    public void sendCommand(int commandType,
                            int param1,
                            int param2,
                            Object obj,
                            int delayTime) 
    {
        // Every overload ends here. CommandMgr was built with mCommandListener, so onExecute below
        // is where each command type is acted on.
        if (mCommandMgr != null) {
            mCommandMgr.sendCommand(commandType, param1, param2, obj, delayTime);
        }
    }
    
    /**
     * Dispatcher for all command types; unlisted types fall to default and are ignored. Start-up
     * steps send the next step as a command rather than calling it directly, so each step passes
     * through this switch.
     */
    public CommandMgr.OnCommandListener mCommandListener
        = new CommandMgr.OnCommandListener()
    {
        public void onExecute(int command, int param1, int param2, Object obj) {
            switch (command) {
            case DefApp.COMMAND_INITAPP:
                // Settings are loaded before the EULA check is requested because
                // initFlow_eulacheck reads mFirstLaunch.
                getSettings().load();
                sendCommand(DefApp.COMMAND_INITFLOW_EULACHECK);
                // 設定値のデバッグ出力.
                getSettings().dbgOut();
                break;
            case DefApp.COMMAND_INITFLOW_EULACHECK:
                // 初期化フロー.
                initFlow_eulacheck();
                break;
            case DefApp.COMMAND_INITFLOW_LICENSECHECK:
                // 初期化フロー.
                initFlow_licensecheck();
                break;
            case DefApp.COMMAND_INITFLOW_START:
                // 初期化フロー.
                initFlow_start();
                break;
            case DefApp.COMMAND_INITFLOW_END:
                // 初期化フロー.
                initFlow_end();
                break;
            case DefApp.COMMAND_UPDATECTRLSTATE:
                updateCtrlState();
                break;
            case DefApp.COMMAND_QUITAPP:
                // Sets mQuitFlag before finish(), as onDestroy does, so isQuitFlag reads true as
                // soon as quitting starts.
                mQuitFlag = true;
                getActivity().finish();
                break;
            case DefApp.COMMAND_CONFIGCHANGED:
                // 画面回転通知.
                getViewMgr().onConfigurationChanged();
                break;
            case DefApp.COMMAND_SHOWVERUPDLG:
                // バージョンアップダイアログを表示する事を通知する.
                showAskVersionUpDlg();
                break;
            case DefApp.COMMAND_SHOWVIEW:
                // param1 carries one of the VIEWTYPE_* values from DefApp.
                getViewMgr().showView(param1);
                break;                
            case DefApp.COMMAND_INVALIDATE:
                // 画面反映.
                invalidateView();
                break;          
            //-----------------------------------------------------------------------
            // サービス.
            //-----------------------------------------------------------------------
            case DefApp.COMMAND_SVC_UPDATESETTINGS:
                // サービスへ設定を通知.
                updateSettings();
                break;
            case DefApp.COMMAND_SVC_UPDATECUTRATE:
                // C値更新.
                getViewMgr().invalidate();
                break;
            case DefApp.COMMAND_SVC_UPDATELICENSE:
                // サービスへライセンスを通知.
                updateSvcLicense();
                break;
            case DefApp.COMMAND_SHOWPROGRESS:
                // プログレス表示.
                if (param1 == 0) {
                    // 表示:OFF
                    getProgressMgr().close();
                } else {
                    // 表示:ON.
                    getProgressMgr().showfull(false);
                }
                break;
            case DefApp.COMMAND_SHOWHELPPAGE:
                showHelpPage();
                break;
            case DefApp.COMMAND_SHOWLICENSEACTIVITY:
                // ライセンス用アクティビティーを開く
                getLicenseMgr().showLicenseActivity(getActivity(), DefApp.REQCODE_LICENSEMGR);
                break;
                
            default:
                break;
            }
        }
    };
    
    //------------------------------------------------------------------------
    //　サービス関連
    //------------------------------------------------------------------------
    /** サービス実行 */
    public boolean startSvc() {
        // When the service is already running, this returns false without starting or binding.
        // Otherwise the result reflects start() only, not whether bind() succeeded.
        boolean result = false;
        
        if (isExecuteSvc() == false) {
            result = mSvcMgr.start();
            mSvcMgr.bind();
        }
        
        return result;
    }
    
    /** サービス停止 */
    public boolean stopSvc() {
        // Unbinds first, because a service bound with BIND_AUTO_CREATE stays alive after
        // stopService while that binding remains.
        mSvcMgr.unbind();
        return mSvcMgr.stop();
    }
    
    /** サービス起動状態 */
    public boolean isExecuteSvc() {  return mSvcMgr.isRunning(); }
    
    //-----------------------------------------------------------------------------
    // ブルーライトカット サービス
    //-----------------------------------------------------------------------------
    
    
    /**
     * 値設定.
     * 
     * @param value
     *            設定値
     */
    public void setColorValue(int value) {
        // The service's return value is discarded, so the 0 passed as the error value has no
        // effect here.
        mSvcMgr.service_execute(Def.SVCEXECTYPE_SETCOLORVALUE,
                                value, 0, null, 0);
    }

    /**
     * 値取得.
     * 
     * @return 設定値
     */
    public int getColorValue() {
        int errorvalue = -1;
        return mSvcMgr.service_execute(Def.SVCEXECTYPE_GETCOLORVALUE,
                0,
                0, null, errorvalue);
    }
    
    /**
     * 
     * @param fEnable
     *  true = enable
     *  false = disable
     */
    public boolean enableColorLayer(boolean fEnable) {
        // Error value 1 makes a missing connection or a failed call read as false.
        return (mSvcMgr.service_execute(Def.SVCEXECTYPE_ENABLE,
                        (fEnable) ? (1) : (0),
                        0, null, 1) == 0);
    }
    
    /**
     * サービス接続+登録済かどうかを返します.
     * @return
     *   true = 接続済
     *   false = 未接続
     */
    public boolean isBinded() {
        // True only when the service answers 0. Error value 1 makes a missing binder or a thrown
        // call read as false.
        boolean result = (mSvcMgr.service_execute(Def.SVCEXECTYPE_ISBINDED,
                                                  0, 0, null, 1) == 0);
        FuncsApp.log("isBinded -> " + result);
        return result;
    }
    
    //-----------------------------------------------------------------------------
    // /ブルーライトカット サービス
    //-----------------------------------------------------------------------------
    
    
    /** サービス設定更新 */
    private int updateSettings() {
        // Sent after mAppState has been saved, both from initFlow_end and from the license-failure
        // paths.
        return mSvcMgr.service_execute(Def.SVCEXECTYPE_UPDATESETTING,
                                       0, 0, null, 0);
    }
    
    /** サービスライセンス更新 */
    private int updateSvcLicense() {
        log("updateSvcLicense");
        return  mSvcMgr.service_execute(Def.SVCEXECTYPE_UPDATELICENSE,
                                        0, 0, null, 0);
    }
    

    /** コントロール状態更新 */
    private void updateCtrlState() {
        log("updateCtrlState");
        
        // Does nothing until a current view exists. Settings are reloaded from storage first so
        // the view reads the values as last saved, not the older in-memory copy.
        if ((getViewMgr() != null) &&
            (getViewMgr().getCurrentView() != null)) {
            // 設定再読み込み.
            getSettings().load();
            // 更新命令を出す.
            getViewMgr().getCurrentView().reqUpdate();
        }
    }
    
    
    // ************************************************************************
    // ************************************************************************
    //  共通
    // ************************************************************************
    // ************************************************************************
    
    public String getResString(int id) {
        return Funcs.getResString(id, getContext());
    }
    
    /** 画面再描画 */
    private void invalidateView() { 
        // With no current view yet, the redraw request is dropped.
        if (getViewMgr().getCurrentView() != null) {
            getViewMgr().getCurrentView().invalidate();
        }
    }
    
    /** 画面情報から物理的サイズなど求める. */
    private boolean updateScreenInfo() {
        // Returns true only when both DPI values are positive. Otherwise mTabletFlag keeps its
        // false default and nothing is logged.
        boolean result = false;
        
        //　画面サイズから、タブレットかどうか判定.

        // デバイスの画面をインチ換算で取得.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // メトリクス XDPI,YDPI が取得できる場合のみ有効とする.
        // ※特定の機種でこの値が0になるため、この値は使わない。
        if (((metrics.xdpi <= 0.0f) || (metrics.ydpi <= 0.0f))) {
            ;
        } else {
            // Pixels divided by dots per inch gives inches per side. Example: 800×1280 at 160 dpi
            // gives 5.0 and 8.0 in, a diagonal of √89 ≈ 9.43 in, so the device counts as a tablet.
            // 1080×1920 at 420 dpi gives about 2.57 and 4.57 in, a diagonal of about 5.24 in, so
            // it counts as a phone.
            float x_in = metrics.widthPixels / metrics.xdpi;
            float y_in = metrics.heightPixels / metrics.ydpi;
            double screensize_in = Math.sqrt(x_in*x_in + y_in*y_in);
            
            mTabletFlag = (screensize_in >= 6.0); // 6.0インチ以上.
            //  電話の例外
            if (Build.MODEL != null) {
                 // N-04C free Tel   .
                 if (Build.MODEL.equals("N-04C")) {
                     // Two specific model names are forced to phone whatever their diagonal; a
                     // null MODEL skips this check.
                     mTabletFlag = false;
                 } else
                 // SC-01C free Tel.
                 if (Build.MODEL.equals("SC-01C")) {
                     mTabletFlag = false;
                 }
            }
            log("MODEL = " + Build.MODEL);
            log("metrics.scaledDensity = " + metrics.scaledDensity);
            log("metrics.densityDpi = " + metrics.densityDpi);
            log("metrics.widthPixels = " + metrics.widthPixels);
            log("metrics.heightPixels = " + metrics.heightPixels);
            log("metrics.xdpi = " + metrics.xdpi);
            log("metrics.ydpi = " + metrics.ydpi);
            log("x_in = " + x_in);
            log("y_in = " + y_in);
            log("screensize_in = " + screensize_in);
            log("mTabletFlag = " + mTabletFlag);
            
            result = true;
        }
        
        return result;
    }
    
    /** 縦画面かどうか */
    public boolean isDirectionIsPort() {
        boolean result = false;
        // 縦向き判断.
        try {
            // Landscape, undefined orientation and any exception all yield false.
            if (getActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            ;
        }
        return result;
    }

    
    /** 更新要求確認画面表示 */
    private void showAskVersionUpDlg() {
        log("showAskVersionUpDlg");
    }
    

    // ************************************************************************
    // ************************************************************************
    //
    //  起動初期化フロー
    //
    // ************************************************************************
    // ************************************************************************
    
    // ------------------------------------------------------------------------
    //  0. バージョンチェック;
    // ------------------------------------------------------------------------
    @SuppressWarnings("unused")
    private void initFlow_versioncheck() {
        log("initFlow_versioncheck");
        // Result 0 continues with the EULA check; any other result sends COMMAND_SHOWVERUPDLG,
        // whose handler only logs. The dispatcher has no command that calls this method.
        getUpdateMgr().versionCheck(new UpdateMgr.OnResultListener() {
            public int onResult(int param, int result) {
                log("onResult");
                if (result == 0) {
                    // 更新不要; 次のフローへ.
                    sendCommand(DefApp.COMMAND_INITFLOW_EULACHECK);
                } else {
                    // 更新要求確認画面表示.
                    sendCommand(DefApp.COMMAND_SHOWVERUPDLG);
                }
                return 0;
            }
        }, 0);
    }
    
    // ------------------------------------------------------------------------
    //  1. 初回起動確認;
    // ------------------------------------------------------------------------
    private void initFlow_eulacheck() {
        log("initFlow_eulacheck");
        // On first launch the EULA view is shown and this method sends no further command.
        // Otherwise the chain moves on to the license check.
        if (getSettings().mFirstLaunch) {
            // EULA表示.
            sendCommand(DefApp.COMMAND_SHOWVIEW, DefApp.VIEWTYPE_EULA, 0);
        } else {
            // 次のフローへ.
            sendCommand(DefApp.COMMAND_INITFLOW_LICENSECHECK);
        }
    }
    
    // ------------------------------------------------------------------------
    //  2. ライセンスチェック;
    // ------------------------------------------------------------------------
    private void initFlow_licensecheck() {
        log("initFlow_licensecheck");
        
        log("getLicenseMgr().getState().mState=" + getLicenseMgr().getState().mState);
        
        switch(getLicenseMgr().getState().mState) {
        case 1:                // ライセンス有効.
            // 前回更新から1日以内ならそのまま開始する.
            long t0 = getLicenseMgr().getState().mUpdateTime.getTime();
            long t1 = System.currentTimeMillis();
            
            log("year=" + getLicenseMgr().getState().mUpdateTime.getYear());
            log("day=" + getLicenseMgr().getState().mUpdateTime.getDay());
            log("hour=" + getLicenseMgr().getState().mUpdateTime.getHour());
            log("min=" + getLicenseMgr().getState().mUpdateTime.getMinute());
            log("t0=" + t0);
            log("t1=" + t1);
            
            // 86400000 ms is 24 hours, and Math.abs also lets an update time in the future pass if
            // it is within a day. Example: an update 20 h ago gives 72,000,000 ms, under the
            // limit, so the refresh is skipped. An update 25 h ago gives 90,000,000 ms, so the
            // code falls through to the refresh.
            if (Math.abs(t1 - t0) < 86400000L) {
                // OK
                log("Ok");
                getSettings().mAppState = 110;
                getSettings().save();
                sendCommand(DefApp.COMMAND_INITFLOW_START);
                // This break sits inside the if. A valid but stale license falls through into
                // default and is refreshed like any other state.
                break;
            }   // これ以外はライセンス状態を更新.
        default:
            log("updateLicenseState->");
            // プログレス表示:ON.
            sendCommand(DefApp.COMMAND_SHOWPROGRESS, 1, 0);
            
        	getLicenseMgr().updateLicenseState(new LicenseMgr.OnResultListener() {
                @Override
                public int onResult(int param, int result) {
                    log("updateLicenseState->onResult");
                    
                    // プログレス表示:OFF.
                    sendCommand(DefApp.COMMAND_SHOWPROGRESS, 0, 0, null, 100);
                    
                    log("state=" + getLicenseMgr().getState().mState);
                    
	                // State 1 behaves like the fresh-license path. Otherwise mAppState 100 is
	                // saved and pushed to the service, the void view is shown, and the license
	                // activity opens after delayTime 1000; its result is handled in
	                // onActivityResult.
	                switch(getLicenseMgr().getState().mState) {
                    case 1:                // ライセンス有効.
                    	getSettings().mAppState = 110;
	                    getSettings().save();
	                    sendCommand(DefApp.COMMAND_INITFLOW_START);
	                    break;
	                default:
	                    // 機能停止;
	                    getSettings().mAppState = 100;
	                    getSettings().save();
	                    // 設定をサービスへ通知.
	                    sendCommand(DefApp.COMMAND_SVC_UPDATESETTINGS);
	                    
	                    // 空画面へ遷移.
	                    sendCommand(DefApp.COMMAND_SHOWVIEW,
	                                DefApp.VIEWTYPE_VOID, 0);
	                    
	                    // ライセンス用アクティビティーを遅延して開く.
	                    sendCommand(DefApp.COMMAND_SHOWLICENSEACTIVITY, 0, 0, null, 1000);
	                    break;
	                }
                    return 0;
                }
            }, 777);
	        break;
        }
    }
    
    // ------------------------------------------------------------------------
    //  3. アプリケーション開始 等.
    // ------------------------------------------------------------------------
    private void initFlow_start() {
        log("initFlow_start");
        // サービスを実行する.
        startSvc();
        // mAutoSetting picks the auto or manual setting view. The settings push in initFlow_end is
        // sent with delayTime 357, while this view command has none.
        sendCommand(DefApp.COMMAND_SHOWVIEW,
                    (getSettings().mAutoSetting)
                    ? (DefApp.VIEWTYPE_SETTING_AUTO)
                    : (DefApp.VIEWTYPE_SETTING_MANUAL),
                    0);
        sendCommand(DefApp.COMMAND_INITFLOW_END, 0,0, null, 357);
    }
    

    // ------------------------------------------------------------------------
    //  4. アプリケーション設定 適用.
    // ------------------------------------------------------------------------
    private void initFlow_end() {
        // Last step of the chain: asks the service to take up the settings saved during start-up.
        sendCommand(DefApp.COMMAND_SVC_UPDATESETTINGS);
    }
    
    // ************************************************************************
    //
    //  ヘルプ系 開く
    //
    // ************************************************************************
    public void showHelpPage() {
    	DlgboxMgr.OnCloseListener listener = new DlgboxMgr.OnCloseListener() {
			@Override
			public void onClose(DlgboxMgr.DlgParams params, boolean fOk) {
			    if (fOk) {
					// 「はい」ボタンこたえた場合
					// オンラインヘルプのURLを開きます.
					String url = getResString(R.string.url_help);
					Funcs.openURL(getContext(), url);
			    }
			}
    	};
    	
    	// mDlgParamsInit is a shared object, so it is reset first to keep fields left by an
    	// earlier dialog from carrying over.
    	getDlgboxMgr().mDlgParamsInit.reset();
    	getDlgboxMgr().mDlgParamsInit.mDlgType = DlgboxMgr.DLGTYPE_OKCANCEL;
    	getDlgboxMgr().mDlgParamsInit.mDefaultOk = getResString(R.string.yes);
    	getDlgboxMgr().mDlgParamsInit.mDefaultCancel = getResString(R.string.no);
    	getDlgboxMgr().mDlgParamsInit.mMessage = getResString(R.string.msg_openonlinemanual);
    	getDlgboxMgr().showDlg(getDlgboxMgr().mDlgParamsInit, listener);
    }
    
    // ************************************************************************
    //
    //  ブルーライトカット サービス連携
    //
    // ************************************************************************
    // ************************************************************************
    // ************************************************************************
    
    static public void setBlightness(int brightness) {
        // Looks up the framework's hardware service and its setBacklights(int) method through
        // reflection and then invokes it with the given brightness. Failures in either step are
        // logged and not thrown to the caller.
        log("setBlightness( " + brightness + " ");

        Object svc = null;
        Method setBacklights = null;
        
        try {
                        log("--1"); 
                        Class<?> sm =
                                        Class.forName("android.os.ServiceManager");// フレームワークをreflectionで使用
                        log("--3"); 
                        Object hwBinder =
                                        sm.getMethod("getService", String.class).invoke(null,
                                                        "hardware");// ServiceManager.getService("hardware")の実行
                        log("--5"); 
                        Class<?> hwsstub =
                                        Class.forName("android.os.IHardwareService$Stub");// フレームワークをreflectionで使用
                        log("--7"); 
                        Method asInterface =
                                        hwsstub.getMethod("asInterface", IBinder.class);// IHardwareService$Stub.asInterface(IBinder)の取得
                        log("--8"); 
                        svc = asInterface.invoke(null, hwBinder);
                        log("--10"); 
                        Class proxy = svc.getClass();
                        log("--11"); 
                        setBacklights = proxy.getMethod("setBacklights", int.class);// setBacklightsの取得
                        log("--13"); 
        } catch (Exception ex) {
        	// Any failure during lookup leaves setBacklights null. The invoke below then fails as
        	// well and is logged as "Exception 2".
        	setBacklights = null;
        	log("Exception 1" + ex);
        }

        try {
            setBacklights.invoke(svc, brightness);
        } catch (Exception ex) {
        	log("Exception 2" + ex);
        }
    }
}
