package com.cymevik.gifmaker;

import java.util.ArrayList;

/**
 * Holds the selection that the screens share: the paths of the photos picked for the next GIF
 * and the path of the last GIF saved.
 */
public class MyCollageActivity {
    /**
     * Static, so the selection lasts until it is cleared or the process ends.
     */
    public static ArrayList<String> pathArray = new ArrayList<String>();
    public static String lastPath;
}
