/*
 * A custom view that plots the automatic cut-rate schedule as one cycle of a sine wave across its
 * width, with a marker bitmap at the point for the current time of day. The marker is decoded from
 * resources when the view is built and recycled when the view leaves the window. Nothing is drawn
 * until setAppData supplies the settings, which ViewFunc.initGraph does. Each onDraw reads the
 * current day and night rates, so invalidating the view shows the latest values.
 */
package jp.co.velbemex.android.bluelightcut.appui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import jp.co.velbemex.android.bluelightcut.R;
import jp.co.velbemex.android.bluelightcut.appmain.AppData;

public class ViewCutRateGraph extends View {
	
	/**
	 * Shared by every draw and reset at the start of the wave drawing in onDraw.
	 */
	private Paint mPaint = new Paint();

	private AppData mAppData = null;
	

	/**
	 * Null if decoding failed or after release; onDraw then skips the marker but still draws the
	 * wave.
	 */
	private Bitmap mBmpMark = null;
	private Rect mRectSrc = new Rect();
	private RectF mRectDst = new RectF();
	
	/**
	 * Reused on each draw: first the upper 244/305 of the height, then narrowed to the range
	 * between the two rates.
	 */
	private RectF mRectArea = new RectF();

	public ViewCutRateGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewCutRateGraph(Context context) {
		super(context);
		init();
	}

	private void init() {
		Context context = getContext();
		if(context != null) {
			try {
				// A decode failure is swallowed and leaves mBmpMark null.
				mBmpMark = BitmapFactory.decodeResource(context.getResources(), R.drawable.graph_marker);
			}catch(Exception e) {
			}
		}
		return;
	}

	private void release() {
		if(mBmpMark != null) {
			try {
				// Frees the pixel memory; the field is then set to null so onDraw's null check
				// skips the marker.
				mBmpMark.recycle();	
			}catch(Exception e) {
			}
			
			mBmpMark = null;
		}
	}	
	
	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(mAppData == null) {
			return;
		}
		
		mRectArea.left = 0;
		mRectArea.right = getWidth();
		mRectArea.top = 0;
		// The plot band is the top 244/305 of the height; a view 305 px tall gives a band from 0
		// to 244.
		mRectArea.bottom = getHeight() * 244.f / 305.f;

		
		
		// Inset by one pixel at top and bottom: 1 to 243 in the 305 px example, a height of 242.
		mRectArea.top += 1;
		mRectArea.bottom -= 1;
		
		int auto_rate_day = mAppData.getSettings().mCutRateAutoDay;
		int auto_rate_night = mAppData.getSettings().mCutRateAutoNight;
		
		float rect_h = mRectArea.bottom - mRectArea.top;
		
		// 夜の値を上端、昼の値を下端とする
		mRectArea.top = mRectArea.bottom - (int)(auto_rate_night/100.f * rect_h);
		// Rates are percentages measured up from the band bottom, and top is computed first
		// because both lines measure from the old bottom. Night 80 and day 20 on 242 px give top =
		// 243 - 193 = 50 and bottom = 243 - 48 = 195.
		mRectArea.bottom = mRectArea.bottom - (int)(auto_rate_day/100.f * rect_h);
		
		// The centre is the middle of the range, and the amplitude is 98% of half of it so the
		// curve stays just inside. In the example the centre is 122.5 and the amplitude 71.05.
		float scroll_y = (mRectArea.top + mRectArea.bottom) / 2.f;
		float scroll_w = (mRectArea.right - mRectArea.left);
		float scroll_h = (mRectArea.bottom - mRectArea.top) * 0.98f / 2.f;

		
		
		int color_line = Color.argb(200, 184, 184, 184);

		final int n = 1;
		
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setColor(color_line);
	
		// 1日分を1周期とする正弦波
		for(int x=0; x<scroll_w-n; x++) {
			// Joins points n px apart. Screen y grows downward, so the curve starts at the centre
			// on the left edge, reaches the lower (day) edge a quarter of the way across and the
			// upper (night) edge three quarters across.
			int y1 = (int)(scroll_y + (scroll_h)*Math.sin( (2.0*Math.PI) * x/scroll_w));
			int y2 = (int)(scroll_y + (scroll_h)*Math.sin( (2.0*Math.PI) * (x+n)/scroll_w));
			
			canvas.drawLine(x, y1, x+n, y2, mPaint);
		}

		//------------------------------
		// マーキング
		//------------------------------
		
		if((mAppData != null) && (mBmpMark != null)) {
			// The bitmap is drawn opaque; the paint otherwise keeps the grey line colour's alpha
			// of 200, which would fade the marker.
			mPaint.setAlpha(255);
			
			int x = mAppData.getSettings().getCurrentMinute();
			x -= (6*60); // 開始点がAM6時のため
			
			// The minute, treated as minutes since midnight, is wrapped into 0..1439. For 03:00,
			// 180 - 360 = -180 becomes 1260.
			if(x < 0) {
				x += 24*60;
			}
			
			// Scaled to pixels across the width: with 977 px, 1260 gives 977 * 1260 / 1440 = 854.
			x = (int)((double)scroll_w * x / (24*60));
			
			// The same formula as the wave, so the marker sits on the drawn line.
			int y = (int)(scroll_y + (scroll_h)*Math.sin( (2.0*Math.PI) * x/scroll_w));
			
			// The marker scales with the view against a 977 px reference width. Its height is set
			// at 63:59 of its width rather than taken from the bitmap's height.
			float marker_scale = (scroll_w/977.f);
			float marker_w = mBmpMark.getWidth() * marker_scale;
			float marker_h = marker_w * 63.f / 59.f;
			
			mRectSrc.set(0, 0, mBmpMark.getWidth(), mBmpMark.getHeight()); 
			// The destination rectangle is centred on the curve point (x, y).
			mRectDst.set(x-marker_w/2, y-marker_h/2, x+marker_w/2, y+marker_h/2);
			
			canvas.drawBitmap(mBmpMark, mRectSrc, mRectDst, mPaint);
			
			return;					
		}
		
	}
	
	public void setAppData(AppData appData) {
		// Until this is called, onDraw returns at once and draws nothing.
		mAppData = appData;
	}
}
