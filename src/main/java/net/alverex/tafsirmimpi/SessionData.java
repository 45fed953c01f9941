/*
 * Holds app-wide static state: the server base URL that the request paths are appended to, and the
 * title for the next screen.
 */
package net.alverex.tafsirmimpi;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class SessionData {
	public static Map<String, Bitmap> gambar = new HashMap<String, Bitmap>();
	
	public static String server= "http://tafsir-server.example/"; //gan server gan

	public static String data; //get from activity (put title)

}
