/*
 * Lists the photos of one MediaStore album, named by the "bucketName" extra, sorted by DATE_TAKEN
 * descending in a three-column grid. Each query row becomes an AllListFile that pairs the file
 * path with a content URI built from the row's ID. ListViewAdapter shows these items. The next
 * button reads the static MyCollageActivity.pathArray shared between screens.
 */
package com.cymevik.gifmaker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnoria.gallery.adapter.ListViewAdapter;
import com.jalnoria.gallery.constants.AllListFile;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The photos of one album ("bucketName"), newest first, in three columns. Tapped photos go into
 * MyCollageActivity.pathArray, and next opens MakeGifActivity on them.
 */
public class GridList extends Activity {
    /**
     * Static, so other classes can reach the loader. It is reassigned on every onCreate.
     */
    public static ImageLoader imgLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        Help.FS(this);
        // The loader was set up by MultiPhotoSelectActivity, which opens this screen.
        imgLoader = ImageLoader.getInstance();
        String bucketName = getIntent().getStringExtra("bucketName");

        ((TextView) findViewById(R.id.toolTitle)).setText(bucketName);
        ImageView back = (ImageView) findViewById(R.id.toolLeftBtn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView next = (ImageView) findViewById(R.id.toolRightBtn);
        next.setVisibility(View.VISIBLE);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is static and shared, so photos chosen on an earlier visit and not
                // cleared also count here.
                if (MyCollageActivity.pathArray.size() > 0) {
                    startActivity(new Intent(GridList.this, MakeGifActivity.class));
                } else {
                    Toast.makeText(GridList.this, "Select at least one image", Toast.LENGTH_LONG).show();
                }
            }
        });

        ArrayList<AllListFile> photos = new ArrayList<AllListFile>();
        // Only the _ID and DATA columns are read. The album name is bound as a selection argument
        // rather than pasted into the SQL, so a name containing quotes still matches.
        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{bucketName},
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        while (cur.moveToNext()) {
            // Column 0 is the _ID, and appending it to the images URI gives the photo's own
            // content URI for its thumbnail; for ID 42 that is EXTERNAL_CONTENT_URI/42. Column 1,
            // DATA, is the file path that gets selected.
            Uri content = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cur.getString(0));
            photos.add(new AllListFile(cur.getString(1), content.toString()));
        }
        // The rows are already copied into the list, so the cursor can be closed before the
        // adapter is set.
        cur.close();

        GridView gridView = (GridView) findViewById(R.id.gvVideoList);
        gridView.setNumColumns(3);
        gridView.setAdapter(new ListViewAdapter(this, photos));
    }
}
