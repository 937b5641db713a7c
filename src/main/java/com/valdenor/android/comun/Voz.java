package com.valdenor.android.comun;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;

import com.google.api.translate.Language;
import com.google.api.translate.Translate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Voz {

	/**
	 * Creating the ArchivoLog sets its static log file fields as a side effect.
	 */
	private ArchivoLog filelog = new ArchivoLog();
	//VOZ*****************************************
	
	//Comprobamos si hay reconocimiento de Voz en nuestro equipo */
	public boolean hayReconocimiento(PackageManager pm)
	{
		boolean resultado = true;
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        // True only when at least one installed activity handles ACTION_RECOGNIZE_SPEECH.
        if (activities.size() == 0)
        {
        	resultado = false;
        }	
        return resultado;
	}

	/**
	 * Leer un Texto en voz */
	public int leerTexto(String texto, TextToSpeech mTts)
	{
	//*********************************************************************************
		int resultado = -1;
        // Empty text returns -1 without speaking. QUEUE_FLUSH drops anything already queued on
        // mTts.
        if(texto.length() > 0)
        {
        	resultado = mTts.speak(texto, TextToSpeech.QUEUE_FLUSH, null);
        }
       return  resultado;
	}
	
	/**
	 * Devolver un traducción de Texto*/
	public String traducirTexto(String textotraducir, Language de, Language a )
	{
	//*********************************************************************************		
		String textotraducido = "";
        // Empty input returns "" without calling the service. Any exception during translation
        // also gives "".
        if(textotraducir.length() > 0)
        {
	        try {
	            Translate.setHttpReferrer("http://google.com");
	            textotraducido = Translate.execute(textotraducir, de, a);
	            
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
        
	        
        }
        return textotraducido;
	}


	/**
	 * Devolver el codigo del idioma del sistema*/
	public String devuelveCodigoIdiomaSistema()
	{
		Locale l = Locale.getDefault();
		return l.getLanguage();
	}	

	
	/**
	 * Devolver el  idioma del sistema*/
	public String devuelveNombreIdiomaSistema()
	{
		Locale l = Locale.getDefault();
		return l.getDisplayLanguage();		
	}	
	
	/**
	 * Encuentra un Texto en voz */
	public boolean encuentraTexto(ArrayList<String> matches,String texto)
	{
	//*********************************************************************************		
		boolean resultado=false;
		int x = 0;		

	        List<String> words = new ArrayList<String>(matches);
	        Iterator<String> itr = words.iterator();
	        
	        
	        
	        // Only the first 100 matches are checked, and the loop stops at the first hit.
	        while(!resultado && x<100 && x<matches.size())
	        {
	            x++;
	            String palabra = itr.next();
	            
	            if(texto.length() > 0)
	            {
	            	// Lower-casing, symbol removal and accent mapping give the same result when
	            	// applied twice, so redoing texto on every pass does not change it.
	            	texto = texto.toLowerCase();
	            	//IMPORTANTE => Sustituir los caracteres especiales por el ascci equivalente
	            	texto = Voz.sustituyeCaracteresEspeciales(Voz.quitaSimbolos(texto));	            	
	            }
	            if(palabra.length() > 0)
	            {
	            	//IMPORTANTE => Sustituir los caracteres especiales por el ascci equivalente
	            	palabra = palabra.toLowerCase();
	            	palabra = Voz.sustituyeCaracteresEspeciales(Voz.quitaSimbolos(palabra));

	            }
	            //Solo probamos aquellas opciones de texto en las que las palabras reconocidas tengan la misma longitud o superior
	            //que la palabra a encontrar
	            if(palabra.length() >= texto.length() && texto.length()>0)
	            {
	            	resultado = true; 
	            	for (int i = 0; i < texto.length(); i++) {
	            		String c1 = texto.substring(i,i+1).toLowerCase();
	            		String c2 = palabra.substring(i,i+1).toLowerCase();
						if (!c1.equals(c2))
	            		{
	            			resultado = false;
	            			break;
	            		}
	            	}
	            }
	            
	            if(resultado)
	            {
	            	break;
	            }
	            
	        }
	      return resultado;
	}
	
	/**
	 * Sustituir caracteres especiales por sus equivalente ASCII */
	public static String sustituyeCaracteresEspeciales(String aSustituir) {
		  // original and ascii are aligned by index: the character at i in original is replaced by
		  // the character at i in ascii. Both strings must keep the same length.
		  String original = "\u00E1\u00E0\u00E4\u00E9\u00E8\u00EB\u00ED\u00EC\u00EF\u00F3\u00F2\u00F6\u00FA\u00F9\u00FC\u00F1\u00C1\u00C0\u00C4\u00C9\u00C8\u00CB\u00CD\u00CC\u00CF\u00D3\u00D2\u00D6\u00DA\u00D9\u00DC\u00D1\u00E7\u00C7";
		  String ascii = "aaaeeeiiiooouuunAAAEEEIIIOOOUUUNcC";
		  String output = aSustituir;
		  for (int i=0; i<original.length(); i++) {
		    // Sustituimos caracteres especiales.
		    output = output.replace(original.charAt(i), ascii.charAt(i));
		  }
		  return output;
		}

	
	/**
	 * Quitar espacios y símbolos */
	public static String quitaSimbolos(String inputString) 
	{ 
	    Pattern pattern; 
	    Matcher matcher; 
	    // Caracteres que se eliminan del texto.
	    String patternForSpecialChars = "[ !|@|#·$%&/()='?¿¡+\\-^{}¨Ç_,;.:]";
	    // The space is in the class, so spaces are removed too and "buenos dias" compares as
	    // "buenosdias".
	    pattern = Pattern.compile(patternForSpecialChars); 
	    matcher = pattern.matcher(inputString); 
	    if(matcher.find())
	    {
	    	inputString = matcher.replaceAll("");
	    } 
	    return inputString; 
	}	
	/**
	 * Sustituir caracteres especiales personalizados */	
	public static String sustituyeCaractereres(String inputString, String caracteressustituir, String sustituir) 
	{ 
	    Pattern pattern; 
	    Matcher matcher; 
	    // Caracteres que se sustituyen en el texto.
	    String patternForSpecialChars = "["+caracteressustituir+"]";
	    pattern = Pattern.compile(patternForSpecialChars); 
	    matcher = pattern.matcher(inputString); 
	    if(matcher.find())
	    {
	    	// replaceAll treats $ and \ in sustituir as group references and escapes, not as
	    	// literal text.
	    	inputString = matcher.replaceAll(sustituir);
	    } 
	    return inputString; 
	}
	
	/**
	 * Caracteres especiales de idiomas: devuelve el texto sin cambios*/	
	public static String sustituyeCaractereresIdiomas(String inputString) 
	{ 
	    // Returns the input unchanged.
	    return inputString; 
	}	
}
