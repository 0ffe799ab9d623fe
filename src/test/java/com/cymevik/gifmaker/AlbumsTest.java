/*
 * Robolectric test of the album flow. Three photos in two folders are inserted, and the album list
 * is checked. The DCIM album is then opened in GridList, where selection toggling, cell recycling
 * and the next button are exercised. The shared pathArray is cleared before each test because it
 * is static and outlives a single test.
 */
package com.cymevik.gifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    @Before
    public void photos() throws Exception {
        MyCollageActivity.pathArray.clear();
        // The last argument orders the photos; DCIM holds 1000 and 3000, and Pictures holds 2000.
        TestHost.insertPhoto("DCIM/Camera/", "old.jpg", Color.RED, 1000);
        TestHost.insertPhoto("DCIM/Camera/", "new.jpg", Color.GREEN, 3000);
        TestHost.insertPhoto("Pictures/", "pic.jpg", Color.BLUE, 2000);
    }

    @Test
    public void pickPhotosOfAnAlbumAndGoOn() {
        MultiPhotoSelectActivity albums = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView albumGrid = albums.findViewById(R.id.gvVideoList);
        // Newest photo first: DCIM holds the photo of 3000.
        assertEquals(Arrays.asList("Select Albums", "DCIM", "2", "Pictures", "1"), TestHost.texts(albums.getWindow().getDecorView()));

        // Item 0 is DCIM, and the click must start GridList with that album name as its extra.
        albumGrid.performItemClick(albumGrid.getChildAt(0), 0, 0);
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals("DCIM", open.getStringExtra("bucketName"));

        GridList grid = Robolectric.buildActivity(GridList.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView photos = grid.findViewById(R.id.gvVideoList);
        // Only DCIM's two photos appear; the Pictures photo is filtered out by the album query.
        assertEquals(3, photos.getNumColumns());
        assertEquals(2, photos.getChildCount());

        grid.findViewById(R.id.toolRightBtn).performClick();
        // With nothing selected, next starts no screen and shows the toast instead.
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertEquals("Select at least one image", ShadowToast.getTextOfLatestToast());

        // Child 0 is new.jpg and child 1 is old.jpg because GridList sorts newest first. Tapping
        // child 0 twice selects it and then deselects it, so only old remains.
        photos.getChildAt(0).performClick();
        photos.getChildAt(1).performClick();
        photos.getChildAt(0).performClick();
        assertEquals(1, MyCollageActivity.pathArray.size());
        assertTrue(MyCollageActivity.pathArray.get(0).contains("/old"));
        // The selected photo's cell, recycled for the other photo, shows no mark.
        View recycled = photos.getAdapter().getView(0, photos.getChildAt(1), photos);
        assertEquals(View.GONE, recycled.findViewById(R.id.thumbSelector).getVisibility());

        grid.findViewById(R.id.toolRightBtn).performClick();
        // With one photo selected, next opens MakeGifActivity.
        assertEquals(MakeGifActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }
}
