package com.valdenor.android.comun;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArchivoLog {

	private static  File root;
	private static final String nombrearchivo = "polyglodroid.log";	
	private static File archivo;
	
	/**
	 * The constructor fills the static root and archivo fields. At least one instance must be
	 * created before borrarFichero or escribirFichero is called, or archivo is still null.
	 */
	public ArchivoLog()
	{
		root = Environment.getExternalStorageDirectory();
		archivo = new File(root, nombrearchivo);
	}
	

	/**
	 * Borrar Fichero
	 */
	public static boolean borrarFichero()
	{
		return archivo.delete();
	}
	
	/**
	 * Crear Fichero Log
	 */
	private static boolean crearFichero()
	{
		boolean bien = true;
		// Returns true when the file already exists. It is false only if createNewFile returns
		// false; an IOException leaves it true.
		if (!archivo.exists()) {
			try {
				bien =  archivo.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bien;
	}	
	
	/**
	 * Escribe datos en el archivo de Log
	 */	
	public static void escribirFichero(String datos)
	{
		try {
			// FileWriter opened with the append flag, so each call adds datos plus a newline to the
			// end of the log.
			FileWriter w = new FileWriter(archivo, true);
			w.append(datos);
			w.append('\n');
			w.flush();
			w.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Mensaje Corto
	 */	
	public void mensajeCorto(Context contexto, String mensaje)
	{
		Toast toast = Toast.makeText(contexto, mensaje, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	
	
	/** 
	 * Muestra el Texto de voz indicado
	 * */
	public void muestraTextos(Context contexto,ArrayList<String> matches)
	{
		int x = 0;		
		String temp = "";	        
		// An empty list shows no toast at all.
		if (matches.size() > 0)
		{
	        List<String> words = new ArrayList<String>(matches);
	        Iterator<String> itr = words.iterator();
	        
	        while(itr.hasNext())
	        {
	            x++;
	            temp = temp + itr.next() + "\n";	            
	        }
	        mensajeCorto(contexto, "Resultado de la búsqueda:\n" + temp);
		}
	      
	}
	
	
	
	
}
