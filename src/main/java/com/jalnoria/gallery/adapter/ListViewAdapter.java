/*
 * Shows a grid of photos from AllListFile items, each cell a third of the screen wide, and lets a
 * tap toggle a photo into or out of MyCollageActivity.pathArray. Thumbnails load through
 * GridList.imgLoader from each item's content path, but the original file path is what gets added
 * to or removed from the selection. pathArray stays in step with the items' selector flags only as
 * long as these taps are the only thing changing either.
 */
package com.jalnoria.gallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnoria.gallery.constants.AllListFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cymevik.gifmaker.GridList;
import com.cymevik.gifmaker.MyCollageActivity;
import com.cymevik.gifmaker.R;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {   
    Context mContext;
    /**
     * Held by reference, so changes the caller makes to the list show up once the view is
     * refreshed.
     */
    private List<AllListFile> photoList = null;
    
    public ListViewAdapter(Context context,
            List<AllListFile> photoList) {
        mContext = context;
        this.photoList = photoList;
        
    }
    public class ViewHolder {
    	
        ImageView img_thumbnail,thumbSelector;
        RelativeLayout ll;

    }
 

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoList.get(position);
    }

      @Override
    public long getItemId(int position) {
        return position;
    }
     
    

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Cells are inflated only when no recycled view is passed in; the holder kept in the tag
        // avoids repeated lookups.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_video_convert, parent, false);
            holder.img_thumbnail = (ImageView) view
                    .findViewById(R.id.img_thumbnail);
            holder.thumbSelector = (ImageView) view
                    .findViewById(R.id.thumbSelector);
            // The placeholder is set only when a cell is first inflated.
            holder.img_thumbnail.setImageResource(R.drawable.images_load_thumb);
            holder.ll = (RelativeLayout) view.findViewById(R.id.rl);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The original path is captured for the click handler, since that is the value stored in
        // pathArray.
        final String path = photoList.get(position).getFile_Original_path();
        // The mark follows this item's flag, also in a recycled cell.
        holder.thumbSelector.setVisibility(photoList.get(position).selector ? View.VISIBLE : View.GONE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(displaymetrics);

		int width = display.getWidth();

		// size each cell to a third of the screen width
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				holder.ll.getLayoutParams());
		// On a 1080-pixel-wide screen this gives cells 357 wide and 360 tall, the 3 pixels leaving
		// a gap between columns.
		params.width = (width / 3) - 3;
		params.height = (width / 3);
		holder.ll.setLayoutParams(params);
        // Same loading options as the album grid: transparent for empty URIs, cached in memory and
        // on disk, downsampled by powers of two, 100 ms delay.
        DisplayImageOptions options=new DisplayImageOptions.Builder()
    	.showImageForEmptyUri(R.color.trans)
    	.cacheInMemory(true)
    	.cacheOnDisk(true) 
    	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
    	.bitmapConfig(Bitmap.Config.ARGB_8888)
    	.delayBeforeLoading(100)
    	.displayer(new SimpleBitmapDisplayer())
    	.build();
        
        // The content path, not the original path, is used to load the thumbnail.
        GridList.imgLoader.displayImage(photoList.get(position).getFile_Content_path(), holder.img_thumbnail, options);

        // A new listener replaces the old one on every bind, so a recycled view's click always
        // acts on the position and holder it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The selector flag lives on the model, not the view, so it survives recycling.
            	if(!photoList.get(position).selector){
            		holder.thumbSelector.setVisibility(View.VISIBLE);
    				photoList.get(position).selector = true;
    				// Only taps that change the flag add or remove the path, so repeated toggles
    				// never add the same path twice from this cell.
    				MyCollageActivity.pathArray.add(path);
            	}else{
            		holder.thumbSelector.setVisibility(View.GONE);
    				photoList.get(position).selector = false;
    				MyCollageActivity.pathArray.remove(path);
    				
            	}
				
            }
        });
        return view;
    }
 
}
