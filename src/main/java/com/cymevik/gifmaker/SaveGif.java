package com.cymevik.gifmaker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes an encoded GIF to a new file in the app's folder on external storage.
 */
public class SaveGif {
    private final Activity activity;
    private final ByteArrayOutputStream gif;

    public SaveGif(Activity activity, ByteArrayOutputStream gif) {
        this.activity = activity;
        this.gif = gif;
    }

    /**
     * Saves the bytes, records the file in MyCollageActivity.lastPath and asks the media scanner
     * to index it. Returns false when the file cannot be written.
     */
    public boolean saveIt() {
        File directoryPath = new File(Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.app_name));
        // The result is ignored. A folder that cannot be made shows up as the write below failing.
        directoryPath.mkdirs();
        // The millisecond time stamp gives each save a new name.
        File file = new File(directoryPath, "GIF-" + System.currentTimeMillis() + ".gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            gif.writeTo(out);
        } catch (IOException e) {
            return false;
        }
        // Only set after the whole GIF has been written.
        MyCollageActivity.lastPath = file.getAbsolutePath();
        // Without the scan, gallery apps may not show the new file.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
