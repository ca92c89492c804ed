/*
 * Command codes posted through AppData.sendCommand, also sent back to clients as param1 of
 * callbacks.
 */
package jp.co.velbemex.android.bluelightcut.service;

public class DefSvc {
    public static final int COMMAND_UNKNOWN = 0;
    public static final int COMMAND_EXECUTECALLBACK = 1;
    public static final int COMMAND_SWITCHFUNCTION = 3;
    public static final int COMMAND_UPDATECUTRATE = 5;
    public static final int COMMAND_UPDATESETTINGS = 7;
}
