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
 * Lists the categories that have cameras. Tapping a row opens Paises for that category's id.
 */
public class Categorias extends Activity {
	
	
	
	AplicacionBD appBD;
	ArrayAdapter<String> adaptador;
	boolean sinregistros = false;
	int nregistros = 0; 
	int idlugar = 0;
	/**
	 * These three arrays run in parallel by index and are static. EfficientAdapter reads them, and
	 * each onCreate replaces them.
	 */
	private static String[] elements;
	private static String[] ids;
	private static String[] defectos;
	ListView lstCategorias;
	AdView adView;
	
		
	final int CAMARA_FAVORITOS = 1;
	final int CAMARA_BUSCAR = 2;
	
	
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Show the app icon at the left of the title
	        Window w = getWindow();
	        // requestFeature must run before setContentView, or the window throws.
	        w.requestFeature(Window.FEATURE_LEFT_ICON); 
	        setContentView(R.layout.categorias);
	        
	     // Look up the AdView as a resource and load a request.
	        adView = (AdView)this.findViewById(R.id.adView);
	        adView.loadAd(new AdRequest());
	        
	        
	        setTitle(getString(R.string.app_name) + " - " + getString(R.string.categorias));
	        
	        

	        // The left icon can only be set after the feature was requested and the content view
	        // exists.
	        w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.icon);
	        
	               
	        Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
	        	        
	      
	        
	        Cursor mcursor = null;
	        
	        try
	        {
	        	appBD = new AplicacionBD(this);
	        	mcursor = appBD.devuelveCategoriasconCamaras();
	        }
	        catch(Exception e){
	        }
	        // If opening the database or the query throws, the cursor stays null and nregistros
	        // stays 0, so the placeholder row is used.
	        if (mcursor != null)
			{
				try{
					nregistros = mcursor.getCount(); 
				}
			
				catch(Exception r){
					nregistros = 0;
				}
			}
	       
	        
	        // A zero or failed count becomes a single placeholder row, so the list is never empty.
	        // The cursor loop below is then skipped, since the cursor may be null.
	        if (nregistros<=0) {
	        	nregistros = 1;
	        	sinregistros = true;
	        } 
	        
	        String[] categorias = new String[nregistros];
	        String[] idcategorias = new String[nregistros];
	        String[] catdefectos = new String[nregistros];
	        
	               
	        
	        
	        
	        int i = 0;
	        
	        
	        
	        if (!sinregistros) {
				// Expects column 0 to be the id, 1 the name and 2 the default key. The arrays were
				// sized from getCount, so this fills exactly nregistros slots.
				while (mcursor.moveToNext()) 
	            {
					idcategorias[i] = String.valueOf(mcursor.getInt(0)); // id
					categorias[i] = mcursor.getString(1); // categoria
					catdefectos[i] = mcursor.getString(2); // defecto						
	                i++;
	            }
	        }
	        else {
	        	// Id "0" makes the click listener ignore this row. The empty key maps to image 0,
	        	// so no icon is set.
	        	idcategorias[0] = "0";
		        categorias[0] = getString(R.string.sin_registros);
		        catdefectos[0] = "";
	        }
	        sinregistros = false;
	        // Publish the arrays to the static fields the adapter reads. This must happen before
	        // setAdapter.
	        elements = categorias;
	        ids = idcategorias;
	        defectos = catdefectos;
	        
	        
	        
	        // Close the cursor before disconnecting the database it reads from.
	        if (mcursor != null) mcursor.close();
	        
	        
	        
	        try{
	        	
	        	appBD.desconectarBD();
	        }
	        
	        catch(Exception t){
	        	
	        }
	        
	        
	        adaptador = new 
	        ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categorias);

			       
	      
	        lstCategorias = (ListView) findViewById(R.id.LstCategorias);
	        

	        EfficientAdapter miadaptador = new EfficientAdapter(this);

	        lstCategorias.setAdapter(miadaptador);
	        
	        lstCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    		public void onItemClick(AdapterView<?> parent, View v, int position, long id){
	    		
	    		// "0" marks the placeholder row shown when there are no categories
	    		if (!idcategorias[position].equals("0"))
	    		{ 			
	    				abrePaises(idcategorias[position]);
	    			
	    		}	    			
	    		}});
	    
	      
	    }
	   
	   /**
	    * Passes the category id as a String under the key "categoria" to Paises.
	    */
	   public void abrePaises(String adcategoria) {  
	        Bundle argumentos = new Bundle();
	    	argumentos.putString("categoria", adcategoria);
	    	Intent myIntent = new Intent(this, Paises.class);
	    	myIntent.putExtras(argumentos);
	    	startActivity(myIntent);

	   }
	   
	   @Override
	    public void onRestart() {
	       	// Initiate a generic request to load an ad.
	 	    adView.loadAd(new AdRequest());
		  
	       	super.onRestart();
	    
	    }
	   
	   
	   /**
	    * Maps a category's default key to its icon. Any unknown key returns 0, meaning no icon.
	    * The key must not be null.
	    */
	   public int asignaImagenCategoria(String defectocategoria)
	   {
		 
		   if (defectocategoria.equals("beach")) return R.drawable.beach; 
		   else  if (defectocategoria.equals("ski")) return R.drawable.ski; 
		   else  if (defectocategoria.equals("view")) return R.drawable.view;
		   else if (defectocategoria.equals("traffic")) return R.drawable.traffic;		  
		   return 0;
	   }
	    
	   /**
	    * Row count and contents come from the static elements and defectos arrays, not from an
	    * owned list.
	    */
	   private class EfficientAdapter extends BaseAdapter {
		    private LayoutInflater mInflater;
		    private Context contexto;

		    public EfficientAdapter(Context context) {
		        // Cache the LayoutInflate to avoid asking for a new one each time.
		        mInflater = LayoutInflater.from(context);
		        contexto = context;
		    }

		    /**
		     * The number of items in the list is determined by the number of categories
		     * in our array.
		     *
		     * @see android.widget.ListAdapter#getCount()
		     */
		    public int getCount() {
		        return elements.length;
		    }

		    /**
		     * Since the data comes from an array, just returning the index is
		     * sufficent to get at the data.
		     *
		     * @see android.widget.ListAdapter#getItem(int)
		     */
		    public Object getItem(int position) {
		        // Returns the position itself rather than the category name.
		        return position;
		    }

		    /**
		     * Use the array index as a unique id.
		     *
		     * @see android.widget.ListAdapter#getItemId(int)
		     */
		    public long getItemId(int position) {
		        return position;
		    }

		    /**
		     * Make a view to hold each row.
		     *
		     * @see android.widget.ListAdapter#getView(int, android.view.View,
		     *      android.view.ViewGroup)
		     */
		    public View getView(int position, View convertView, ViewGroup parent) {
		        // A ViewHolder keeps references to children views to avoid unneccessary calls
		        // to findViewById() on each row.
		        ViewHolder holder;

		        // When convertView is not null, we can reuse it directly, there is no need
		        // to reinflate it. We only inflate a new View when the convertView supplied
		        // by ListView is null.
		        if (convertView == null) {
		            convertView = mInflater.inflate(R.layout.listviewcategorias, null);

		            // Creates a ViewHolder and store references to the two children views
		            // we want to bind data to.
		            holder = new ViewHolder();
		            holder.text = (TextView) convertView.findViewById(R.id.TextViewTextoCategoria);
		            holder.imagencategoria = (ImageView) convertView.findViewById(R.id.ImageViewCategoria);

		            convertView.setTag(holder);
		        } else {
		            // Get the ViewHolder back to get fast access to the TextView
		            // and the ImageView.
		            holder = (ViewHolder) convertView.getTag();
		        }

		        // Bind the data efficiently with the holder.

		       
		        holder.text.setText(elements[position]);
		        // Both child views carry the row position as their tag.
		        holder.text.setTag(position);
		        holder.imagencategoria.setTag(position);
		       
		        	int img = asignaImagenCategoria(defectos[position]); 
		        	if (img>0) holder.imagencategoria.setImageResource(img);
		        	else holder.imagencategoria.setImageDrawable(null);
		        
		        
		        
		     		        
		        return convertView;
		    }

		    class ViewHolder {
		    	 ImageView imagencategoria;
		    	TextView text;		      
		    }
		}
	   
	   /**
	    * Runs only for changes this activity declares it handles. The list is not rebuilt here.
	    */
	   @Override
		public void onConfigurationChanged(Configuration nuevaconfig)
		{
		    super.onConfigurationChanged(nuevaconfig);
		}
}
