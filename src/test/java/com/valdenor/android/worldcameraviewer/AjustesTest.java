/*
 * Drives the settings, about and database-upgrade flows through the real activities. Each screen
 * is reached by clicking a cell of Principal's grid and building the activity from the intent
 * Principal started. Stored values are read back through a new AplicacionBD, which shows they were
 * saved rather than held only by the open screen.
 */
package com.valdenor.android.worldcameraviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

	/**
	 * Starts Principal, clicks the grid cell at the given position and runs the activity it
	 * launched through setup. Position 2 opens the search screen, 3 Configuracion and 4 About.
	 */
	static <T extends android.app.Activity> T abrirDesdePrincipal(int posicion, Class<T> clase) {
		Principal principal = Esperas.arrancarPrincipal();
		principal.<GridView>findViewById(R.id.gridview).performItemClick(null, posicion, posicion);
		return Robolectric.buildActivity(clase, shadowOf(principal).getNextStartedActivity()).setup().get();
	}

	static String mosaicoGuardado() {
		// getMosaico is read after desconectarBD, so the value is available without the open
		// connection.
		AplicacionBD bd = new AplicacionBD(RuntimeEnvironment.getApplication());
		bd.desconectarBD();
		return bd.getMosaico();
	}

	@Test
	public void laCasillaDeMosaicoGuardaSoN() {
		Configuracion configuracion = abrirDesdePrincipal(3, Configuracion.class);
		CheckBox mosaico = configuracion.findViewById(R.id.CheckBoxMosaico);
		assertFalse(mosaico.isChecked());
		// Each click stores "S" or "N" at once. A second Configuracion opened in between shows the
		// box checked, so the screen takes its state from the stored value.
		mosaico.performClick();
		assertEquals("S", mosaicoGuardado());
		assertTrue(abrirDesdePrincipal(3, Configuracion.class).<CheckBox>findViewById(R.id.CheckBoxMosaico).isChecked());
		mosaico.performClick();
		assertEquals("N", mosaicoGuardado());
	}

	@Test
	public void acercaDeEnviaSugerenciasYAbreElMercado() {
		About acerca = abrirDesdePrincipal(4, About.class);
		assertEquals("Visor de cámaras - Acerca de", acerca.getTitle().toString());

		acerca.findViewById(R.id.ButtonEmail).performClick();
		Intent selector = shadowOf(acerca).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertEquals("sugerencias@mail.example", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Visor de cámaras - sugerencias", correo.getStringExtra(Intent.EXTRA_SUBJECT));

		acerca.findViewById(R.id.ButtonDescargar).performClick();
		Intent mercado = shadowOf(acerca).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mercado.getAction());
		assertEquals(Uri.parse("market://search?q=pub:ExampleDeveloper"), mercado.getData());
	}

	@Test
	public void elCambioDeVersionCopiaDeNuevoLaBaseYConservaFavoritosYAjustes() {
		// The shortcut question text is fetched from a first start, whose base is at version 1.0.
		String pregunta = Esperas.arrancarPrincipal().getString(R.string.desea_crear_acceso_directo);
		AplicacionBD bd = new AplicacionBD(RuntimeEnvironment.getApplication());
		bd.agregaCamaraFavorito(2);
		bd.setMosaico("S");
		bd.setTimerSegundos(60);
		// Storing version "0.9" makes the next start see a version change.
		bd.setVersion("0.9");
		// un cambio que la copia nueva no debe conservar
		bd.miDBManager.actualizaRegistro("camaras", new String[] {"nombre"}, new String[] {"Otra"}, "_id = 1");
		bd.desconectarBD();

		Esperas.arrancarPrincipal();
		// Two shortcut dialogs in all, one for each start.
		assertEquals(2, Esperas.dialogos(pregunta).size());

		bd = new AplicacionBD(RuntimeEnvironment.getApplication());
		// After the upgrade the change flag is clear and the version is current. Favourite 2, the
		// mosaic flag and the 60-second timer survive, while camera 1's name is back to the
		// bundled value, so the camaras table was copied again.
		assertFalse(bd.getCambioVersion());
		assertEquals("1.0", bd.getVersion());
		assertEquals("S", bd.getMosaico());
		assertEquals(60, bd.getTimerSegundos());
		assertTrue(bd.existeCamaraFavorito(2));
		android.database.Cursor camara = bd.devuelveCamara(1);
		camara.moveToNext();
		assertEquals("Playa de la Concha", camara.getString(1));
		camara.close();
		bd.desconectarBD();
	}
}
