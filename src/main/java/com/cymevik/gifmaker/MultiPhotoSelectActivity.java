/*
 * Lists the device's image albums and opens GridList for the one tapped. getBucketList queries
 * MediaStore once in onCreate and fills bucketList, grouping rows by bucket so each album appears
 * once, newest first. AlbumAdapter shows that list in the grid. The tapped album's grid position
 * and display name travel to GridList as extras. initImageLoader configures the shared ImageLoader
 * singleton and exposes it through the static imgLoader field.
 */
package com.cymevik.gifmaker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoria.gallery.adapter.AlbumAdapter;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class MultiPhotoSelectActivity extends Activity {

    TextView toolTitle;

    /**
     * Album display names in the order the query returns them; the grid position indexes this
     * list.
     */
    public ArrayList<String> bucketList;
    private GridView gridView;


    Activity mActivity;
    /**
     * Static so that other screens can use the loader configured here.
     */
    public static ImageLoader imgLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        mActivity = MultiPhotoSelectActivity.this;

        Help.FS(mActivity);


        this.bucketList = new ArrayList<String>();

        initImageLoader();

        ImageView img = (ImageView) findViewById(R.id.toolLeftBtn);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.back_selector);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back empties the static MyCollageActivity.pathArray before finishing.
                MyCollageActivity.pathArray.clear();
                finish();
            }
        });

        toolTitle = (TextView) findViewById(R.id.toolTitle);
        toolTitle.setText("Select Albums");
        toolTitle.setTextColor(Color.WHITE);

        // The loader is initialised a second time here, as it was already set up above.
        initImageLoader();
        getBucketList();

        this.gridView = (GridView) this.findViewById(R.id.gvVideoList);

        // The adapter receives bucketList only after getBucketList has filled it.
        AlbumAdapter adapter = new AlbumAdapter(this, 0, this.bucketList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent myIntent = new Intent(MultiPhotoSelectActivity.this, GridList.class);
                myIntent.putExtra("position", i);
                myIntent.putExtra("bucketName", bucketList.get(i));
                startActivity(myIntent);
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }


    private void initImageLoader() {
        // Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of 4 for ARGB_8888. They fade in over 400 ms, and the memory cache holds
        // weak references.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();
        ImageLoaderConfiguration config = new
                ImageLoaderConfiguration.Builder(this)
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    private void getBucketList() {
        final String[] projection = {
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.DATA
        };

        // content: style URI for the "primary" external storage volume
        final Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // The selection closes the provider's WHERE parentheses with "1)" and appends GROUP BY on
        // the first two projection columns, bucket id and display name, so each row is one album.
        final String BUCKET_GROUP_BY =
                "1) GROUP BY 1,(2";
        // Ordering by the largest date taken within each group puts the album with the newest
        // photo first.
        final String BUCKET_ORDER_BY = "MAX(datetaken) DESC";

        final Cursor cur = this.getContentResolver().query(images, projection,
                BUCKET_GROUP_BY,
                null, BUCKET_ORDER_BY);


        // With no images moveToFirst returns false, so bucketList stays empty and the grid shows
        // nothing.
        if (cur.moveToFirst()) {
            int bucketColumn = cur.getColumnIndex(
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            int idColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            do {

                // The bucket display name is the key that GridList receives. bucketId is read but
                // not used.
                final String bucketName = cur.getString(bucketColumn);
                final int bucketId = cur.getInt(idColumn);

                // Names are added in cursor order, which keeps the newest-first sort for the grid.
                this.bucketList.add(bucketName);


            } while (cur.moveToNext());

        }

        cur.close();

    }


}
