package com.valdenor.android.worldcameraviewer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Servidor HTTP en 127.0.0.1 que sirve una imagen JPEG de 640x480 como application/octet-stream
 * (así la JVM da un InputStream, como Android) y cuenta las peticiones.
 */
final class ServidorImagen implements AutoCloseable {
	final AtomicInteger peticiones = new AtomicInteger();
	/** Código de respuesta; con otro distinto de 200 no manda la imagen. */
	volatile int estado = 200;
	final byte[] imagen;
	private final HttpServer servidor;

	ServidorImagen() throws IOException {
		Bitmap bmp = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, salida);
		imagen = salida.toByteArray();
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", intercambio -> {
			peticiones.incrementAndGet();
			if (estado != 200) {
				intercambio.sendResponseHeaders(estado, -1);
				intercambio.close();
				return;
			}
			intercambio.getResponseHeaders().add("Content-Type", "application/octet-stream");
			intercambio.sendResponseHeaders(200, imagen.length);
			try (OutputStream os = intercambio.getResponseBody()) {
				os.write(imagen);
			}
		});
		servidor.start();
	}

	String url(String nombre) {
		return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/" + nombre;
	}

	/** Apunta la url de la cámara a este servidor con las llamadas de la propia aplicación. */
	void apuntarCamara(int idcamara) {
		AplicacionBD bd = new AplicacionBD(org.robolectric.RuntimeEnvironment.getApplication());
		bd.miDBManager.actualizaRegistro("camaras", new String[] {"url"},
				new String[] {url("camara" + idcamara + ".jpg")}, "_id = " + idcamara);
		bd.desconectarBD();
	}

	@Override
	public void close() {
		servidor.stop(0);
	}
}
