/*
 * Exercises the shared helpers under Robolectric with the application context: the database
 * manager that copies, opens and edits the bundled database, the version and network checks, the
 * log file and toast helpers, and the mail helper that zips a file before starting a mail chooser.
 * The database tests open their own BaseDatosManager, call createDataBase before openDataBase, and
 * close it at the end. The mail test replaces startActivity with a capturing ContextWrapper, so
 * the zip attached to the intent can be opened while the call is still running.
 */
package com.valdenor.android.comun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.valdenor.android.worldcameraviewer.Principal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ComunTest {
	private final Context contexto = RuntimeEnvironment.getApplication();

	/**
	 * Counts the favoritos rows that match the where clause by selecting count(*) and reading the
	 * single row as text, so callers compare against strings such as "2". The cursor is closed
	 * before returning.
	 */
	static String contar(BaseDatosManager bd, String where) {
		Cursor c = bd.recuperaRegistros("favoritos", new String[] {"count(*)"}, where);
		c.moveToNext();
		String total = c.getString(0);
		c.close();
		return total;
	}

	@Test
	public void baseDatosManagerCopiaAbreYModificaLaBase() throws Exception {
		BaseDatosManager bd = new BaseDatosManager(contexto);
		// The first call reports true. Once the base exists and is open, a repeat call reports
		// false.
		assertTrue(bd.createDataBase(false));
		assertTrue(bd.openDataBase());
		assertFalse(bd.createDataBase(false));

		// Both insert overloads are used: parallel column/value arrays, and ContentValues. Their
		// ids differ by one, so the rows go in one after another.
		long id = bd.insertaRegistro("favoritos", new String[] {"camaraid"}, new String[] {"3"});
		ContentValues valores = new ContentValues();
		valores.put("camaraid", 4);
		long id2 = bd.insertaRegistro("favoritos", valores);
		assertEquals(id + 1, id2);
		// Each update returns the number of rows it changed, 1 here because each where clause
		// names a single _id. Afterwards the rows hold camaraid 5 and 6, which the count confirms.
		assertEquals(1, bd.actualizaRegistro("favoritos", new String[] {"camaraid"}, new String[] {"5"}, "_id = " + id));
		valores.put("camaraid", 6);
		assertEquals(1, bd.actualizaRegistro("favoritos", valores, "_id = " + id2));
		assertEquals("2", contar(bd, "camaraid in (5, 6)"));
		// Deleting camaraid 5 leaves only the row for camera 6. The join below therefore returns
		// one name, which the bundled data gives as "Times Square".
		assertEquals(1, bd.borraRegistro("favoritos", "camaraid = 5"));

		Cursor c = bd.recuperaRegistrosLibre("select camaras.nombre from favoritos, camaras where camaras._id = favoritos.camaraid");
		assertEquals(1, c.getCount());
		c.moveToNext();
		assertEquals("Times Square", c.getString(0));
		c.close();
		bd.close();
	}

	@Test
	public void baseDatosManagerGuardaElErrorDeUnaSentenciaMala() throws Exception {
		BaseDatosManager bd = new BaseDatosManager(contexto);
		bd.createDataBase(false);
		bd.openDataBase();
		// Bad SQL does not throw. Queries return null and updates or deletes return -1, while
		// geterrorBD keeps the last error text, which names the bad table or column.
		assertNull(bd.recuperaRegistrosLibre("select * from noexiste"));
		assertTrue(bd.geterrorBD(), bd.geterrorBD().contains("noexiste"));
		assertNull(bd.recuperaRegistros("favoritos", new String[] {"columnamala"}, null));
		assertTrue(bd.geterrorBD().contains("columnamala"));
		assertEquals(-1, bd.actualizaRegistro("tablamala", new String[] {"a"}, new String[] {"1"}, null));
		assertTrue(bd.geterrorBD().contains("tablamala"));
		assertEquals(-1, bd.borraRegistro("favoritos", "otramala = 1"));
		assertTrue(bd.geterrorBD().contains("otramala"));
		bd.close();
	}

	@Test
	public void aplicacionDaLaVersionYElEstadoDeLaRed() {
		// The version name is read for the Principal class and must be "1.0".
		assertEquals("1.0", Aplicacion.getVersionName(contexto, Principal.class));
		ConnectivityManager cm = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
		Aplicacion app = new Aplicacion();
		// Robolectric reports a connection by default. Network 0 disconnected with network 1
		// connected still gives true; only when network 1 is also disconnected does hayInternet
		// return false.
		assertTrue(app.hayInternet(contexto));
		shadowOf(cm).setNetworkInfo(0, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				0, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(1, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				1, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(app.hayInternet(contexto));
		shadowOf(cm).setNetworkInfo(1, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				1, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(app.hayInternet(contexto));
	}

	@Test
	public void archivoLogEscribeBorraYMuestraTextos() throws Exception {
		ArchivoLog log = new ArchivoLog();
		// escribirFichero is static and adds each text plus a newline to polyglodroid.log in
		// external storage. borrarFichero removes the file and returns true.
		File archivo = new File(Environment.getExternalStorageDirectory(), "polyglodroid.log");
		ArchivoLog.escribirFichero("primera");
		ArchivoLog.escribirFichero("segunda");
		assertEquals("primera\nsegunda\n", new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8));
		assertTrue(ArchivoLog.borrarFichero());
		assertFalse(archivo.exists());

		log.mensajeCorto(contexto, "hola");
		assertEquals("hola", ShadowToast.getTextOfLatestToast());
		// An empty list shows no toast: the count stays at the 1 left by the "hola" message. A
		// non-empty list shows a heading line followed by one line per item.
		log.muestraTextos(contexto, new ArrayList<>());
		assertEquals(1, ShadowToast.shownToastCount());
		log.muestraTextos(contexto, new ArrayList<>(Arrays.asList("uno", "dos")));
		assertEquals("Resultado de la búsqueda:\nuno\ndos\n", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void correoEnviaUnZipDelArchivoQueQuedaParaLaAplicacionDeCorreo() throws Exception {
		File archivo = new File(contexto.getFilesDir(), "datos.log");
		Files.write(archivo.toPath(), "contenido".getBytes(StandardCharsets.UTF_8));
		ArrayList<Intent> enviados = new ArrayList<>();
		ArrayList<String> contenidoZip = new ArrayList<>();
		// Overrides startActivity so the intent is recorded instead of launched. The attached zip
		// is opened inside the call to note its entry names and the text of datos.log.
		Context remitente = new ContextWrapper(contexto) {
			@Override
			public void startActivity(Intent intent) {
				enviados.add(intent);
				Uri adjunto = ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
				try (ZipFile zip = new ZipFile(adjunto.getPath())) {
					zip.stream().forEach(e -> contenidoZip.add(e.getName()));
					contenidoZip.add(new String(zip.getInputStream(zip.getEntry("datos.log")).readAllBytes(), StandardCharsets.UTF_8));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		};
		// zipyEmail zips the file and starts a chooser around an ACTION_SEND intent that carries
		// the given type, recipient, subject and text, with the zip as a file stream.
		new CorreoElectronico().zipyEmail(remitente, "message/rfc822", "Asunto", "Texto", "a@correo.example", archivo.getPath());

		Intent selector = enviados.get(0);
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertEquals("message/rfc822", correo.getType());
		assertArrayEquals(new String[] {"a@correo.example"}, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Asunto", correo.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Texto", correo.getStringExtra(Intent.EXTRA_TEXT));
		// The zip holds a single entry named after the source file, with its content unchanged.
		assertEquals(Arrays.asList("datos.log", "contenido"), contenidoZip);
		Uri adjunto = correo.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", adjunto.getScheme());
		// la aplicación de correo lee el adjunto después de que vuelva startActivity
		assertTrue(new File(adjunto.getPath()).exists());
	}
}
