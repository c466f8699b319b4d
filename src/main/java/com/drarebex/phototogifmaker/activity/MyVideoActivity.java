package com.drarebex.phototogifmaker.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarebex.phototogifmaker.R;
import com.drarebex.phototogifmaker.adapter.MyVideoListAdapter;
import com.drarebex.phototogifmaker.model.BitmapHelper;
import com.drarebex.phototogifmaker.model.MyVideoItem;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists .mp4 files and subfolders under PhotoToGIF/Video, newest first; tapping a folder reloads
 * the grid with that folder's contents.
 */
public class MyVideoActivity extends Activity implements AdapterView.OnItemClickListener{
    private static final String TAG = MyVideoActivity.class.getSimpleName();

    private Typeface tf;
    private GridView gridView;
    List<MyVideoItem> gridItems;  String videoFolderPath;
    private ProgressDialog mProgressDialog;
    private int STORAGE_PERMISSION_CODE = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and setContentView so the window is created fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvideo_activity);

        tf = Typeface.createFromAsset(getAssets(), "fonts/aftaserifthin.otf");

        TextView myvideo_title = findViewById(R.id.myvideo_title);
        myvideo_title.setTypeface(tf);

        ImageView btn_back = findViewById(R.id.myvideo_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This spinner cannot be cancelled by the user; setGridAdapter or a refused permission
        // dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        File videoStorageDir = new File(Environment.getExternalStorageDirectory() + "/PhotoToGIF/Video");
            videoFolderPath = videoStorageDir.toString();
        gridView = findViewById(R.id.gridView);

        // The grid is filled at once only when read permission is already held; otherwise
        // onRequestPermissionsResult fills it after the user grants it.
        if (isReadStorageAllowed()) {
            setGridAdapter(videoFolderPath);
            return;
        }

        //If the app has not the permission then asking for the permission
        requestStoragePermission();
    }

    /**
     * Replaces the grid contents with the entries of path. Folder navigation also uses it, so
     * gridItems always matches what the adapter shows and what onItemClick indexes.
     */
    private void setGridAdapter(String path) {
        gridItems = createGridItems(path);
        // create and set adapter
        MyVideoListAdapter adapter = new MyVideoListAdapter(this, gridItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        mProgressDialog.dismiss();
    }

    private List<MyVideoItem> createGridItems(String directoryPath) {
        List<MyVideoItem> items = new ArrayList<>();
        File directory = new File(directoryPath);
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] files = directory.listFiles(new VideoFileFilter());
        if (files != null) {
            // sort the folders and videos, newest first
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            for (File file : files) {
                // A folder is listed only if it holds at least one .mp4 or subfolder, and its
                // entry carries no thumbnail; an empty or unreadable folder is not listed.
                if (file.isDirectory()) {
                    File[] inFolder = file.listFiles(new VideoFileFilter());
                    if (inFolder != null && inFolder.length > 0) {
                        BitmapHelper.decodeBitmapFromFile(file.getAbsolutePath(), 50, 50);
                        items.add(new MyVideoItem(file.getAbsolutePath(), true, null));
                    }
                } else {
                    // scale image to 50 pixels
                    Bitmap bitmap = BitmapHelper.decodeBitmapFromFile(file.getAbsolutePath(), 50, 50);
                    items.add(new MyVideoItem(file.getAbsolutePath(), false, bitmap));
                }
            }
        }
        return items;
    }

    /**
     * Case-sensitive check, so a name ending in ".MP4" is not listed.
     */
    private boolean isVideoFile(String filePath) {
        return filePath.endsWith(".mp4");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only folder taps react; tapping a video does nothing here.
        if (gridItems.get(position).isDirectory()) {
            // update grid view
            setGridAdapter(gridItems.get(position).getPath());
        }
    }


    /*
    * We are calling this method to check the permission status
    * */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    /*
    * Requesting permission
    * */
    private void requestStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.INTERNET}, STORAGE_PERMISSION_CODE);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Only the first result is checked, which is READ_EXTERNAL_STORAGE because it is
                // first in the requested array.
                setGridAdapter(videoFolderPath);

            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
                mProgressDialog.dismiss();
            }
        }
    }
    /**
     * Accepts folders and .mp4 files; everything else is hidden from the grid.
     */
    private class VideoFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file.isDirectory() || isVideoFile(file.getAbsolutePath());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
