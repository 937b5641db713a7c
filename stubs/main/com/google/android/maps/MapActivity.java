package com.google.android.maps;

import android.app.Activity;

/**
 * Sustituto de la MapActivity del complemento de mapas, que no se sirve: una Activity normal que
 * exige isRouteDisplayed.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
