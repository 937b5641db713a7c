package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Sustituto del AdView del servicio de anuncios, que aquí no se puede tener: una vista vacía que
 * los layouts declaran; loadAd no pide ni muestra ningún anuncio.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest peticion) {
	}

	/** Sin anuncio la vista no ocupa sitio. */
	@Override
	protected void onMeasure(int anchura, int altura) {
		setMeasuredDimension(0, 0);
	}
}
