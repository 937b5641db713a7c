package com.valdenor.android.worldcameraviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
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

/**
 * Lists the countries that have cameras in the category passed in the "categoria" extra. Tapping a
 * row opens Lugares with that country id and the category.
 */
public class Paises extends Activity{
	ListView lstPaises;
	AplicacionBD appBD;
	AdView adView;
	boolean sinregistros=false;
	int nregistros=0;
	//Arrays para cada elemento de la lista
	private static String[] elements;
	/**
	 * These are static and are read by EfficientAdapter. Every onCreate replaces them, so all
	 * instances see the arrays of the last one created.
	 */
	private static String[] ids;
	private static String[] img;
			

	/**
	 * Inicia la actividad si es la primera o se recupera del inicio
	 */
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		//Recupera los datos enviados desde la actividad anterior
		Bundle argumentos =getIntent().getExtras();
		// "categoria" must hold a decimal integer string. Integer.valueOf throws on null or
		// non-numeric text, and the catch below then leaves the cursor null.
		String idcategoria=argumentos.getString("categoria");

        Window w =getWindow();
        // This must come before setContentView. The icon itself can only be set after it, at the
        // setFeatureDrawableResource call.
        w.requestFeature(Window.FEATURE_LEFT_ICON);
        
        //Carga el layout Paises
		setContentView(R.layout.paises);
		//Cargar publicidad
		adView = (AdView) this.findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
		
		setTitle(this.getString(R.string.app_name)
							   +" - "+this.getString(R.string.paises));
		w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.icon);
		//Crear Toast
		Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT);

		//inicio de variables
    	Cursor mcursor=null;

		try{
			//Cargar los paises de la base de datos
			appBD = new AplicacionBD(this);
			// Columns read below are 0 for the id, 1 for the name and 3 for the drawable name.
			mcursor=appBD.devuelvePaisesconCamarasCat(Integer.valueOf(idcategoria).intValue());
		}
		catch(Exception e){}
		//Saber el número de países
		if(mcursor!=null){
			try{
				nregistros=mcursor.getCount();
			}
			catch(Exception e){}
		}
		else {
			Toast.makeText(getApplicationContext(),appBD.geterrorBD(),Toast.LENGTH_SHORT).show();
		}
		
		// A failed or empty query becomes one placeholder row, so the list is never empty. That
		// row has id "0", the "sin_registros" text and an empty image name.
		if (nregistros<=0){
			nregistros=1;
			sinregistros=true;
		}
		//Declarar el número de elementos para el array de elementos
		String[] paises = new String[nregistros];
		final String[] idpaises = new String[nregistros];
		final String[] images=new String[nregistros];
		//rellenar los arrays
		int i=0;
		if (!sinregistros){
			// i never exceeds the array size because the arrays were sized from getCount of this
			// same cursor.
			while (mcursor.moveToNext()){
		    	idpaises[i]=String.valueOf(mcursor.getInt(0));
		    	paises[i]=mcursor.getString(1);
		    	images[i]=mcursor.getString(3);
		    	i++;
		    }
		}
		else {
		    idpaises[0]="0";
		    paises[0]=this.getString(R.string.sin_registros);
		    images[0]="";
	    }
		//Inicializa las variables
		sinregistros=false;
				
		if (mcursor!=null) {
			mcursor.close();
		}
	
	    //Establece las variables como globales para esta clase
    	ids=idpaises;
    	elements=paises;
    	img=images;
    	
		try {
	      	appBD.desconectarBD();       
		} catch (Exception e) {}
	
		ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, 
				android.R.layout.simple_list_item_1,
		 			paises);
		//Relaciona las listas con los elementos
		lstPaises = (ListView) findViewById(R.id.LstPaises);
		final EfficientAdapter miadaptador=new Paises.EfficientAdapter(this);
		lstPaises.setAdapter(miadaptador);
		//Inicio de Función que responde cuando se elige un país
		final String idcat=idcategoria;
		lstPaises.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				//Envia a los datos a la siguiente actividad utilizando una clase Bundle
				Bundle argumentos = new Bundle();
				// List positions match array indexes. Tapping the placeholder row sends country
				// "0".
				argumentos.putString("pais", idpaises[position]);
				argumentos.putString("categoria", idcat);
				//Envía a la actividad de Lugares
				Intent myIntent = new Intent(Paises.this,Lugares.class);
				myIntent.putExtras(argumentos);
		  		startActivity(myIntent);
			
		  	}
		}); //Fin de función que responde cuando se presiona un elemento de la lista
	}
	/**
	 * 
	 * Adaptador de la lista de Paises
	 *
	 */
	private class EfficientAdapter extends BaseAdapter {
	    private LayoutInflater mInflater;
	    private Context contexto;

	    public EfficientAdapter(Context context) {
	        // Cache the LayoutInflate to avoid asking for a new one each time.
	        mInflater = LayoutInflater.from(context);
	        contexto=context;
	    }

	    /**
	     * Número de elementos que forman la lista
	     */
	    public int getCount() {
	        return elements.length;
	    }

	    /**
	     * Devuelve la misma posición de la lista que recibe el elemento
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    /**
	     * Manda el mismo valor que recibe
	     */
	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * Crea el layout para la lista de Paises
	     * necesario para mejorar la eficiencia
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        //Variable que guarda cada uno de los ítems del layout listviewpaises
	        ViewHolder holder;

	        // Rows are inflated only when there is no recycled view. Child views are cached in the
	        // tag so recycled rows skip findViewById.
	        if (convertView == null) {
	        	//Valor por defecto de convertView hasta que no se rellenen sus elementos
	            convertView = mInflater.inflate(R.layout.listviewpaises, null);

	            // Creates a ViewHolder and store references to the two children views
				//Crea el ViewHolder para almacenar las referencias de los dos objetos View (TextView e ImageView)
	            holder = new ViewHolder();
	            holder.text = (TextView) convertView.findViewById(R.id.TextViewTextoPais);
	            holder.imagenpais =(ImageView) convertView.findViewById(R.id.ImageViewPais);
 
	            convertView.setTag(holder);
	        } else {
	            // Get the ViewHolder back to get fast access to the TextView and the ImageView.
				//Recupera los elementos definidos anteriormente
	            holder = (ViewHolder) convertView.getTag();
	        }
	        //Asigna valores a los ítems de la lista
	        holder.text.setText(elements[position]);
	        holder.text.setTag(Integer.valueOf(position));
	        holder.imagenpais.setTag(Integer.valueOf(position));
	        // img holds drawable names resolved at runtime. getIdentifier returns 0 when no
	        // drawable has that name.
	        holder.imagenpais.setImageResource(getresID(img[position],contexto));
	        
	        return convertView;
	    }

	    /**
	     * para variables combinadas de TextView e ImageView.
	     * Se utiliza para optimizar la velocidad
	     *
	     */
	    class ViewHolder {
	        TextView text;
	        ImageView imagenpais;
	    }
	}
	@Override
	public void onRestart(){
		adView.loadAd(new AdRequest());
		super.onRestart();
	}
	/**
	 * The package name is fixed, so the lookup always searches this app's drawables whatever
	 * context is passed.
	 */
	public int getresID(String image,Context context){
		int resID = context.getResources().getIdentifier(image, "drawable",
		        "com.valdenor.android.worldcameraviewer");
		return resID;
	}
	@Override
	public void onConfigurationChanged(Configuration nuevaconfig){
		super.onConfigurationChanged(nuevaconfig);
	}
}
