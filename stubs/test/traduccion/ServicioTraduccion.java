package traduccion;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sustituto del servicio web de traducción al que llama google-api-translate-java 0.92, que ya no
 * existe: un servidor HTTP en 127.0.0.1 que lee el formulario que envía la biblioteca (v,
 * langpair "de|a", q) y responde con el JSON del servicio. No traduce: devuelve el texto marcado
 * con el idioma de destino, "[en] texto". La biblioteca llega a él como proxy HTTP de la JVM
 * (http.proxyHost / http.proxyPort).
 */
public final class ServicioTraduccion implements AutoCloseable {
	private final HttpServer servidor;

	public ServicioTraduccion() throws IOException {
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", intercambio -> {
			Map<String, String> formulario = leerFormulario(intercambio.getRequestBody());
			String destino = formulario.get("langpair").split("\\|")[1];
			String texto = "[" + destino + "] " + formulario.get("q");
			byte[] respuesta = ("{\"responseData\":{\"translatedText\":" + org.json.JSONObject.quote(texto)
					+ "},\"responseDetails\":null,\"responseStatus\":200}").getBytes(StandardCharsets.UTF_8);
			intercambio.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			intercambio.sendResponseHeaders(200, respuesta.length);
			try (OutputStream os = intercambio.getResponseBody()) {
				os.write(respuesta);
			}
		});
		servidor.start();
	}

	private static Map<String, String> leerFormulario(InputStream entrada) throws IOException {
		ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int leidos;
		while ((leidos = entrada.read(buffer)) > 0) cuerpo.write(buffer, 0, leidos);
		Map<String, String> campos = new HashMap<>();
		for (String par : cuerpo.toString("UTF-8").split("&")) {
			String[] partes = par.split("=", 2);
			campos.put(URLDecoder.decode(partes[0], "UTF-8"), partes.length > 1 ? URLDecoder.decode(partes[1], "UTF-8") : "");
		}
		return campos;
	}

	/** Hace que las peticiones HTTP de la JVM pasen por este servidor. */
	public void usarComoProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
	}

	@Override
	public void close() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		servidor.stop(0);
	}
}
