package com.valdenor.android.comun;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a prebuilt SQLite file from the assets to the app's database path and opens it there
 * read-write.
 * The table schema comes from that file, not from onCreate.
 */
public  class BaseDatosManager extends SQLiteOpenHelper {
	/**
	 * Ruta y nombre de la base de datos
	 */
 
    private static String DB_PATH = "/data/data/com.valdenor.android.worldcameraviewer/databases/";
    private static String DB_NAME = "worldcamviewer.sqlite";
 
    private SQLiteDatabase myDataBase; 
    
    private String errorBD = "";
    private final Context myContext;
 
    /**
     * Constructor
     * Toma y guarda referencia del contexto de la aplicación
     */
    public BaseDatosManager(Context context) {
    	// Version 1 with empty onCreate and onUpgrade, so the helper never creates or migrates
    	// tables itself.
    	super(context, DB_NAME, null, 1);
        this.myContext = context;
        // La ruta es la misma en la que el helper crea la base de datos
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }
 
  /**
   * Crea una base de datos vacía en el sistema y la reescribe con  nuestro fichero de base de datos.
         * */
  public boolean createDataBase(boolean sobreescribir) throws IOException{
    	// With sobreescribir true the existence check is skipped and the asset is always copied
    	// over the current file.
    	boolean dbExist = false;
    	if(!sobreescribir)
    	{
    		//Comprobamos si la base de datos existe
    		dbExist = checkDataBase();
    	}
 		boolean dbcopiada = false;
    	// getReadableDatabase runs first so the helper creates the databases directory and an
    	// empty file; FileOutputStream then overwrites that file.
    	if(!dbExist){
        	//Crea la base de datos vacía antes de copiar encima el fichero
            this.getReadableDatabase();
            // The result is true when the copy is made. A copy error is thrown to the caller.
            dbcopiada = true;
        	copyDataBase();
    	}
    	return dbcopiada;
 
    }
 
    /**
     * Comprueba si la base de datos existe para evitar el copiado del objeto
     * Si lo hace, abre la base de datos
     * @return true si existe, falso si no
     */
    private boolean checkDataBase(){
 
    	SQLiteDatabase checkDB = null;
 
    	try{
    		String myPath = DB_PATH + DB_NAME;
    		// Opening read-only serves as the existence test: any SQLiteException means the file
    		// is missing or cannot be opened, and the method returns false.
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
 
    	}catch(SQLiteException e){
    		//base de datos no existe
    	}
 
    	if(checkDB != null){
 
    		checkDB.close();
 
    	}
 
    	return checkDB != null;
    }
 
    /**
     * Copia la base de datos desde la carpeta de assets a la recién creada
     * base de datos vacía en el sistema, que luego se podrá acceder y manipular
     */
    private void copyDataBase() throws IOException{
 
			//Aperturar en funcionamiento el base de datos como un flujo de entrada
    		InputStream myInput = myContext.getAssets().open(DB_NAME);
 
			//Aperturar la base de datos vacía como el flujo de salida
    		String outFileName = DB_PATH + DB_NAME;
 
			//Abrir el archivo vacio
    		OutputStream myOutput = new FileOutputStream(outFileName);
 
			//Transfiere bytes desde el flujo de entrada a los de salida
    		byte[] buffer = new byte[1024];
    		int length;
    		// read returns -1 at end of stream. A 2500-byte asset is written as chunks of 1024,
    		// 1024 and 452 bytes.
    		while ((length = myInput.read(buffer))>0){
    			myOutput.write(buffer, 0, length);
    		}
 
			//Cerrar los flujos
    		myOutput.flush();
    		myOutput.close();
    		myInput.close();
 
    	
 
    }
 
