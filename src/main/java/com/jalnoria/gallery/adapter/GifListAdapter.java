/*
 * Shows a thumbnail for each file path in gifPaths, inflating font_list_item anew for every row.
 * The file is decoded on whichever thread calls getView, which for a list is the UI thread.
 * Decoding takes two passes so that a reduced sample size based on gif_view_size applies.
 */
package com.jalnoria.gallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cymevik.gifmaker.BitmapUtils;
import com.cymevik.gifmaker.R;

import java.util.ArrayList;

/**
 * Shows a thumbnail decoded from each file path in gifPaths.
 */
public class GifListAdapter extends BaseAdapter {
	Context mContext = null;
	int id, colorSize;
	Typeface typeface;
	ArrayList<String> gifPaths;
	private LayoutInflater infalter;

	public GifListAdapter(Context mContext, ArrayList<String> gifPaths) {
		this.mContext = mContext;
		this.gifPaths = gifPaths;
		infalter = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return gifPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return gifPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		ViewHolder holder;
		// convertView is ignored, so each call inflates and decodes from scratch.
		rowView = infalter.inflate(R.layout.font_list_item, null);

		holder = new ViewHolder();
		holder.iv_normalgif = (ImageView) (rowView
				.findViewById(R.id.iv_normalgif));
		holder.selected = (ImageView) (rowView.findViewById(R.id.selected));
		holder.fontitem = (FrameLayout) (rowView
				.findViewById(R.id.font_item_view));

		rowView.setTag(holder);
		holder = (ViewHolder) rowView.getTag();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// ARGB_8888 uses 4 bytes per pixel, so a decoded 200 by 200 thumbnail takes 160,000 bytes.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = null;

		// The bounds are read first, so the file is decoded at a sample size that fits the row
		// rather than at full resolution; decodeFile returns null for an unreadable path, leaving
		// the image empty.
		int viewSize = (int) mContext.getResources().getDimension(R.dimen.gif_view_size);
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(gifPaths.get(position), options);
		// The decoder shrinks each side by this factor, so a sample size of 4 turns a 1600 by 1200
		// image into 400 by 300.
		options.inSampleSize = BitmapUtils.calculateInSampleSize(options, viewSize, viewSize);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(gifPaths.get(position), options);

		// A null bitmap leaves the ImageView with no image.
		holder.iv_normalgif.setImageBitmap(bitmap);
		return (rowView);
	}

	private class ViewHolder {
		ImageView iv_normalgif;
		ImageView selected;
		FrameLayout fontitem;

	}
}
