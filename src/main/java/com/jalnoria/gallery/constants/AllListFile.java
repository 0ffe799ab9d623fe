package com.jalnoria.gallery.constants;

/**
 * One photo of the selection grid.
 */
public class AllListFile {
    /**
     * Both paths are fixed at construction; only the selection flag changes.
     */
    private final String file_Original_path;
    private final String file_Content_path;
    /**
     * True while the photo is selected.
     */
    public boolean selector = false;

    /**
     * @param originalPath the photo's file path, which is what gets selected
     * @param contentPath the content URI its thumbnail loads from
     */
    public AllListFile(String originalPath, String contentPath) {
        this.file_Original_path = originalPath;
        this.file_Content_path = contentPath;
    }

    public String getFile_Original_path() {
        return file_Original_path;
    }

    public String getFile_Content_path() {
        return file_Content_path;
    }
}
