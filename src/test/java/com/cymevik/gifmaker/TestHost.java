/*
 * Static helpers that play the Android host's part in Robolectric tests. They make real media
 * files, fill the emulated media store, drain queued AsyncTask work, find and click views by their
 * text, and read a GIF back. makeVideo runs the ffmpeg command-line tool, so ffmpeg must be on the
 * path of the machine running the tests; insertVideo builds on it. Gif parses files with the JDK's
 * ImageIO GIF reader and its metadata tree, apart from the app's own encoder. primary rounds any
 * colour to one of eight pure colours, so tests can compare colours despite JPEG or palette loss.
 */
package com.cymevik.gifmaker;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Plays the host's part that Robolectric leaves out, and fills its media store.
 */
public class TestHost {

    /** Installs the manifest's lifecycle-process provider, as Android does at start. */
    public static void startProcessLifecycle() {
        // Without this provider the process lifecycle owner is never set up, so foreground and
        // background events are not delivered to app code that observes them.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.cymevik.gifmaker.lifecycle-process");
    }

    /**
     * A 64x48 ARGB bitmap filled with one colour, shared by insertPhoto and writePhoto.
     */
    private static Bitmap solid(int color) {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    /** A JPEG of one colour, inserted under relativePath (such as "DCIM/Camera/"). */
    public static Uri insertPhoto(String relativePath, String name, int color, long dateTaken) throws Exception {
        Bitmap photo = solid(color);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        // dateTaken is stored as given in the date-taken column.
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        Context context = RuntimeEnvironment.getApplication();
        // The insert returns the new row's content uri; the JPEG bytes, at quality 95, are then
        // written through that uri.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return uri;
    }

    /** Writes a real video of four seconds, 640x480, made by ffmpeg. */
    public static File makeVideo(File video) throws Exception {
        // testsrc is ffmpeg's synthetic pattern source: 4 s at 25 frames a second, 640x480, in
        // yuv420p. -y overwrites any file already at the path, so the same name can be reused on
        // every run.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=4:size=640x480:rate=25",
                "-pix_fmt", "yuv420p", video.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Output is discarded, so a failure shows only as a nonzero exit code.
        if (ffmpeg.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg could not make the test video");
        }
        return video;
    }

    /** A real video, inserted under Movies/. */
    public static Uri insertVideo() throws Exception {
        // The temp file only stages the clip: its bytes are copied into the store's own file and
        // the temp file is deleted.
        File video = makeVideo(File.createTempFile("test", ".mp4"));
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/");
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            Files.copy(video.toPath(), out);
        }
        video.delete();
        return uri;
    }

    /** Waits until every AsyncTask run so far has left doInBackground. */
    public static void finishBackground() throws Exception {
        // A no-op task queued behind the others. SERIAL_EXECUTOR runs tasks one at a time in
        // order, so once this one completes, every task queued earlier has left its background
        // part. The two-minute timeout bounds a conversion that hangs.
        FutureTask<Void> last = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(2, TimeUnit.MINUTES);
    }

    /** Clicks the view under root that shows the text. */
    public static void click(View root, String text) {
        // The search is depth-first and clicks every view whose text matches exactly, not just the
        // first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** A JPEG file of one colour. */
    public static String writePhoto(File file, int color) throws Exception {
        Bitmap photo = solid(color);
        // Missing parent folders are created first; the path is returned as a string.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    /** The colour at the middle of an image, as the nearest of the primary colours. */
    public static int primary(int argb) {
        // Each channel is cut at 127. For example, 0xFF1E8C3C has r 30, g 140 and b 60, so it
        // becomes pure green 0xFF00FF00. Alpha is always forced to opaque.
        int r = (argb >> 16) & 255, g = (argb >> 8) & 255, b = argb & 255;
        return 0xFF000000 | (r > 127 ? 0xFF0000 : 0) | (g > 127 ? 0xFF00 : 0) | (b > 127 ? 0xFF : 0);
    }

    /** What a GIF file holds, read with the JDK's own GIF reader. */
    public static class Gif {
        /**
         * loops stays -1 when no frame carries an application extension.
         */
        public int width, height, loops = -1;
        public List<Integer> delays = new ArrayList<Integer>();
        public List<Integer> colors = new ArrayList<Integer>();
        /**
         * One "WxH" entry per frame, taken from its image descriptor, which can differ from the
         * logical screen size.
         */
        public List<String> frameSizes = new ArrayList<String>();

        public Gif(File file) throws Exception {
            // The first GIF reader ImageIO offers is used.
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
                reader.setInput(in);
                Node screen = reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0");
                NamedNodeMap size = find(screen, "LogicalScreenDescriptor").getAttributes();
                width = Integer.parseInt(size.getNamedItem("logicalScreenWidth").getNodeValue());
                height = Integer.parseInt(size.getNamedItem("logicalScreenHeight").getNodeValue());
                // getNumImages(true) scans the whole stream to count the frames.
                for (int i = 0; i < reader.getNumImages(true); i++) {
                    Node frame = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                    // delayTime is in hundredths of a second, as the GIF format defines it.
                    delays.add(Integer.parseInt(find(frame, "GraphicControlExtension").getAttributes().getNamedItem("delayTime").getNodeValue()));
                    NamedNodeMap descriptor = find(frame, "ImageDescriptor").getAttributes();
                    frameSizes.add(descriptor.getNamedItem("imageWidth").getNodeValue() + "x" + descriptor.getNamedItem("imageHeight").getNodeValue());
                    Node loop = find(frame, "ApplicationExtension");
                    if (loop != null) {
                        byte[] data = (byte[]) ((IIOMetadataNode) loop).getUserObject();
                        // Bytes 1 and 2 form a little-endian 16-bit count; for example, bytes 3
                        // and 1 give 3 + 256 = 259. A value of 0 means endless looping in the GIF
                        // format.
                        loops = (data[1] & 255) | (data[2] & 255) << 8;
                    }
                    BufferedImage image = reader.read(i);
                    // Only the centre pixel of each decoded frame is sampled, reduced to a primary
                    // colour.
                    colors.add(primary(image.getRGB(image.getWidth() / 2, image.getHeight() / 2)));
                }
            }
        }

        /**
         * Depth-first search that returns the first match in document order, or null when there is
         * none.
         */
        private static Node find(Node node, String name) {
            if (name.equals(node.getNodeName())) {
                return node;
            }
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                Node found = find(child, name);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }

    /** Every text that the view and its children show, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Only text views that are shown, which also takes in their ancestors' visibility, and
        // that hold non-empty text are collected. Children are added after their parent.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
