/*
 * Lists the places that have cameras for the country and category ids received as string extras,
 * reading them from AplicacionBD into two parallel arrays of ids and names. The names feed a plain
 * list. A click looks up the id at the same position and opens Camaras with that place, the
 * original category string and tipobusqueda 0. When the query fails or finds nothing, a single
 * placeholder row with id "0" is shown instead.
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
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Lugares extends Activity {
	AplicacionBD appBD;
	boolean sinregistros = false;
	int nregistros = 0;
	int idpais = 0;
	int idcategoria = 0;
    AdView adView;  // Ads

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle argumentos = getIntent().getExtras();
		String pais = argumentos.getString("pais");
		String categoria = argumentos.getString("categoria");
		// Both extras must parse as ints, otherwise onCreate throws.
		idpais = Integer.valueOf(pais);
		idcategoria = Integer.valueOf(categoria);

		Window w = getWindow();
	    w.requestFeature(Window.FEATURE_LEFT_ICON);
		
		setContentView(R.layout.lugares);
		// Ads object lookup
		adView = (AdView)this.findViewById(R.id.adView);
		// Solicitud al servidor de publicidad
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);		
		this.setTitle(getString(R.string.app_name) + " - " + getString(R.string.lugares));
	    w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);

        Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        Cursor mcursor = null;
		try
		{
			appBD = new AplicacionBD(this);
			mcursor = appBD.devuelveLugaresconCamarasCat(this.idpais, this.idcategoria);
		}
		catch(Exception ex) { }
			
		// A null cursor means the query could not run, and the database's last error text is shown
		// as a toast.
		if (mcursor != null)
		{
			try
			{
				nregistros = mcursor.getCount();
			}
			catch(Exception ex) { }
		}
		else
		{
	        Toast.makeText(getApplicationContext(), appBD.geterrorBD(), Toast.LENGTH_SHORT).show();
		}
		
		// An empty list is replaced by one "no records" entry, which needs arrays of size 1.
		if (nregistros <= 0) 
		{
			nregistros = 1;
			sinregistros = true;
		}

		String[] lugares = new String[nregistros];
		String[] idlugares = new String[nregistros];

		if (!sinregistros)
		{
			int i = 0;
			// The arrays were sized with getCount, so i stays within bounds. Column 0 is the id
			// and column 1 the display name.
			while (mcursor.moveToNext())
			{
				idlugares[i] = String.valueOf(mcursor.getInt(0));
				lugares[i] = mcursor.getString(1);
				i++;
			}
		}
		else
		{
			idlugares[0] = "0";
			lugares[0] = getString(R.string.sin_registros);
		}
		sinregistros = false;
		if (mcursor != null) mcursor.close();
		
		try
		{
			// Closed once the rows are copied, since the list uses only the arrays from here on.
			appBD.desconectarBD();
		}
		catch(Exception ex) { }		
		
		ArrayAdapter<String> adaptador=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lugares);  	
			
		ListView lstLugares=(ListView) findViewById(R.id.LstLugares);
		lstLugares.setAdapter(adaptador);
		// Escuchador de eventos
		lstLugares.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
		    @Override
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		    {
		    	// Lanzar activity con las cámaras
				Bundle argumentos = new Bundle();            
				// position indexes idlugares directly because the adapter was built from lugares
				// in the same order; tapping the placeholder passes "0".
				argumentos.putString("lugar", (idlugares[position]));
				// The category is forwarded as the string received, not as the parsed idcategoria.
				argumentos.putString("categoria", categoria);				
				argumentos.putInt("tipobusqueda", 0);				
				Intent myIntent = new Intent(Lugares.this, Camaras.class);
				myIntent.putExtras(argumentos);
				startActivity(myIntent);
		    }
		});

	}

	@Override
	public void onRestart() 
	{
		// Solicitud al servidor de publicidad
		AdRequest adRequest = new AdRequest();
		// Requests a new ad whenever the activity returns from the stopped state.
		adView.loadAd(adRequest);		
	    super.onRestart();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration nuevaconfig) 
	{
	    super.onConfigurationChanged(nuevaconfig);
	}
	  
	
}
