package com.valdenor.android.comun;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Dispone de utilidades para el envio de email con archivos
 *
 */
public class CorreoElectronico {
	 
	/**
	 * Enviar un email
	 * 
	 * Ejemplos de Parametros:
	 * 
	 * 			Tipo del Intent:  "message/rfc822"
	 *			Titulo del email: "Fichero de Destino ProyectoJad"
	 * 
	 * @param contexto Pasaremos siempre (this). Representa el contexto de esta clase.
	 * @param tipointent Tipo del Intent
	 * @param titulo Titulo del email
	 * @param texto Texto del email
	 * @param direcciones Direccion o direcciones de email
	 * @param rutafichero Ruta del fichero
	 * 
	 */
	public void enviarEmail(Context contexto,String tipointent, String titulo, String texto, String direcciones, String rutafichero){
         // direcciones becomes a single array entry, so several addresses in one string reach the
         // mail app as one recipient string.
         Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
         emailIntent.setType(tipointent);
         emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {direcciones});
         emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, titulo);
         emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, texto);
         // rutafichero es la ruta de un fichero: la Uri lleva el esquema file.
         emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(rutafichero)));
         // The chooser lets the user pick the sending app. startActivity returns without waiting
         // for the mail to be sent.
         contexto.startActivity(Intent.createChooser(emailIntent, "Enviando email..."));
		
	}


	/**
	 * Creo ZIP de un archivo y lo envio por mail 
	 * 
	 * Ejemplos de Parametros:
	 * 
	 * 			Tipo del Intent:  "message/rfc822"
	 *			Titulo del email: "Fichero de Destino ProyectoJad"
	 * 
	 * @param contexto Pasaremos siempre (this). Representa el contexto de esta clase.
	 * @param tipointent Tipo del Intent
	 * @param titulo Titulo del email
	 * @param texto Texto del email
	 * @param direcciones Direccion o direcciones de email
	 * @param rutafichero Ruta del fichero
	 * 
	 */
	public void zipyEmail(Context contexto,String tipointent, String titulo, String texto, String direcciones, String rutafichero){
	    
	    Archivos ar = new Archivos(contexto);
	    // The zip path is the file path plus ".zip", so "/sdcard/a.log" becomes
	    // "/sdcard/a.log.zip". The same name is used for the attachment and for the deletion.
	    // Se borra el zip de un envío anterior: el nuevo queda para que la aplicación de correo
	    // lo lea después de que vuelva startActivity.
         ar.borrarArchivo(rutafichero+".zip");
	    ar.zipArchivo(rutafichero, rutafichero+".zip");    	
         enviarEmail(contexto,tipointent, titulo, texto, direcciones, rutafichero+".zip");
		
	}
	

	
	
}
