/*
 * Tests the camera search screen. A country is chosen in the spinner, words are typed and the
 * search button is pressed. The intent that starts is checked for search type 2 and opened as a
 * Camaras list, whose row names are joined for comparison.
 */
package com.valdenor.android.worldcameraviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusquedaTest {

	static BuscarCamaras abrirBuscar() {
		return AjustesTest.abrirDesdePrincipal(2, BuscarCamaras.class);
	}

	/** Busca el texto en el país de esa posición del desplegable y devuelve la lista de resultados. */
	static ListView buscar(BuscarCamaras buscar, String texto, int pais) {
		// The spinner's selection reaches its listener through the main looper, so the looper is
		// drained before the text is set and the search runs with the new country.
		buscar.<Spinner>findViewById(R.id.CmbPaises).setSelection(pais);
		shadowOf(Looper.getMainLooper()).idle();
		buscar.<EditText>findViewById(R.id.EditTextBuscar).setText(texto);
		buscar.findViewById(R.id.ImageButtonBuscar).performClick();
		Intent resultados = shadowOf(buscar).getNextStartedActivity();
		assertEquals(2, resultados.getIntExtra("tipobusqueda", 0));
		return CamarasTest.abrirCamaras(resultados).findViewById(R.id.LstCamaras);
	}

	static String nombres(ListView lista) {
		// Joins each row's camera name followed by ';', so one match gives "Times Square;".
		StringBuilder nombres = new StringBuilder();
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			nombres.append(NavegacionTest.texto(lista, i, R.id.TextViewTextoCamara)).append(';');
		return nombres.toString();
	}

	@Test
	public void buscaPorTextoEnTodosLosPaises() {
		BuscarCamaras buscar = abrirBuscar();
		Spinner paises = buscar.findViewById(R.id.CmbPaises);
		assertEquals(4, paises.getAdapter().getCount());
		assertEquals("Todos", paises.getAdapter().getItem(0));
		assertEquals("Francia", paises.getAdapter().getItem(3));

		ListView lista = buscar(buscar, "times", 0);
		assertEquals("Times Square;", nombres(lista));
		assertEquals("Vistas - Estados Unidos - Nueva York", NavegacionTest.texto(lista, 0, R.id.TextViewTextoCamara1));
	}

	@Test
	public void reglasDeLaBusqueda() {
		// Mixed case and doubled spaces still split into separate words. The four results come
		// back sorted by name.
		BuscarCamaras buscar = abrirBuscar();
		// cualquiera de las palabras, en el nombre de la cámara, del lugar o del país
		assertEquals("M-30 Norte;Pradollano;Puerta del Sol;Times Square;",
				nombres(buscar(buscar, "madrid  SIERRA times", 0)));
		// limitada al país elegido (España)
		assertEquals("M-30 Norte;Puerta del Sol;", nombres(buscar(buscar, "madrid times", 1)));
		// A search word containing an apostrophe still finds its camera.
		assertEquals("L'Aiguille du Midi;", nombres(buscar(buscar, "l'aiguille", 0)));

		// Empty text shows the sin_texto_buscar toast and starts no activity.
		buscar.<EditText>findViewById(R.id.EditTextBuscar).setText("");
		buscar.findViewById(R.id.ImageButtonBuscar).performClick();
		assertEquals(buscar.getString(R.string.sin_texto_buscar), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(buscar).getNextStartedActivity());
	}
}
