package com.valdenor.android.worldcameraviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.valdenor.android.comun.Aplicacion;

/*
 * Actividad que muestra la lista de cámaras
 * (por lugar y categoría, favoritas o resultado de una búsqueda).
 */
public class Camaras extends Activity {
	private static String[] elements = null;
	private static String[] descripciones = null;
	private static String[] urls = null;
	private static String[] ids = null;
	ArrayAdapter<String> adaptador;
	Aplicacion app;
	AplicacionBD appBD;
	boolean sinregistros = false;
	int nregistros = 0;
	int idlugar = 0;
	int idcategoria = 0;
	int tipobusqueda = 0;
	String mostrarmosaico = "N";
	String textobuscar = "";
	String pais = "0";
	final int CAMARA_FAVORITOS = 1;
	final int CAMARA_BUSCAR = 2;
	ListView lstCamaras;
	Vibrator v;
	private CargadorImagen cargadorImagen;
	AdView adView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Se obtienen los parámetros
		Bundle argumentos = getIntent().getExtras();
		String lugar = argumentos.getString("lugar");
		String categoria = argumentos.getString("categoria");
		// getInt returns 0 when the extra is missing, so any value other than 1 or 2 lists cameras
		// by place and category.
		tipobusqueda = argumentos.getInt("tipobusqueda");
		// Si la búsqueda es por textobuscar, se tiene el país
		if (tipobusqueda == CAMARA_BUSCAR)
			pais = argumentos.getString("pais");
		textobuscar = argumentos.getString("textobusqueda");
		// Evita null pointer exception
		if (lugar != null)
			idlugar = Integer.valueOf(lugar);
		if (categoria != null)
			idcategoria = Integer.valueOf(categoria);
		// Activa el icono a la izquierda de la barra de título
		Window w = getWindow();
		// Window features must be requested before setContentView, otherwise Android throws.
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		// Carga la interface
		setContentView(R.layout.camaras);
		
		//Buscamos la vista que tiene el Id adView en el layout
		adView = (AdView)findViewById(R.id.adView);
		//Iniciamos una solicitud genérica para cargar los anuncios en él
		adView.loadAd(new AdRequest());
		
		if (tipobusqueda == CAMARA_FAVORITOS)
			setTitle(getString(R.string.app_name)+" - "+getString(R.string.favoritos));
		else if (tipobusqueda == CAMARA_BUSCAR)
			setTitle(getString(R.string.app_name)+" - "+getString(R.string.resultados));
		else
			setTitle(getString(R.string.app_name)+" - "+getString(R.string.camaras));

