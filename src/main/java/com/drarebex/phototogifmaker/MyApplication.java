package com.drarebex.phototogifmaker;

import android.app.Application;

import java.util.ArrayList;

/**
 * Holds the images chosen for the next GIF and the frame delay, and gives ConnectivityReceiver
 * the application context it needs.
 */
public class MyApplication extends Application {

    public static ArrayList<String> arrayImagePath = new ArrayList<>();
    // Frame delay in ms; SaveActivity changes it by image count.
    public static int IMG_SLIDE_TIME = 2000;

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }
}
