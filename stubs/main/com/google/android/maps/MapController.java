package com.google.android.maps;

/**
 * Sustituto del MapController del complemento de mapas: solo se usa como tipo de un campo.
 */
public class MapController {
}
