package com.drarebex.phototogifmaker.model;

import android.graphics.Bitmap;

/**
 * One entry of the videos grid: a video file or a folder of them.
 */
public class MyVideoItem {

    private final String path;
    private final boolean isDirectory;
    private final Bitmap image;

    public MyVideoItem(String path, boolean isDirectory, Bitmap image) {
        this.path = path;
        this.isDirectory = isDirectory;
        this.image = image;
    }

    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return isDirectory;
    }
}
