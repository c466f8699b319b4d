/*
 * Displays a finished GIF or video and hands it to other apps. The "operation_key" extra picks
 * which path extra is read and which view is shown. shareFile later reuses the same key and path
 * to set the MIME type, so the two must stay in step.
 */
package com.drarebex.phototogifmaker.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.drarebex.phototogifmaker.R;
import com.drarebex.phototogifmaker.util.ConstantFlag;

import java.io.File;

/**
 * Shows the GIF or plays the video named by "operation_key" and shares that file through the
 * system chooser. Opened straight after a save (notSave not 1), it tells where the file was saved.
 */
public class ShareActivity extends AppCompatActivity {

    private String operationKey, filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);

        operationKey = getIntent().getStringExtra(ConstantFlag.OPERATION_KEY);
        // Any key other than exactly "Video", null included, is treated as a GIF.
        boolean isVideo = "Video".equals(operationKey);
        filePath = getIntent().getStringExtra(isVideo ? ConstantFlag.VIDEO_KEY : ConstantFlag.GIF_KEY);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(operationKey);

        if (isVideo) {
            VideoView videoView = findViewById(R.id.videoview);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(filePath);
            videoView.start();
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarts playback on completion so the video loops.
                    mp.start();
                }
            });
        } else {
            ImageView gifPlay = findViewById(R.id.img_gif);
            gifPlay.setVisibility(View.VISIBLE);
            // Glide shows the placeholder until the file is decoded and then animates it. Using
            // the application context ties the load to the app rather than to this activity.
            Glide.with(getApplicationContext())
                    .load(filePath)
                    .asGif()
                    .placeholder(R.drawable.image_placeholder)
                    .into(gifPlay);
        }

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFile();
            }
        });

        // A missing extra reads as 0, so the save toast appears unless the caller passes exactly
        // 1, as taps in the saved-GIF list do.
        if (getIntent().getIntExtra(ConstantFlag.NOT_SAVE, 0) != 1) {
            Toast.makeText(this, "Saved to " + filePath, Toast.LENGTH_LONG).show();
        }
    }

    private void shareFile() {
        // The authority must match a FileProvider declared for the app, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filePath));
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("Video".equals(operationKey) ? "video/mp4" : "image/gif");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without a storage permission of its own.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }
}
