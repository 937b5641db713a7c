/*
 * Starts the app under Robolectric with native graphics and prints what Principal shows: its
 * title, the label of each grid cell, and the message of each alert dialog still showing. It then
 * draws the window's decor view into a bitmap and writes it to target/principal.png. It asserts
 * nothing; it only reports.
 */
package com.valdenor.android.worldcameraviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Arranque de la aplicación bajo Robolectric (no forma parte de las pruebas):
 * mvn -B test -Dtest=Arranque
 * Muestra lo que enseña Principal y guarda su pantalla en target/principal.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		Principal principal = Esperas.arrancarPrincipal();
		GridView rejilla = principal.findViewById(R.id.gridview);
		System.out.println("Pantalla: " + principal.getTitle());
		for (int i = 0; i < rejilla.getAdapter().getCount(); i++) {
			// Each cell is built through the adapter with no recycled view, and its label is read
			// from icon_text.
			TextView texto = rejilla.getAdapter().getView(i, null, rejilla).findViewById(R.id.icon_text);
			System.out.println("  [" + i + "] " + texto.getText());
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof AlertDialog)
				System.out.println("Diálogo: " + shadowOf((AlertDialog) d).getMessage());
		}
		View pantalla = principal.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; with native graphics, draw fills it
		// with real pixels before PNG compression at quality 100.
		Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(imagen));
		try (FileOutputStream salida = new FileOutputStream("target/principal.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("Captura: target/principal.png");
	}
}
