/*
 * Shows one camera's image, whose id arrives as the "camara" intent extra. onCreate reads that
 * camera's row and the timer settings from AplicacionBD, sets the caption and buttons, and hands
 * the url to CargadorImagen. A MyCount countdown reloads the image when it ends, and each reload
 * restarts the countdown, so the picture refreshes every timersegundos seconds until onDestroy
 * cancels it. Saving, fullscreen and sharing all go through salvarSD, which downloads the url
 * again into a file. The database is closed after onCreate and reopened only around favourite
 * changes.
 */
package com.valdenor.android.worldcameraviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.valdenor.android.comun.Aplicacion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ImageViewCamara extends Activity {
	ImageButton botonvolver;
	ImageButton botonfavorito;
	ImageButton botonsalvar;
	ImageButton botonshare;
	ImageButton botonactualizar;
	ImageButton botonwallpaper;
	ImageButton botonmapa;
	TextView texto;
	boolean sinregistros = false;
	boolean timercamara = false;
	boolean existefavorito = false;
	boolean imagencargada = false;
	/**
	 * Fallback refresh period in seconds, used when neither the camera row nor the stored setting
	 * gives a positive value.
	 */
	final int TIMER_DEFECTO = 30;	
	int idcamara = 0;
	int nregistros = 0;
	/**
	 * Global refresh period from the stored settings; timersegundos below is the camera's own
	 * period, which falls back to this one.
	 */
	int tiemposegundos = TIMER_DEFECTO;
	int timersegundos = TIMER_DEFECTO;
	int rotate = 180;
	/**
	 * Rotation read from the camera row and passed unchanged to CargadorImagen.MuestraImagen on
	 * every load.
	 */
	int giro = 0;
	Drawable image;
	ImageView imgView;
	AplicacionBD appBD;
	Aplicacion app;
	CargadorImagen cargadorImagen;
	/**
	 * Holds the stream from the latest download in salvarSD and is overwritten on each save.
	 */
	InputStream is;
	MyCount counter;
	MyCount counter2;
	double latitud = 0;                            
	double longitud = 0;     
	String url = "";
	String nombrecamara = "";
	String nombrepais = "";
	String nombrecategoria = "";
	String nombrelugar = "";
	String slatitud = "";
	String slongitud = "";
	AdView adView;  // Ads

	/**
	 * Countdown whose only work is at the end: onFinish reloads the image, and cargaImagen
	 * restarts this same counter, which produces the periodic refresh. Errors during a reload are
	 * swallowed so they do not reach the activity.
	 */
	public class MyCount extends CountDownTimer	{
	    public MyCount(long millisInFuture, long countDownInterval)
	    {
	        super(millisInFuture, countDownInterval);
	    }

	    public void onFinish(){
		    try
		    {
		    	cargaImagen(false);
		    }
		    catch(Exception ex) { }	    	
	    }

	    /**
	     * Nothing happens per tick; only the end of the countdown matters.
	     */
	    public void onTick(long millisUntilFinished){        
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		  
		Bundle bundle = getIntent().getExtras();
		// The extra is a string that must parse as an int, otherwise Integer.valueOf throws and
		// the activity fails to start.
		String camara = bundle.getString("camara"); 
		idcamara = Integer.valueOf(camara);
	
		Window w = getWindow();
	    // Window features must be requested before setContentView, so this call comes first and
	    // the icon is set only after the layout is in place.
	    w.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.imageviewcamara);      
		// Ads object lookup
		adView = (AdView)this.findViewById(R.id.adView);
		// Solicitud al servidor de publicidad
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);		
		this.setTitle(getString(R.string.app_name) + " - " + getString(R.string.camara));
	    w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
	    
	    app = new Aplicacion();
	    cargadorImagen = new CargadorImagen(this);	
	    
		Cursor mcursor = null;
		try
		{
			appBD = new AplicacionBD(this);
			tiemposegundos = appBD.getTimerSegundos();
			// A stored period of zero or less is treated as unset, so the 30-second default
			// applies.
			if (tiemposegundos <= 0) tiemposegundos = TIMER_DEFECTO;
			String stimercamara = appBD.getTimerCamara();
			if (stimercamara.equals("S")) timercamara = true;
			
			// Any failure while opening the database or querying leaves mcursor null, which below
			// is handled like an empty result; url then stays empty and cargaImagen does nothing.
			mcursor = appBD.devuelveCamara(this.idcamara);
			existefavorito = appBD.existeCamaraFavorito(this.idcamara);
		}
		catch(Exception ex)
		{
			mcursor = null;
		}
		
		if (mcursor != null) nregistros = mcursor.getCount();
		// An empty result is recorded in sinregistros so no row is read; nregistros is forced to 1
		// only so the arrays below get a valid size.
		if (nregistros <= 0) 
		{
			nregistros = 1;
			sinregistros = true;
		}

		String[] idcamaras = new String[nregistros];
		String[] camaras = new String[nregistros];

		if (!sinregistros)
		{
			// Only the first row is read. Columns 1 to 9 hold name, url, own refresh period,
			// country, place, category, rotation and the two coordinates as text.
			if (mcursor.moveToNext())
			{
				nombrecamara = mcursor.getString(1);
				url = mcursor.getString(2);
				timersegundos = mcursor.getInt(3);
				nombrepais = mcursor.getString(4);
				nombrelugar = mcursor.getString(5);
				nombrecategoria = mcursor.getString(6);
				giro = mcursor.getInt(7);
				slatitud = mcursor.getString(8);
				slongitud = mcursor.getString(9);
				// Trimmed because cargaImagen only checks the length, and a url made only of
				// blanks would otherwise count as present.
				url = url.trim();
				if (slatitud != null)
				{
					try
					{
						slatitud = slatitud.trim();
						// Coordinates may be stored with a decimal comma; after sustituyeComas
						// "40,5" becomes "40.5", which Double.valueOf accepts. An unparsable value
						// is ignored and the coordinate stays 0.
						slatitud = ImageViewCamara.sustituyeComas(slatitud);
						latitud = Double.valueOf(slatitud);
					}
					catch(Exception ex) { }
				}
				if (slongitud != null)
				{
					try
					{
						slongitud = slongitud.trim();
						slongitud = ImageViewCamara.sustituyeComas(slongitud);
						longitud = Double.valueOf(slongitud);
					}
					catch(Exception ex) { }
				}
			}
		}
		sinregistros = false;
		if (mcursor != null) mcursor.close();
		
		imgView = (ImageView)findViewById(R.id.imagencamara);
		imgView.setFocusable(true);
	    texto = (TextView)findViewById(R.id.TextCamara1);
	    botonvolver = (ImageButton)findViewById(R.id.ImageButtonVolver);
	    botonfavorito = (ImageButton)findViewById(R.id.ImageButtonFavorito);
	    botonsalvar = (ImageButton)findViewById(R.id.ImageButtonSD);
	    botonactualizar = (ImageButton)findViewById(R.id.ImageButtonActualizar);
	    botonwallpaper = (ImageButton)findViewById(R.id.ImageButtonWallPaper);
	    botonmapa = (ImageButton)findViewById(R.id.ImageButtonMap);
	    botonshare = (ImageButton)findViewById(R.id.ImageButtonShare);

	    // A coordinate of exactly 0 is treated as unknown, so the map button is disabled when
	    // either one is 0; verMapa applies the same check.
	    if (longitud == 0 || latitud == 0)
	    	botonmapa.setEnabled(false);
	    
	    // The button starts with the add icon, and a camera already in favourites shows the remove
	    // icon instead.
	    if (existefavorito)
	    {
	    	botonfavorito.setImageResource(R.drawable.favoritos_borrar);
	    	existefavorito = appBD.existeCamaraFavorito(this.idcamara);	    	
	    }
	  
		try
		{
			// Closed here; the favourite handler reopens the connection with conectarBD on each
			// click.
			appBD.desconectarBD();
		}
		catch(Exception ex) { }
				
	    texto.setText(nombrecamara + " (" + nombrecategoria + " - " + nombrepais + " - " + nombrelugar + ")");
	    
	    // The period is resolved in this order: the camera's own period, then the stored setting,
	    // then 30. A row value of 0 with a setting of 45 gives 45. A row value of -5 is not 0, so
	    // it is kept and then replaced by 30.
	    if (timersegundos == 0) timersegundos = tiemposegundos;
	    if (timersegundos <= 0) timersegundos = TIMER_DEFECTO;
	    
	    // This first load creates the countdown but does not start it; onStart, which runs right
	    // after onCreate, reloads the image and starts it.
	    cargaImagen(true);
	    
	    imgView.setOnClickListener(new View.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
	        	 fullScreen();
	         }
	    });

	    botonvolver.setOnClickListener(new View.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
		         try
		         {
		        	 finish();
		         }
		         catch(Exception ex) { }			         
	         }
	    });
	     
	    botonmapa.setOnClickListener(new View.OnClickListener()
	    {
	         public void onClick(View v)
	         {
	        	 verMapa();
	         }
	    });

	    botonwallpaper.setOnClickListener(new View.OnClickListener()
	    {
	         public void onClick(View v)
	         {
	        	 setWallPaper();
	         }
	    });
	    
	    botonsalvar.setOnClickListener(new View.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
		         try
		         {
	        		// false requests a timestamped file on a mounted SD card. null means no card
	        		// or a failed download and is reported by the error toast.
	        		File file = salvarSD(false);
		        	if (file != null)
		        	{
		        		String nombre = file.getPath();		        		
		    			Toast ts = Toast.makeText(getApplicationContext(),
		    					getString(R.string.salvado_sd)+" "+nombre, Toast.LENGTH_SHORT);
		    			ts.show();		        		
		        	}
		        	else
		        	{
		    			Toast tn = Toast.makeText(getApplicationContext(),
		    					getString(R.string.error_salvado_sd), Toast.LENGTH_SHORT);
		    			tn.show();		        		
		        	}
		         }
		         catch(Exception ex) { }			         
	         }
	    });

	    botonactualizar.setOnClickListener(new View.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
				 try
				 {
					 cargaImagen(false);
				 }
				 catch(Exception ex) { }
	         }
	    });

	    botonfavorito.setOnClickListener(new View.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
				 try
				 {
					 appBD.conectarBD();
					 if (existefavorito)
					 {
						 int estado = appBD.borrarCamaraFavorito(idcamara);
						 if (estado >= 0)
						 {
								Toast ts = Toast.makeText(getApplicationContext(),
			        					getString(R.string.borrado_favorito), Toast.LENGTH_SHORT);
								ts.show();							 
						 }
						 else
						 {
								Toast tn = Toast.makeText(getApplicationContext(),
			        					getString(R.string.error_borrado_favorito), Toast.LENGTH_SHORT);
								tn.show();	
						 }
				    	 // After either change the flag is read back from the database rather than
				    	 // taken from the result code, so the icon follows what is actually stored
				    	 // even when the change failed.
				    	 existefavorito = appBD.existeCamaraFavorito(idcamara);	  
				    	 if (!existefavorito) botonfavorito.setImageResource(R.drawable.favoritos_add);
					 }
					 else
					 {
						 long estado = agregarFavorito();
						 if (estado >= 0)
						 {
							 	Toast ts = Toast.makeText(getApplicationContext(),
			        					getString(R.string.insertado_favorito), Toast.LENGTH_SHORT);
								ts.show();							 
						 }
						 else
						 {
								Toast tn = Toast.makeText(getApplicationContext(),
			        					getString(R.string.error_insertado_favorito), Toast.LENGTH_SHORT);
								tn.show();							 
						 }
				    	 existefavorito = appBD.existeCamaraFavorito(idcamara);	  
				    	 if (existefavorito)  botonfavorito.setImageResource(R.drawable.favoritos_borrar);
					 }
					 appBD.desconectarBD();
				 }
				 catch(Exception ex) { }
	         }
	    });
	    
	    botonshare.setOnClickListener(new View.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
				 try
				 {
					// The caption built in onCreate becomes the subject of the shared image.
					String subject = texto.getText().toString();
					share(subject);
				 }
				 catch(Exception ex) { }
	         }
	    });
	        
	} // onCreate

	/**
	 * Returns the value from agregaCamaraFavorito, or -1 when it throws; the caller treats any
	 * negative value as failure.
	 */
	private long agregarFavorito()
	{
	long correcto = -1;
	try
	{
		correcto = appBD.agregaCamaraFavorito(idcamara);
	}
	catch(Exception ex) { }
	return correcto;
	}
	
	/**
	 * Opens the address and returns whatever URL.getContent produces, which salvarSD casts to an
	 * InputStream. Any error, including a malformed address, yields null instead of the declared
	 * exceptions.
	 */
	public Object fetch(String address) throws MalformedURLException,IOException
	{
		Object o = null;
		try
		{
			URL url = new URL(address);
			o = url.getContent();
    	}
		catch(Exception ex) { }
		return o;
	}
	
	@Override
	public void onRestart() 
	{
		// Solicitud al servidor de publicidad
		AdRequest adRequest = new AdRequest();
		// Requests a new ad each time the activity comes back from the stopped state.
		adView.loadAd(adRequest);		
	    super.onRestart();
	}
	
	public void onStart()
	{
		// Runs after onCreate and after each restart, so the picture is reloaded and the countdown
		// restarted whenever the activity becomes visible.
		cargaImagen(false);
	    super.onStart();
	}
	
	public void onDestroy() 
	{
		if (counter != null)  
		{
			try
			{
				// Stops the countdown so onFinish cannot reload into a destroyed activity.
				counter.cancel();
			}
			catch(Exception ex) { }
		}
		if (cargadorImagen != null) 
		{
			try
			{
				cargadorImagen.clearCache();
			}
			catch(Exception ex) { }
		}
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration nuevaconfig) 
	{
	    super.onConfigurationChanged(nuevaconfig);
	}
	  
	public void fullScreen()
	{
		// The image is downloaded again into the temporary webcam.jpg and opened through a file
		// Uri by whichever app handles images. Nothing happens if the download fails.
		File file = salvarSD(true);	
		getDirectorio("fullscreen", false);
		if (file != null)
		{
	        Intent intent = new Intent();
	        intent.setAction(android.content.Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.fromFile(file), "image/*");
	        startActivity(intent);
		}
	}

	public void share(String subject)
	{
		// Uses the same temporary download as fullScreen and sends it as a JPEG attachment through
		// the system chooser.
		File file = salvarSD(true);	
		if (file != null)
		{
			// Compartir la imagen con otras aplicaciones
	        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	        intent.setType("image/jpeg");
	        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
	        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
	        startActivity(Intent.createChooser(intent, getString(R.string.tit_share)));
		}
	}
	  
	/**
	 * Downloads the current url afresh rather than using the displayed bitmap, copies it to a
	 * file, and returns null on any failure. With temporal true it always writes webcam.jpg,
	 * overwriting the previous copy, in a directory that falls back to the internal cache when no
	 * card is mounted. With false it needs a mounted card and writes a timestamped name.
	 */
	public File salvarSD(boolean temporal)
	{
		File file = null;
		boolean bsd = true;
		String nombre = "";
		if (temporal) bsd = false;
		  
		GregorianCalendar date = new GregorianCalendar();
		// Deprecated Date getters are used here: the year counts from 1900 and the month is
		// zero-based. The fields after the year are padded to two digits, so saves in different
		// seconds never share a name.
		int dia = date.getTime().getDate(); 
		int mes = date.getTime().getMonth();
		int anyo = date.getTime().getYear();
		int hora = date.getTime().getHours();
		int minuto = date.getTime().getMinutes();
		int segundo = date.getTime().getSeconds();
		 
		// For years from 2000 the year count has three digits and the five padded fields follow,
		// for example hour 9 written as 09, giving 13 digits before .jpg.
		if (temporal)
			nombre = "webcam.jpg";
		else
			nombre = String.format(Locale.US, "%d%02d%02d%02d%02d%02d.jpg", anyo, mes, dia, hora, minuto, segundo);
		 
		 
		File cacheDir = getDirectorio("imgs", bsd);	  		
		if (cacheDir != null)
		{
			file = new File(cacheDir, nombre);
			try
    		{
				is = (InputStream) fetch(this.url);
    		}
			catch(Exception ex) { }
    		if (is != null)
    		{
	    		try 													
	    		{
	    			OutputStream outStream = new FileOutputStream(file);
	    		 	byte[] buffer = new byte[1024];
	    		 	int length = 0;
	    		 	// Copies in 1024-byte chunks until read returns 0 or -1 at the end of the
	    		 	// stream.
	    		 	while ((length = is.read(buffer)) > 0)
	    		 	{
	    		  	outStream.write(buffer, 0, length);
	    		 	}
	    		 	outStream.flush();
	    		 	outStream.close();	    			
	    		 	is.close();
	    		}
	    		catch (FileNotFoundException e) 
	    		{
	    			// A file that cannot be opened, or an error during the copy, makes the whole
	    			// save count as failed.
	    			file = null;
	    	 	}
	    		catch (IOException e)
				{
	    			file = null;
	    	 	}
    		}
    		// Sin descarga no hay imagen guardada
    		else file = null;
		}
		return file;
	}
	
	/**
	 * Reloads the picture only when a url is known. defecto is passed to MuestraImagen unchanged,
	 * and only the first load in onCreate passes true.
	 */
	private void cargaImagen(boolean defecto)
	{
		if (this.url.length() > 0)
		{
			// The running countdown is cancelled first so the next refresh is counted from this
			// load.
			if (counter != null) counter.cancel();
			imgView.setTag(0);
			cargadorImagen.clearCache();
			cargadorImagen.MuestraImagen(this.url, this, imgView, 0, false, giro, defecto);
			if (counter == null)
			{
				// The period is converted to milliseconds with 1-second ticks, so 30 seconds
				// becomes 30000 ms. The new counter is not started here; the next call starts it.
				counter = new MyCount(timersegundos*1000,1000);
			}
			else
			{
				if (timersegundos > 0)
					counter.start();
			}
		}
	}
	  
	/**
	 * Returns WorldCamera/<directorio> under external storage, or under the app cache when bsd is
	 * false and no card is mounted.
	 */
	private File getDirectorio(String directorio, boolean bsd)
	{
		File cacheDir = null;
		
		// Both branches create the directory. In the SD branch the result is null when no card is
		// mounted.
		if (bsd)
		{
		  if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			  cacheDir = new File(android.os.Environment.getExternalStorageDirectory(),"WorldCamera/"+directorio);
		}
		else
		{
		  if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			  cacheDir = new File(android.os.Environment.getExternalStorageDirectory(),"WorldCamera/"+directorio);	
		  else
			  cacheDir = new File(getCacheDir(),"WorldCamera/"+directorio);
		}
		if(cacheDir != null && !cacheDir.exists())
			  cacheDir.mkdirs();
		return cacheDir;
	}

	private void setWallPaper()
	{
        // Asks for confirmation first. Only the positive button applies the wallpaper, and
        // cancelling or pressing the negative button leaves it unchanged.
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setMessage(R.string.set_wallpaper)
           .setTitle(R.string.app_name)
           .setCancelable(true)
           .setPositiveButton(R.string.si,
              new DialogInterface.OnClickListener()
              {
                 public void onClick(DialogInterface dialog, int whichButton)
                 {
                	 setWP();
                 }
              })
           .setNegativeButton(R.string.no,
              new DialogInterface.OnClickListener()
              {
        	      public void onClick(DialogInterface dialog, int whichButton)
        	      {
        	      }
              });
        alertbox.show();
	}
	
	private void verMapa()
	{
		// Poner en un mapa la localización de la cámara  		
		if (longitud != 0 && latitud !=0)
		{
			// The map screen receives the coordinates and the camera name as extras.
			Bundle argumentos = new Bundle();            
			argumentos.putDouble("latitud", this.latitud);
			argumentos.putDouble("longitud", this.longitud);
			argumentos.putString("nombre", nombrecamara);
			Intent myIntent = new Intent(ImageViewCamara.this, MapaCamara.class);
			myIntent.putExtras(argumentos);
			startActivity(myIntent);
		}
	}
	
	
	private void setWP()
	{
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
		try
		{
			// The wallpaper comes from the view's drawing cache, which is the picture as currently
			// displayed, not a fresh download. Any failure is ignored.
			imgView.setDrawingCacheEnabled(true);
			wallpaperManager.setBitmap(imgView.getDrawingCache());			
		}
		catch(Exception ex) { }		
	}

	/**
	 * Replaces each character of original with the one at the same index in ascii. With the single
	 * pair here, every comma becomes a dot, so "-3,70" becomes "-3.70". A null input throws, which
	 * is why the callers check for null first.
	 */
	public static String sustituyeComas(String input)
	{
		String original = ",";
		String ascii = ".";
		String output = input;
		for (int i=0; i<original.length(); i++)
		{
			output = output.replace(original.charAt(i), ascii.charAt(i));
		}
		return output;
	}	
	
}
