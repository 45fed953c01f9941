/*
 * Sends one form-encoded POST per call and reads the whole reply as UTF-8 text, keeping no state
 * between calls. Each call blocks until the reply ends, so it must not run on Android's main
 * thread, which refuses network access.
 */
package net.alverex.tafsirmimpi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Talks to the server over HTTP.
 */
public class XtData {

	/**
	 * POSTs data as form fields to url and returns the reply body. A connection failure or an
	 * HTTP error status throws.
	 */
	public static String postData(String url, Map<String, String> data)
			throws IOException {
		// Each key and value is URL-encoded as UTF-8 and joined with = and &, e.g. name "a b"
		// gives name=a+b; an empty map sends an empty body.
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> field : data.entrySet()) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// For an HTTP status of 400 or more getInputStream throws an IOException, which is how
			// an error status reaches the caller.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
				body.write(buffer, 0, read);
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs both after the body is read and when any step throws, so the connection is
			// released either way.
			connection.disconnect();
		}
	}
}