		// Establece el icono de la aplicación
		w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.icon);
		
		// Mensaje para espera
		Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		
		// Gestiona la vibración
		v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		
		// Se crea el objeto Aplicación
		app = new Aplicacion();

		// Se cargan las cámaras
		cargaCamaras();
	}
	/*
	 * Método para cargar las cámaras.
	 */
	public void cargaCamaras (){
		Cursor mcursor = null;
		try{
			appBD = new AplicacionBD(Camaras.this);
			mostrarmosaico = appBD.getMosaico();
			// Se cargan las cámaras en función del tipo de búsqueda a realizar
			if (tipobusqueda == CAMARA_FAVORITOS)
				mcursor = appBD.devuelveFavoritos();
			else if (tipobusqueda == CAMARA_BUSCAR)
				mcursor = appBD.buscaCamaras(textobuscar, pais);
			else
				mcursor = appBD.devuelveCamaras(idlugar, idcategoria);
		} catch (Exception e) {
		}
		// Se define el número de registros
		try {
			// mcursor is still null if opening the database or running the query threw. nregistros
			// then stays 0 and the placeholder row is shown.
			if (mcursor != null) nregistros = mcursor.getCount();
		} catch (Exception e) {
		}
		// Si no hay registros, se muestra mensaje
		if (nregistros <= 0) {
			// With no rows the arrays still get one slot, filled as a placeholder row with id "0"
			// and the "no records" text. Clicks on id "0" are ignored.
			nregistros = 1;
			sinregistros = true;
		}
		// Se definen los diferentes arrays
		String[] camaras = new String [nregistros];
		String[] idcamaras = new String [nregistros];
		String[] lurls = new String [nregistros];
		String[] paises = new String [nregistros];
		String[] lugares = new String [nregistros];
		String[] categorias = new String [nregistros];
		String[] descrip = new String [nregistros];
		// Hay que recorrerse todo el cursor, para que se tenga en memoria todos los datos
		// de esta manera se asignan todos los datos posteriormente con los arrays
		int i = 0;
		// Si hay registros, se cargan los arrays con dichos registros
		if (!sinregistros)
			while (mcursor.moveToNext()) {
				// Expected column order: 0 id, 1 name, 2 image URL, 3 country, 4 place, 5
				// category. The subtitle reads category - country - place, e.g. "Playas - España -
				// Cádiz".
				idcamaras[i] = String.valueOf(mcursor.getInt(0));
				camaras[i] = mcursor.getString(1);
				lurls[i] = mcursor.getString(2);
				paises[i] = mcursor.getString(3);
				lugares[i] = mcursor.getString(4);
				categorias[i] = mcursor.getString(5);
				descrip[i] = categorias[i]+" - "+paises[i]+" - "+lugares[i];
				i++;
			}
		else {
			// Si no hay datos, se pone mensaje
			idcamaras[0] = "0";
			camaras[0] = getString(R.string.sin_registros);
			lurls[0] = "";
			paises[0] = "";
			lugares[0] = "";
			categorias[0] = "";
			descrip[0] = "";
		}
		if (mcursor != null) mcursor.close();
		// Se asignan los arrays a los arrays de clase
		ids = idcamaras;
		elements = camaras;
		descripciones = descrip;
		urls = lurls;
		// Se pone el estado como NO sin registros
		sinregistros = false;
		try {
			appBD.desconectarBD();
		} catch (Exception e) {
		}
		adaptador = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, camaras);
		lstCamaras  = (ListView) findViewById(R.id.LstCamaras);
		// Building EfficientAdapter creates a new CargadorImagen and clears its memory and file
		// cache, so every load starts with no cached images.
		lstCamaras.setAdapter(new EfficientAdapter(this));
		lstCamaras.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The placeholder row opens nothing.
				if (!ids[position].equals("0"))
				try {
					verCamara(ids[position]);
				} catch (Exception e) {
				}
			}
		});
		lstCamaras.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				ImageView imagencamara = (ImageView) v.findViewById(R.id.ImageViewCamara);
				vibrar();
				// La fila sin registros no es una cámara y no pasa a favoritos.
				if (!ids[position].equals("0"))
				try {
					// Si la cámara queda como favorita, se muestra el icono de favoritos
					if (gestionarFavorito(Integer.valueOf(ids[position]))) {
						// In mosaic mode the row shows the camera image, so the icon is left as it
						// is.
						if (!mostrarmosaico.equals("S")) imagencamara.setImageResource(R.drawable.favoritos);
					} else {
						// Si deja de ser favorita, se muestra el icono por defecto
						if (!mostrarmosaico.equals("S")) imagencamara.setImageResource(R.drawable.icon);
					}
				} catch (Exception e) {
				}
				// Returning true consumes the long press, so the regular click listener does not
				// also fire.
				return(true);
			}
		});
	}
	
	// Al volver a la actividad se recarga el anuncio
	@Override
	public void onRestart() {
		// Iniciamos una solicitud genérica para cargar los anuncios en él
		adView.loadAd(new AdRequest());
		super.onRestart();
	}
	
   /*
    * Método para ver las cámaras
    */
	public void verCamara(String adcamara) {
		try {
	        if (!adcamara.equals("0")) {
	        	// Se definen los datos para enviar
	            Bundle argumentos = new Bundle();
	            argumentos.putString ("camara", adcamara);
	            // Se carga el intent
	            Intent myIntent = new Intent	(this, ImageViewCamara.class);
	            myIntent.putExtras(argumentos);
	            // Se llama a la aplicación ImageViewCamara
	            startActivity(myIntent);
	        }
	    } catch (Exception e) { 
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	// Al destruir el objeto, limpia la cache de CargadorImagen
	@Override
	public void onDestroy() {
    	// cargadorImagen stays null if the adapter was never created.
    	if (cargadorImagen != null) {
    		try {
    			cargadorImagen.clearCache();
    		} catch (Exception e) {
    		}
    	}
		super.onDestroy();
	}

	/*
	 * Marca como seleccionado el elemento pulsado de la lista.
	 */
    public void onItemClick(AdapterView<?> adaptview, View clickedview, int position, long id) {
		// Se establece el background para el elemento seleccionado
		clickedview.setSelected(true);
    }
    
	// Método para gestionar los favoritos
	public boolean gestionarFavorito(int idcamara) {
		// Toggles the favourite state of the camera. The return value is read back from the
		// database after the change, so it reflects the stored state even when the insert or
		// delete failed. A result of 0 or more counts as success.
		boolean favorito = false;
		Toast ts,tn;
		try {
			appBD.conectarBD();
			if (appBD.existeCamaraFavorito(idcamara)) {
				  int i = appBD.borrarCamaraFavorito(idcamara);
				  if (i >= 0) {
					  ts=Toast.makeText(getApplicationContext(),R.string.borrado_favorito, Toast.LENGTH_SHORT);
					  ts.show();
				  } else {
					  tn=Toast.makeText(getApplicationContext(),R.string.error_borrado_favorito, Toast.LENGTH_SHORT);
					  tn.show();
				  }
			 } else {
				  if (appBD.agregaCamaraFavorito(idcamara) >= 0) {
					  ts=Toast.makeText(getApplicationContext(),R.string.insertado_favorito, Toast.LENGTH_SHORT);
					  ts.show();
				  } else {
					  tn=Toast.makeText(getApplicationContext(),R.string.error_insertado_favorito, Toast.LENGTH_SHORT);
					  tn.show();
				  }
			 }
		} catch (Exception e) {
		}
		try {
			favorito = appBD.existeCamaraFavorito(idcamara);
			appBD.desconectarBD();
		} catch (Exception e) {
		}
		return favorito;
	}
	
	/*
	 * Handler para dar un poco de vibración a la hora de insertar o borrar un favorito.
	 */
	public void vibrar() {
		// 300 ms of vibration as feedback.
		v.vibrate(300);
	}
	
	@Override
	public void onConfigurationChanged(Configuration nuevaconfig) {
		super.onConfigurationChanged(nuevaconfig);
	}
	
    private class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context contexto;

        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            contexto = context;
            // Cargador de imagenes
            cargadorImagen=new CargadorImagen(context);
        	cargadorImagen.clearCache();
        }

        public int getCount() {
            // Never 0: an empty result still holds the placeholder row.
            return elements.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listviewcamaras, null);

                // Creates a ViewHolder and store references to the three children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.TextViewTextoCamara);
                holder.text1 = (TextView) convertView.findViewById(R.id.TextViewTextoCamara1);
                holder.imagencamara = (ImageView) convertView.findViewById(R.id.ImageViewCamara);

                convertView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(elements[position]);
            // Each view is tagged with its row position. CargadorImagen compares this tag with the
            // position it loaded for and drops results for views since reused for another row.
            holder.text.setTag(position);
            holder.text1.setText(descripciones[position]);
            holder.text1.setTag(position);
            holder.imagencamara.setTag(position);
            
            // En modo mosaico se carga la imagen de la cámara; si no, se muestra un icono
            if (mostrarmosaico.equals("S"))	
    			cargadorImagen.MuestraImagen(urls[position],Camaras.this,holder.imagencamara,position,true,0,true);
            else {
        		// Se muestra la imagen por defecto
    			// Si está cargando las camaras de favoritos, se muestra el icono de favoritos
    			if (tipobusqueda == CAMARA_FAVORITOS)
    				holder.imagencamara.setImageResource(R.drawable.favoritos);
    			else {
    				// The default icon is set first so a reused row does not keep the favourite
    				// icon from its previous position.
    				holder.imagencamara.setImageResource(R.drawable.icon);
    				try {
    					// The connection is opened and closed for every row built, because
    					// cargaCamaras disconnected after loading.
    					appBD.conectarBD();
    					// Se comprueba si la cámara actual es favorita, y en caso afirmativo el icono es de favoritos
    					if (appBD.existeCamaraFavorito(Integer.valueOf(ids[position]))) holder.imagencamara.setImageResource(R.drawable.favoritos);
    					appBD.desconectarBD();
    				} catch (Exception e) {
    				}
    			}
    			holder.imagencamara.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView text;
            TextView text1;
            ImageView imagencamara;
        }
    }
}
