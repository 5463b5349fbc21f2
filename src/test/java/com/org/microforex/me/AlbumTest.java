/*
 * Drives the personal album through its real screens. A signed-in user opens the album from the me
 * tab and adds a generated picture through the image selector's result. The test then waits for
 * the picture to reach the fake server's object store, opens it in the photo gallery and deletes
 * it. pictures() writes the JPEG files handed over as the selector's output, and other tests in
 * this package reuse it.
 */
package com.org.microforex.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.org.microforex.Harness;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.meFragment.bean.UserDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AlbumTest {

    /** A picture in the device's storage, as the image selector hands it over. */
    static ArrayList<String> pictures(String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            // Each name becomes a 40×30 solid blue JPEG at quality 90 in the cache directory, and
            // the paths come back in argument order. A repeated name rewrites the same file and
            // returns its path twice.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            // Try-with-resources closes the stream, so the file is complete before its path
            // reaches the app.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    @Test
    public void picturesAddedThroughOssAreViewedInTheGalleryAndDeleted() throws Exception {
        UserDataBean me = Harness.signIn("13930000001", "阿光");
        Activity main = PersonalPageTest.openMeTab();
        Me.click(main, "left_text", "我的相册");
        Activity album = Harness.next(main);
        assertTrue(Me.toast("暂无图片"));

        Me.click(album, "header_right_Button");
        // The list under "outputList" answers the activity that the header button started for a
        // result.
        Me.answer(album, new Intent().putExtra("outputList", pictures("beach")));
        Harness.runServices();
        assertTrue(Me.toast("上传成功！"));
        GridView grid = (GridView) Me.find(album, "gridview");
        assertTrue(Harness.idleUntil(() -> grid.getChildCount() == 1, 1000));
        // The same array object is checked again after deleting.
        JsonArray stored = Harness.server().store().user(me.getUser().get_id()).getAsJsonArray("photoAlbum");
        String url = stored.get(0).getAsString();
        // The object key is the URL's last path segment, so "a/b/c.jpg" gives "c.jpg".
        assertTrue(Harness.idleUntil(() -> Harness.server().store().object(url.substring(url.lastIndexOf('/') + 1)) != null, 5000));

        Me.clickItem(album, "gridview", 0);
        Activity gallery = Harness.next(album);
        assertEquals(PhotoGalleryActivity.class, gallery.getClass());
        assertEquals(Arrays.asList(url), gallery.getIntent().getStringArrayListExtra("pathList"));

        // The long click is sent straight to the listener before the delete button is clicked.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        Me.click(album, "delete_image_button");
        assertTrue(Me.toast("删除成功！"));
        assertEquals(0, grid.getCount());
        // This passes only if the server removes the URL from the very array read earlier.
        assertEquals(0, stored.size());
    }
}
