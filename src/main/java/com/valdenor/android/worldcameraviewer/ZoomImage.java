/*
 * Draws one drawable as a square centred in the view, and changes its size with zoomIn and zoomOut
 * or the D-pad up/down and 1/2 keys. Each change moves the half-side by 10 pixels and calls
 * invalidate so onDraw redraws.
 */
package com.valdenor.android.worldcameraviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

public class ZoomImage extends View{
	private Drawable image;
	/**
	 * Half the side of the drawn square in pixels, so the start value of 200 gives a 400-pixel
	 * square.
	 */
	private int zoomControler = 200;
	public ZoomImage(Context context, ImageView image) {
		super(context);
		// Keeps the ImageView's drawable object at construction time and draws that same object
		// from then on.
		this.image = image.getDrawable();
		setFocusable(true);
	}
	public void zoomIn() {
		zoomControler += 10;
		invalidate();
	}
	public void zoomOut() {
		zoomControler -= 10;
		// Como con las teclas, nunca baja de 10
		if (zoomControler < 10) {
			zoomControler = 10;
		}
		invalidate();
	}
	@Override protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas);
		// For a 480x800 view with zoomControler 200, the bounds are left 40, top 200, right 440,
		// bottom 600.
		image.setBounds(getWidth()/2 - zoomControler,getHeight()/2 - zoomControler, getWidth()/2 + zoomControler, getHeight()/2 + zoomControler);
		image.draw(canvas);
	}
	@Override public boolean onKeyDown(int keyCode, KeyEvent msg) { 
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			zoomControler += 10;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			zoomControler -= 10;
		}
		if (keyCode == KeyEvent.KEYCODE_1) {
			zoomControler += 10;
		}
		if (keyCode == KeyEvent.KEYCODE_2) {
			zoomControler -= 10;
		}
		// Zooming never goes below 10, which is a 20-pixel square.
		if (zoomControler < 10) {
			zoomControler = 10;
		}
		invalidate();
		// Returning true consumes every key, including keys that do not change the zoom.
		return true;
	}
}
