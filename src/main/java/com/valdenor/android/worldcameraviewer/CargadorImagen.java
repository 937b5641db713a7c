package com.valdenor.android.worldcameraviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/*
 * Clase para descargar las imagenes de manera SECUENCIAL en un thread diferente al UI thread.
 */
public class CargadorImagen {
    /**
     * Keyed by URL; it grows until clearCache.
     */
    private Map<String, Bitmap> cache=Collections.synchronizedMap(new HashMap<String, Bitmap>());
    final int imgdefecto=R.color.transparente;
    private File cacheDir;
    private boolean decodificar;
    private boolean defecto=true;
    
    PhotosQueue photosQueue=new PhotosQueue();
    PhotosLoader photoLoaderThread=new PhotosLoader();
    
    AnimationDrawable yourAnimation;
    
    public CargadorImagen(Context context){
        // El thread de baja prioridad
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
        // Busca directorio para almacenar los archivos de cache
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            cacheDir = new File(android.os.Environment.getExternalStorageDirectory(),"WorldCamera");
        else
            cacheDir = new File(context.getCacheDir(),"WorldCamera");
        // External storage when mounted, otherwise the app's internal cache directory.
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }
    
    /*
     * Muestra la imagen de la URL desde la cache si ya está cargada;
     * si no, la encola para descargarla y muestra la animación de carga.
     */
    public void MuestraImagen(String url, Activity activity, ImageView imageView, int tag, boolean bdecodificar, int igiro, boolean bdefecto) {
    	// These are instance fields, overwritten on each call. decodeFile and BitmapDisplayer use
    	// whatever values the latest call set, not the ones given with each request.
    	decodificar = bdecodificar;
    	defecto = bdefecto;
    	try {	
	        if(cache.containsKey(url)) {
			    imageView.setImageBitmap(null);
			    imageView.setBackgroundResource(R.color.transparente);
	        	imageView.setImageBitmap(cache.get(url));
	            if (yourAnimation != null) yourAnimation.stop();
	        } else {
	            queuePhoto(url, activity, imageView, tag, igiro);
	        	if (defecto) {
	                imageView.setBackgroundResource(R.drawable.loadinganim);
	                yourAnimation = (AnimationDrawable) imageView.getBackground();        	
	        		yourAnimation.start();
				}
            }
    	} catch (Exception e) {
    	}
    }

    /**
     * Drops earlier pending requests for this view, pushes the new one and starts the loader
     * thread on first use only. A Thread can be started once, so after stopThread it is not
     * started again.
     */
    private void queuePhoto(String url, Activity activity, ImageView imageView, int tag, int igiro) {
    	try {
	        PhotoToLoad p=new PhotoToLoad(url, imageView, tag, igiro);
	        synchronized(photosQueue.photosToLoad){
		        // Abandono de fotos anteriores para la imagen
	        	photosQueue.Clean(imageView);
	            // The stack is LIFO, so the most recently requested image, usually a row just
	            // scrolled into view, loads first. notifyAll wakes the loader if it waits on the
	            // empty stack.
	            photosQueue.photosToLoad.push(p);
	            photosQueue.photosToLoad.notifyAll();
	        }

	        // Comienza el thread si aún no se ha iniciado
	        if (photoLoaderThread.getState() == Thread.State.NEW)
	            photoLoaderThread.start();
    	} catch (Exception e) {
    	}
    }

    private Bitmap getBitmap(String url) {
        // The cache file name is the decimal hashCode of the URL, possibly negative. URLs with
        // equal hashCode share one file.
        String filename=String.valueOf(url.hashCode());
        File f=new File(cacheDir, filename);
        // Se identifica si la imagen ya esta en archivo
        Bitmap b=null;
        try {
        	// A previously downloaded file is used before going to the network; decodeFile returns
        	// null when it does not exist.
        	b = decodeFile(f);
        } catch (Exception e) {
        }
        if(b != null)
            return b;
        // Si NO hay imagen la descarga
        try {
        	InputStream is=new URL(url).openStream();
            OutputStream os=new FileOutputStream(f);
            CopiarStream(is, os);
            os.close();
            is.close();
        } catch (Exception e) {
        	// A failed download or write returns null.
        	return b;
        }
        try {
        	// Decoded from the saved file, so fresh downloads and cached files get the same
        	// scaling.
        	b = decodeFile(f);
        } catch (Exception e) {
        }
        return b;
    }

    // Decodifica la imagen y cambia el escalado para ahorrar memoria.
    private Bitmap decodeFile(File f){
        Bitmap b=null;
        try {
            // Obtiene las dimensiones de la imagen
            BitmapFactory.Options o=new BitmapFactory.Options();
            // Reads only the dimensions into o, without allocating pixels.
            o.inJustDecodeBounds=true;
            FileInputStream entrada = new FileInputStream(f);
            BitmapFactory.decodeStream(entrada,null,o);
            entrada.close();
            // Busca la tasa de escalado correcto tal que potencie de 2
            final int REQUIRED_SIZE=70;
            // Halves both sides while both halves stay at least 70. Example: 640x480 gives 320x240
            // (scale 2), then 160x120 (scale 4), and stops because 120/2 = 60, so it decodes at
            // about 160x120. Images under 140 on a side keep scale 1.
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            while(true){
                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }
            // Decodificar mediante escalado
            BitmapFactory.Options o2=new BitmapFactory.Options();
            o2.inSampleSize=scale;
            entrada = new FileInputStream(f);
            if (decodificar)
            	b = BitmapFactory.decodeStream(entrada, null, o2);
            else
            	b = BitmapFactory.decodeStream(entrada);
            entrada.close();
        }catch(IOException e){
        }
        return b;
    }

