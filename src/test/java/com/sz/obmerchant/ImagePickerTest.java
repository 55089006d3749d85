/*
 * Robolectric tests for LocalImageActivity, the screen that lists device images in a grid and
 * returns the chosen file paths. MediaStoreProvider is registered under MediaStore.AUTHORITY, so
 * the app's media queries reach it. mediaStore() writes image files under the external storage
 * directory and inserts a row for each through the ContentResolver. The tests then tap grid marks
 * with toggle() and the done button, and read the picker's result code and path list. Storage
 * permission is granted or denied on the shadow application before the picker opens, and that
 * decides whether the grid fills.
 */
package com.sz.obmerchant;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImagePickerTest extends AppTestBase {
    /**
     * Read permission for external storage, granted or denied per test on the shadow application.
     */
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    /** Writes an image, as a camera or a download would. */
    static void image(OutputStream out) throws IOException {
        // try-with-resources closes the passed stream even when writing fails.
        try (OutputStream o = out) {
            // Always a blank 64x48 RGB image encoded as PNG, whatever extension the file name has.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", o);
        }
    }

    /**
     * The device's media store: it lists the rows inserted through the ContentResolver, and its
     * cursor hands DATA back as the column's bytes with their closing NUL.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows in insertion order; each row's id is its 1-based position, which file() turns back
         * into an index.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // For example, the third insert returns the given URI with /3 appended.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has these three columns and lists every row, whatever projection,
            // selection or order is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{Media.DISPLAY_NAME, Media.DATA, Media.DESCRIPTION});
            for (ContentValues v : rows) {
                // DATA comes back as UTF-8 bytes ending in a NUL, so a reader must drop that
                // trailing zero to get the path. DESCRIPTION is always null.
                cursor.addRow(new Object[]{v.getAsString(Media.DISPLAY_NAME), (v.getAsString(Media.DATA) + "\0").getBytes(StandardCharsets.UTF_8), null});
            }
            return cursor;
        }

        /** scan_file, as Intent does for a camera's file: the file becomes an entry. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Any method name is handled the same way: arg is taken as a file path, its name
            // becomes DISPLAY_NAME and the path becomes DATA. The new row's URI is returned under
            // EXTRA_STREAM.
            ContentValues row = new ContentValues();
            row.put(Media.DISPLAY_NAME, new File(arg).getName());
            row.put(Media.DATA, arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(Media.EXTERNAL_CONTENT_URI, row));
            return out;
        }

        /** The file behind an entry, where a camera handed its content URI writes. */
        File file(Uri uri) {
            // Reverses the id given by insert(): an id of 3 reads rows.get(2).
            return new File(rows.get((int) ContentUris.parseId(uri) - 1).getAsString(Media.DATA));
        }

        /**
         * The remaining operations do nothing: no MIME type, and nothing is deleted or updated.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Saves image files on the device and adds them to its media store. */
    static MediaStoreProvider mediaStore(String... names) throws IOException {
        // Registers a fresh provider instance under the media store authority; the resolver
        // inserts below and the app's queries reach this instance.
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        for (String name : names) {
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
            // Creates DCIM/Camera when it is missing, and the file is written before its row is
            // inserted, so every listed path exists.
            file.getParentFile().mkdirs();
            image(new FileOutputStream(file));
            ContentValues row = new ContentValues();
            row.put(Media.DISPLAY_NAME, name);
            row.put(Media.DATA, file.getPath());
            // Goes through the ContentResolver, not store.insert, so the row arrives the way any
            // other client's insert would.
            RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
        }
        return store;
    }

    /** Taps the selection mark of the grid's i-th image. */
    static void toggle(GridView grid, int i) {
        // Idling first lets pending layout and loading run, so the i-th child exists.
        ShadowLooper.idleMainLooper();
        View cell = grid.getChildAt(i);
        // Clicks whichever mark shows, the unselected one if visible and the selected one
        // otherwise, so the same call selects or unselects.
        View mark = cell.findViewById(R.id.view_localimage_unselected);
        (mark.getVisibility() == View.VISIBLE ? mark : cell.findViewById(R.id.view_localimage_selected)).performClick();
        // Idles again so the click's effects, such as a toast or a swapped mark, are visible to
        // the caller.
        ShadowLooper.idleMainLooper();
    }


    /** Opened as the product editor opens it for detail images. */
    private LocalImageActivity openPicker() {
        // Request code 200 comes back as the result code, and MAX_COUNT 3 is the limit the test
        // runs into with four taps.
        return open(LocalImageActivity.class, new Intent().putExtra(LocalImageActivity.REQUEST_CODE, 200)
                .putExtra(LocalImageActivity.MAX_COUNT, 3)
                .putExtra(LocalImageActivity.IMAGE_SELECTED_TYPE, LocalImageActivity.IAMGESELECTEDTYPE.MULTILE));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding, as the README's start uses
    public void pickUpToMaxCountAndReturnPathsWithRequestCode() throws IOException {
        // The row order is fixed so rows 0, 1, 3 and 4 hold a, b, c and d, with the gif at row 2.
        MediaStoreProvider store = mediaStore("a.jpg", "b.jpg", "anim.gif", "c.png", "d.jpg");
        // Granted before opening, so the grid loads without the request flow that
        // asksForStoragePermission covers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        LocalImageActivity picker = openPicker();
        GridView grid = (GridView) picker.findViewById(R.id.act_localimage_gv);
        waitFor(() -> grid.getChildCount() == 4); // the gif is left out
        for (int i = 0; i < 4; i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.view_localimage_iv);
            // Each thumbnail must be decoded into a bitmap before the selection steps begin.
            waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        }
        View root = picker.getWindow().getDecorView();

        tap(root, "完成");
        // Done with nothing selected only gives this toast.
        waitForToast("请至少选择一张图片");
        // Four taps against a maximum of three: the fourth is refused, leaving cells 0 to 2
        // selected.
        for (int i = 0; i < 4; i++) toggle(grid, i);
        waitForToast("已超过最大张数限制");
        toggle(grid, 0); // unselects the first
        // After the first is unselected, selecting cell 3 leaves b, c and d, exactly three.
        toggle(grid, 3);
        tap(root, "完成");

        assertTrue(picker.isFinishing());
        assertEquals(200, shadowOf(picker).getResultCode());
        // The expected paths are rows 1, 3 and 4 (b, c, d), skipping a, which was unselected, and
        // the gif at row 2, in grid order.
        assertEquals(Arrays.asList(store.rows.get(1).get(Media.DATA), store.rows.get(3).get(Media.DATA), store.rows.get(4).get(Media.DATA)),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("path_list"));
    }

    @Test
    public void asksForStoragePermission() throws IOException {
        // Rows exist but read permission is denied, so opening the picker requests the permission
        // instead of listing images.
        mediaStore("a.jpg", "b.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ);
        LocalImageActivity picker = openPicker();
        GridView grid = (GridView) picker.findViewById(R.id.act_localimage_gv);
        assertEquals(READ, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);

        // Calls the result callback directly with request code 100, as the system would after a
        // refusal; the grid stays empty.
        picker.onRequestPermissionsResult(100, new String[]{READ}, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("获取存储权限被拒绝");
        assertEquals(0, grid.getChildCount());

        // The grant is set on the application before the callback, so any permission check the
        // picker makes also sees it, and both rows are then listed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        picker.onRequestPermissionsResult(100, new String[]{READ}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> grid.getChildCount() == 2);
    }
}
