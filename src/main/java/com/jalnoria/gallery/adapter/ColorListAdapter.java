/*
 * Builds one swatch per colour int in dialogColors. Each swatch is a padded RelativeLayout holding
 * a circle drawable tinted with that colour, with an empty centred ImageView stacked on top.
 * getView never reuses the view it is passed, so every call builds a new cell.
 */
package com.jalnoria.gallery.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoria.gallery.constants.Utils;
import com.cymevik.gifmaker.R;

public class ColorListAdapter extends BaseAdapter {
	Context mContext = null;
	int id;
	int[] dialogColors;
	int colorSize;

	public ColorListAdapter(Context mContext, int[] dialogColors, int id) {
		this.mContext = mContext;
		this.dialogColors = dialogColors;
		this.id = id;
		colorSize = Utils.DpToPx(mContext, 50);
	}

	@Override
	public int getCount() {
		return dialogColors.length;
	}

	@Override
	public Object getItem(int position) {
		return dialogColors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		RelativeLayout rl = new RelativeLayout(mContext);
		rl.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rl.setPadding(10, 10, 10, 10);
		final ImageView colorView = new ImageView(mContext);
		final ImageView im_thumb = new ImageView(mContext);
		// The drawable is mutate()d before setColor, so each cell keeps its own colour.
		GradientDrawable gradientDrawable = (GradientDrawable) mContext
				.getResources().getDrawable(R.drawable.circle_shape).mutate();
		// getItem boxes the int as an Integer, so it is unboxed here before the drawable is
		// tinted.
		gradientDrawable.setColor(((Integer) getItem(position)).intValue());

		// setBackground exists only from API 16, so older devices use the older
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			colorView.setBackground(gradientDrawable);
		else
			colorView.setBackgroundDrawable(gradientDrawable);
		// These 70 by 70 sizes are raw pixels, so the swatch looks smaller on denser screens,
		// unlike colorSize, which is converted from dp.
		colorView.setLayoutParams(new RelativeLayout.LayoutParams(70, 70));
		im_thumb.setScaleType(ImageView.ScaleType.CENTER);
		im_thumb.setLayoutParams(new RelativeLayout.LayoutParams(70, 70));
		// Children are drawn in the order they are added, so im_thumb sits above the colour
		// circle.
		rl.addView(colorView);
		rl.addView(im_thumb);
		return rl;
	}

}
