package com.valdenor.android.worldcameraviewer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;

/**
 * Shows one camera's position as a map page inside the WebView rather than through MapView. The
 * map type is taken from which button was pressed last.
 */
public class MapaCamara extends MapActivity implements Runnable, DialogInterface.OnClickListener {
	private ImageButton botonsatelite, botonvolver,botonmapa;	
	private TextView   texto;
	MapController mapControl;
	AdView adView;
	WebView wbmap;
	
	
	/**
	 * MapActivity requires this override. It returns false because no route is drawn.
	 */
	@Override
	protected boolean isRouteDisplayed() {	
		return false;
	}
	
	@Override
	/*
	 * Metodo que se llama cuando arranca la actividad o se recupera del inicio
	 */
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		
		Bundle argumentos =getIntent().getExtras();
		final String nombre=argumentos.getString("nombre");
		final double latitud=argumentos.getDouble("latitud");
		final double longitud=argumentos.getDouble("longitud");
		final MapaCamara camara=this;
		
		Window w =getWindow();
		// The window feature must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		w.requestFeature(Window.FEATURE_PROGRESS); 
		w.setFeatureInt(Window.FEATURE_PROGRESS,Window.PROGRESS_VISIBILITY_ON);
		
		setContentView(R.layout.mapa);
		//Cargar publicidad
		adView = (AdView) this.findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
	    
	    
	    

		botonsatelite=(ImageButton)findViewById(R.id.ImageButtonSatelite);
		botonvolver=(ImageButton)findViewById(R.id.ImageButtonVolver);
		botonmapa=(ImageButton)findViewById(R.id.ImageButtonMapa);
		texto=(TextView)findViewById(R.id.TextCamaraMap);
		wbmap= (WebView)findViewById(R.id.WVMap);
		texto.setText(nombre);
		

		// A coordinate of exactly 0 on either axis is treated as missing, so no map is loaded at
		// start for points on the equator or the prime meridian. The buttons still load the map.
		if (longitud!=0 && latitud!=0){
			showMap(latitud,longitud,false);
		}
		//Objeto para indicar el progreso del Web View
		wbmap.setWebChromeClient(new WebChromeClient(){
           public void onProgressChanged(WebView view, int progress){
                    camara.setTitle(MapaCamara.this.getString(R.string.app_name)
							   +" - "+MapaCamara.this.getString(R.string.camara));
                    // WebView reports progress from 0 to 100, while setProgress expects 0 to
                    // 10000. For example, 45% becomes 4500.
                    camara.setProgress(progress * 100);
                    
            }
        });
		
		//Boton para volver atrás
		botonvolver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		//Boton para mostrar vista satélite
		botonsatelite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMap(latitud,longitud,true);
			}
		});
		
		//Boton para mostrar la vista de mapa
		botonmapa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tipoMapa(0);
				showMap(latitud,longitud,false);
			}
		});
		
		
	}
	@Override
	public void onConfigurationChanged(Configuration nuevaconfig){
		super.onConfigurationChanged(nuevaconfig);
	}
	@Override
	public void run() {
	}

	
	/**
	 * Cambia la información del mapa
	 * @param satellite : Vista satélite
	 **/
	private void showMap(double latitud,double longitud,boolean satellite){
		try{
			//Tipo de mapa
			String mapType="m";
			//Zoom del mapa
			int zoom=17;
			//Obtiene las dimensiones del display
			Display display = getWindowManager().getDefaultDisplay(); 
			// The iframe is sized to the whole display in pixels, read on every call. A rotation
			// therefore only takes effect at the next button press.
			int width = display.getWidth(); 
			int height = display.getHeight(); 
			//Comprueba si la vista es satélite
			if (satellite){
				mapType="h";
			}
			//Activa Javascript en el objeto wbmap
			wbmap.getSettings().setJavaScriptEnabled(true);
			wbmap.setVerticalScrollBarEnabled(false);
			wbmap.setHorizontalScrollBarEnabled(false);
			//La dirección de origen se rellena con la misma
			//latitud y longitud que se muestra en el mapa.
			String html = "<html><body topmargin='0' leftmargin='0'>";
			html =html+"<iframe width='" + width + "' height='"+ height + "' "+
					"frameborder='0' scrolling='no' marginheight='0' marginwidth='0' "+
					"src='http://maps.google.com/maps?f=d&amp;source=s_d&amp;saddr=";
			
			// The same latitude and longitude are used as the route source, search centre and map
			// centre. t=m gives the road map, t=h the satellite hybrid, and sz is the zoom of 17.
			// Ampersands are written as &amp; because the URL sits inside an HTML attribute.
			html=html  +latitud + ","
								+longitud + 
								"&amp;daddr=&amp;hl=" +
								"es&amp;geocode=&amp;sll=" +latitud + "," +
								longitud+ "&amp;vpsrc=0&amp;mra=mift&amp;mrsp=0&amp;sz=" +
								zoom + "&amp;ie=UTF8&amp;ll=" + latitud+ "," +
								longitud+ "&amp;t=" + mapType+ "&amp;output=embed&amp;" +
								"mobile=true'></iframe>"+
								"</body></html>";	
			// Any exception while building or loading the page is swallowed, so the WebView keeps
			// whatever it showed before.
			wbmap.loadData(html,"text/html","utf-8");
		} catch (Exception e) { 
			
		}
	}

	public void onLocationChanged(Location location) {
		
	}
	public void onProviderDisabled(String provider) {
		
	}
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onRestart(){
		// The ad is requested again each time the activity returns from being stopped.
		adView.loadAd(new AdRequest());
		
		super.onRestart();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	public void tipoMapa(int num){
		
	}
}
