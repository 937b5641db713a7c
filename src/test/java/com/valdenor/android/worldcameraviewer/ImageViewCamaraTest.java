/*
 * Tests the single-camera screen opened with a "camara" extra: the image fetched from
 * ServidorImagen and shown rotated, manual and timed refresh, the favourite toggle, saving to
 * external storage, sharing, full-screen viewing, wallpaper and map. Downloads run on the
 * CargadorImagen thread, so the tests wait on that thread's state or on the server's request
 * count.
 */
package com.valdenor.android.worldcameraviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewCamaraTest {

	/**
	 * The camera id travels as a string extra.
	 */
	static ImageViewCamara abrir(int idcamara) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewCamara.class)
				.putExtra("camara", String.valueOf(idcamara));
		return Robolectric.buildActivity(ImageViewCamara.class, intent).setup().get();
	}

	/**
	 * Polls until the ImageView holds a BitmapDrawable, meaning the first download has been
	 * decoded and shown.
	 */
	static Bitmap esperarImagen(ImageViewCamara vista) {
		ImageView imagen = vista.findViewById(R.id.imagencamara);
		Esperas.esperar(() -> imagen.getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) imagen.getDrawable()).getBitmap();
	}

	/** Espera a que el hilo de descarga termine lo pendiente. */
	static void esperarCargador(ImageViewCamara vista) {
		// The loader thread sits in WAITING when it has nothing left to fetch, which marks pending
		// downloads as done.
		Esperas.esperar(() -> vista.cargadorImagen.photoLoaderThread.getState() == Thread.State.WAITING);
	}

	@Test
	public void muestraLaImagenGiradaYLaRefrescaConElBotonYElTemporizador() throws Exception {
		try (ServidorImagen servidor = new ServidorImagen()) {
			servidor.apuntarCamara(3);
			ImageViewCamara vista = abrir(3);
			// The header joins the camera name with its category, country and place in
			// parentheses.
			assertEquals("Puerta del Sol (Vistas - España - Madrid)",
					vista.<TextView>findViewById(R.id.TextCamara1).getText().toString());
			Bitmap bmp = esperarImagen(vista);
			// giro de 90 grados sobre 640x480
			assertEquals(480, bmp.getWidth());
			assertEquals(640, bmp.getHeight());

			// The request count is read only once the loader is idle, so the increase that follows
			// comes from the refresh button.
			esperarCargador(vista);
			int antes = servidor.peticiones.get();
			vista.findViewById(R.id.ImageButtonActualizar).performClick();
			Esperas.esperar(() -> servidor.peticiones.get() > antes);
			esperarCargador(vista);

			// sin valor de la cámara, el temporizador toma el de la configuración: 30 segundos
			int despues = servidor.peticiones.get();
			// Looper time moves 29 s, short of the 30 s timer, and the short sleep gives the
			// loader thread room to fetch; no request may appear. Two more seconds pass 30 s, and
			// a new request must arrive.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
			Thread.sleep(300);
			assertEquals(despues, servidor.peticiones.get());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Esperas.esperar(() -> servidor.peticiones.get() > despues);
		}
	}

	@Test
	public void botonFavoritoAlternaElFavoritoGuardado() {
		// Camera 1 starts outside the favourites. The first click adds it and swaps the button to
		// favoritos_borrar. A second screen for the same camera shows that icon from the stored
		// state, and a click there removes the favourite and shows favoritos_add.
		ImageViewCamara vista = abrir(1);
		ImageButton boton = vista.findViewById(R.id.ImageButtonFavorito);
		boton.performClick();
		assertEquals(vista.getString(R.string.insertado_favorito), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favoritos_borrar, shadowOf(boton.getDrawable()).getCreatedFromResId());

		ImageViewCamara otra = abrir(1);
		ImageButton botonOtra = otra.findViewById(R.id.ImageButtonFavorito);
		assertEquals(R.drawable.favoritos_borrar, shadowOf(botonOtra.getDrawable()).getCreatedFromResId());
		botonOtra.performClick();
		assertEquals(vista.getString(R.string.borrado_favorito), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favoritos_add, shadowOf(botonOtra.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void guardaEnLaSdYSinTarjetaDaError() throws Exception {
		try (ServidorImagen servidor = new ServidorImagen()) {
			servidor.apuntarCamara(1);
			ImageViewCamara vista = abrir(1);
			// With storage mounted, the image is saved under WorldCamera/imgs in external storage
			// with a numeric .jpg name. The path follows the salvado_sd text in the toast, and the
			// file holds exactly the served bytes.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			vista.findViewById(R.id.ImageButtonSD).performClick();
			String aviso = ShadowToast.getTextOfLatestToast();
			String prefijo = vista.getString(R.string.salvado_sd) + " ";
			assertTrue(aviso, aviso.startsWith(prefijo));
			File archivo = new File(aviso.substring(prefijo.length()));
			assertEquals(new File(Environment.getExternalStorageDirectory(), "WorldCamera/imgs"), archivo.getParentFile());
			assertTrue(archivo.getName().matches("[0-9]+\\.jpg"));
			assertArrayEquals(servidor.imagen, Files.readAllBytes(archivo.toPath()));

			// Removed storage gives the error toast. So does a 404 download with storage mounted.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			vista.findViewById(R.id.ImageButtonSD).performClick();
			assertEquals(vista.getString(R.string.error_salvado_sd), ShadowToast.getTextOfLatestToast());

			// la descarga falla: no se da por guardada
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			servidor.estado = 404;
			vista.findViewById(R.id.ImageButtonSD).performClick();
			assertEquals(vista.getString(R.string.error_salvado_sd), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void comparteLaImagenConElTituloComoAsunto() throws Exception {
		try (ServidorImagen servidor = new ServidorImagen()) {
			servidor.apuntarCamara(1);
			ImageViewCamara vista = abrir(1);
			// Sharing wraps an image/jpeg ACTION_SEND in a chooser. It uses the header text as
			// subject and streams a file holding the served bytes.
			vista.findViewById(R.id.ImageButtonShare).performClick();
			Intent selector = shadowOf(vista).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
			Intent enviar = selector.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, enviar.getAction());
			assertEquals("image/jpeg", enviar.getType());
			assertEquals("Playa de la Concha (Playas - España - San Sebastián)",
					enviar.getStringExtra(Intent.EXTRA_SUBJECT));
			Uri compartida = enviar.getParcelableExtra(Intent.EXTRA_STREAM);
			assertArrayEquals(servidor.imagen, Files.readAllBytes(new File(compartida.getPath()).toPath()));
		}
	}

	@Test
	public void pulsarLaImagenLaAbreAPantallaCompleta() throws Exception {
		try (ServidorImagen servidor = new ServidorImagen()) {
			servidor.apuntarCamara(1);
			ImageViewCamara vista = abrir(1);
			vista.findViewById(R.id.imagencamara).performClick();
			Intent ver = shadowOf(vista).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, ver.getAction());
			assertEquals("image/*", ver.getType());
			assertEquals("webcam.jpg", ver.getData().getLastPathSegment());
			assertArrayEquals(servidor.imagen, Files.readAllBytes(new File(ver.getData().getPath()).toPath()));
		}
	}

	@Test
	@Config(shadows = SombraFondo.class)
	public void trasConfirmarLaImagenMostradaPasaAFondoDePantalla() throws Exception {
		try (ServidorImagen servidor = new ServidorImagen()) {
			servidor.apuntarCamara(1);
			ImageViewCamara vista = abrir(1);
			esperarImagen(vista);
			vista.findViewById(R.id.ImageButtonWallPaper).performClick();
			AlertDialog pregunta = Esperas.dialogos(vista.getString(R.string.set_wallpaper)).get(0);
			// Confirming the set_wallpaper dialog sets a wallpaper as wide as the ImageView. Its
			// pixel at the view's centre must be strongly blue.
			pregunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ImageView imagen = vista.findViewById(R.id.imagencamara);
			assertEquals(imagen.getWidth(), SombraFondo.fondo.getWidth());
			// la imagen servida es azul
			int centro = SombraFondo.fondo.getPixel(imagen.getWidth() / 2, imagen.getHeight() / 2);
			assertTrue(Color.blue(centro) > 200 && Color.red(centro) < 60);
		}
	}

	@Test
	public void elMapaSeAbreConLasCoordenadasYSinEllasEstaDesactivado() {
		ImageViewCamara vista = abrir(1);
		// Camera 1 has coordinates, so the map button starts MapaCamara with latitude and
		// longitude as doubles and the camera name.
		vista.findViewById(R.id.ImageButtonMap).performClick();
		Intent mapa = shadowOf(vista).getNextStartedActivity();
		assertEquals(MapaCamara.class.getName(), mapa.getComponent().getClassName());
		// la latitud de la base de datos lleva coma decimal
		assertEquals(43.3183, mapa.getDoubleExtra("latitud", 0), 0);
		assertEquals(-1.9863, mapa.getDoubleExtra("longitud", 0), 0);
		assertEquals("Playa de la Concha", mapa.getStringExtra("nombre"));

		// Camera 4 has no coordinates: its map button is disabled, and clicking it starts nothing.
		ImageViewCamara sinCoordenadas = abrir(4);
		ImageButton boton = sinCoordenadas.findViewById(R.id.ImageButtonMap);
		assertFalse(boton.isEnabled());
		boton.performClick();
		assertNull(shadowOf(sinCoordenadas).getNextStartedActivity());
	}
}
