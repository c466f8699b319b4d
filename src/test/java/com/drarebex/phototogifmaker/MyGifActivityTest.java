/*
 * Checks MyGifActivity against a real folder: which files it lists, in what order, with which size
 * text, and what a tap on a row starts.
 */
package com.drarebex.phototogifmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.drarebex.phototogifmaker.activity.MyGifActivity;
import com.drarebex.phototogifmaker.activity.ShareActivity;
import com.drarebex.phototogifmaker.model.MyGifItem;
import com.drarebex.phototogifmaker.util.ConstantFlag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyGifActivityTest {

    /**
     * Writes the given number of zero bytes and sets the modification time in ms. The listing
     * never decodes the content, so only the name, size and time matter.
     */
    private static File gif(File dir, String name, int bytes, long modified) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void listsSavedGifsNewestFirstWithSizesAndSharesATappedOne() throws Exception {
        File gifs = new File(Environment.getExternalStorageDirectory(), "PhotoToGIF/Gif");
        gifs.mkdirs();
        File older = gif(gifs, "Gif_1.gif", 2048, 1_000_000);
        File newer = gif(gifs, "Gif_2.gif", 512, 2_000_000);
        // Newest of all but not a .gif, so the filter must drop it for the count of 2 to hold.
        gif(gifs, "notes.txt", 10, 3_000_000);
        // Only read access is granted, which is enough for the activity to list the files at once
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        MyGifActivity activity = Robolectric.buildActivity(MyGifActivity.class).setup().visible().get();
        GridView grid = activity.findViewById(R.id.gridView);

        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer.getPath(), ((MyGifItem) grid.getAdapter().getItem(0)).getPath());
        assertEquals(older.getPath(), ((MyGifItem) grid.getAdapter().getItem(1)).getPath());
        assertEquals("512 B", ((TextView) grid.getChildAt(0).findViewById(R.id.file_size)).getText().toString());
        // 2048 bytes is 2.048 thousand bytes, shown as "2.05 kB", so sizes use units of 1000
        // bytes.
        assertEquals("2.05 kB", ((TextView) grid.getChildAt(1).findViewById(R.id.file_size)).getText().toString());

        // Row 1 holds the older GIF, so the tap must open that file and not the first row's.
        Taps.tap(grid.getChildAt(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Gif", started.getStringExtra(ConstantFlag.OPERATION_KEY));
        assertEquals(older.getPath(), started.getStringExtra(ConstantFlag.GIF_KEY));
        // NOT_SAVE 1 keeps ShareActivity from announcing a save for a file that was saved earlier.
        assertEquals(1, started.getIntExtra(ConstantFlag.NOT_SAVE, 0));
    }
}
