/*
 * Caches the screen's display metrics from an Activity on the first call that succeeds, and gives
 * its scaled density, which falls back to 1.0 until the metrics are filled.
 */
package jp.co.velbemex.android.bluelightcut.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ToolSysInfo {
	
	
	
	private DisplayMetrics mMetrics = null;
	
	public boolean initDisplayMetrics(Activity activity)
	{
		boolean ret = false;
		if( activity != null )
		{
			// Once the metrics are filled, later calls leave them unchanged and return false.
			if( mMetrics == null )
			{
				try{
					mMetrics = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
					ret = true;
				}catch( Exception e ){
					// Left unfilled, so a later call tries again.
					mMetrics = null;
				}
			}
		}
		return ret;
	}
	
	public DisplayMetrics getDisplayMetrics()
	{
		return mMetrics;
	}
	
	public float getScaledDensity()
	{
		return ( mMetrics != null ) ? mMetrics.scaledDensity : 1.0f;
	}
}
