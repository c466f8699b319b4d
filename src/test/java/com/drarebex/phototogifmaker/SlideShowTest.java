/*
 * Checks that SlideShow builds one slide per path in its "imgArray" extra, counted through the
 * entries of the slider's page indicator.
 */
package com.drarebex.phototogifmaker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SlideShowTest {

    @Test
    public void eachImagePathBecomesOneSlide() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Two small real PNGs in the cache folder, so that each path names an image that can
            // be decoded.
            File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(image.getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShow.class).putExtra("imgArray", paths);

        SlideShow activity = Robolectric.buildActivity(SlideShow.class, intent).setup().get();

        SliderLayout slider = activity.findViewById(R.id.slider);
        // Two paths give two indicator entries.
        assertEquals(2, slider.getPagerIndicator().getChildCount());
        // Started without the extra, the activity must still set up and show no slides.
        SlideShow empty = Robolectric.buildActivity(SlideShow.class).setup().get();
        assertEquals(0, ((SliderLayout) empty.findViewById(R.id.slider)).getPagerIndicator().getChildCount());
    }
}
