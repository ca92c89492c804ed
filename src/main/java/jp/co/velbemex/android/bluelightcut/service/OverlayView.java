/*
 * Full-screen tint view whose background alpha grows with a 0-100 cut rate from AppData. The
 * constructor stores AppData, builds the BlackbodyColorMap and calls init, which loads the map
 * data and applies the current cut rate. Later calls to setColorValue recolor it with a fixed
 * orange-brown hue and a new alpha.
 */
package jp.co.velbemex.android.bluelightcut.service;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import jp.co.velbemex.android.bluelightcut.tools.Funcs;

/**
 * オーバーレイ表示コントローラ
 */
public class OverlayView extends LinearLayout {

	/** 共通データ */
	private AppData mAppData = null;
	/** ブラックボディ－カラーマップ */
	private BlackbodyColorMap mBlackbodyColorMap = null;
	
	/**
	 * コンストラクタ
	 * @param context context
	 * @param appData 共通データ
	 */
	public OverlayView(Context context, AppData appData) {
		super(context);
		mAppData = appData;
		mBlackbodyColorMap = new BlackbodyColorMap();
		// init reads both mAppData and mBlackbodyColorMap, so it must run after they are assigned.
		init();
	}
	
	/**
	 * 初期化
	 */
	public void init() {
		
		// The map is reloaded on every init call, not only at construction.
		mBlackbodyColorMap.initData();
		
		setColorValue(mAppData.getCutRate());
	}
	
	/**
	 * 値から背景色をセット
	 * 
	 * @param value 値
	 */
	public void setColorValue(int value) {

		log("setColorValue( " + value + " )");
		
		// Color comes from colorValue2Color1, so only the alpha changes between values.
		setBackgroundColor(colorValue2Color1(value));
	}
	
	/**
	 * 値->色
	 * 
	 * @param value 値
	 * @return 色
	 */
	private int colorValue2Color1(int value) {
		
		// Fixed hue (130, 100, 0); the cut rate affects opacity only.
		int r = 130; 
		int g = 100; 
		int b = 0; 
		
		// Alpha is scaled to at most 230, e.g. 50 gives 0.5 * 230 = 115 and 100 gives 230, so the
		// tint never becomes fully opaque and 0 is fully clear.
		int a = (int)(value / 100.0f * 230);

		return Color.argb(a, r, g, b);
	}
	
	/**
	 * 値->色
	 * 
	 * @param value 値
	 * @return 色
	 */
	private int colorValue2Color2(int value) {
		
		int temp = value2Temperature(value);
		
		int tempstep = 100;
		
		int colorindex1 = (temp - 1000) / tempstep;
		int colorindex2 = colorindex1 + 1;
		
		BlackbodyColorMap.ColorData colordata1 = mBlackbodyColorMap.getColorData(colorindex1);
		BlackbodyColorMap.ColorData colordata2 = mBlackbodyColorMap.getColorData(colorindex2);
		
		int r1 = BlackbodyColorMap.getColorR(colordata1.mColor);
		int g1 = BlackbodyColorMap.getColorG(colordata1.mColor);
		int b1 = BlackbodyColorMap.getColorB(colordata1.mColor);

		int r2 = BlackbodyColorMap.getColorR(colordata2.mColor);
		int g2 = BlackbodyColorMap.getColorG(colordata2.mColor);
		int b2 = BlackbodyColorMap.getColorB(colordata2.mColor);
		
		float ratiotemp = (temp % tempstep) / (float)tempstep;
		
		int r = (int)((r2 - r1) * ratiotemp + r1);
		int g = (int)((g2 - g1) * ratiotemp + g1);
		int b = (int)((b2 - b1) * ratiotemp + b1);

		int a = (int)(value / 100.0f * 170);

		log("value=" + value);
		log("alpha=" + a);
		log("r=" + r);
		log("g=" + g);
		log("b=" + b);
		
		return Color.argb(a, r, g, b);
	}
	
	/**
	 * 値->色温度
	 * @param value 値(0～100)
	 * @return 色温度
	 */
	private int value2Temperature(int value) {
		
		int temp_max = 6500;
		
		if (value < 0) {
			value = 0;
		}

		value = (value > 100) ? 100 : value; 
		int temperature = (int)(temp_max - 4500 * value / 100.0f); 
				
		return temperature;
	}
	
	/**
	 * logout
	 * @param msg
	 */
	public static void log(String msg) {
		
		// Uses the "service" tag, shared with other service code, rather than the class name.
		Funcs.logout(msg, "service");
	}
}
