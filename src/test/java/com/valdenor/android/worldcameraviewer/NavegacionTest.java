/*
 * Walks the browse chain under Robolectric, from the main grid through Categorias, Paises, Lugares
 * and Camaras to the intent for ImageViewCamara. Each step checks the list rows against the seeded
 * data and the ids handed on as String extras. The helpers texto and imagen build a fresh row for
 * a position and read its text or the drawable resource it came from. The helper pulsar clicks a
 * row, asserts which activity the resulting intent targets and builds it. The second test covers
 * lists with no data, which show a single "sin registros" row that starts nothing when clicked.
 */
package com.valdenor.android.worldcameraviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavegacionTest {

	static String texto(ListView lista, int posicion, int id) {
		// Passing a null convertView makes the adapter build a new row, and the id must name a
		// TextView inside that row or the cast fails.
		return ((TextView) lista.getAdapter().getView(posicion, null, lista).findViewById(id)).getText().toString();
	}

	static int imagen(ListView lista, int posicion, int id) {
		ImageView iv = lista.getAdapter().getView(posicion, null, lista).findViewById(id);
		// The Robolectric shadow remembers the resource id the drawable was created from, so this
		// can be compared with R.drawable constants.
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	/** Pulsa una fila y arranca la actividad que la fila pide. */
	static <T extends Activity> T pulsar(Activity actual, ListView lista, int posicion, Class<T> clase) {
		// The position is also passed as the row id, and no row view is supplied.
		lista.performItemClick(null, posicion, posicion);
		Intent siguiente = shadowOf(actual).getNextStartedActivity();
		// If the click started nothing, getNextStartedActivity gives null and this line throws
		// instead of building a wrong screen.
		assertEquals(clase.getName(), siguiente.getComponent().getClassName());
		return Robolectric.buildActivity(clase, siguiente).setup().get();
	}

	@Test
	public void recorreCategoriaPaisLugarYCamara() {
		Principal principal = Esperas.arrancarPrincipal();
		// Cell 0 of the main grid is the cameras entry that leads to Categorias.
		principal.<android.widget.GridView>findViewById(R.id.gridview).performItemClick(null, 0, 0);
		Categorias categorias = Robolectric.buildActivity(Categorias.class,
				shadowOf(principal).getNextStartedActivity()).setup().get();

		ListView lista = categorias.findViewById(R.id.LstCategorias);
		ListAdapter adaptador = lista.getAdapter();
		assertEquals(4, adaptador.getCount());
		assertEquals("Esquí", texto(lista, 0, R.id.TextViewTextoCategoria));
		assertEquals("Vistas", texto(lista, 3, R.id.TextViewTextoCategoria));
		assertEquals(R.drawable.view, imagen(lista, 3, R.id.ImageViewCategoria));

		// Choosing row 3, Vistas, hands the category on as the string "3".
		Paises paises = pulsar(categorias, lista, 3, Paises.class);
		assertEquals("3", paises.getIntent().getStringExtra("categoria"));
		lista = paises.findViewById(R.id.LstPaises);
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("España", texto(lista, 0, R.id.TextViewTextoPais));
		assertEquals(R.drawable.spain, imagen(lista, 0, R.id.ImageViewPais));
		assertEquals(R.drawable.usa, imagen(lista, 1, R.id.ImageViewPais));

		// España sits at row 0 but arrives as pais "1", so the extra carries the record id and not
		// the row position.
		Lugares lugares = pulsar(paises, lista, 0, Lugares.class);
		assertEquals("1", lugares.getIntent().getStringExtra("pais"));
		lista = lugares.findViewById(R.id.LstLugares);
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("Madrid", lista.getAdapter().getItem(0));

		Camaras camaras = pulsar(lugares, lista, 0, Camaras.class);
		// Madrid arrives as lugar "3", and the category chosen two screens earlier is still
		// carried along.
		assertEquals("3", camaras.getIntent().getStringExtra("lugar"));
		assertEquals("3", camaras.getIntent().getStringExtra("categoria"));
		lista = camaras.findViewById(R.id.LstCamaras);
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("Puerta del Sol", texto(lista, 0, R.id.TextViewTextoCamara));
		// The second line of a camera row joins category, country and place with " - ".
		assertEquals("Vistas - España - Madrid", texto(lista, 0, R.id.TextViewTextoCamara1));
		assertEquals(R.drawable.icon, imagen(lista, 0, R.id.ImageViewCamara));

		lista.performItemClick(null, 0, 0);
		// The camera view is not built here; only its intent and its camera id "3" are checked.
		Intent vista = shadowOf(camaras).getNextStartedActivity();
		assertEquals(ImageViewCamara.class.getName(), vista.getComponent().getClassName());
		assertEquals("3", vista.getStringExtra("camara"));
	}

	@Test
	public void sinResultadosMuestraLaFilaSinRegistrosQueNoAbreNada() {
		// Place 1 under category 3 has no cameras in the seeded data, as the single placeholder
		// row below shows.
		Intent intent = new Intent().putExtra("lugar", "1").putExtra("categoria", "3");
		// The bare intent gets its component from setClass so that Robolectric can build the
		// activity from it.
		Camaras camaras = Robolectric.buildActivity(Camaras.class,
				intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), Camaras.class)).setup().get();
		ListView lista = camaras.findViewById(R.id.LstCamaras);
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals(camaras.getString(R.string.sin_registros), texto(lista, 0, R.id.TextViewTextoCamara));
		lista.performItemClick(null, 0, 0);
		// Clicking the placeholder row must start no activity at all.
		assertNull(shadowOf(camaras).getNextStartedActivity());

		// una categoría sin cámaras no tiene países
		Paises paises = Robolectric.buildActivity(Paises.class, new Intent(camaras, Paises.class)
				.putExtra("categoria", "5")).setup().get();
		lista = paises.findViewById(R.id.LstPaises);
		assertEquals(1, lista.getAdapter().getCount());
		// An empty country list shows the same "sin registros" resource as the empty camera list.
		assertEquals(camaras.getString(R.string.sin_registros), texto(lista, 0, R.id.TextViewTextoPais));
	}
}
