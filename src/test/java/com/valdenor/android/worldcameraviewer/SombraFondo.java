package com.valdenor.android.worldcameraviewer;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Sombra de WallpaperManager para las pruebas: la de Robolectric 4.18.1 nombra una clase de la
 * API 36 y no carga en la SDK 35. Guarda el fondo que se pone.
 */
@Implements(WallpaperManager.class)
public class SombraFondo {
	static Bitmap fondo;

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		fondo = bitmap;
	}
}
