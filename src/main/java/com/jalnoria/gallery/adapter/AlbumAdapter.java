/*
 * Fills a grid with one cell per album (bucket) name in the list. Each cell is sized to half the
 * screen width, labelled with the name and its photo count, and shows that album's newest photo
 * through MultiPhotoSelectActivity.imgLoader. Every getView call runs two MediaStore queries that
 * match the name against BUCKET_DISPLAY_NAME: one in photoCountByAlbum and one in getLastPhoto.
 * The context must be an Activity, because getView casts it to read the display.
 */
package com.jalnoria.gallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cymevik.gifmaker.MultiPhotoSelectActivity;
import com.cymevik.gifmaker.R;

import java.util.ArrayList;

public class AlbumAdapter extends ArrayAdapter<String> {
	/**
	 * Static, so every AlbumAdapter uses the context passed to the most recently built one.
	 */
	static Context mContext;
	ArrayList<String> list;

	public AlbumAdapter(Context context, int textViewResourceId,
			ArrayList<String> list) {
		super(context, textViewResourceId, list);
		mContext = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		// A new cell is inflated only when there is no recycled view; otherwise the Holder stored
		// in its tag saves the findViewById lookups.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.inflater_show_image, parent,
					false);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		String path = null;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(displaymetrics);

		// Raw width in pixels; on a 1080-pixel-wide screen the cell below becomes 537 wide and 540
		// tall.
		int width = display.getWidth();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				holder.ll.getLayoutParams());
		params.width = (width / 2) - 3;
		params.height = (width / 2);
		holder.ll.setLayoutParams(params);
		// The count is re-queried on every bind, including when a recycled cell is bound again.
		holder.bucketContentId.setText("" + photoCountByAlbum("" + list.get(position)));

		holder.bucketName.setText("" + list.get(position));
		// The content URI string, not a file path, is what the image loader receives as the image
		// address.
		path = getLastPhoto("" + list.get(position)).toString();

		// An empty URI shows the transparent colour; bitmaps are cached in memory and on disk,
		// downsampled by powers of two and loaded after a 100 ms delay.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();
		MultiPhotoSelectActivity.imgLoader.displayImage(path, holder.thumb, options);
		return view;
	}

	/**
	 * Looks up the DATA column for the given content URI and returns the value in the first row;
	 * it assumes the query returns a cursor with at least one row.
	 */
	protected String convertMediaUriToPath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = mContext.getContentResolver().query(uri, proj, null,
				null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	// get the count of photos in the given album
	public int photoCountByAlbum(String album) {
		try {
			// The name is bound through the placeholder rather than spliced into the SQL, so
			// quotes in album names need no escaping.
			String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
			String[] selectionArgs = { album };
			// All columns are requested and the sort order is applied, though only the row count
			// is read.
			Cursor c = mContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
					selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN
							+ " DESC");
			int count = c.getCount();
			c.close();
			// A zero count, a failed query or any exception, including a null cursor, all end in
			// returning 0.
			if (count > 0) {
				return count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public Uri getLastPhoto(String dirName) {
		final String[] columns = { MediaStore.Images.Media._ID };
		final String orderBy = MediaStore.Images.Media.DATE_TAKEN;
		String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
		String[] selectionArgs = { dirName };
		Cursor imagecursor = MediaStore.Images.Media.query(mContext.getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs,
				orderBy + " desc");
		int id_Column = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
		if (imagecursor.moveToFirst()) {
			String assetId = imagecursor.getString(id_Column);
			imagecursor.close();
			Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					assetId);
			return uri;
		}
		imagecursor.close();
		return null;
	}

	/**
	 * bucketContentId is the TextView that shows the photo count, and ll is the container whose
	 * size getView sets.
	 */
	class Holder {
		ImageView thumb;
		TextView bucketName, bucketContentId;
		LinearLayout ll;

		public Holder(View v) {
			thumb = (ImageView) v.findViewById(R.id.imgShowing);
			bucketName = (TextView) v.findViewById(R.id.txtFolderName);
			bucketContentId = (TextView) v.findViewById(R.id.txtFolderName1);
			ll = (LinearLayout) v.findViewById(R.id.rll);
		}
	}

}
