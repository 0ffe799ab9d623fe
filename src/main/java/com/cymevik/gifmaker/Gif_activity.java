/*
 * Displays the GIF whose file path arrives in the "videourl" extra, with a toolbar back button
 * that closes the screen. On Android 9 and later ImageDecoder builds a drawable from the file, and
 * the drawable is started only if it animates. Earlier systems get a still bitmap. A decode
 * failure shows a toast.
 */
package com.cymevik.gifmaker;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Shows the GIF named by the "videourl" extra, animated.
 */
public class Gif_activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
        Help.FS(this);
        ((TextView) findViewById(R.id.toolTitle)).setText("My GIF");
        ImageView back = (ImageView) findViewById(R.id.toolLeftBtn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView gifView = (ImageView) findViewById(R.id.imageView1);
        // MakeGifActivity sends the saved file's path under this key, as its test checks.
        String path = getIntent().getStringExtra("videourl");
        // Before Android 9 there is no animated decoder, so the first frame is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            gifView.setImageBitmap(BitmapFactory.decodeFile(path));
            return;
        }
        try {
            Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
            gifView.setImageDrawable(gif);
            // A GIF with a single frame can decode to a still drawable, so start is called only
            // when the result is an AnimatedImageDrawable.
            if (gif instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) gif).start();
            }
        } catch (IOException e) {
            // The image view is left empty and the activity stays open.
            Toast.makeText(this, "Error in loading GIF", Toast.LENGTH_LONG).show();
        }
    }
}
