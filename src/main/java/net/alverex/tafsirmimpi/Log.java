package net.alverex.tafsirmimpi;

/**
 * Wraps android.util.Log so messages print only when BuildConfig.DEBUG is true, which it is not in
 * this release build. Arguments are still evaluated at the call site before the check, including
 * any string concatenation.
 */
public class Log {
	/**
	 * Prevent logging from executing in production.
	 */
	public static final boolean LOG = BuildConfig.DEBUG;

	/**
	 * Sends a verbose log message based on whether we are in a debug or
	 * production environment.
	 * 
	 * @see android.util.Log#v(String, String)
	 */
	public static void v(String tag, String msg) {
		// LOG is a compile-time constant, so in a release build this body never runs.
		if (LOG) {
			android.util.Log.v(tag, msg);
		}
	}

	/**
	 * Sends a debug log message based on whether we are in a debug or
	 * production environment.
	 * 
	 * @see android.util.Log#d(String, String)
	 */
	public static void d(String tag, String msg) {
		if (LOG) {
			android.util.Log.d(tag, msg);
		}
	}

	/**
	 * Sends an informative log message based on whether we are in a debug or
	 * production environment.
	 * 
	 * @see android.util.Log#i(String, String)
	 */
	public static void i(String tag, String msg) {
		if (LOG) {
			android.util.Log.i(tag, msg);
		}
	}

	/**
	 * Sends a warning log message based on whether we are in a debug or
	 * production environment.
	 * 
	 * @see android.util.Log#w(String, String)
	 */
	public static void w(String tag, String msg) {
		if (LOG) {
			android.util.Log.w(tag, msg);
		}
	}

	/**
	 * Sends an error log message based on whether we are in a debug or
	 * production environment.
	 * 
	 * @see android.util.Log#e(String, String)
	 */
	public static void e(String tag, String msg) {
		if (LOG) {
			android.util.Log.e(tag, msg);
		}
	}

}
