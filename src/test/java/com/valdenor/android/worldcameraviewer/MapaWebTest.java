/*
 * Exercises the camera's two web screens under Robolectric, using the seeded rows for cameras 1
 * and 2. The first test clicks the map button on the camera view and builds MapaCamara from the
 * intent that click queued. It then checks the title, the coordinates and map type in the loaded
 * HTML, the satellite and map buttons, and that the back button finishes the screen. The second
 * test opens WebViewCamara through abrirWeb, follows its title through page loading, then blanks
 * the camera url and expects the warning toast.
 */
package com.valdenor.android.worldcameraviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapaWebTest {

	@Test
	public void elMapaMuestraLasCoordenadasYCambiaDeTipo() {
		ImageViewCamara vista = ImageViewCamaraTest.abrir(1);
		vista.findViewById(R.id.ImageButtonMap).performClick();
		// Robolectric only records the started intent, so the map screen has to be built by hand
		// from the intent queued on the camera view's shadow.
		MapaCamara mapa = Robolectric.buildActivity(MapaCamara.class,
				shadowOf(vista).getNextStartedActivity()).setup().get();
		assertEquals("Playa de la Concha", mapa.<TextView>findViewById(R.id.TextCamaraMap).getText().toString());
		WebView web = mapa.findViewById(R.id.WVMap);
		String pagina = shadowOf(web).getLastLoadData().data;
		// The page is loaded as HTML data, so the query separators appear as &amp;, and the page
		// itself is the failure message.
		assertTrue(pagina, pagina.contains("ll=43.3183,-1.9863&amp;t=m&amp;"));

		mapa.findViewById(R.id.ImageButtonSatelite).performClick();
		assertTrue(shadowOf(web).getLastLoadData().data.contains("&amp;t=h&amp;"));
		mapa.findViewById(R.id.ImageButtonMapa).performClick();
		assertTrue(shadowOf(web).getLastLoadData().data.contains("&amp;t=m&amp;"));
		mapa.findViewById(R.id.ImageButtonVolver).performClick();
		assertTrue(mapa.isFinishing());
	}

	/**
	 * The camera id travels as a String extra named "camara", and setup runs the activity through
	 * to resumed.
	 */
	static WebViewCamara abrirWeb(int idcamara) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewCamara.class)
				.putExtra("camara", String.valueOf(idcamara));
		return Robolectric.buildActivity(WebViewCamara.class, intent).setup().get();
	}

	@Test
	public void laPaginaDeLaCamaraSeCargaYSinUrlAvisa() {
		WebViewCamara web = abrirWeb(2);
		TextView texto = web.findViewById(R.id.TextCamara);
		assertEquals("Pradollano - Cargando...", texto.getText().toString());
		WebView vistaWeb = web.findViewById(R.id.webview);
		assertEquals("http://camaras.example/pradollano.jpg", shadowOf(vistaWeb).getLastLoadedUrl());
		// The shadow WebView never loads anything, so the client's onPageFinished is called by
		// hand; afterwards the title loses its " - Cargando..." suffix.
		shadowOf(vistaWeb).getWebViewClient().onPageFinished(vistaWeb, shadowOf(vistaWeb).getLastLoadedUrl());
		assertEquals("Pradollano", texto.getText().toString());

		AplicacionBD bd = new AplicacionBD(RuntimeEnvironment.getApplication());
		// A single-space url is written to camera 2 through the application's own database helper,
		// and the connection is closed before the screen is opened again.
		bd.miDBManager.actualizaRegistro("camaras", new String[] {"url"}, new String[] {" "}, "_id = 2");
		bd.desconectarBD();
		abrirWeb(2);
		assertEquals(web.getString(R.string.url_incorrecta), ShadowToast.getTextOfLatestToast());
	}
}
