package com.valdenor.android.worldcameraviewer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Espera a los hilos de trabajo de la aplicación, procesando el looper principal. */
final class Esperas {

	private Esperas() {
	}

	static void esperar(BooleanSupplier condicion) {
		long fin = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condicion.getAsBoolean()) {
			if (System.currentTimeMillis() > fin) throw new AssertionError("tiempo de espera agotado");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Diálogos mostrados con ese mensaje, el último al final. */
	static java.util.List<android.app.AlertDialog> dialogos(String mensaje) {
		java.util.List<android.app.AlertDialog> lista = new java.util.ArrayList<>();
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog)
					&& mensaje.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage())))
				lista.add((android.app.AlertDialog) d);
		}
		return lista;
	}

	/** Arranca Principal y espera a que termine la carga inicial. */
	static Principal arrancarPrincipal() {
		Principal principal = org.robolectric.Robolectric.buildActivity(Principal.class).setup().get();
		esperar(() -> principal.pd == null);
		shadowOf(Looper.getMainLooper()).idle();
		return principal;
	}
}
