/*
 * Shows the about screen with a banner ad, a title of the app name plus the about label, and two
 * buttons. One button opens an app chooser to send a suggestion email with a prefilled recipient
 * and subject. The other opens a store search through a market URI. The ad loads in onCreate and
 * again in onRestart, which relies on the adView field set during onCreate.
 */
package com.valdenor.android.worldcameraviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class About extends Activity {
	Button btemail;
	Button btotraapp;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window w = getWindow();
		// The window feature has to be requested before setContentView, since Android rejects
		// feature requests once content is set; the icon is assigned later, after the title.
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.about);		

		// Intanciar publicidad
		adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		setTitle(getString(R.string.app_name) + " - " + getString(R.string.acerca));
		w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);

		btemail = (Button)findViewById(R.id.ButtonEmail);
		btotraapp = (Button)findViewById(R.id.ButtonDescargar);

		btemail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// abre selector de aplicación para envio de email
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");

				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"sugerencias@mail.example"});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + getString(R.string.sugerencias));

				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

				// Wrapping the intent in a chooser makes the user pick a mail app each time, with
				// "Email:" as the chooser title.
				About.this.startActivity(Intent.createChooser(emailIntent, "Email:"));
			}
		});
		
		btotraapp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uriUrl = Uri.parse("market://search?q=pub:ExampleDeveloper");
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		        startActivity(launchBrowser);
			}
		});

	}

	AdView adView;
	
	/**
	 * onRestart runs only when the stopped activity comes back to the front, so a fresh ad request
	 * is made on each return.
	 */
	public void onRestart(){
		adView.loadAd(new AdRequest());
		
		super.onRestart();
	}
	  
	@Override
	public void onConfigurationChanged(Configuration nuevaconfig){
		super.onConfigurationChanged(nuevaconfig);
	}
}
