/*
 * Search screen where the user types text and picks a country, then starts Camaras with the search
 * parameters in a bundle. onCreate builds the country list once: AplicacionBD opens the database
 * in its constructor, obtienePaises copies the rows into two arrays, and the database is closed
 * straight after. The paises and idpaises arrays share indices with the spinner positions. Index 0
 * is the "all" entry with id "0". The selected id stays in pais until the button copies the text
 * and calls buscar.
 */
package com.valdenor.android.worldcameraviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class BuscarCamaras extends Activity {

	AplicacionBD appBD;

	EditText etbuscar;
	ImageButton botonbuscar;
	ListView lstCamaras;
	
	ArrayAdapter<String> adaptador;
	private Spinner cmbPaises;
	private String[] paises;
	private String[] idpaises;
	
	boolean sinregistros = false; 
	int nregistros = 0;
	
	String textobuscar = "";
	/**
	 * "0" means no country filter; AplicacionBD.buscaCamaras adds a country condition only when
	 * the value differs from "0".
	 */
	String pais = "0";

	
  /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Window w = getWindow();
		w.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.buscarcamaras);

		// Intanciar publicidad
		adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		setTitle(getString(R.string.app_name) + " - " + getString(R.string.buscar));
		w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);

        etbuscar =(EditText)findViewById(R.id.EditTextBuscar);
        botonbuscar = (ImageButton)findViewById(R.id.ImageButtonBuscar);
        
		lstCamaras = (ListView)findViewById(R.id.LstCamaras);
        
		botonbuscar.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 textobuscar = etbuscar.getText().toString();
	        	 buscar();
	         }
	     });
		
		
	     cmbPaises = (Spinner) findViewById(R.id.CmbPaises);

	     // Recuperar los paises almacenadas en BD
	     try{
	    	 appBD = new AplicacionBD(this);
	    	 obtienePaises();
	    	 appBD.desconectarBD();
	     } catch (Exception e){ 
	     }
		
	     // Crear el spinner  
	     try{
	    	adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paises);
	    	adaptador.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
	    	cmbPaises.setAdapter(adaptador);
	     } catch (Exception e){ }
	     
	     cmbPaises.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	         public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	            try{
	            	// The position indexes idpaises directly because both arrays were built in the
	            	// same order; position 0 yields "0", which means all countries.
	            	pais = idpaises[position];	            	
				 } catch (Exception e){ }
	         }

	         public void onNothingSelected(AdapterView<?> parent) {
	         }
	     });	     
    }

	AdView adView;
	  
    public void onRestart(){
    	etbuscar.setText("");
    	adView.loadAd(new AdRequest());

    	super.onRestart();
    }
    
    public void onResume(){
      	// onResume also runs after onCreate and after onRestart, so the search box is cleared on
      	// every return from the results screen.
      	etbuscar.setText("");

    	super.onResume();
    }
    
    private void buscar(){
    	
		// Only an empty string shows the toast. Text made only of spaces passes this check, and
		// buscaCamaras then finds no tokens and adds no text condition.
		if (textobuscar.length() > 0){				
			Bundle argumentos = new Bundle();

			argumentos.putInt("tipobusqueda", 2);
			argumentos.putString("textobusqueda", textobuscar);			// Texto de búsqueda......
			argumentos.putString("pais", pais);
			
			
	    	Intent myIntent = new Intent(this, Camaras.class);
	    	
	    	myIntent.putExtras(argumentos);
		    startActivity(myIntent);
		}else{
	      		Toast t=Toast.makeText(getApplicationContext(),
	      				getString(R.string.sin_texto_buscar),
	      				Toast.LENGTH_SHORT);
	      		t.show();
		}    	

    }
    

	/**
	 * For a cursor with 3 countries, nregistros becomes 4: slot 0 is the "all" entry and slots 1
	 * to 3 take columns 0 (_id) and 1 (nombre) in name order. A null cursor or zero rows gives
	 * arrays of length 1. The locals shadow the fields of the same names, so those fields are not
	 * changed.
	 */
	public void obtienePaises(){
		boolean sinregistros = false;
		int nregistros = 0;
		Cursor mcursor = null;
		
		// Recuperar los paises de la base de datos.....
		try{
			mcursor = appBD.devuelvePaisesconCamaras();
		} catch (Exception e) { }
		
		// Crear el array de paises.
		int i = 0;
		if (mcursor != null){
			try{
				nregistros = mcursor.getCount();
			} catch (Exception e) {  }
		}
		if (nregistros <= 0){
			sinregistros = true;
			nregistros = 0;
		}
		nregistros++;
		
		paises = new String[nregistros];
		idpaises = new String[nregistros];
		
		idpaises[0] = "0";
		paises[0] = getString(R.string.todos);
		if (!sinregistros)
			for (i = 1; i < nregistros; i++){
				// Starting before the first row, each moveToNext advances one row per array slot.
				mcursor.moveToNext();
				idpaises[i] = String.valueOf(mcursor.getInt(0));
				paises[i] = mcursor.getString(1);
			}
		
		if (mcursor != null){
			// The rows were copied into plain strings, so the arrays still hold valid data after
			// the cursor and the database are closed.
			mcursor.close();
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration nuevaconfig){
		super.onConfigurationChanged(nuevaconfig);
	}
	
}
