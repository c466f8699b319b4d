/*
 * Shows a spinner, then fills a grid with the saved GIFs once read access to external storage is
 * confirmed, asking for that access first when needed. Both the direct path and the permission
 * callback end in setGridAdapter, which builds the items from the folder listing and dismisses the
 * spinner. A refusal also dismisses the spinner, shows a toast and leaves the grid without an
 * adapter. Each item carries the file's absolute path and its size as readable text.
 */
package com.drarebex.phototogifmaker.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarebex.phototogifmaker.R;
import com.drarebex.phototogifmaker.adapter.MyGifListAdapter;
import com.drarebex.phototogifmaker.model.MyGifItem;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the .gif files under PhotoToGIF/Gif, where SaveActivity saves, newest first. A tap on a
 * row opens that GIF in ShareActivity (MyGifListAdapter).
 */
public class MyGifActivity extends Activity {

    private GridView gridView;
    private String gifFolderPath;
    private ProgressDialog mProgressDialog;
    /**
     * Request code that onRequestPermissionsResult matches; results that carry any other code are
     * ignored.
     */
    private int STORAGE_PERMISSION_CODE = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvideo_activity);

        TextView mygif_title = findViewById(R.id.myvideo_title);
        mygif_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/aftaserifthin.otf"));
        mygif_title.setText(R.string.my_gif);

        ImageView btn_back = findViewById(R.id.myvideo_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        // Shown before the permission check and not cancellable, so each branch below must dismiss
        // it or it stays on screen.
        mProgressDialog.show();

        gifFolderPath = Environment.getExternalStorageDirectory() + "/PhotoToGIF/Gif";
        gridView = findViewById(R.id.gridView);

        if (isReadStorageAllowed()) {
            setGridAdapter();
            return;
        }

        requestStoragePermission();
    }

    private void setGridAdapter() {
        gridView.setAdapter(new MyGifListAdapter(this, createGridItems()));
        mProgressDialog.dismiss();
    }

    private List<MyGifItem> createGridItems() {
        List<MyGifItem> items = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which yields an empty
        // list. The filter keeps only regular files whose names end in lower-case ".gif", so
        // "A.GIF" or a folder named "x.gif" is skipped.
        File[] files = new File(gifFolderPath).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(".gif");
            }
        });
        if (files != null) {
            // newest first
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // The arguments are compared in reverse to sort newest first, and Long.compare
                    // avoids the overflow that a subtraction cast to int could give. Files
                    // modified at 2,000,000 and 1,000,000 ms list in that order.
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            for (File file : files) {
                // formatFileSize gives text such as "512 B", or "2.05 kB" for 2048 bytes.
                items.add(new MyGifItem(file.getAbsolutePath(), Formatter.formatFileSize(this, file.length())));
            }
        }
        return items;
    }

    private boolean isReadStorageAllowed() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // Asks for write access too, but only the first result, the read permission, decides what
        // happens below.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An empty grantResults, which Android returns when the request is interrupted, counts
            // as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setGridAdapter();
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
                mProgressDialog.dismiss();
            }
        }
    }
}
