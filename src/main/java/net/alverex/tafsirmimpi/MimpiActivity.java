/*
 * Shows a menu list for the key passed in the "data" extra, downloading it again only when the
 * server's stamp is newer than the saved one. checkUpdate reads the saved stamp and posts to
 * last-modified.php. The task's reply then either starts getMenuServer, which fetches menu.php, or
 * loads the saved JSON. Both paths end in getArrayList, which builds the beans and calls setList.
 * The getUpdate flag tells the one task class which reply it is handling, so the stamp request
 * must finish before the menu request starts. Tapping an item acts on the prefix of its offset.
 */
package net.alverex.tafsirmimpi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MimpiActivity extends Activity {
	ListView lviewMenu;
	ListViewCustomAdapter adapter;
	private String mimpi; //serverside String menu 
	private ProgressBar pb;
	private ArrayList<ItemBean> itemList;
	private ItemBean bean;
	private Map<String, String> dataIWantToSend = new HashMap<String, String>(); //post data
	
	/**
	 * True while the stamp reply is awaited; getMenuServer clears it so the next reply is read as
	 * menu JSON and saved.
	 */
	private boolean getUpdate = true;
	/**
	 * The saved stamp, or 0 when no stamp file exists or it is not a number, so any positive
	 * server stamp forces a download.
	 */
	int lastUpdate = 0;
	EditText edtSearch;
	
	//iklan
	private void adBanner(){
		AdRequest adRequest = new AdRequest.Builder().build();
		final AdView adView = (AdView) findViewById(R.id.adView1);
	    adView.loadAd(adRequest);
	     
	    adView.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
	            adView.setVisibility(View.VISIBLE);
	        }
	    });	
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mimpi);
		setTitle(SessionData.data);		
		
		adBanner();
		
		pb = (ProgressBar) findViewById(R.id.progressBar2);
		
		//search
		edtSearch = (EditText)findViewById(R.id.editTextSearch);
		edtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The adapter is null until setList runs, so typing before the list loads throws
				// here and the exception is ignored.
				try{
					// A count below before means characters were removed, so the adapter data is
					// reset before filtering again.
					if(count < before)
					{
				    	// We're deleting char so we need to reset the adapter data
						adapter.resetData();
				    }
					
					adapter.getFilter().filter(s.toString());
				}catch(Exception e){}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// lviewMenu is assigned below this call, which is fine because the task's onPostExecute,
		// and so setList, runs on the main thread only after onCreate returns.
		checkUpdate();
		
		lviewMenu = (ListView) findViewById(R.id.listViewMenu);
		lviewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				final ItemBean bean = (ItemBean)adapter.getItem(pos);
				// substring drops the prefix, for example "list:abc" gives "abc" (5 characters)
				// and "mimpi:" is 6 characters; sms and mailto offsets are passed whole as the
				// URI.
				if (!bean.getOffset().equalsIgnoreCase("")){ //offset tidak kosong 
					if (bean.getOffset().startsWith("list:")){ 
						Bundle bundle = new Bundle();
						bundle.putString("data", bean.getOffset().substring(5));
						// Read by the next screen as its title in onCreate.
						SessionData.data=bean.getTitle();
						Intent intent = new Intent(getBaseContext(), MenuActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);		
					}
					else if (bean.getOffset().startsWith("mimpi:")){ 
						Bundle bundle = new Bundle();
						bundle.putString("data", bean.getOffset().substring(6));
						SessionData.data=bean.getTitle();
						Intent intent = new Intent(getBaseContext(), MimpiActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);		
					}
					else if (bean.getOffset().startsWith("openUri:")){ 
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(bean.getOffset().substring(8)));
						startActivity(intent);
					}
					else if (bean.getOffset().startsWith("sms:")){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(bean.getOffset()));
						startActivity(intent);
					}
					else if (bean.getOffset().startsWith("mailto:")){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(bean.getOffset()));
						startActivity(intent);
					}
				}
			}
		});
	}
	/*--------------------------data list---------------------------------------*/
	public void setList(){
		adapter = new ListViewCustomAdapter(this, itemList);
		lviewMenu.setAdapter(adapter);
		pb.setVisibility(View.GONE); //pb hilang
	}
	
	/*--------------------cek updatean--------------------------------*/
	public void checkUpdate()
	{
		// The key names both cache files and is posted as "name"; the extras must exist or this
		// throws.
		mimpi = getIntent().getExtras().getString("data");
		try{
			// readFromFile appends ".txt" again, so for key "abc" the stamp lives in
			// "abc-last.txt.txt"; writes add the same suffix, so reads and writes match.
			lastUpdate = Integer.parseInt(readFromFile(mimpi+"-last.txt", getBaseContext()));
		}catch (Exception e){
			lastUpdate=0;
		}
		//server check tanggal terakhir
		dataIWantToSend.put("name", mimpi);
		// The reply comes back to onPostExecute with getUpdate still true.
		new mimpiAsyncTask().execute(SessionData.server+"last-modified.php"); //asyntask response
	}

	public void getMenuServer()
	{
		getUpdate = false;
		String getMimpi = getIntent().getExtras().getString("data");
		dataIWantToSend.put("name", getMimpi);
		new mimpiAsyncTask().execute(SessionData.server+"menu.php"); //asyntask response
	}
	/*------ambil data---------*/
	public void getArrayList(String jsonData){
		// A new list on every call, so a parse failure midway still shows the items added before
		// it.
		itemList = new ArrayList<ItemBean>();
		try {
			JSONObject obj = new JSONObject(jsonData);
			JSONArray jsonArray = obj.optJSONArray("menu"); //tag menu of serverside
            int jml =jsonArray.length();
            for(int i=0;i<jml;i++){
                JSONObject jObject = jsonArray.getJSONObject(i);
                String title =jObject.optString("title");
                String desc =jObject.optString("desc");
                String offset =jObject.optString("offset");
                String setImage =jObject.optString("setimage");
                if(setImage.length()<1)
                	setImage = null;
 		       try {
		    	   AddObjectToList(offset, title, desc,setImage); //data string
    		   } catch (Exception e) {	}
            }
		} catch (Exception e) { 
			//parsing gagal
		}
		setList();
	}	
	//string to bean
	public void AddObjectToList(String offset,String title,String desc,String image) { 
		// Only a local is needed; the bean field is overwritten on every call.
		bean = new ItemBean();
		bean.setDescription(desc);
		bean.setOffset(offset);
		bean.setTitle(title);
		bean.setImage("ic_launcher"); //image from server is not used
		itemList.add(bean);
	}

	//file system
	private void writeToFile(String filename, String data, Context context) {
	    try {
	        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(filename+".txt", Context.MODE_PRIVATE));
	        outputStreamWriter.write(data);
	        outputStreamWriter.close();
	    }
	    catch (IOException e) {
	    }
	}
	
	private String readFromFile(String filename, Context context) {	     
	    String ret = "";
	    try {
	        // A missing file throws FileNotFoundException, an IOException, so the method returns
	        // "". Lines are joined without separators.
	        InputStream inputStream = context.openFileInput(filename+".txt");	         
	        if ( inputStream != null ) {
	            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	            String receiveString = "";
	            StringBuilder stringBuilder = new StringBuilder();	             
	            while ( (receiveString = bufferedReader.readLine()) != null ) {
	                stringBuilder.append(receiveString);
	            }	            
	            inputStream.close();
	            ret = stringBuilder.toString();
	        }
	    }
	    catch (IOException e) {
	    }
	    return ret;
	}	
	
	private class mimpiAsyncTask extends AsyncTask<String, Integer, String>{
		@Override
		//response
		protected String doInBackground(String... urls) {
			String output = null;
			try {
				output = XtData.postData(urls[0], dataIWantToSend);
				// For example a reply of " 42\n" becomes "42", while "abc" throws and yields null.
				if (getUpdate) //a stamp that is no integer counts as a failed request
					output = Integer.toString(Integer.parseInt(output.trim()));
			} catch (Exception e) { output = null; }
			return output;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) { }

		@Override
		protected void onPostExecute(String result) {
			if (result != null){
				if (getUpdate){
					// For example, with a saved stamp of 0 and a reply of "42", the menu is
					// downloaded; with 42 saved and "42" returned, the saved JSON is loaded
					// instead.
					if (lastUpdate < Integer.parseInt(result))
					{
						lastUpdate = Integer.parseInt(result);
						getMenuServer();
					}
					else{
						String read= readFromFile(mimpi+".txt", getBaseContext());
						getArrayList(read);
					}
				}
				else{
					try{
						// Throws for a body that is not JSON or has no "menu" array, which skips
						// both writes. The stamp is written after the menu, so a failed menu write
						// never marks that version as current.
						new JSONObject(result).getJSONArray("menu"); //only a body with a menu array is saved
						writeToFile(mimpi+".txt",result, getBaseContext());
						writeToFile(mimpi+"-last.txt",Integer.toString(lastUpdate), getBaseContext());			
					}catch (Exception e){}
					// Called even when the body was rejected, which shows an empty list.
					getArrayList(result);
				}
			}
			else{
				Toast.makeText(getBaseContext(), getResources().getString(R.string.networkProblem), Toast.LENGTH_SHORT).show();		
				String read= readFromFile(mimpi+".txt", getBaseContext()); //the saved list, if any
				// With nothing saved, setList is never called and the progress bar stays shown.
				if (read.length() > 0)
					getArrayList(read);
			}
		}
    }
	/*-----------------------END OF----------------------*/
	
}
