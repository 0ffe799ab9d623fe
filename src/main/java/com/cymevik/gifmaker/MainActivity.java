/*
 * Entry screen whose three public View handlers open the album picker, the selfie camera, or the
 * system video picker. The video picker is started for a result. The picked video's content URI is
 * resolved to a file path through its DATA column, and that path is passed to MakeVideoGif under
 * "videoPath".
 */
package com.cymevik.gifmaker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.velvoro.CamTestActivity;

/**
 * The launcher: GIF from album photos, from a picked video, or from selfies.
 */
public class MainActivity extends Activity {
    /**
     * Request code that lets onActivityResult ignore results from other requests.
     */
    static final int PICK_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openAlbums(View v) {
        startActivity(new Intent(this, MultiPhotoSelectActivity.class));
    }

    public void openSelfie(View v) {
        startActivity(new Intent(this, CamTestActivity.class));
    }

    public void openVideo(View v) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
    }

    /**
     * Hands the file path of the picked video on to MakeVideoGif.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request, or a missing result intent ends here and starts
        // nothing.
        if (requestCode != PICK_VIDEO || resultCode != RESULT_OK || data == null) {
            return;
        }
        Cursor cur = getContentResolver().query(data.getData(), new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        // An empty cursor starts nothing.
        if (cur.moveToFirst()) {
            startActivity(new Intent(this, MakeVideoGif.class).putExtra("videoPath", cur.getString(0)));
        }
        cur.close();
    }
}
