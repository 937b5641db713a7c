package com.valdenor.android.worldcameraviewer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.valdenor.android.comun.Aplicacion;
import com.valdenor.android.comun.ArchivoLog;
import com.valdenor.android.comun.BaseDatosManager;
import com.valdenor.android.comun.Voz;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Wraps BaseDatosManager and caches the single configuration row in fields. When the installed app
 * version differs from the version stored in the database, it copies the database again and
 * carries the favourites and settings over.
 */
public class AplicacionBD {
	BaseDatosManager miDBManager;
	String errorbd = "";
	String sql = "";
	
	String version = "";
	String timercamara = "N";
	String mosaico = "N";
	String versionapp = "";
	int timersegundos = 0;
	
	Cursor cfavoritos = null;
	
	private boolean cambioversion = false;
	private boolean errorconexion = false;
	
	private ArchivoLog filelog = new ArchivoLog();

	 private Aplicacion app = new Aplicacion();
	
    Voz voz;

	public AplicacionBD(Context context) {
		miDBManager = new BaseDatosManager(context);
        
        
		// Crear el objeto de voz.
	    voz = new Voz();
	    	    

		// Abrir base de datos
		errorconexion=false;
		// cambioversion starts as whatever createDataBase reports, meaning whether the database
		// file was copied.
		cambioversion = conectarBD();        
        
        
		// After a failed copy or open, the configuration fields keep their defaults ("N", 0 and
		// empty strings).
		if (!errorconexion){
			getConfiguracion();
            
			// Recuperar la version de aplicacion
			versionapp = Aplicacion.getVersionName(context, getClass());

			// A null or empty app version skips the version check entirely.
			if (versionapp != null)
				if (!versionapp.equals("")){
					// Comprobar si la versión de la base de datos es distinta de la actual
					// Si es asi, obtenemos la lista de favoritos, cerramos la base de datos
					// y la copiamos de nuevo.
					// Luego añadimos de nuevo los favoritos y restauramos la configuración.

					if(!versionapp.equals(version)){
						cambioversion = true;				// Cambio de versión.
						
						// The favourites must be read before the database is closed and
						// overwritten below.
						cfavoritos = this.devuelveFavoritos();

						// getCount makes the cursor fill its window while the database is still
						// open, so its rows can be read after the reconnect.
						if (cfavoritos != null)
							cfavoritos.getCount();
					
						// Volver a abrir la base de datos Sobreescribirla
						desconectarBD();
										
						// The current settings are kept in locals because conectarBD(true)
						// overwrites the database file with the packaged copy.
						String lversion = version;
						String lmosaico = mosaico;
						String ltimercamara = timercamara;
						int ltimersegundos = timersegundos;
						
					    conectarBD(true);

					    version = lversion;
						mosaico = lmosaico;
						timercamara = ltimercamara;
						timersegundos = ltimersegundos;
						
						// Grabamos siguiendo con la versión anterior
						// Each setter reloads the fields from the new copy, so the saved locals are
						// written.
						setTimerCamara(ltimercamara);
						setTimerSegundos(ltimersegundos);
						setMosaico(lmosaico);
						// setFavoritos also closes cfavoritos.
						setFavoritos(cfavoritos);
					}

					// Reload the configuration so the fields reflect the database as it now
					// stands.
					getConfiguracion();
				} else
					errorconexion=false;
		}
	}


	// Devuelve el identificador de imagen para el idioma recibido (siempre el icono de la aplicación)
	public int devuelveImagenIdioma(String aidioma){
		int id_imagen = R.drawable.icon;

		
		
		return id_imagen;
	}



	// Metodos base de datos
	public boolean conectarBD(boolean sobreescribir){
		// Returns whether createDataBase copied the file. An IOException or SQLException sets
		// errorbd and errorconexion. The open is still attempted after a failed copy.
		boolean dbcopiada=false;
		
		try{
		dbcopiada = miDBManager.createDataBase(sobreescribir);
		}  catch (IOException ioe) {
			errorbd = ioe.toString();
			errorconexion=true;
		}
		
		// Abrir base de datos
			try{
			miDBManager.openDataBase();
			}  catch (SQLException sqle){
				errorbd = sqle.toString();
				errorconexion = true;
			}
		return dbcopiada;
	}
	
