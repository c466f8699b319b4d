package com.drarebex.phototogifmaker.model;

/**
 * One saved GIF: its path and its file size as readable text.
 */
public class MyGifItem {

    private final String path;
    private final String size;

    public MyGifItem(String path, String size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }
}
