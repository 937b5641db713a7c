/*
 * Shows the settings screen and keeps it in step with AplicacionBD. onCreate reads the stored
 * timer flag, mosaic flag and timer seconds, then shows the mosaic flag in a checkbox. Each tap on
 * that checkbox writes the new value back. The AplicacionBD opened in onCreate is shared with the
 * click listener and disconnected in onDestroy. A banner ad loads on creation and again on every
 * restart.
 */
package com.valdenor.android.worldcameraviewer;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Configuracion extends Activity {
	
	
	
	AplicacionBD appBD;
	/**
	 * These defaults stay in force unless the stored settings override them in onCreate.
	 */
	boolean timercamara = false;
	boolean mosaicocamara = false;
	int tiemposegundos = 30;
	AdView adView;
	CheckBox checkmosaico;
		
	
	
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Show the app icon at the left of the title
	        Window w = getWindow();
	        // requestFeature must run before setContentView, or Android throws.
	        w.requestFeature(Window.FEATURE_LEFT_ICON); 
	        setContentView(R.layout.configuracion);
	        
	     // Look up the AdView as a resource and load a request.
	        adView = (AdView)this.findViewById(R.id.adView);
	        adView.loadAd(new AdRequest());
	        
	        
	        setTitle(getString(R.string.app_name) + " - " + getString(R.string.configuracion));
	       
	        w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.icon);
	        
	        checkmosaico = (CheckBox) findViewById(R.id.CheckBoxMosaico);
	                
	        appBD = new AplicacionBD(this);
	        
	        // Only the exact stored string "S" turns a flag on, so any other value leaves it
	        // false.
	        if (appBD.getTimerCamara().equals("S")) timercamara = true;
	        if (appBD.getMosaico().equals("S")) mosaicocamara = true;
	        tiemposegundos = appBD.getTimerSegundos();
	      
	        String[] datos = new String[]{"30","60","300"};
	        Integer[] values = new Integer[]{30,60,300};

	        ArrayAdapter<String> adapterTiempos = new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item, datos);
	        adapterTiempos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	        
	               
	        checkmosaico.setChecked(mosaicocamara);
	        
	        // OnClickListener fires only on user taps, not on the setChecked call above. By the
	        // time onClick runs, isChecked already holds the toggled state.
	        checkmosaico.setOnClickListener(new View.OnClickListener() {  
	        	 public void onClick(View view) {  
	        	 
	        		 if(checkmosaico.isChecked()) {  
	        	 
	        		 //the selectedcheckbox will be checked  
	        			 
	        			 try{
	        				 // Writes "S" for checked and "N" for unchecked, the same codes
	        				 // onCreate reads back.
	        				 appBD.setMosaico("S");
	        			 }
	        			 catch(Exception e){ 				 
	        				 };
	        			 
	        	 } else {  
	        	 
	        	 //the selected checkbox will be unchecked  
	        		 
	        		 try{ appBD.setMosaico("N"); }
	        		 catch(Exception e){ 				
	        				 };	        		 
	        	 	}	        	 
	        	 }	  
	        	 }	);
	        
	}

	    
	   	@Override
		public void onDestroy() {
	   		// Closes the connection opened in onCreate and ignores any exception, so teardown
	   		// still reaches super.onDestroy.
	   		try{ appBD.desconectarBD();  }
	    	catch(Exception e){}
	    	
	   		super.onDestroy();
	   	
	    
	   	}
	   	
	    @Override
	    public void onRestart() {
	       	// Initiate a generic request to load an ad.
	 	    adView.loadAd(new AdRequest());
		  
	       	super.onRestart();
	    
	    }
	    
	   @Override
	public void onConfigurationChanged(Configuration nuevaconfig)
	{
	    super.onConfigurationChanged(nuevaconfig);
	}

		    
	   

	
}