	public boolean conectarBD(){
		return conectarBD(false);
	}

	public void desconectarBD(){
		miDBManager.close();
	}


	public void onDestroy(){
		desconectarBD();
	}


	/**
	 * With no cursor or no rows, the fields stay unchanged. If the table held several rows, the
	 * last one read would win.
	 */
	private void getConfiguracion(){
		sql = "select version,timer_segundos,timer_camara,mosaico_favoritos from configuracion";
		Cursor cursor = recuperaRegistrosLibre(sql);
		int nregistros = (cursor != null ? cursor.getCount():0);
		if (nregistros > 0)
			while(cursor.moveToNext()){
				version = cursor.getString(0);
				timersegundos = cursor.getInt(1);
				timercamara = cursor.getString(2);
				mosaico = cursor.getString(3);
			}
		if (cursor != null)
			cursor.close();
	}
	
	public void setVersion(String aversion){
		ContentValues valoresactualizar = new ContentValues();
		valoresactualizar.put("version", aversion);

		// Only row _id = 1 is updated, so the configuration table is expected to hold that single
		// row.
		miDBManager.actualizaRegistro("configuracion", valoresactualizar, "_id = 1");
		
		getConfiguracion();
	}
	
	public void setTimerCamara(String atimercamara){
		ContentValues valoresactualizar = new ContentValues();
		valoresactualizar.put("timer_camara", atimercamara);

		miDBManager.actualizaRegistro("configuracion", valoresactualizar, "_id = 1");
		
		getConfiguracion();
	}
	
	public void setTimerSegundos(int atimersegundos){
		ContentValues valoresactualizar = new ContentValues();
		valoresactualizar.put("timer_segundos", atimersegundos);

		miDBManager.actualizaRegistro("configuracion", valoresactualizar, "_id = 1");
		
		getConfiguracion();
	}
	
	public void setMosaico(String amosaico){
		ContentValues valoresactualizar = new ContentValues();
		valoresactualizar.put("mosaico_favoritos", amosaico);

		miDBManager.actualizaRegistro("configuracion", valoresactualizar, "_id = 1");
		
		getConfiguracion();
	}
	
	public String getMosaico(){
		return mosaico;
	}

	public String getVersion(){
		return version;
	}
	
	public String getTimerCamara(){
		return timercamara;
	}
	
	public int getTimerSegundos(){
		return timersegundos;
	}
	
	public String geterrorBD(){
		return miDBManager.geterrorBD();
	}
	
	// Recuperar registros en modo libre con el sql recibido por parametro
	public Cursor recuperaRegistrosLibre(String sql){
		Cursor cursor = miDBManager.recuperaRegistrosLibre(sql);
		
		if (cursor == null){
			errorbd = geterrorBD();					// Recuperar posible error en BD
		}
		
		return cursor;
	}
	
	// Insertar registros con los valores recibidos por parámetro
	public long insertaRegistro(String tabla,ContentValues valoresiniciales){
		return miDBManager.insertaRegistro(tabla, valoresiniciales);
	}
	
	
	
	// Devolver los paises almacenados en BD.....
	public Cursor devuelvePaises(){
		sql = "select _id,nombre,defecto from paises order by nombre";
		Cursor cursor = recuperaRegistrosLibre(sql);
		
		return cursor;
	}
	
	
	// Devolver los paises que tienen camaras almacenados en BD.....
	public Cursor devuelvePaisesconCamaras(){
		// Devolvemos datos del país asi como el número de camaras del mismo.
		sql = "select _id,nombre,defecto,(select count(*) from lugares,camaras where camaras.lugarid = lugares._id and lugares.paisid = paises._id) from paises where _id in (select paisid from lugares,camaras where camaras.lugarid = lugares._id) order by nombre";
		Cursor cursor = recuperaRegistrosLibre(sql);
		
		return cursor;
	}
	

	
	
