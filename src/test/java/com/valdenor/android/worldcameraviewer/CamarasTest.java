/*
 * Tests the camera list. Long-pressing a row toggles that camera as a favourite, with vibration, a
 * toast and an icon change, and the favourites list reached from Principal reflects it. With the
 * mosaic setting on, each row's image is fetched from ServidorImagen, scaled down, and fetched
 * again after a failed download.
 */
package com.valdenor.android.worldcameraviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CamarasTest {

	/**
	 * Points the given intent at Camaras and runs the activity through setup. The extras choose
	 * the list: lugar and categoria, or tipobusqueda.
	 */
	static Camaras abrirCamaras(Intent intent) {
		return Robolectric.buildActivity(Camaras.class,
				intent.setClass(RuntimeEnvironment.getApplication(), Camaras.class)).setup().get();
	}

	/**
	 * Builds a row view and calls the long-click listener directly with it, so the returned icon
	 * is the one inside that row, where the toggle shows its result.
	 */
	static ImageView pulsacionLarga(ListView lista, int posicion) {
		View fila = lista.getAdapter().getView(posicion, null, lista);
		lista.getOnItemLongClickListener().onItemLongClick(lista, fila, posicion, posicion);
		return fila.findViewById(R.id.ImageViewCamara);
	}

	@Test
	public void pulsacionLargaAlternaElFavoritoQueListaFavoritos() {
		Camaras camaras = abrirCamaras(new Intent().putExtra("lugar", "3").putExtra("categoria", "3"));
		ImageView icono = pulsacionLarga(camaras.findViewById(R.id.LstCamaras), 0);
		Vibrator vibrador = (Vibrator) camaras.getSystemService(Context.VIBRATOR_SERVICE);
		// A favourite toggle vibrates for 300 ms.
		assertEquals(300, shadowOf(vibrador).getMilliseconds());
		assertEquals(camaras.getString(R.string.insertado_favorito), ShadowToast.getTextOfLatestToast());
		// An added favourite shows the favoritos drawable; a removed one goes back to icon.
		assertEquals(R.drawable.favoritos, shadowOf(icono.getDrawable()).getCreatedFromResId());

		Principal principal = Esperas.arrancarPrincipal();
		// Grid position 1 opens the favourites list, which now holds only the camera added above.
		principal.<GridView>findViewById(R.id.gridview).performItemClick(null, 1, 1);
		Camaras favoritos = abrirCamaras(shadowOf(principal).getNextStartedActivity());
		ListView lista = favoritos.findViewById(R.id.LstCamaras);
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("Puerta del Sol", NavegacionTest.texto(lista, 0, R.id.TextViewTextoCamara));

		icono = pulsacionLarga(lista, 0);
		assertEquals(camaras.getString(R.string.borrado_favorito), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon, shadowOf(icono.getDrawable()).getCreatedFromResId());
		// With no favourites left, tipobusqueda 1 shows one row carrying the sin_registros text.
		assertEquals(camaras.getString(R.string.sin_registros), NavegacionTest.texto(
				abrirCamaras(new Intent().putExtra("tipobusqueda", 1)).findViewById(R.id.LstCamaras), 0,
				R.id.TextViewTextoCamara));
	}

	@Test
	public void conMosaicoCadaFilaMuestraLaImagenReducidaDeSuCamaraYReintentaLaFallida() throws Exception {
		try (ServidorImagen servidor = new ServidorImagen()) {
			// The server answers 404 at first, so the first download fails. The mosaic flag is
			// stored and the connection closed before the list is opened.
			servidor.apuntarCamara(3);
			servidor.estado = 404;
			AplicacionBD bd = new AplicacionBD(RuntimeEnvironment.getApplication());
			bd.setMosaico("S");
			bd.desconectarBD();

			Camaras camaras = abrirCamaras(new Intent().putExtra("lugar", "3").putExtra("categoria", "3"));
			// cargadorImagen is private, so reflection fetches it to watch its loader thread.
			// WAITING after at least one request means that thread has gone idle after the failed
			// attempt.
			Field campo = Camaras.class.getDeclaredField("cargadorImagen");
			campo.setAccessible(true);
			CargadorImagen cargador = (CargadorImagen) campo.get(camaras);
			Esperas.esperar(() -> servidor.peticiones.get() > 0
					&& cargador.photoLoaderThread.getState() == Thread.State.WAITING);

			// la descarga fallida se reintenta al volver a mostrar la fila
			servidor.estado = 200;
			ListView lista = camaras.findViewById(R.id.LstCamaras);
			// Asking the adapter for row 0 again queues a new download, now answered with status
			// 200.
			ImageView imagen = lista.getAdapter().getView(0, null, lista).findViewById(R.id.ImageViewCamara);
			Esperas.esperar(() -> imagen.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) imagen.getDrawable()).getBitmap() != null);
			Bitmap bmp = ((BitmapDrawable) imagen.getDrawable()).getBitmap();
			// 640x480 se reduce a la mitad mientras ambos lados pasen de 140: 160x120
			assertEquals(160, bmp.getWidth());
			assertEquals(120, bmp.getHeight());
		}
	}
}
