/*
 * Shows one camera's web page. onCreate reads a numeric camera id from the "camara" intent extra
 * and asks AplicacionBD for that camera's row. It takes the name from column 1 and the URL from
 * column 2, closes the cursor and disconnects. It then loads the trimmed URL into a
 * JavaScript-enabled WebView, with a label reading "name - Cargando..." until the page finishes
 * loading.
 */
package com.valdenor.android.worldcameraviewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

public class WebViewCamara extends Activity {

	int idcamara=0;
	int nregistros=0;
	String url="";
	String nombrecamara="";
	AplicacionBD appBD; 
	boolean sinregistros=false;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String camara=getIntent().getExtras().getString("camara");
        // Integer.valueOf throws NumberFormatException if the extra is not a decimal integer.
        idcamara=Integer.valueOf(camara);
        setContentView(R.layout.webviewcamara);
        Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        
        Cursor mcursor=null;
        try{
        	appBD=new AplicacionBD(this);
        	// Any exception from opening the database or querying is swallowed, leaving mcursor
        	// null.
        	mcursor=appBD.devuelveCamara(idcamara);			
        } catch (Exception e){
        }
        if (mcursor!=null)
        {
        	nregistros=mcursor.getCount();
        } else {
        	Toast.makeText(getApplicationContext(),appBD.geterrorBD(), Toast.LENGTH_SHORT).show();
        }
        // An empty result still yields one-element arrays, and sinregistros skips reading the
        // cursor, so url stays empty.
        if (nregistros<=0) {
        	nregistros=1;
        	sinregistros=true;
        }
        String[] items = new String[nregistros];
        String[] jitems = new String[nregistros];
        
        if (sinregistros==false)
        {
        	// Only the first row is read; any further rows for the same id are ignored.
        	if(mcursor.moveToNext()){
        		//camaras para devolver id y nombre
        		url=mcursor.getString(2);
        		nombrecamara=mcursor.getString(1);
        		// Trimming means a URL of only whitespace counts as empty below.
        		url=url.trim();
        	}
        } else { 
        	// The flag is cleared after use, so it only affects this pass.
        	sinregistros=false;
        }
        if (mcursor!=null){
        	mcursor.close();
        }
        try{
        	appBD.desconectarBD();
        } catch (Exception e) {
        }
    	final TextView texto = (TextView) findViewById(R.id.TextCamara);
    	texto.setText(nombrecamara + " - Cargando..." );
        if (url.length()>0)
        {
        	WebView webView = (WebView) findViewById(R.id.webview);
        	webView.getSettings().setJavaScriptEnabled(true);
        	webView.loadUrl(url);
        	// The client is attached after loadUrl is called; when a page finishes it replaces the
        	// loading label with the bare camera name.
        	webView.setWebViewClient(new WebViewCliente() {
        		@Override
        		public void onPageFinished(WebView view, String url) {
        	        super.onPageFinished(view, url);
        	        int width=view.getWidth();
        	        int height=view.getHeight();
        	        texto.setText(nombrecamara);
        		}
        	});
        } else {
        	// An empty URL leaves the WebView blank and only shows this message.
        	Toast.makeText(getApplicationContext(), R.string.url_incorrecta, Toast.LENGTH_SHORT).show();
        }
    }
     
    //Get scale size of the image : When we need to set zooming
	private int getScale(WebView mAppView){
	    //Get the width of the web view
	    int screenWidth = mAppView.getRight() - mAppView.getLeft();

	    //Get the default display size of the device
	    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    // The ratio is display width over view width, times 100: a 1080-pixel display and a
	    // 540-pixel view give 200.
	    int width = display.getWidth();

	    /*
	     * Initial scale ratio
	     */
	    Double val = new Double(width)/new Double(screenWidth);
	    val = val*100d;
	    return val.intValue();
	}
   
    @Override
    public void onConfigurationChanged(Configuration nuevaconfig)
    {
    	
        super.onConfigurationChanged(nuevaconfig);
    }
 
}
