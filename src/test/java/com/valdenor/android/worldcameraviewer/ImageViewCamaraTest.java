package com.valdenor.android.worldcameraviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewCamaraTest {

	static ImageViewCamara abrir(int idcamara) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewCamara.class)
				.putExtra("camara", String.valueOf(idcamara));
		return Robolectric.buildActivity(ImageViewCamara.class, intent).setup().get();
	}

	static Bitmap esperarImagen(ImageViewCamara vista) {
		ImageView imagen = vista.findViewById(R.id.imagencamara);
		Esperas.esperar(() -> imagen.getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) imagen.getDrawable()).getBitmap();
	}

	@Test
	public void muestraLaImagenGiradaYLaRefrescaConElBotonYElTemporizador() throws Exception {
		try (ServidorImagen servidor = new ServidorImagen()) {
			servidor.apuntarCamara(3);
			ImageViewCamara vista = abrir(3);
			assertEquals("Puerta del Sol (Vistas - España - Madrid)",
					vista.<TextView>findViewById(R.id.TextCamara1).getText().toString());
			Bitmap bmp = esperarImagen(vista);
			// giro de 90 grados sobre 640x480
			assertEquals(480, bmp.getWidth());
			assertEquals(640, bmp.getHeight());

			int antes = servidor.peticiones.get();
			vista.findViewById(R.id.ImageButtonActualizar).performClick();
			Esperas.esperar(() -> servidor.peticiones.get() > antes);

			// sin valor de la cámara, el temporizador toma el de la configuración: 30 segundos
			int despues = servidor.peticiones.get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
			Thread.sleep(300);
			assertEquals(despues, servidor.peticiones.get());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Esperas.esperar(() -> servidor.peticiones.get() > despues);
		}
	}
}
