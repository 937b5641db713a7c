/*
 * Tests the main Principal screen under Robolectric, most of them started through
 * Esperas.arrancarPrincipal. The first start must fill the six-cell grid, create the SQLite
 * database and ask about a launcher shortcut. Accepting that question broadcasts INSTALL_SHORTCUT
 * with an intent that resolves to Principal. A second start must not ask again, a start with both
 * network types disconnected shows the no-internet dialog, and the last cell, Salir, finishes the
 * activity.
 */
package com.valdenor.android.worldcameraviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

	@Test
	public void primerArranqueMuestraLaRejillaYCreaElAccesoDirecto() {
		Principal principal = Esperas.arrancarPrincipal();

		GridView rejilla = principal.findViewById(R.id.gridview);
		String[] esperados = {"Cámaras", "Favoritos", "Buscar", "Configuración", "Acerca de", "Salir"};
		assertEquals(6, rejilla.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			TextView texto = rejilla.getAdapter().getView(i, null, rejilla).findViewById(R.id.icon_text);
			assertEquals(esperados[i], texto.getText().toString());
			// una celda reciclada de otra posición
			View otra = rejilla.getAdapter().getView(5 - i, null, rejilla);
			texto = rejilla.getAdapter().getView(i, otra, rejilla).findViewById(R.id.icon_text);
			assertEquals(esperados[i], texto.getText().toString());
		}
		assertTrue(principal.getDatabasePath("worldcamviewer.sqlite").exists());

		AlertDialog pregunta = Esperas.dialogos(principal.getString(R.string.desea_crear_acceso_directo)).get(0);
		assertTrue(pregunta.isShowing());
		pregunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the click posted before the broadcasts are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		List<Intent> difusiones = shadowOf(principal.getApplication()).getBroadcastIntents();
		// Only the most recent broadcast is taken as the shortcut request; earlier ones are
		// ignored.
		Intent instalar = difusiones.get(difusiones.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", instalar.getAction());
		assertEquals("Visor de cámaras", instalar.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent acceso = instalar.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// Resolving the shortcut's intent checks that it names an activity declared in the
		// package, and that activity is Principal.
		ResolveInfo destino = principal.getPackageManager().resolveActivity(acceso, 0);
		assertNotNull(destino);
		assertEquals(Principal.class.getName(), destino.activityInfo.name);
	}

	@Test
	public void segundoArranqueNoPreguntaNada() {
		String pregunta = Esperas.arrancarPrincipal().getString(R.string.desea_crear_acceso_directo);
		assertEquals(1, Esperas.dialogos(pregunta).size());

		Esperas.arrancarPrincipal();
		// The count of dialogs with the question stays at one after the second start, so that
		// start asked nothing.
		assertEquals(1, Esperas.dialogos(pregunta).size());
	}

	@Test
	public void sinRedAvisaDeQueNoHayInternet() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI, and both are marked
		// disconnected before Principal is built.
		for (int tipo = 0; tipo <= 1; tipo++) {
			shadowOf(cm).setNetworkInfo(tipo, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					tipo, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		Principal principal = org.robolectric.Robolectric.buildActivity(Principal.class).setup().get();

		// The test waits until principal.pd is null before looking for the dialog.
		Esperas.esperar(() -> principal.pd == null);
		assertTrue(Esperas.dialogos(principal.getString(R.string.no_internet)).get(0).isShowing());
	}

	@Test
	public void salirCierraLaAplicacion() {
		Principal principal = Esperas.arrancarPrincipal();
		GridView rejilla = principal.findViewById(R.id.gridview);
		assertFalse(principal.isFinishing());
		// Position 5 is the Salir cell; the position is also passed as the item id.
		rejilla.performItemClick(null, 5, 5);
		assertTrue(principal.isFinishing());
	}
}
