/*
 * Shows one menu level fetched from the server. The "data" extra is sent as "name" to
 * tafsirmimpi.php on a background task, and the "menu" array of the JSON reply becomes ItemBean
 * rows in a ListViewCustomAdapter. Tapping a row acts on its offset prefix: it opens another menu
 * level, a MimpiActivity, or a view intent for a URI, sms or mailto target. A banner ad and an
 * interstitial ad load on creation; after a row tap, returning to this screen may show the
 * interstitial once.
 */
package net.alverex.tafsirmimpi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuActivity extends Activity {
	private ProgressBar pb;
	ListViewCustomAdapter adapter;
	ListView lviewMenu;
	private InterstitialAd interstitialAd;
	/**
	 * isOnAdsReq becomes true once the interstitial has been shown; isBackPress becomes true after
	 * any tap on a row with a non-empty offset.
	 */
	boolean isOnAdsReq, isBackPress;
	private ItemBean bean;
	private ArrayList<ItemBean> itemList;
	TextView textViewLog;
	/**
	 * Form fields for the server request; it holds only "name", taken from the "data" extra.
	 */
	private Map<String, String> dataIWantToSend = new HashMap<String, String>();

	private void adBanner() {
		AdRequest adRequest = new AdRequest.Builder().build();
		final AdView adView = (AdView) findViewById(R.id.adView1);
		adView.loadAd(adRequest);
		// The banner view is made visible only once an ad has actually loaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});
	}

	private void adInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()

		.build();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(
				R.string.ad_unit_id_Interstitial));
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();

		// rand is 65 to 79 and falls below 70 for 5 of the 15 values, so a return after a row tap
		// shows the ad about one time in three, and only while none has been shown yet.
		int rand = (65 + new Random().nextInt(15));
		if (!isOnAdsReq) {
			if (isBackPress) {
				if (rand < 70)
					showAds();
			}
		}
	}

	private void showAds() {
		Log.d("showAds", "showAds");
		// If the interstitial has not finished loading, nothing is shown and the flag stays false,
		// so a later return can try again.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
			isOnAdsReq = true;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		// The title is the one the caller stored in SessionData.data before starting this
		// activity.
		setTitle(SessionData.data);
		pb = (ProgressBar) findViewById(R.id.progressBar2);
		adBanner();
		adInterstitial();
		// The request starts before lviewMenu is found, but its result is delivered on the main
		// thread only after onCreate returns, so setList sees the list view.
		getMenuServer();
		lviewMenu = (ListView) findViewById(R.id.listViewMenu);
		lviewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ItemBean item = (ItemBean) adapter.getItem(position);
				// A row with an empty offset does nothing and leaves isBackPress unchanged.
				if (!item.getOffset().equalsIgnoreCase("")) {
					if (item.getOffset().startsWith("list:")) {
						Bundle b = new Bundle();
						// Strips the 5-character prefix, e.g. "list:abc" passes "abc" to the next
						// menu level, which fetches its own items.
						b.putString("data", item.getOffset().substring(5));
						SessionData.data = item.getTitle();
						Intent in = new Intent(getBaseContext(),
								MenuActivity.class);
						in.putExtras(b);
						startActivity(in);
					} else if (item.getOffset().startsWith("mimpi:")) {
						Bundle b = new Bundle();
						b.putString("data", item.getOffset().substring(6));
						SessionData.data = item.getTitle();
						Intent in = new Intent(getBaseContext(),
								MimpiActivity.class);
						in.putExtras(b);
						startActivity(in);
					} else if (item.getOffset()
							.startsWith("openUri:")) {
						Intent viewUrlIntent = new Intent(Intent.ACTION_VIEW);
						// Drops the 8-character "openUri:" prefix and views the rest; sms: and
						// mailto: offsets are passed whole because their prefix is part of the
						// URI.
						viewUrlIntent.setData(Uri.parse(item.getOffset()
								.substring(8)));
						startActivity(viewUrlIntent);
					} else if (item.getOffset().startsWith("sms:")) {
						Intent intSendSms = new Intent(Intent.ACTION_VIEW);
						intSendSms.setData(Uri.parse(item.getOffset()));
						startActivity(intSendSms);
					} else if (item.getOffset()
							.startsWith("mailto:")) {
						Intent intSendEmail = new Intent(Intent.ACTION_VIEW);
						intSendEmail.setData(Uri.parse(item.getOffset()));
						startActivity(intSendEmail);
					}

					isBackPress = true;
				}
			}
		});
	}

	public void setList() {
		adapter = new ListViewCustomAdapter(MenuActivity.this, itemList);
		lviewMenu.setAdapter(adapter);
		pb.setVisibility(View.GONE);
	}

	public void getMenuServer() {
		Bundle b = getIntent().getExtras();
		final String key = b.getString("data");
		dataIWantToSend.put("name", key);
		new MenuAsyncTask()
				.execute(SessionData.server + "tafsirmimpi.php");
	}

	public void getArrayList(String jsonData) {
		itemList = new ArrayList<ItemBean>();

		// Becomes true once any item is added; a missing "menu" array, an empty one, or items that
		// all fail leave it false.
		boolean cekBug = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONArray arrayJSONArray = jsonObject.optJSONArray("menu");
			int JSONlength = arrayJSONArray.length();
			for (int i = 0; i < JSONlength; i++) {
				JSONObject data = arrayJSONArray.getJSONObject(i);
				try {
					AddObjectToList(data);
					cekBug = true;
				} catch (Exception e) {
				}

			}
		} catch (Exception e) {

		}
		if (!cekBug) {
			// The fallback is a single item whose offset starts with "openUri:", shown together
			// with a toast asking for an update.
			AddObjectToList(itemUpdate());
			Toast.makeText(getBaseContext(),
					getResources().getString(R.string.needUpdate),
					Toast.LENGTH_SHORT).show();
		}
		setList();
	}

	private JSONObject itemUpdate() {
		JSONObject object = null;
		// Parses a fixed literal; object stays null only if that parse throws.
		try {
			object = new JSONObject(
					"{\"title\":\"Update Togel Lengkap\",\"desc\":\"Update via google play store\",\"offset\":\"openUri:market://details?id=com.devsample.hasiltogel\"}");
		} catch (Exception e) {

		}

		return object;
	}

	private void AddObjectToList(JSONObject jsonObject) {
		// The image defaults to ic_launcher. The offset prefix may then set browser or sms, and an
		// explicit setimage overrides both; a uriimage makes the adapter download the picture
		// instead of using the drawable.
		bean = new ItemBean();
		bean.setDescription(jsonObject.optString("desc"));
		bean.setOffset(jsonObject.optString("offset"));
		bean.setTitle(jsonObject.optString("title"));
		bean.setImage("ic_launcher");
		try {
			if (jsonObject.optString("offset").length() > 0) {
				if (jsonObject.optString("offset")
						.startsWith("openUri:")) {
					bean.setImage("browser");
				} else if (jsonObject.optString("offset")
						.startsWith("sms:")) {
					bean.setImage("sms");
				}
			}
			if (jsonObject.optString("setimage").length() > 0) {
				try {
					bean.setImage(jsonObject.optString("setimage"));
				} catch (Exception e) {

				}
			}
			if (jsonObject.optString("uriimage").length() > 0) {
				try {
					bean.setUriImage(Uri.parse(jsonObject.optString("uriimage")));
					Log.d("uriimage",
							jsonObject.optString("uriimage"));
				} catch (Exception e) {

				}
			}
			if (jsonObject.optString("color").length() > 0) {
				bean.setColor(jsonObject.optString("color"));
			}
		} catch (Exception e) {

		}
		// The bean is added even when an optional field fails, since each of those steps is
		// wrapped in its own try.
		itemList.add(bean);
	}

	private class MenuAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Any failure in the request returns null, which onPostExecute reports as a network
			// problem.
			String str = null;
			try {
				str = XtData.postData(params[0], dataIWantToSend);
			} catch (Exception e) {
			}
			return str;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String result) {

			// On null, no adapter is set and the progress bar stays visible.
			if (result != null) {
				getArrayList(result);
			} else {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.networkProblem),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
