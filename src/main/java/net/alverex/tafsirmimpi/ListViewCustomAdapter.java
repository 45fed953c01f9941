/*
 * Binds ItemBean rows to a list, each row showing a picture, a title, a description and a
 * background colour. A picture comes either from a drawable named by the bean or from a remote
 * URI, served from the shared SessionData.gambar cache or fetched by a background task that fills
 * the cache. Rows are recycled through a ViewHolder kept in the view tag, and the image view's own
 * tag records which image the row currently wants. A text filter replaces the shown list with
 * matches from the original list, and resetData puts the original back.
 */
package net.alverex.tafsirmimpi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class ListViewCustomAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	/**
	 * The list currently shown; it starts as the same object as origItemList and is swapped by the
	 * filter or by resetData.
	 */
	ArrayList<ItemBean> itemList;
	ArrayList<ItemBean> origItemList;

	/**
	 * Holds a row's child views so a recycled row skips the findViewById lookups.
	 */
	public static class ViewHolder {
		ImageView imgViewLogo;
		TextView txtViewTitle;
		TextView txtViewDescription;
		RelativeLayout itemsLayout;
	}

	public ListViewCustomAdapter(Context context,
			ArrayList<ItemBean> itemArrayList) {
		this.context = context;
		itemList = itemArrayList;
		origItemList = itemArrayList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	/**
	 * Each channel is 128 to 254, because Math.random() * 127 stays below 127, giving a light
	 * colour; a new one is picked on every bind.
	 */
	private int rainbow() {
		return Color.rgb((int) (Math.random() * 127 + 128),
				(int) (Math.random() * 127 + 128),
				(int) (Math.random() * 127 + 128));
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.items, null);
			holder.imgViewLogo = (ImageView) view
					.findViewById(R.id.imgViewLogo);
			holder.txtViewTitle = (TextView) view
					.findViewById(R.id.txtViewTitle);
			holder.txtViewDescription = (TextView) view
					.findViewById(R.id.txtViewDescription);
			holder.itemsLayout = (RelativeLayout) view
					.findViewById(R.id.relativeLayoutItems);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		ItemBean bean = itemList.get(position);
		// A download started for the item that this row showed before must not set its image.
		holder.imgViewLogo.setTag(null);
		if (bean.getUriImage() == null) {
			// Looks up a drawable by the bean's lower-cased image name, e.g. "SMS" resolves
			// package:drawable/sms.
			int resId = context.getResources().getIdentifier(
					context.getPackageName() + ":drawable/"
							+ bean.getImage().toLowerCase(Locale.getDefault()),
					null, null);
			holder.imgViewLogo.setImageResource(resId);
		} else {
			try {

				final String image = getFileName(bean.getUriImage());
				// Marks the view with the name it now wants, so a download that finishes late can
				// check against it.
				holder.imgViewLogo.setTag(image);
				if (SessionData.gambar.get(image) != null) {
					holder.imgViewLogo.setImageBitmap(SessionData.gambar
							.get(image));
					Log.d("cache", image);
				} else {
					new DownloadImageTask(holder.imgViewLogo, image)
							.execute(bean.getUriImage().toString());
				}
			} catch (Exception e) {

			}
		}

		holder.txtViewTitle.setText(bean.getTitle());
		holder.txtViewDescription.setText(bean.getDescription());

		if (bean.getColor() == null) {
			holder.itemsLayout.setBackgroundColor(rainbow());
		} else {
			// A stored colour must be a decimal int in ARGB form, e.g. "-65536" is opaque red; a
			// non-numeric value makes parseInt throw.
			holder.itemsLayout.setBackgroundColor(Integer.parseInt(bean
					.getColor()));
		}

		return view;
	}

	public void resetData() {
		itemList = origItemList;
	}

	public Filter getFilter() {
		if (itemFilter == null)
			itemFilter = new BeanFilter();

		return itemFilter;
	}

	private Filter itemFilter;

	private class BeanFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			ArrayList<ItemBean> tempList = new ArrayList<ItemBean>();
			filterResults.values = tempList;
			// an item matches when its description or title contains the
			// constraint, ignoring case
			if (constraint != null && constraint.length() != 0) {

				for (ItemBean item : origItemList) {
					if (item.getDescription()
							.toUpperCase(Locale.getDefault())
							.contains(
									constraint.toString().toUpperCase(
											Locale.getDefault()))) {
						tempList.add(item);
					} else if (item.getTitle()
							.toUpperCase(Locale.getDefault())
							.contains(
									constraint.toString().toUpperCase(
											Locale.getDefault()))) {
						tempList.add(item);
					}
				}
				filterResults.values = tempList;
				filterResults.count = tempList.size();

			} else {
				// A null or empty constraint shows the original list again.
				filterResults.values = origItemList;
				filterResults.count = origItemList.size();
			}

			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Runs on the main thread; both branches end with the filtered list installed and the
			// view refreshed.
			itemList = (ArrayList<ItemBean>) results.values;

			if (results.count == 0)
				notifyDataSetChanged();
			else {
				itemList = (ArrayList<ItemBean>) results.values;
				notifyDataSetChanged();
			}
		}

	}

	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		String imageName;

		public DownloadImageTask(ImageView bmImage, String imageName) {
			this.bmImage = bmImage;
			this.imageName = imageName;
		}

		protected Bitmap doInBackground(String... urls) {
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(urls[0]).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
				Log.d("download", imageName);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			// Sets the bitmap only if the view still wants this image, since a recycled row may
			// have been rebound meanwhile; the cache receives the result either way.
			if (imageName.equals(bmImage.getTag()))
				bmImage.setImageBitmap(result);
			SessionData.gambar.put(imageName, result);
		}
	}

	/**
	 * Takes the last path segment of the URI string, e.g. ".../img/a.jpg" gives "a.jpg", which
	 * serves as both the cache key and the view tag.
	 */
	private String getFileName(Uri uri) {
		return new File(uri + "").getName();
	}
}
