/*
 * Checks ZoomImage by drawing it on a 400x400 canvas and reading the bounds it gives the wrapped
 * ColorDrawable. Without zoom the drawable fills the view. Each zoom-in step, from zoomIn, DPAD_UP
 * or KEYCODE_1, grows every side by 10 pixels around the centre. Each zoom-out step, from zoomOut,
 * DPAD_DOWN or KEYCODE_2, shrinks it again down to a floor.
 */
package com.valdenor.android.worldcameraviewer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageTest {

	static Rect dibujar(ZoomImage zoom, ColorDrawable imagen) {
		// The bounds are read after the draw, so they reflect whatever zoom that draw applied.
		zoom.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
		return imagen.getBounds();
	}

	@Test
	public void dibujaLaImagenCentradaYCambiaElZoom() {
		ImageView vista = new ImageView(RuntimeEnvironment.getApplication());
		ColorDrawable imagen = new ColorDrawable(Color.RED);
		vista.setImageDrawable(imagen);
		ZoomImage zoom = new ZoomImage(RuntimeEnvironment.getApplication(), vista);
		zoom.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		zoom.layout(0, 0, 400, 400);

		assertEquals(new Rect(0, 0, 400, 400), dibujar(zoom, imagen));
		zoom.zoomIn();
		assertEquals(new Rect(-10, -10, 410, 410), dibujar(zoom, imagen));
		zoom.zoomOut();
		zoom.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
		zoom.onKeyDown(KeyEvent.KEYCODE_1, null);
		// zoomOut cancels the earlier zoomIn, then two key zoom-ins give a 440-pixel square from
		// -20 to 420.
		assertEquals(new Rect(-20, -20, 420, 420), dibujar(zoom, imagen));
		for (int i = 0; i < 30; i++) zoom.onKeyDown(i % 2 == 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_2, null);
		// Starting at 440 pixels, 21 steps of 20 reach 20 pixels (440 - 21 * 20), and the other
		// nine presses leave a 20-pixel square centred on 200.
		assertEquals(new Rect(190, 190, 210, 210), dibujar(zoom, imagen));
	}
}
