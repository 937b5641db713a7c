package com.google.ads;

/**
 * Sustituto de la petición de anuncio del servicio de anuncios: no lleva datos.
 */
public class AdRequest {

	public AdRequest() {
	}
}
