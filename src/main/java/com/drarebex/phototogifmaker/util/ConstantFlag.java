/*
 * Shared constants: Intent extra keys passed between screens, codes for fetch progress, errors and
 * permission requests, and a default limit. Senders and receivers must use the same names for
 * their extras to match.
 */
package com.drarebex.phototogifmaker.util;

public class ConstantFlag {

    public static final String NOT_SAVE = "notSave";
    public static final String OPERATION_KEY = "operation_key";
    public static final String GIF_KEY = "GifPath";
    public static final String VIDEO_KEY = "VideoPath";
    public static final String IS_VIDEO = "isVideo";
    public static final String IS_GIF = "isGif";
    public static final int DEFAULT_LIMIT = 100;

    public static final int FETCH_STARTED = 2001;
    public static final int FETCH_COMPLETED = 2002;
    public static final int ERROR = 2005;

    public static final int PERMISSION_REQUEST_CODE = 1000;
    public static final int PERMISSION_GRANTED = 1001;


}