    /**
     * Must succeed before any insert, update, delete or query, since those use myDataBase, which
     * is null until then. Failure gives false instead of an exception.
     */
    public boolean openDataBase() throws SQLException{
    	boolean resultado = false; 
    	String myPath = DB_PATH + DB_NAME;
    	try {
    		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE );
    		resultado = true;
    	} catch (SQLException e) {
    	}
    	return resultado;
    }
 
    @Override
	public synchronized void close() {
    	    // Closes the handle opened by openDataBase as well as the one the helper opened in
    	    // createDataBase.
    	    if(myDataBase != null)
    		    myDataBase.close();
    	    super.close();
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {
		 
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
	}
 
        // Añade los métodos públicos para obtener acceso a la base de datos.
		public long insertaRegistro(String tabla, String[] columnas, String[] valores) throws SQLException
		{
			int i;
			long retorno;
			ContentValues valoresiniciales = new ContentValues();			
			
			// valores needs at least as many entries as columnas; column i takes valores[i], and
			// every value is stored as a string.
			for(i=0; i < columnas.length; i++)
			{
				valoresiniciales.put(columnas[i], valores[i]);
			}
			try
			{
				// Gives the new row id, or -1. insert itself returns -1 on failure without
				// throwing; only a thrown SQLException records text in errorBD.
				retorno = myDataBase.insert(tabla, null, valoresiniciales);
			}
			catch (SQLException e)
			{
				seterrorBD(e.toString());
				retorno=-1;
			}
			return retorno;
		}
		
		
		public long insertaRegistro(String tabla, ContentValues valoresiniciales) throws SQLException
		{
			long retorno;
			try
			{
				retorno = myDataBase.insert(tabla, null, valoresiniciales);
			}
			catch (SQLException e)
			{
				seterrorBD(e.toString());
				retorno=-1;
			}
			return retorno;
		}
		

        public int borraRegistro(String tabla, String where) throws SQLException {
                
        	int lineasafectadas;
        	try {
                // where is used as raw SQL with no bind arguments. A null where deletes every row
                // in the table.
                lineasafectadas = myDataBase.delete(tabla, where, null);
            }
			catch (SQLException e){
		            seterrorBD(e.toString());
		            lineasafectadas=-1;
        	}
            return lineasafectadas;
        }		

		public int actualizaRegistro(String tabla, String[] columnas, String[] valores, String where) throws SQLException
		{
			int i;
			int lineasafectadas;
			
			ContentValues valoresactualizar = new ContentValues();			
			
			for(i=0; i < columnas.length; i++)
			{
				valoresactualizar.put(columnas[i], valores[i]);
			}			
			try {
	            // A null where updates every row in the table.
	            lineasafectadas = myDataBase.update(tabla, valoresactualizar, where, null);
	        }
			catch (SQLException e){
		            seterrorBD(e.toString());
		            lineasafectadas=-1;
	        }	        
			
			return lineasafectadas;
		}		

		public int actualizaRegistro(String tabla, ContentValues valoresactualizar, String where) throws SQLException
		{
			int lineasafectadas;				
			try {
	            lineasafectadas = myDataBase.update(tabla, valoresactualizar, where, null);
	        	} catch (SQLException e){
		            seterrorBD(e.toString());
		            lineasafectadas=-1;
	        	}	        
			
			return lineasafectadas;
		}		
		
		/**
		 * Returns null after a SQLException, so callers must check for null and close any cursor
		 * they get.
		 */
		public Cursor recuperaRegistros(String tabla, String[] campos, String where) throws SQLException {
				Cursor cnulo = null;
		        try {
		                cnulo = myDataBase.query(tabla, campos, where, null, null, null, null, null);
				}
				catch (SQLException e) {
		                seterrorBD(e.toString());
		        }
		        return cnulo;
		}

		
		public Cursor recuperaRegistrosLibre(String select) throws SQLException {
			Cursor cnulo = null;
	        try{
	                cnulo = myDataBase.rawQuery(select, null);
	        }
	        catch (SQLException e) {
	                seterrorBD(e.toString());
	        }
	        return cnulo;
		}
		
		/**
		 * Holds the last error message. A later successful call does not clear it.
		 */
		public String geterrorBD() {
			return errorBD;
		}
		private void seterrorBD(String errorbd) {
			this.errorBD = errorbd;
		}

		
 
}
