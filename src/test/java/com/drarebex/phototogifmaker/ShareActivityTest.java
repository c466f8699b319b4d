/*
 * Checks ShareActivity with a GIF: the save toast and how it is suppressed. It also checks that
 * sharing wraps an ACTION_SEND in a chooser whose stream URI reads back the file's bytes.
 */
package com.drarebex.phototogifmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.drarebex.phototogifmaker.activity.ShareActivity;
import com.drarebex.phototogifmaker.util.ConstantFlag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * NOT_SAVE is added only when given, so null tests the default for a missing extra.
     */
    private static ShareActivity open(File gif, Integer notSave) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(ConstantFlag.OPERATION_KEY, "Gif")
                .putExtra(ConstantFlag.GIF_KEY, gif.getPath());
        if (notSave != null) {
            intent.putExtra(ConstantFlag.NOT_SAVE, notSave);
        }
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().visible().get();
    }

    @Test
    public void sharesTheFileThroughTheChooserAndTellsWhereASaveWent() throws Exception {
        File gif = new File(Environment.getExternalStorageDirectory(), "PhotoToGIF/Gif/Gif_1.gif");
        gif.getParentFile().mkdirs();
        // Any bytes serve, since only the shared copy's content is compared.
        Files.write(gif.toPath(), "GIF89a-bytes".getBytes());

        ShareActivity activity = open(gif, null);
        // Without NOT_SAVE, the activity reports where the file was saved.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(gif.getPath()));

        Taps.tap(activity.findViewById(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading through the content resolver checks that the FileProvider URI resolves back to
        // the same file.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(gif.toPath()), in.readAllBytes());
        }

        ShadowToast.reset();
        // With NOT_SAVE 1 no toast may appear; the reset above clears the first one.
        open(gif, 1);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
