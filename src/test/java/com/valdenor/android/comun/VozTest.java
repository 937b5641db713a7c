/*
 * Checks the voice helpers: whether the package manager offers a speech recognizer, speaking
 * through TextToSpeech, translation through ServicioTraduccion set up as proxy, and the system
 * language code and name. It also checks the matching and character-replacement rules used to
 * compare recognized phrases with an expected text.
 */
package com.valdenor.android.comun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;

import com.google.api.translate.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import traduccion.ServicioTraduccion;

@RunWith(RobolectricTestRunner.class)
public class VozTest {
	private final Voz voz = new Voz();

	@Test
	public void reconocimientoSegunLoQueOfreceElSistema() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// With no activity registered for ACTION_RECOGNIZE_SPEECH the answer is false. Registering
		// one resolver for that intent is enough to turn it true.
		assertFalse(voz.hayReconocimiento(pm));
		ResolveInfo reconocedor = new ResolveInfo();
		reconocedor.activityInfo = new ActivityInfo();
		reconocedor.activityInfo.packageName = "reconocedor.example";
		reconocedor.activityInfo.name = "Reconocer";
		shadowOf(pm).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), reconocedor);
		assertTrue(voz.hayReconocimiento(pm));
	}

	@Test
	public void leeElTextoYNoLeeUnTextoVacio() {
		TextToSpeech tts = new TextToSpeech(RuntimeEnvironment.getApplication(), estado -> { });
		// Non-empty text is spoken and returns SUCCESS. Empty text returns -1.
		assertEquals(TextToSpeech.SUCCESS, voz.leerTexto("hola", tts));
		assertEquals("hola", shadowOf(tts).getLastSpokenText());
		assertEquals(-1, voz.leerTexto("", tts));
	}

	@Test
	public void traduceConElServicio() throws Exception {
		try (ServicioTraduccion servicio = new ServicioTraduccion()) {
			// With the service acting as proxy, the translation comes back as its reply: the
			// target language code in brackets before the text. Empty input gives an empty result.
			servicio.usarComoProxy();
			assertEquals("[en] buenos días", voz.traducirTexto("buenos días", Language.SPANISH, Language.ENGLISH));
			assertEquals("", voz.traducirTexto("", Language.SPANISH, Language.ENGLISH));
		}
	}

	@Test
	public void idiomaDelSistema() {
		// The default locale is shared by the whole JVM, so it is restored in finally to keep
		// later tests unaffected.
		Locale anterior = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("es", "ES"));
			assertEquals("es", voz.devuelveCodigoIdiomaSistema());
			assertEquals("español", voz.devuelveNombreIdiomaSistema());
		} finally {
			Locale.setDefault(anterior);
		}
	}

	@Test
	public void encuentraLaPalabraDichaSinMayusculasAcentosNiSimbolos() {
		// Matching ignores case, accents and punctuation. "Buenos" matches the start of "¡Buenos
		// Días!" while "dias" alone does not, and an empty expected text never matches.
		ArrayList<String> dichos = new ArrayList<>(Arrays.asList("otra cosa", "¡Buenos Días!", "PINGÜINO"));
		assertTrue(voz.encuentraTexto(dichos, "buenos dias"));
		assertTrue(voz.encuentraTexto(dichos, "Buenos"));
		assertTrue(voz.encuentraTexto(dichos, "pingüino"));
		assertFalse(voz.encuentraTexto(dichos, "dias"));
		assertFalse(voz.encuentraTexto(dichos, ""));
	}

	@Test
	public void sustituyeCaracteres() {
		// Accented vowels, ñ and ü become plain letters. quitaSimbolos drops both question marks
		// and the space. sustituyeCaractereres replaces each character of its second argument with
		// the third. "Ça" comes back unchanged.
		assertEquals("Nandu pinguino cafe", Voz.sustituyeCaracteresEspeciales("Ñandú pingüino café"));
		assertEquals("Quétal", Voz.quitaSimbolos("¿Qué tal?"));
		assertEquals("a_b_c", Voz.sustituyeCaractereres("a-b.c", "-.", "_"));
		assertEquals("Ça", Voz.sustituyeCaractereresIdiomas("Ça"));
	}
}
