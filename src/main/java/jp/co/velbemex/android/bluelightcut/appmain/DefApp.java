/*
 * Integer constants shared by the app-main classes. COMMAND_* values are the command types
 * switched on in AppData's command listener, VIEWTYPE_* values travel as param1 of
 * COMMAND_SHOWVIEW to ViewMgr.showView, and REQCODE_LICENSEMGR matches the license activity's
 * result in onActivityResult.
 */
package jp.co.velbemex.android.bluelightcut.appmain;

import android.graphics.Color;

public class DefApp {

    public static final int COMMAND_UNKNOWN = 0;
    public static final int COMMAND_INITAPP = 100; // アプリ初期化 処理通達.
    /**
     * Command values only need to be distinct from one another. The order of the start-up steps
     * comes from each handler sending the next command, not from these numbers.
     */
    public static final int COMMAND_INITFLOW_END = 108;      // 初期化終了処理.
    public static final int COMMAND_INITFLOW_EULACHECK = 103;    // 初期化フロー; EULA 確認.
    public static final int COMMAND_INITFLOW_LICENSECHECK = 105; // 初期化フロー; ライセンス確認.
    public static final int COMMAND_INITFLOW_START = 107;        // 初期化フロー; アプリ開始処理.
    
    public static final int COMMAND_QUITAPP = 130;     // アプリ終了 通達.
    public static final int COMMAND_CONFIGCHANGED = 300;
    public static final int COMMAND_SHOWVERUPDLG = 155;     // バージョンアップ確認画面表示.
    public static final int COMMAND_SHOWVIEW = 150;     // View表示.
    public static final int COMMAND_INVALIDATE = 158;   // 再描画要求通知.
    public static final int COMMAND_SHOWHELPPAGE = 700; // オンラインヘルプを開く.
    public static final int COMMAND_SHOWLICENSEACTIVITY = 710;  // ライセンス用アクティビティを開く.
    public static final int COMMAND_SHOWPROGRESS = 153; // プログレス表示.
    
    public static final int COMMAND_UPDATECTRLSTATE = 157;  // コントロール状態更新.
    // サービス.
    public static final int COMMAND_SVC_UPDATESETTINGS = 500;   // サービス 設定更新.
    public static final int COMMAND_SVC_UPDATECUTRATE = 510;    // サービス C値更新.
    public static final int COMMAND_SVC_UPDATELICENSE = 530;    // サービス ライセンス更新.

    // View定義.
    public static final int VIEWTYPE_UNKNOWN = 0;
    
    /**
     * View types are passed as param1 with COMMAND_SHOWVIEW; the EULA view is shown on first
     * launch.
     */
    public static final int VIEWTYPE_EULA = 10;
    public static final int VIEWTYPE_LICENSEINFO = 11;
    
    /**
     * initFlow_start picks between MANUAL and AUTO according to Settings.mAutoSetting.
     */
    public static final int VIEWTYPE_SETTING_MANUAL     = 13;
    public static final int VIEWTYPE_SETTING_AUTO       = 15;
    public static final int VIEWTYPE_APPINFO            = 17;   
    /**
     * Shown when the license check fails, before the license activity is opened.
     */
    public static final int VIEWTYPE_VOID               = 18;
    public static final int VIEWTYPE_WHITE              = 20;
    public static final int VIEWTYPE_TEST               = 21;
    
    // リクエストコード
    public static final int REQCODE_LICENSEMGR = 100; // ライセンス.
    
    
    // 色.
    public static final int COLOR_VIEWBASE = Color.rgb(245, 245, 245);
}
