/*
 * Supplies grid cells that each show one string from emojis in an EmojiTextView. A row is inflated
 * from emojilistitem on every call, and the convertView argument is never reused. Each cell's
 * frame is made square at a sixth of the screen width and centred in its parent. Text is read
 * directly from the array by position.
 */
package com.jalnoria.gallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalnoria.gallery.constants.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cymevik.gifmaker.EmojiTextView;
import com.cymevik.gifmaker.R;

/**
 * Shows each string in emojis as an emoji text cell; the image loader passed in is stored
 * but not used in getView.
 */
public class EmojiListAdapter extends BaseAdapter {
	Context mContext = null;
	int id, colorSize;
	Typeface typeface;
	String[] emojis;
	ImageLoader imageLoader;
	/**
	 * Fetched once in the constructor and reused for every row.
	 */
	private LayoutInflater infalter;

	public EmojiListAdapter(Context mContext, String[] emojis,
			ImageLoader imageLoader) {
		this.mContext = mContext;
		this.emojis = emojis;
		this.imageLoader = imageLoader;
		infalter = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return emojis.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the array length rather than the item, so callers must index emojis
		// themselves.
		return emojis.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		ViewHolder holder;
		// Inflating with a null parent means the root's XML layout params are not applied, and a
		// new row is built for every position.
		rowView = infalter.inflate(R.layout.emojilistitem, null);

		holder = new ViewHolder();
		holder.selected = (EmojiTextView) (rowView.findViewById(R.id.selected));
		holder.fontitem = (FrameLayout) (rowView
				.findViewById(R.id.font_item_view));

		// The tag is set and then read back, so holder still refers to the same object.
		rowView.setTag(holder);
		holder = (ViewHolder) rowView.getTag();
		DisplayImageOptions displayImageOptionsGrid = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.trans)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		// If Utils.getScreenWidth() returns 1080, the frame is 180 by 180.
		RelativeLayout.LayoutParams arlp = new RelativeLayout.LayoutParams(
				Utils.getScreenWidth() / 6, Utils.getScreenWidth() / 6);
		// These params take effect only while font_item_view's parent in emojilistitem is a
		// RelativeLayout.
		arlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.fontitem.setLayoutParams(arlp);

		// position runs from 0 to emojis.length - 1, matching getCount.
		holder.selected.setText(emojis[position]);
		return (rowView);
	}

	private class ViewHolder {
		EmojiTextView selected;
		FrameLayout fontitem;

	}
}
