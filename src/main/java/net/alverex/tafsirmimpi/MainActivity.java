/*
 * Stores the app name as the shared title, then opens the menu for key main. It finishes itself so
 * that Back leaves the app rather than returning to this empty screen.
 */
package net.alverex.tafsirmimpi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the root menu "main", titled with the app's name.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SessionData.data = getString(R.string.app_name);
		Intent in = new Intent(getBaseContext(), MenuActivity.class);
		in.putExtra("data", "main");
		startActivity(in);
		finish();
	}
}
