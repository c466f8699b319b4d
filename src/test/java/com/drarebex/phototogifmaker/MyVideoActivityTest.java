/*
 * Checks MyVideoActivity and MyVideoListAdapter with real files under PhotoToGIF/Video. It covers
 * the sort order of files and folders, opening a folder in place, sharing a video, the duration
 * text and the refused-permission path.
 */
package com.drarebex.phototogifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.drarebex.phototogifmaker.activity.MyVideoActivity;
import com.drarebex.phototogifmaker.activity.ShareActivity;
import com.drarebex.phototogifmaker.adapter.MyVideoListAdapter;
import com.drarebex.phototogifmaker.model.MyVideoItem;
import com.drarebex.phototogifmaker.util.ConstantFlag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

    /**
     * Creates an empty file and sets its modification time from seconds, so the times below read
     * as small numbers.
     */
    private static File file(File dir, String name, long modifiedSeconds) throws Exception {
        File file = new File(dir, name);
        file.createNewFile();
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    private static String pathAt(GridView grid, int position) {
        return ((MyVideoItem) grid.getAdapter().getItem(position)).getPath();
    }

    @Test
    public void listsVideosNewestFirstOpensFoldersAndSharesVideos() throws Exception {
        File videos = new File(Environment.getExternalStorageDirectory(), "PhotoToGIF/Video");
        File folder = new File(videos, "trip");
        folder.mkdirs();
        File inner = file(folder, "inner.mp4", 1500);
        File older = file(videos, "older.mp4", 1000);
        // Set after inner.mp4 is created, because adding a file to the folder updates the folder's
        // own modification time.
        folder.setLastModified(2000 * 1000);
        File newer = file(videos, "newer.mp4", 3000);
        // notes.txt is the newest entry and "empty" holds no video. Neither may appear, which the
        // count of 3 checks.
        file(videos, "notes.txt", 4000);
        new File(videos, "empty").mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().visible().get();
        GridView grid = activity.findViewById(R.id.gridView);

        assertEquals(3, grid.getAdapter().getCount());
        // Ordered by time: newer at 3000 s, trip at 2000 s, older at 1000 s, so the folder sits
        // between the two files.
        assertEquals(Arrays.asList(newer.getPath(), folder.getPath(), older.getPath()),
                Arrays.asList(pathAt(grid, 0), pathAt(grid, 1), pathAt(grid, 2)));

        // Tapping the folder replaces the grid's content with its one video and starts no
        // activity.
        Taps.tap(grid.getChildAt(1));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(inner.getPath(), pathAt(grid, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());

        Taps.tap(grid.getChildAt(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Video", started.getStringExtra(ConstantFlag.OPERATION_KEY));
        assertEquals(inner.getPath(), started.getStringExtra(ConstantFlag.VIDEO_KEY));
        // Video taps pass the path under VIDEO_KEY, with NOT_SAVE 1 so that no save toast appears.
        assertEquals(1, started.getIntExtra(ConstantFlag.NOT_SAVE, 0));
    }

    @Test
    public void durationShowsAllTheMinutesAndNothingWithoutOne() {
        // 3725000 ms is 3725 s, or 62 min 5 s. The expected "62:05" shows that minutes are not
        // folded into hours.
        ShadowMediaMetadataRetriever.addMetadata("/long.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        MyVideoListAdapter adapter = new MyVideoListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                new MyVideoItem("/long.mp4", false, null), new MyVideoItem("/none.mp4", false, null)));

        assertEquals("62:05", durationText(adapter.getView(0, null, null)));
        // /none.mp4 has no duration metadata, which must give empty text rather than an error.
        assertEquals("", durationText(adapter.getView(1, null, null)));
    }

    private static String durationText(View row) {
        return ((TextView) row.findViewById(R.id.videoDuration)).getText().toString();
    }

    @Test
    public void refusedPermissionShowsToastNoGridAndNoSpinner() {
        // No permission is granted here, so setup ends with a permission request instead of a
        // listing.
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);

        // 23 is the activity's request code; with any other code the result would be ignored and
        // none of the checks below would pass.
        activity.onRequestPermissionsResult(23, asked, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) activity.findViewById(R.id.gridView)).getAdapter());
        // The spinner shown in onCreate must be dismissed on refusal too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
