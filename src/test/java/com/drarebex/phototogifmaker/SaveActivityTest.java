/*
 * Checks SaveActivity end to end: encoding the chosen images into a GIF file, the handoff to
 * ShareActivity and the cleanup on back. It also covers the frame-delay bands, the letterboxing
 * helper and the ad banner that depends on the network. Every test shares the static MyApplication
 * state, so that state is reset before each one.
 */
package com.drarebex.phototogifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.drarebex.phototogifmaker.activity.SaveActivity;
import com.drarebex.phototogifmaker.activity.ShareActivity;
import com.drarebex.phototogifmaker.util.ConstantFlag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    /**
     * Robolectric's emulated external storage, where SaveActivity writes PhotoToGIF/Gif.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void runSavesInPlace() {
        // Runs AsyncTask work on the calling thread, so a save finishes before the tap returns and
        // the file can be checked right after.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The image list is static and outlives each test, so leftovers would add frames to the
        // next one.
        MyApplication.arrayImagePath.clear();
    }

    /**
     * Passes all three extras whatever the key; tests that need no path pass null.
     */
    private SaveActivity start(String key, String videoPath, String gifPath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
                .putExtra(ConstantFlag.OPERATION_KEY, key)
                .putExtra(ConstantFlag.VIDEO_KEY, videoPath)
                .putExtra(ConstantFlag.GIF_KEY, gifPath);
        return Robolectric.buildActivity(SaveActivity.class, intent).setup().visible().get();
    }

    /**
     * Writes a blank PNG of the given size and returns its path for the image list.
     */
    private String image(String name, int width, int height) throws Exception {
        File file = new File(storage, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void savesTheImagesAsOneLoopingGifAndBackCleansUp() throws Exception {
        MyApplication.arrayImagePath.add(image("wide.png", 300, 200));
        MyApplication.arrayImagePath.add(image("tall.png", 200, 300));
        MyApplication.arrayImagePath.add(image("band.png", 400, 100));
        File video = new File(storage, "PhotoToGIF/Video/clip.mp4");
        video.getParentFile().mkdirs();
        // An empty file is enough for the preview path to be set, and it lets the back step check
        // that the video is deleted.
        video.createNewFile();

        SaveActivity activity = start("Video", video.getPath(), null);
        assertEquals("Video", ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(video.getPath(), shadowOf((VideoView) activity.findViewById(R.id.videoview)).getVideoPath());

        Taps.tap(activity.findViewById(R.id.save));

        File[] saved = new File(storage, "PhotoToGIF/Gif").listFiles();
        assertEquals(1, saved.length);
        // A name such as Gif_123.gif; the digits are not checked further.
        assertTrue(saved[0].getName().matches("Gif_\\d+\\.gif"));
        byte[] data = Files.readAllBytes(saved[0].toPath());
        assertEquals("GIF89a", new String(data, 0, 6, StandardCharsets.US_ASCII));
        // The NETSCAPE2.0 application extension is what makes a GIF loop.
        assertTrue(new String(data, StandardCharsets.ISO_8859_1).contains("NETSCAPE2.0"));
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        // One frame per listed image, so 3.
        assertEquals(3, header.getNumFrames());
        // the first image is landscape: letterboxed to 570x640, then halved
        assertEquals(285, header.getWidth());
        assertEquals(320, header.getHeight());

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Gif", share.getStringExtra(ConstantFlag.OPERATION_KEY));
        assertEquals(saved[0].getPath(), share.getStringExtra(ConstantFlag.GIF_KEY));

        // Back must clear the shared image list, delete the preview video and finish the activity.
        Taps.tap(activity.findViewById(R.id.btn_back));
        assertTrue(MyApplication.arrayImagePath.isEmpty());
        assertTrue(!video.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void frameDelayFollowsTheImageCountBands() {
        SaveActivity activity = start("Gif", null, "/none.gif");
        // Pairs of image count and the delay expected after a save: 20 gives 1000 ms, 21 gives
        // 500, and both 100 and 101 give 250.
        int[][] countAndDelay = {{20, 1000}, {21, 500}, {100, 250}, {101, 250}};
        for (int[] c : countAndDelay) {
            MyApplication.arrayImagePath.clear();
            for (int i = 0; i < c[0]; i++) {
                // These files do not exist; only the count matters for the delay.
                MyApplication.arrayImagePath.add("/missing/" + i + ".png");
            }
            Taps.tap(activity.findViewById(R.id.save));
            assertEquals("delay for " + c[0] + " images", c[1], MyApplication.IMG_SLIDE_TIME);
        }
    }

    @Test
    public void scalePreserveRatioLetterboxesOnBlack() {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        // A 200x100 image fits 620x560 as 620x310, centred between black bands of 125 px, so rows
        // 125 to 434 are red. Rows 100 and 450 fall in the bands and row 130 in the image.
        Bitmap boxed = SaveActivity.scalePreserveRatio(wide, 620, 560);
        assertEquals(Color.BLACK, boxed.getPixel(310, 100));
        assertEquals(Color.RED, boxed.getPixel(310, 130));
        assertEquals(Color.RED, boxed.getPixel(0, 280));
        assertEquals(Color.BLACK, boxed.getPixel(310, 450));

        Bitmap tall = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        // A 100x200 image fits 570x640 as 320x640, centred so that columns 125 to 444 are red.
        // Columns 100 and 460 are therefore black, and 130 and 285 red.
        boxed = SaveActivity.scalePreserveRatio(tall, 570, 640);
        assertEquals(Color.BLACK, boxed.getPixel(100, 320));
        assertEquals(Color.RED, boxed.getPixel(130, 320));
        assertEquals(Color.RED, boxed.getPixel(285, 0));
        assertEquals(Color.BLACK, boxed.getPixel(460, 320));

        // A null bitmap gives null rather than an exception.
        assertNull(SaveActivity.scalePreserveRatio(null, 620, 560));
    }

    @Test
    public void adsLoadOnlyWhenConnected() {
        SaveActivity online = start("Gif", null, "/none.gif");
        assertEquals(1, ((LinearLayout) online.findViewById(R.id.banner_container)).getChildCount());
        // Online, a banner view is added and a toast starting "Ads can not load" is expected.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ads can not load"));

        ShadowToast.reset();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectivityReceiver.isConnected returns false.
        shadowOf(cm).setActiveNetworkInfo(null);
        SaveActivity offline = start("Gif", null, "/none.gif");
        assertEquals(0, ((LinearLayout) offline.findViewById(R.id.banner_container)).getChildCount());
        // The reset above means this count sees only the offline activity.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
