/*
 * Holds the integer codes shared across the app: result values, license states, service request
 * and callback types, and app states.
 */
package jp.co.velbemex.android.bluelightcut.common;

public class Def {
	public static final boolean TESTMODE = false;

	// 実行結果
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = 1;
    /**
     * LicenseMgr.LicenseCheckThread reports RESULT_UNKNOWN. LicenseMgr.updateLicenseState reports
     * RESULT_FAIL or RESULT_OK.
     */
    public static final int RESULT_UNKNOWN = -1;

    // ステータス
    public static final int LICENSESTATE_UNKNOWN = 0;
    /**
     * LicenseMgr.updateState accepts only LICENSED_VELBEMEX, TRIAL and FREE. Any other value,
     * UNKNOWN included, goes to its error branch.
     */
    public static final int LICENSESTATE_LICENSED_VELBEMEX = 1;
    public static final int LICENSESTATE_TRIAL = 3;
    public static final int LICENSESTATE_FREE = 5;
    
    // サービスコミュニケーションタイプ
    public static final int SVCEXECTYPE_UNKNOWN = 0;
    public static final int SVCEXECTYPE_SETCOLORVALUE = 1;
    public static final int SVCEXECTYPE_GETCOLORVALUE = 2;
    public static final int SVCEXECTYPE_ENABLE = 3;
    public static final int SVCEXECTYPE_ISBINDED = 4;
    public static final int SVCEXECTYPE_UPDATESETTING = 5;
    public static final int SVCEXECTYPE_UPDATELICENSE = 7;
    
    // サービスコールバックタイプ
    public static final int SVCCALLBACKTYPE_UNKNOWN = 0;
    public static final int SVCCALLBACKTYPE_BINDED = 1;
    public static final int SVCCALLBACKTYPE_UPDATESETTING = 3;
    public static final int SVCCALLBACKTYPE_UPDATECUTRATE = 5;
    public static final int SVCCALLBACKTYPE_UPDATELICENSE = 7;
    
    /**
     * Settings.mAppState starts at APPSTATE_UNKNOWN until another value is stored.
     */
    public static final int APPSTATE_UNKNOWN = 0;
    public static final int APPSTATE_LICENSEERROR = 100; 
    public static final int APPSTATE_LICENSEOK = 110;
}