    // Datos de una imagen pendiente de cargar: URL, ImageView destino, tag y giro.
    private class PhotoToLoad {
        public String url;
        public ImageView imageView;
        public int tag;
        public int giro;

        public PhotoToLoad(String u, ImageView i, int itag, int igiro){
            url=u; 
            imageView=i;
            tag = itag;
            giro = igiro;
        }
    }
    
    /*
     * Pila de imagenes pendientes de cargar.
     */
    class PhotosQueue {
        private Stack<PhotoToLoad> photosToLoad=new Stack<PhotoToLoad>();
        
        /**
         * The index advances only when nothing is removed, since removing shifts the following
         * entries down.
         */
        public void Clean(ImageView image){
        	try {
		        //recorre toda la pila
		        for(int j = 0 ;j<photosToLoad.size();){
		        	//compara la imagen
		            if(photosToLoad.get(j).imageView == image)
		                //remueve la foto
		            	photosToLoad.remove(j);
		            else ++j;
		        }
        	} catch (Exception e) {
        	}
        }
    }
    
    // Detiene el thread de descarga.
    public void stopThread(){
    	try {
    		photoLoaderThread.interrupt();
    	} catch (Exception e) {
    	}
    }

    // Limpia el cache de las imagenes.
    public void clearCache(){
    	try {
    		// Limpia el cache de memoria
    		cache.clear();
            // Limpia el cache de archivo
    		File[] files=cacheDir.listFiles();
        	// Elimina los archivos del cache
        	for(File f:files) {
                f.delete();
    		}
    	} catch (Exception e) {
    	}
    }

    /*
     * Thread para la descarga de las imagenes en segundo plano;
     * la asignación a los ImageView se hace en el thread del UI.
     */
    class PhotosLoader extends Thread {
        public void run() {
            try {
                while(true) {
                    // Duerme el thread y espera para acciones sobre las colas.
                    synchronized(photosQueue.photosToLoad){
                        // Sleeps only while the stack is empty; the check and the wait hold the
                        // stack's lock, so a push between them cannot be missed.
                        if(photosQueue.photosToLoad.size() == 0) {
                            photosQueue.photosToLoad.wait();
                        }
                    }
                    // Carga la última imagen
                    if(photosQueue.photosToLoad.size() != 0){
                        PhotoToLoad photoToLoad;
                        synchronized(photosQueue.photosToLoad){
                            photoToLoad = photosQueue.photosToLoad.pop();
                        }
                        Bitmap bmp=getBitmap(photoToLoad.url);
                        // Hay que rotar la imagen
                        if (photoToLoad.giro > 0) {
                        	// Si se tiene éxito en el giro, se asignan los bytes del bmp luego del giro.
                            Bitmap bmprotado = rotar(bmp,photoToLoad.giro);
                            if (bmprotado != null) 	bmp = bmprotado;
                        }
                        // Cached under its URL so a later MuestraImagen for it skips the download.
                        // Una descarga fallida no se guarda, así que otro MuestraImagen la reintenta.
                        if (bmp != null) cache.put(photoToLoad.url, bmp);
                        Object tag=photoToLoad.imageView.getTag();
                        // Revisar si la imagen es la adecuada
                        if(tag!=null && ((Integer) tag).intValue() == photoToLoad.tag){
                            // Views may only be changed on the UI thread, and the ImageView's
                            // context must be an Activity.
                            BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad.imageView);
                            // Se obtiene el activity
                            Activity actividad = (Activity)photoToLoad.imageView.getContext();
                            // Se obtiene el thread UI con el contexto del activity
                            actividad.runOnUiThread(bd);
                        }
                    }
                    // Thread.interrupted also clears the flag. An interrupt during wait ends the
                    // loop through InterruptedException.
                    if(Thread.interrupted())
                        break;
                }
            } catch (InterruptedException e) {}
        }
    }

    // Pasa el bitmap generado a ImageView para la imagen adecuada
    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        ImageView imageView;
        public BitmapDisplayer(Bitmap b, ImageView i){bitmap=b;imageView=i;}
        public void run() {
        	try {
	        	// Cambiar la imagen
	        	if (bitmap != null) {
				    // Clearing the image and setting a transparent background removes the loading
				    // animation.
				    imageView.setImageBitmap(null);
				    imageView.setBackgroundResource(R.color.transparente);
	        		imageView.setImageBitmap(bitmap);
	            } else if (defecto) {
	            	// Sin imagen, se muestra la animación de carga
	                imageView.setBackgroundResource(R.drawable.loadinganim);
	                yourAnimation = (AnimationDrawable) imageView.getBackground();        	
	        		yourAnimation.start();
	            }
        	} catch (Exception e) {
        	}
        }
    }
    
    // Copia el contenido de un stream en otro
    public static void CopiarStream(InputStream is, OutputStream os) {
        try {
        	final int buffer_size=1024;
            byte[] bytes=new byte[buffer_size];
            while(true){
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception e) {
        }
    }


    public Bitmap rotar(Bitmap bmp,int giro) {
    	Bitmap bitmp = null;
    	try {
	    	int w = bmp.getWidth();
	    	int h = bmp.getHeight();
	    	
	    	Matrix mtx = new Matrix();
	    	// Only positive angles rotate; otherwise null is returned and the caller keeps the
	    	// unrotated bitmap.
	    	if (giro > 0) {
	    		mtx.postRotate(giro);
		        bitmp = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
	    	}
    	} catch (Exception e) {
    	}
    	
        return(bitmp);
    }
}
