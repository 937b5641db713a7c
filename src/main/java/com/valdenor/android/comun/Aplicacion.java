/*
 * Asks Android's package manager for the version name of the package that owns a given class, and
 * checks whether the mobile or Wi-Fi network is connected or connecting. Neither method keeps
 * state between calls.
 */
package com.valdenor.android.comun;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Aplicacion 
 {
	////////////////////////////////////////////////////////////////////	
	//PARA OBTENER LA VERSION DE LA APLICACION DESDE LA APLICACION///////
	public static String getVersionName(Context cntxt, Class<?> cls)
	{		    
	    String ret = null;
	    try {
	        ComponentName comp = new ComponentName(cntxt, cls);
	        // The package name comes from a component built from cls; flags 0 request only the
	        // basic package info, which still includes versionName.
	        PackageInfo pinfo = cntxt.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
	        return pinfo.versionName;
	    } catch (android.content.pm.PackageManager.NameNotFoundException e) {
	    }
	    // Reached only when the package is not found, so the caller gets null.
	    return ret;
	}	
	//Metodo que nos indica si tenemos algun tipo de Conexion a Internet.  
    public final boolean hayInternet(Context argumentContext){
        try{
        	boolean resultado = false; 
            ConnectivityManager conectividad = (ConnectivityManager)argumentContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Either network connecting or connected gives true; for example mobile
                // DISCONNECTED with Wi-Fi CONNECTED still returns true.
                if (conectividad.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || 
                		conectividad.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING || 
                		conectividad.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
                		conectividad.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) 
                {
                	resultado = true;
                }
                else if (conectividad.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED || 
                		conectividad.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) 
                {                	
                	resultado = false;
                }
                conectividad = null;
                return resultado;
            }
        catch (Exception exc){
            // Any exception, such as a null network info for one of the two types, is reported as
            // having a connection.
            return true;
            }
        }
 }
