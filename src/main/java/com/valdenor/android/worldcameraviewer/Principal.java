package com.valdenor.android.worldcameraviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.valdenor.android.comun.Aplicacion;

/**
 * Main menu grid. At start it opens the database on a worker thread to learn whether the app
 * version changed, and if so offers a home screen shortcut.
 */
public class Principal extends Activity  {
	AplicacionBD appBD; 
	AdView adView;
	Aplicacion app;
	//Declaración de imágenes
	Integer[] imageIDs = {R.drawable.icon,R.drawable.favoritos,R.drawable.buscar,
			R.drawable.configuracion,R.drawable.about,R.drawable.exit};
	//Declaración de los posibles datos de la ImageGrid
	String[] imageTexts = {"","","","","",""};
	//Boleano que marca cuando hay nueva versión de la app
	private boolean cambioversion=false;
	//Progress Dialog para la pantalla de presentación
	ProgressDialog pd;
	//Pregunta por el acceso directo cuando termina la carga inicial
	private Handler handler = new Handler() {
		// The Handler is built on the UI thread, so this runs there and may show a dialog.
		// cambioversion is written by the worker before it sends the message.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (cambioversion){
				preguntarAcceso();
			}
		}
	};
	
	/**
	 * Método que es invocado cuando se recargan los datos
	 * de la actividad
	 */
	public void onRestart(){
		//Cargar la publicidad
		adView.loadAd(new AdRequest());
		
		
		//Cierre de datos, desconectar base de datos
		if (appBD != null){
			// This releases a database or progress dialog left over from an earlier start before
			// the activity resumes.
			appBD.desconectarBD();
			appBD=null;
	    }
		//Ciere del progress, si no está a null
		if (pd!=null){
		pd.dismiss();
		pd=null;
		}
		super.onRestart();
	}
	
	@Override
	/*Inicia la actividad si es la primera o se recupera del inicio
	*/
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		
		
		// Must precede setContentView, as with any window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gridimagenes);
		
		//Cargar publicidad
		adView = (AdView) this.findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
		//Crear elementos de la Grid igualando el número de elementos de la Grid
	
	    imageTexts[0]=this.getString(R.string.camaras);
	    // Texts are filled in the same order as imageIDs. The click switch below depends on that
	    // order.
	    imageTexts[1]=this.getString(R.string.favoritos);
	    imageTexts[2]=this.getString(R.string.buscar);
	    imageTexts[3]=this.getString(R.string.configuracion);
	    imageTexts[4]=this.getString(R.string.acerca);
	    imageTexts[5]=this.getString(R.string.salir);
	    
	    //Crear la Grid con sus elementos
	    GridView gridView = (GridView) findViewById(R.id.gridview);
	    gridView.setAdapter(new ImageAdapter(this));
	    //Mostrar Toast
	    Toast t = Toast.makeText(getApplicationContext(), R.string.pulsa_publicidad,Toast.LENGTH_LONG);
		t.show();
	    
		//Ignora el sensor de orientación
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	   	//Iniciar la carga de datos si es neceario
		/*Controla que si no se puede crear hilo de forma nativa
		no siga el programa*/
		try{
			//Mostrar Progress Dialog
			pd = new ProgressDialog(this);
	 	   	pd.setMessage(this.getString(R.string.iniciando));
	 	   	// The dialog cannot be cancelled, so the user waits until inicio finishes or fails.
	 	   	pd.setCancelable(false);
	    	pd.show();
	    	
		    new Thread(new Runnable()  {
			    public void run() {
			    	//Si da un error no permite arrancar la aplicación
					try {
						// inicio runs off the UI thread. The shortcut message is sent before the
						// dialog is closed.
						inicio();
						handler.sendEmptyMessage(0);
						pd.dismiss();
						pd=null;
					} catch (Exception e) {
						// On failure the connection and dialog are released and no shortcut prompt
						// is sent.
						Log.v("Error CSG1", e.toString());
						if (appBD!=null){
							appBD.desconectarBD();
							appBD=null;
						}
						if (pd!=null){
							pd.dismiss();
							pd=null;
						}
					}
				}
		    }).start();
		}
		catch(Exception e){
			// This covers failures to create the dialog or start the thread.
			if (appBD!=null){
				appBD.desconectarBD();
				appBD=null;
			}
			if (pd!=null){
				pd.dismiss();
				pd=null;
			}
			Log.v("Error CSG2", e.toString());
		}

	    // Creación del método que gestiona las imágenes definidas en la Grid
	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView parent, View v, int position, long id) {
	        	
	        	adView.loadAd(new AdRequest());
	        	
	        	//Controla los distintos casos
	        	switch (position){
	        	
	        	case 0:
	        		Intent categoriasIntent=new Intent(Principal.this,Categorias.class);
	        		Principal.this.startActivity(categoriasIntent);
	        		break;
	        	case 1:
	        		//Prepara la tabla de argumentos
	        		Bundle argumentos = new Bundle();
					//Rellena los datos en el objeto argumentos
					argumentos.putInt("tipobusqueda",1);
 		    		//Envía a los datos a la actividad Camaras y ejecutar
					Intent favoritosIntent = new Intent(Principal.this,Camaras.class);
					favoritosIntent.putExtras(argumentos);
	        		Principal.this.startActivity(favoritosIntent);
	        		break;
	        	case 2:
	        		Intent buscarIntent=new Intent(Principal.this,BuscarCamaras.class);
	        		startActivity(buscarIntent);
	        		break;
	        	case 3:
	        		Intent configuracionIntent=new Intent(Principal.this,Configuracion.class);
	        		startActivity(configuracionIntent);
	        		break;
	        	case 4:
	        		Intent aboutIntent=new Intent(Principal.this,About.class);
	        		startActivity(aboutIntent);
	        		break;
	        	case 5:
	        		Principal.this.finish();
	        		break;
	        	default:
	        		Principal.this.finish();
	        		break;
	        	}
	        }
	    });
	    //Comprobar si hay Internet.
	    app=new Aplicacion();
	    // The alert is informational. Its button only closes the dialog and the activity keeps
	    // running.
	    if (!app.hayInternet(this)){
	    	AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	    	alertbox.setMessage(R.string.no_internet).setTitle(R.string.app_name).setCancelable(true).
	        setNeutralButton(R.string.salir, new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int whichButton) { 
	                 }
	            });           
	    	alertbox.show();
	    }
	   
	}   
	@Override
	public void onConfigurationChanged(Configuration nuevaconfig){
		super.onConfigurationChanged(nuevaconfig);
	}
	

	/**
	 * Abre la base de datos y comprueba si ha cambiado
	 * la versión de la aplicación
	 *
	 */
	public void inicio(){
		// The connection is closed right after opening, before getCambioVersion is read. On an
		// exception cambioversion keeps its previous value, false on a fresh start.
		try {
			//Comprobación de la base de datos.
			appBD = new AplicacionBD(this);
			appBD.desconectarBD();
			cambioversion=appBD.getCambioVersion();
			appBD=null;
		} catch (Exception e) {
		}
	}
	/**
	 * Pregunta si se desea instalar acceso directo
	 **/
	public void preguntarAcceso(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.desea_crear_acceso_directo)
		.setCancelable(false)
		.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				crearAccesoDirecto();
			}
		})
		.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();		
	}
	/**
	 * Instala acceso directo en el Launcher
	 **/
	public void crearAccesoDirecto(){
		//Crear Intent que lanza la aplicación principal
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		// The component takes the full class name, package included.
		ComponentName name=new ComponentName(this.getPackageName(), this.getPackageName() + ".Principal");
		shortcutIntent.setComponent(name);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		//Creación de Intent que lanza el siguiente Intent para enviarlo al Launcher
	    Intent installIntent = new Intent();
	    // "duplicate" false asks the launcher not to add a second shortcut with the same name and
	    // intent.
	    installIntent.putExtra("duplicate", false);
	    installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
	    installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, 
	    		this.getString(R.string.app_name));
	    installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
	    		BitmapFactory.decodeResource(getResources(), R.drawable.icon));
	    // The icon is passed as a resource reference so the launcher can load it from this
	    // package.
	    installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 
	    		Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
	    //Se lanza el Intent que envia información al Launcher
	    installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // Only launchers that listen for INSTALL_SHORTCUT act on this broadcast; others ignore it.
        sendBroadcast(installIntent);	
	}

	//Clase interna que controla los datos de la imagen
	public class ImageAdapter extends BaseAdapter {
	    private Context context = null;

	    public ImageAdapter(Context c) {
	        this.context = c;
	    }

	    //Método que devuelve el número de elementos que forma la lista
	    public int getCount() {
	        // imageTexts must be at least as long as imageIDs, since getView indexes both by
	        // position.
	        return imageIDs.length;
	    }
		//Devuelve la posición en la que está
	    public Object getItem(int position) {
	        return position;
	    }
		//Devuelve la posición en la que está
	    public long getItemId(int position) {
	        return position;
	    }

	    //Creación de la vista. Muestra el elemento la primera vez
	    public View getView(int position, View convertView, ViewGroup parent) {

	        View v = null;

	        if (convertView == null) {
	            //Se crea a partir de un XML el elemento cuando no se usa
	            LayoutInflater li = getLayoutInflater();
	            v = li.inflate(R.layout.icontext, null);
	        } else {
	            //Se reutiliza el elemento cuando de nuevo se usa
	            v = convertView;
	        }

	        //Rellena con el texto idóneo
	        TextView tv = (TextView) v.findViewById(R.id.icon_text);
	        tv.setText(imageTexts[position]);

	        //Rellena con la imagen idónea
	        ImageView iv = (ImageView) v.findViewById(R.id.icon_image);
	        iv.setImageResource(imageIDs[position]);

	        return v;
	    }
	}
}
