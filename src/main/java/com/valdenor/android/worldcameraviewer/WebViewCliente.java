package com.valdenor.android.worldcameraviewer;

import android.webkit.WebViewClient;

/**
 * Cliente del WebView de la cámara: las páginas se cargan dentro del mismo WebView
 */
public class WebViewCliente extends WebViewClient {
}
