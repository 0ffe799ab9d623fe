/*
 * Builds each list adapter against a bare Activity and a GridView parent, then checks the row
 * views it returns. The rows are colour swatches, emoji text, font names in their own typeface,
 * and GIF or photo thumbnails. Colours are checked by drawing into bitmaps, so the tests see
 * rendered pixels rather than view properties.
 */
package com.jalnoria.gallery.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymevik.gifmaker.GifEncoder;
import com.cymevik.gifmaker.R;
import com.cymevik.gifmaker.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private Activity activity;
    private GridView parent;

    @Before
    public void parent() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new GridView(activity);
    }

    /**
     * Draws the drawable into a size-by-size bitmap and returns its middle pixel, which lies
     * inside a circular background and so shows its fill colour.
     */
    private static int centre(Drawable drawable, int size) {
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(picture));
        return picture.getPixel(size / 2, size / 2);
    }

    @Test
    public void colorsAreDrawnAsCircles() {
        ColorListAdapter adapter = new ColorListAdapter(activity, new int[]{Color.RED, Color.BLUE}, 0);
        // The swatch is the background of the row's first child, not of the row itself.
        Drawable first = ((ViewGroup) adapter.getView(0, null, parent)).getChildAt(0).getBackground();
        Drawable second = ((ViewGroup) adapter.getView(1, null, parent)).getChildAt(0).getBackground();
        assertEquals(Color.RED, centre(first, 70));
        assertEquals(Color.BLUE, centre(second, 70));
    }

    @Test
    public void emojisAreShownAsText() {
        EmojiListAdapter adapter = new EmojiListAdapter(activity, new String[]{"\uD83D\uDE00", "\uD83C\uDF89"}, null);
        TextView first = adapter.getView(0, null, parent).findViewById(R.id.selected);
        TextView second = adapter.getView(1, null, parent).findViewById(R.id.selected);
        // The strings must reach the text view unchanged.
        assertEquals("\uD83D\uDE00", first.getText().toString());
        assertEquals("\uD83C\uDF89", second.getText().toString());
    }

    @Test
    public void eachFontNameIsDrawnInItsTypeface() {
        FontListAdapter adapter = new FontListAdapter(activity, new ArrayList<String>(Arrays.asList("Default", "Serif", "Mono")));
        TextView first = adapter.getView(0, null, parent).findViewById(R.id.Text);
        TextView serif = adapter.getView(1, null, parent).findViewById(R.id.Text);
        assertEquals("Serif", serif.getText().toString());
        // The name "Default" maps to the platform default typeface.
        assertEquals(Typeface.DEFAULT, first.getTypeface());
        assertNotNull(serif.getTypeface());
        assertNotEquals(Typeface.DEFAULT, serif.getTypeface());
        // The same word must measure more than 0.5 px wider or narrower, showing that a different
        // face is really used and not just another object.
        assertNotEquals(first.getPaint().measureText("Serif"), serif.getPaint().measureText("Serif"), 0.5f);
    }

    @Test
    public void gifFilesAreShownAsPictures() throws Exception {
        Bitmap green = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File file = File.createTempFile("list", ".gif");
        GifEncoder encoder = new GifEncoder();
        // A one-frame 20x10 GIF written by the app's own encoder, so the adapter reads the app's
        // real output format.
        try (FileOutputStream out = new FileOutputStream(file)) {
            encoder.start(out);
            encoder.addFrame(green);
            encoder.finish();
        }
        GifListAdapter adapter = new GifListAdapter(activity, new ArrayList<String>(Arrays.asList(file.getPath())));
        ImageView gif = adapter.getView(0, null, parent).findViewById(R.id.iv_normalgif);
        Bitmap shown = ((BitmapDrawable) gif.getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        // primary absorbs any colour change from the GIF palette.
        assertEquals(Color.GREEN, TestHost.primary(shown.getPixel(10, 5)));

        // A camera-sized picture is decoded at a quarter of its width for a row of 300 px.
        Bitmap big = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            big.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        adapter = new GifListAdapter(activity, new ArrayList<String>(Arrays.asList(photo.getPath())));
        gif = adapter.getView(0, null, parent).findViewById(R.id.iv_normalgif);
        // 2400 decoded at a quarter is 600 px wide, still at least the 300 px row.
        assertEquals(600, ((BitmapDrawable) gif.getDrawable()).getBitmap().getWidth());
    }
}
