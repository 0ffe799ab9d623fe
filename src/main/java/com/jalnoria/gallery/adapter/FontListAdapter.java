/*
 * Lists font names and draws each name in its own typeface, so each row previews its font. Rows
 * are inflated from fontlistitem on every call, without reuse. For positions after the first, the
 * typeface is loaded from the asset path at the same index in Utils.fontFromAsset.
 */
package com.jalnoria.gallery.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoria.gallery.constants.Utils;
import com.cymevik.gifmaker.R;

import java.util.ArrayList;

public class FontListAdapter extends BaseAdapter {
	Context mContext = null;
	int id, colorSize;
	Typeface typeface;
	ArrayList<String> fontNames;
	/**
	 * Fetched once in the constructor and reused for every row.
	 */
	private LayoutInflater infalter;

	public FontListAdapter(Context mContext, ArrayList<String> fontNames) {
		this.mContext = mContext;
		this.fontNames = fontNames;
		infalter = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return fontNames.size();
	}

	@Override
	public Object getItem(int position) {
		return fontNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		ViewHolder holder;
		// A null parent and no reuse of convertView mean every call builds a new row.
		rowView = infalter.inflate(R.layout.fontlistitem, null);

		holder = new ViewHolder();
		holder.text = (TextView) (rowView.findViewById(R.id.Text));
		holder.selected = (ImageView) (rowView.findViewById(R.id.selected));
		holder.fontitem = (FrameLayout) (rowView
				.findViewById(R.id.font_item_view));

		rowView.setTag(holder);
		holder = (ViewHolder) rowView.getTag();
		holder.text.setText(fontNames.get(position));
		// Position 0 uses the system default font, so Utils.fontFromAsset is indexed only from 1;
		// it must stay aligned with fontNames and be at least as long.
		if (position == 0) {
			holder.text.setTypeface(Typeface.DEFAULT);
		} else {
			// The asset is loaded again each time a row is built, and the typeface field keeps
			// only the last one loaded; createFromAsset fails with a runtime exception if the
			// asset path does not exist.
			typeface = Typeface.createFromAsset(mContext.getAssets(),
					Utils.fontFromAsset[position]);
			holder.text.setTypeface(typeface);
		}

		return (rowView);
	}

	private class ViewHolder {
		TextView text;
		ImageView selected;
		FrameLayout fontitem;

	}
}
