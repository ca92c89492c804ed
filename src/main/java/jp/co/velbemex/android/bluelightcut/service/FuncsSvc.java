/*
 * Sends service log lines to Funcs.logout under the "service" tag.
 */
package jp.co.velbemex.android.bluelightcut.service;

import jp.co.velbemex.android.bluelightcut.tools.Funcs;

public class FuncsSvc {
    public static void log(String msg) {
	Funcs.logout(msg, "service");
    }
}
