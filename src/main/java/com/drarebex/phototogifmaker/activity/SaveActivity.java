/*
 * Shows the GIF or video named in the incoming intent. On save, it turns the image paths held in
 * MyApplication.arrayImagePath into a GIF file and then opens ShareActivity on that file. The save
 * button creates a progress dialog, copies the shared path list into arrayListPath and starts
 * MakeGifInBackground; the task relies on that dialog, arrayListPath and bitmapImage all being set
 * first. The share button and a finished save both pass the paths and the operation key to
 * ShareActivity as extras. When online it also loads a Facebook banner and an interstitial, and
 * going back clears the shared path list and deletes the incoming video file.
 */
package com.drarebex.phototogifmaker.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.drarebex.phototogifmaker.MyApplication;
import com.drarebex.phototogifmaker.R;
import com.drarebex.phototogifmaker.network.ConnectivityReceiver;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.drarebex.phototogifmaker.util.CustomTypefaceSpan;
import com.drarebex.phototogifmaker.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SaveActivity extends AppCompatActivity implements InterstitialAdListener {

    private static final String TAG = "SaveActivity";
    /**
     * A copy of MyApplication.arrayImagePath taken on each save click; the task decodes from it
     * and clears it when it finishes.
     */
    ArrayList<String> arrayListPath;

    /**
     * Counts the frames handed to the encoding loop, null decodes included. It is reset to zero at
     * the start of each encode and drives the percentage shown.
     */
    int countImage = 0;

    /**
     * gifPath is the GIF received in the intent, which is shown and shared as is. gifOutPutPath is
     * the file written by the last save, or null when writing failed.
     */
    private String gifPath, gifOutPutPath;
    VideoView videoView;
    private Typeface tf;
    private ImageView gifPlay, btn_back, btn_save, btn_share;
    /**
     * Set from the "operation_key" extra; it chooses what playFile shows and is also used as the
     * toolbar title.
     */
    String operationKey;
    /**
     * The letterboxed frames built by the task; they are cleared after encoding and again in
     * onPostExecute.
     */
    List<Bitmap> bitmapImage;
    ProgressDialog dialog;

    private TextView toolbarTitle;
    String videoInputPath;
    /**
     * Bounds of the random draw in showInterstitial, which gives a value from 1 to 3 inclusive.
     */
    final int min = 1;
    final int max = 3;

    /**
     * The Facebook banner and interstitial, loaded by bannerAds and fullscreenAds; the two Google
     * ad fields below are separate objects.
     */
    private AdView adView;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.AdView mAdView;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_activity);
        tf = Typeface.createFromAsset(getAssets(), "fonts/aftaserifthin.otf");

        btn_back = findViewById(R.id.btn_back);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setTypeface(tf);

        btn_save = findViewById(R.id.save);
        btn_share = findViewById(R.id.share);
        mAdView = findViewById(R.id.adViewExportFile);
        // Ads are requested only when ConnectivityReceiver reports a connection; the Google banner
        // view is set to GONE either way.
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (isConnected) {
            mAdView.setVisibility(View.GONE);
            bannerAds();
            fullscreenAds();
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // The three extras set what playFile shows and what the share button passes on.
        if (getIntent().getExtras() != null) {
            videoInputPath = getIntent().getExtras().getString("VideoPath");
            operationKey = getIntent().getExtras().getString("operation_key");
            gifPath = getIntent().getExtras().getString("GifPath");

            Log.e(TAG, "Incoming Video File:" + videoInputPath);
        }
        toolbarTitle.setText(operationKey);

        gifPlay = findViewById(R.id.img_gif);
        videoView = findViewById(R.id.videoview);
        playFile();

        // Title for the save dialog, drawn in the asset typeface at normal size.
        SpannableString ss = new SpannableString("Please wait...");
        ss.setSpan(new RelativeSizeSpan(1.0f), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CustomTypefaceSpan("", tf), 0, ss.length(), 0);

        btn_save.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The click already runs on the UI thread, so runOnUiThread runs this at once, and
                // dialog is assigned before the task reads it in doInBackground.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog = new ProgressDialog(SaveActivity.this);
                        dialog.setTitle(ss);
                        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });

                // Fresh lists on each click, so paths and frames from an earlier save are not
                // reused.
                bitmapImage = new ArrayList<>();
                arrayListPath = new ArrayList<>();

                Log.e(TAG, "----------------------add Frame in Array---------------------");

                int imageCount = MyApplication.arrayImagePath.size();
                for (int i = 0; i < imageCount; i++) {
                    String selectedImagePath = MyApplication.arrayImagePath.get(i);
                    arrayListPath.add(selectedImagePath);
                }
                new MakeGifInBackground().execute();
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(SaveActivity.this, ShareActivity.class);
                shareIntent.putExtra("GifPath", gifPath);
                shareIntent.putExtra("VideoPath", videoInputPath);
                shareIntent.putExtra("operation_key", operationKey);
                startActivity(shareIntent);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.arrayImagePath.clear();
                backActivity();
            }
        });
    }

    private void fullscreenAds() {
        // Utils.initAd builds the interstitial for the ad_fullscreen unit; this activity is its
        // listener, so onAdLoaded shows it.
        interstitialAd = Utils.initAd(this,
                getString(R.string.ad_fullscreen));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }



    private void showInterstitial() {
        // Shows the Google interstitial only if it is loaded and the draw gives 2, about one time
        // in three: nextInt(3) gives 0 to 2, and adding min gives 1 to 3.
        if (mInterstitialAd.isLoaded()) {

            int myNumber = new Random().nextInt((max - min) + 1) + min;
            Log.e(TAG, "Show ads: " + myNumber);
            if (myNumber == 2) {
                mInterstitialAd.show();
            }
        }

    }

    /**
     * Decodes each path, letterboxes every image to 620x560 when the first image is portrait and
     * to 570x640 otherwise (the encoder takes only frames of its first frame's size), encodes
     * them into a looping GIF in memory, then writes it to PhotoToGIF/Gif/Gif_<millis>.gif.
     */
    private class MakeGifInBackground extends AsyncTask<Void, String, Void> {
        /**
         * Set from the first image only, so every later image is fitted into the first image's box
         * whatever its own shape.
         */
        String orientation;

        @Override
        protected Void doInBackground(Void... params) {

            // The bar runs from 1 up to the number of paths, one step for each frame published
            // below.
            dialog.setMax(arrayListPath.size());

            Log.e(TAG, "----------------------Convert into bitmap---------------------");
            int count = arrayListPath.size();
            for (int i = 0; i < count; i++) {
                String selectedImagePath = arrayListPath.get(i);
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();

                // A file that cannot be decoded gives null; scalePreserveRatio returns null
                // unchanged and the encoding loop skips it.
                Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, bmOptions);
                // Portrait uses a box 620 wide by 560 high and landscape one 570 by 640;
                // getOrientation returns only these two values, so every path adds one entry.
                if (i == 0) orientation = getOrientation(selectedImagePath);
                if (orientation.equals("portrait")) {
                    int width = 620;
                    int height = 560;
                    bitmapImage.add(scalePreserveRatio(bitmap, width, height));
                } else if (orientation.equals("landscape")) {
                    int width = 570;
                    int height = 640;
                    bitmapImage.add(scalePreserveRatio(bitmap, width, height));
                }

            }
            try {

                // The millisecond timestamp gives each save its own file name.
                gifOutPutPath = Environment.getExternalStorageDirectory() + "/PhotoToGIF/Gif/Gif_" + System.currentTimeMillis() + ".gif";

                // frame delay depends on the number of images
                int imageCount = MyApplication.arrayImagePath.size();
                // Frame delay by image count: 6 to 20 gives 1000 ms, 21 to 50 gives 500 ms, 51 to
                // 100 gives 250 ms. Counts of 5 or fewer, or over 100, keep the previous
                // IMG_SLIDE_TIME.
                if (imageCount < 21 && imageCount > 5) {
                    MyApplication.IMG_SLIDE_TIME = 1000;
                } else if (imageCount > 20 && imageCount < 51) {
                    MyApplication.IMG_SLIDE_TIME = 500;
                } else if (imageCount > 50 && imageCount < 101) {
                    MyApplication.IMG_SLIDE_TIME = 250;
                }

                Log.e(TAG, "Image Frame Rate=> " + MyApplication.IMG_SLIDE_TIME);
                Log.e(TAG, "----------------------Genrate Gif---------------------");
                AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
                ByteArrayOutputStream gifBytes = new ByteArrayOutputStream();
                gifEncoder.start(gifBytes);
                gifEncoder.setDelay(MyApplication.IMG_SLIDE_TIME);
                // A repeat of 0 makes the GIF loop forever; the delay is in milliseconds per
                // frame.
                gifEncoder.setRepeat(0);
                int frameCount = bitmapImage.size();
                countImage = 0;
                for (int i = 0; i < frameCount; i++) {
                    // Progress is 1-based, so the first frame moves the bar to 1.
                    publishProgress("" + (i + 1));
                    Bitmap frame = bitmapImage.get(i);

                    countImage++;
                    if (frame != null) {
                        // Halves each frame and recycles the letterboxed bitmap, so a 620x560
                        // frame goes to the encoder as 310x280. The entry left in bitmapImage is
                        // recycled and must not be drawn again.
                        frame = ThumbnailUtils.extractThumbnail(frame, frame.getWidth() / 2, frame.getHeight() / 2, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        try {
                            gifEncoder.addFrame(frame);

                            Log.e(TAG, "AddFrame: " + countImage);

                            // The share of MyApplication.arrayImagePath handled so far; for
                            // example, frame 3 of 12 gives (3/12)*100 = 25.
                            final int percentage = (int) (((float) countImage / (float) MyApplication.arrayImagePath.size()) * 100);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setMessage("Please wait..." + percentage + "%");
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            System.gc();
                            break;
                        }
                    }
                }
                // finish writes the GIF trailer into gifBytes; the byte array is complete only
                // after this call.
                gifEncoder.finish();
                bitmapImage.clear();
                byte[] outData = gifBytes.toByteArray();
                File gifFile = new File(gifOutPutPath);
                // Creates the PhotoToGIF/Gif folder on first use so the stream below can open the
                // file.
                if (!gifFile.getParentFile().exists()) {
                    gifFile.getParentFile().mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(gifFile);
                fos.write(outData);
                fos.flush();
                fos.close();

            } catch (IOException e) {
                e.printStackTrace();
                // No GIF was saved: drop a partial file, and onPostExecute opens no share screen.
                new File(gifOutPutPath).delete();
                gifOutPutPath = null;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Moves the horizontal bar to the frame number sent by publishProgress.
            dialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e(TAG, "----------------------Complate Gif---------------------");
            // Empties the per-save lists so the next click starts clean.
            arrayListPath.clear();
            bitmapImage.clear();
            dialog.dismiss();
            if (gifOutPutPath == null) {
                Toast.makeText(SaveActivity.this, "The GIF could not be saved", Toast.LENGTH_LONG).show();
                return;
            }
            Intent shareIntent = new Intent(SaveActivity.this, ShareActivity.class);
            shareIntent.putExtra("GifPath", gifOutPutPath);
            shareIntent.putExtra("VideoPath", videoInputPath);
            shareIntent.putExtra("operation_key", "Gif");
            startActivity(shareIntent);
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

        // Reports a failed load of the Facebook interstitial, with the message the ads SDK gives.
        Toast.makeText(SaveActivity.this, "Ads can not load " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the Facebook interstitial as soon as it has loaded, with no random draw.
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    private void bannerAds() {
        // A Facebook banner 50 dp high for the ad_banner unit; it is added to banner_container and
        // then loaded.
        adView = new AdView(this, getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }


    /**
     * Fits the image inside the destination size without changing its shape and places it on a
     * black canvas of exactly that size. It tries the width ratio first and uses the height ratio
     * if the result overflows. For example, 1000x500 into 620x560 uses ratio 0.62, giving 620x310
     * placed at x 0, y 125. 500x1000 overflows at 1.24 (height 1240), so 0.56 gives 280x560 at x
     * 170, y 0. A zero or negative size, or a null image, returns the input unchanged.
     */
    public static Bitmap scalePreserveRatio(Bitmap imageToScale, int destinationWidth, int destinationHeight) {
        if (destinationHeight <= 0 || destinationWidth <= 0 || imageToScale == null) return imageToScale;

        final int sourceWidth = imageToScale.getWidth();
        final int sourceHeight = imageToScale.getHeight();

        float widthRatio = (float) destinationWidth / sourceWidth;
        float heightRatio = (float) destinationHeight / sourceHeight;
        int scaleWd = (int) Math.floor(sourceWidth * widthRatio);
        int scaleHt = (int) Math.floor(sourceHeight * widthRatio);
        if (scaleWd > destinationWidth || scaleHt > destinationHeight) {
            scaleWd = (int) Math.floor(sourceWidth * heightRatio);
            scaleHt = (int) Math.floor(sourceHeight * heightRatio);
        }

        //Scaled Image
        Bitmap scaledImage = Bitmap.createScaledBitmap(imageToScale, scaleWd, scaleHt, true);

        //Final Image
        Bitmap finalImage = Bitmap.createBitmap(destinationWidth, destinationHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalImage);

        //set color to draw background of image
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        // center the scaled image along the axis that has free space
        float xPosition = ((float) scaleWd / scaleHt < (float) destinationWidth / destinationHeight) ? (float) (destinationWidth - scaleWd) / 2.0f : 0;
        float yPosition = ((float) scaleWd / scaleHt < (float) destinationWidth / destinationHeight) ? 0 : (float) (destinationHeight - scaleHt) / 2.0f;

        canvas.drawBitmap(scaledImage, xPosition, yPosition, null);

        return finalImage;
    }

    /**
     * Reads only the image bounds, so no pixels are decoded. Height greater than width gives
     * portrait; anything else, a square included, gives landscape.
     */
    private String getOrientation(String path) {
        String orientation;
        String filePath;
        orientation = "landscape";
        try {
            filePath = new File(path).getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int height = options.outHeight;
            int width = options.outWidth;
            if (height > width) {
                orientation = "portrait";
            } else {
                orientation = "landscape";
            }
        } catch (Exception exception) {

        }

        return orientation;
    }

    public void playFile() {
        // Video plays in the VideoView and restarts on completion, so it loops. Gif is loaded by
        // Glide with both caches off, so the file is read fresh. Any other key shows neither view.
        if (operationKey.equals("Video")) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(videoInputPath);
            videoView.start();
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.start();
                }
            });
        } else if (operationKey.equals("Gif")) {
            gifPlay.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load(gifPath)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.image_placeholder)
                    .into(gifPlay);
        }
    }

    public void backActivity() {
        try {
            // Deletes the incoming video file before leaving; File.delete reports failure by
            // returning false rather than by throwing.
            new File(videoInputPath).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calls the base onBackPressed, not the override below, so control does not loop back into
        // backActivity.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {

        // Clears the shared path list before leaving, just as the on-screen back button does.
        MyApplication.arrayImagePath.clear();
        backActivity();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        // Video playback follows the activity: it is paused here and started again in onResume.
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases each ad object that was created; the null checks cover the offline case, where
        // the Facebook ads were never made.
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        videoView.stopPlayback();
    }
}