	// Devolver los paises que tienen camaras por categoria almacenados en BD.....
	public Cursor devuelvePaisesconCamarasCat(int acategoriaid){
		sql = "select _id,nombre,defecto, image from paises where _id in (select paisid from lugares,camaras where camaras.lugarid = lugares._id and camaras.categoriaid = " + acategoriaid + ") order by nombre";
		Cursor cursor = recuperaRegistrosLibre(sql);
		
		return cursor;
	}
	
	
	
	//Devolver las categorias de cámara almacenadas en BD......
	public Cursor devuelveCategorias(){
		sql = "select _id,nombre,defecto from categorias order by nombre";
		Cursor cursor = recuperaRegistrosLibre(sql);

		return cursor;	
	}
	
	
	//Devolver las categorias de cámara con camaras almacenadas en BD......
	public Cursor devuelveCategoriasconCamaras(){
		// Devolver el número de camaras asociadas a la misma......
		sql = "select _id,nombre,defecto,(select count(*) from camaras where camaras.categoriaid = categorias._id) from categorias where _id in (select categoriaid from camaras) order by nombre";
		Cursor cursor = recuperaRegistrosLibre(sql);
		
		return cursor;
	}
	
	
	//Devolver lugares de un país
	public Cursor devuelveLugares(int paisid){
		sql = "select _id,nombre,defecto from lugares where paisid = " + paisid + " order by nombre";
		Cursor cursor = recuperaRegistrosLibre(sql);

		return cursor;
	}
	
	
	//Devolver lugares de un país con camaras asignadas
	public Cursor devuelveLugaresconCamaras(int paisid){
		// Devolver el número de camaras asociadas a cada lugar......
		sql = "select _id,nombre,defecto,(select count(*) from camaras where camaras.lugarid = lugares._id and lugares.paisid = " + paisid + ") from lugares where paisid = " + paisid + " and _id in (select lugarid from camaras) order by nombre";
		Cursor cursor = recuperaRegistrosLibre(sql);

		return cursor;
	}
	
	//Devolver lugares de un país con camaras asignadas por categoría
	public Cursor devuelveLugaresconCamarasCat(int paisid, int adcategoria){
		// Devolver el número de camaras asociadas a cada lugar......
		sql = "select _id,nombre,defecto,(select count(*) from camaras where camaras.lugarid = lugares._id and lugares.paisid = " + paisid + " and camaras.categoriaid = " + adcategoria + ") from lugares where paisid = " + paisid + " and _id in (select lugarid from camaras where categoriaid = " + adcategoria + ") order by nombre";
		Cursor cursor = recuperaRegistrosLibre(sql);

		return cursor;
	}	
	
	//Devolver camaras de un lugar y categoria
	public Cursor devuelveCamaras(int lugarid, int categoriaid){
		sql = "select camaras._id,camaras.nombre,camaras.url,paises.nombre,lugares.nombre,categorias.nombre from camaras,paises,lugares,categorias where camaras.lugarid = " + lugarid + " and camaras.lugarid = lugares._id and lugares.paisid = paises._id and camaras.categoriaid = categorias._id and camaras.categoriaid = " + categoriaid + " order by camaras.nombre";
		Cursor cursor = recuperaRegistrosLibre(sql);
		
		return cursor;
	}	

	
	//Devolver la camara indicada
	public Cursor devuelveCamara(int camaraid){
		// Obtener también el nombre del país, lugar y categoria
		sql = "select camaras._id,camaras.nombre,camaras.url,camaras.timer_segundos,paises.nombre,lugares.nombre,categorias.nombre,camaras.giro,camaras.latitud,camaras.longitud from camaras,paises,lugares,categorias where camaras._id = " + camaraid + " and camaras.lugarid = lugares._id and lugares.paisid = paises._id and camaras.categoriaid = categorias._id order by camaras.nombre";
		Cursor cursor = recuperaRegistrosLibre(sql);
		
		return cursor;
	}
	
