package com.galriren.store.util.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.photo.until.PublicWay;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.Pictures;
import server.Store;

/**
 * Covers the screen that posts pictures and text as a new work. A content provider under the
 * "media" authority answers every album query with a cursor of 12 real PNG files, written to a
 * temporary folder before each test. User 2 is set before each test and cleared after it. The
 * tests pick pictures in the grid, type text and send. They then check the result code, the
 * broadcast, the stored design and the uploaded bytes.
 */
public class PhotoActivityTest extends StoreTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Kept static because Robolectric creates the provider itself. The provider reaches the cursor
     * through this field, which each test refills.
     */
    static MatrixCursor album;

    /** The device's MediaStore, holding the test's pictures. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets this same cursor, whatever URI, projection or selection is asked for.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return album; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Before
    public void fillAlbum() throws Exception {
        // Columns named as MediaStore's image id, file path and bucket name. All 12 rows sit in
        // one "Camera" bucket.
        album = new MatrixCursor(new String[]{"_id", "_data", "bucket_display_name"});
        for (int i = 0; i < 12; i++) {
            File picture = folder.newFile("p" + i + ".png");
            // Each file's bytes are keyed by its own name. An uploaded picture can then be matched
            // to the file that was picked.
            Files.write(picture.toPath(), Pictures.placeholder("p" + i));
            album.addRow(new Object[]{i, picture.getPath(), "Camera"});
        }
        // "media" is the authority that MediaStore URIs use, so the screen's album queries reach
        // Media.
        Robolectric.setupContentProvider(Media.class, "media");
        UrlAdress.setUserId("2");
    }

    @After
    public void logout() {
        UrlAdress.setUserId(null);
    }

    @Test
    public void postsPicturesAndTextAsANewWork() throws Exception {
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        GridView grid = (GridView) photo.findViewById(R.id.gv_photo_album);
        assertEquals(12, grid.getAdapter().getCount());
        // Picks positions 0 and 2. The second picture in the posted design must therefore be p2,
        // as checked below.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        ((EditText) photo.findViewById(R.id.edt_photo_content)).setText("新作品：一条围巾");
        photo.findViewById(R.id.btn_photo_send).performClick();
        // The screen finishes only once the post has been answered, so waiting for isFinishing
        // covers the upload.
        idleUntil(photo::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        assertEquals("refresh", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        List<JsonObject> mine = server.store.where("designs", row -> "新作品：一条围巾".equals(Store.str(row, "content")));
        assertEquals("2", Store.str(mine.get(0), "userId"));
        String url = mine.get(0).getAsJsonArray("pics").get(1).getAsString();
        // The stored URL carries the server's host. Stripping it leaves the path under which the
        // picture bytes are kept.
        assertArrayEquals(Pictures.placeholder("p2"), server.store.picture(url.replace("http://www.shop.example", "")));
    }

    @Test
    public void needsAPictureAndTakesNoMoreThanTheMost() {
        // Sending with nothing picked only shows a toast.
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        photo.findViewById(R.id.btn_photo_send).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        GridView grid = (GridView) photo.findViewById(R.id.gv_photo_album);
        // Clicks positions 0 to num, one more than the limit. The first num are taken and the last
        // one is refused with the toast.
        for (int i = 0; i <= PublicWay.num; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        // Clicking 0 again drops that pick, leaving num minus 1. Picking position num then brings
        // the count back to exactly num.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, PublicWay.num, PublicWay.num);
        photo.findViewById(R.id.btn_photo_send).performClick();
        idleUntil(photo::isFinishing);
        settle();
        assertTrue(server.log.contains("design.do?insertDesign"));
        // One of the pictures uploaded with the design must have been kept by the server.
        assertFalse(server.store.picture("/pic/design1000_8.png") == null);
    }
}
