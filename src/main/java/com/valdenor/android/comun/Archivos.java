package com.valdenor.android.comun;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Utilidades de archivos: comprimir un archivo en zip y borrarlo
 */
public class Archivos {

	private final Context contexto;

	public Archivos(Context contexto) {
		this.contexto = contexto;
	}

	/**
	 * Crea en destino un zip que contiene el archivo origen
	 */
	public boolean zipArchivo(String origen, String destino) {
		boolean bien = true;
		File archivo = new File(origen);
		try {
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(destino));
			FileInputStream entrada = new FileInputStream(archivo);
			zip.putNextEntry(new ZipEntry(archivo.getName()));
			byte[] buffer = new byte[1024];
			int length;
			while ((length = entrada.read(buffer)) > 0) {
				zip.write(buffer, 0, length);
			}
			entrada.close();
			zip.closeEntry();
			zip.close();
		} catch (IOException e) {
			bien = false;
		}
		return bien;
	}

	/**
	 * Borra el archivo de la ruta
	 */
	public boolean borrarArchivo(String ruta) {
		return new File(ruta).delete();
	}
}