	//Borrar una camara de favoritos
	public int borrarCamaraFavorito(int camaraid){
		int bien = miDBManager.borraRegistro("favoritos","camaraid = " + camaraid);

		return bien;	
	}
	
	// Añadir una camara de favoritos
	public long agregaCamaraFavorito(int camaraid){
		// Returns 0 when the camera is already a favourite, so repeated calls never add
		// duplicates. Otherwise it returns the result of the insert.
		long bien = 0;

		if(!existeCamaraFavorito(camaraid)){
			ContentValues valoresinsertar = new ContentValues();
			valoresinsertar.put("camaraid", camaraid);

			bien = insertaRegistro("favoritos", valoresinsertar);
		}
		
		return bien;	
	}
	
	public boolean existeCamaraFavorito(int camaraid){
		Cursor cursor;
		boolean existe = false;
		
		// count(*) always yields one row, so column 0 is read after a single moveToNext.
		sql = "select count(*) from favoritos where camaraid = " + camaraid;
		cursor = this.recuperaRegistrosLibre(sql);
		if (cursor != null){
			if (cursor.getCount() > 0){
				cursor.moveToNext();
				
				if (cursor.getInt(0) > 0)
					existe = true;
			}
			cursor.close();
		}
		
		return existe;
		
	}
	
	
	
	//Devolver las camaras favoritas
	public Cursor devuelveFavoritos(){
		sql = "select favoritos.camaraid,camaras.nombre,camaras.url,paises.nombre,lugares.nombre,categorias.nombre from favoritos,camaras,paises,lugares,categorias where favoritos.camaraid = camaras._id and camaras.lugarid = lugares._id and lugares.paisid = paises._id and camaras.categoriaid = categorias._id order by camaras.nombre";
		Cursor cursor = recuperaRegistrosLibre(sql);
		
		return cursor;	
	}
	
	/**
	 * Column 0 of the cursor must be the camera id. The cursor is closed here, so the caller must
	 * not use it afterwards.
	 */
	public void setFavoritos(Cursor acfavoritos){
		Cursor cursor = acfavoritos;
				
		if (cursor != null){
			if (cursor.getCount() > 0)
				while(cursor.moveToNext()){
					int idcamara = cursor.getInt(0);
					
					agregaCamaraFavorito(idcamara);
				}
			cursor.close();
		}		
		
	}
	
	public boolean getCambioVersion(){
		return cambioversion;
	}
	
	// Buscar las camaras que cumplan los requisitos de búsqueda de usuario
	public Cursor buscaCamaras(String texto, String pais){
		Cursor cursor;
		StringTokenizer st = new StringTokenizer(texto);
		int i = 0;
		String val = "";
		String cadenaor="";
		int registros = st.countTokens();
	

		if (registros > 0){
			cadenaor += " and (";
			while (st.hasMoreTokens()) {
				i++;
				val = st.nextToken();
				// Escapar comillas simples para el literal SQL
				val = val.replace("'", "''");
				if (i == 1)
					cadenaor += "lower(camaras.nombre) like '%" + val.toLowerCase() + "%' or lower(lugares.nombre) like '%" + val.toLowerCase() + "%' or lower(paises.nombre) like '%" + val.toLowerCase() + "%'";
				else{
					cadenaor += " or ";
					cadenaor += "lower(camaras.nombre) like '%" + val.toLowerCase() + "%' or lower(lugares.nombre) like '%" + val.toLowerCase() + "%' or lower(paises.nombre) like '%" + val.toLowerCase() + "%'";
				}
			}		
			cadenaor += ")";	
		}

		sql = "SELECT camaras._id,camaras.nombre,camaras.url,paises.nombre,lugares.nombre,categorias.nombre FROM camaras,categorias,lugares,paises where camaras.categoriaid = categorias._id and camaras.lugarid = lugares._id and lugares.paisid = paises._id";
		
		if (!pais.equals("0"))
			sql += " and paises._id = " + pais;
		
		sql += cadenaor + " order by camaras.nombre";

		cursor = recuperaRegistrosLibre(sql);
		
		return cursor;
	}
}
