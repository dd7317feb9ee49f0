/*
 * Exercises the post-writing screen under Robolectric against the in-process Server. A fake
 * MediaStore provider supplies ten album pictures. setUp resets the forum, signs a user in and
 * empties the static Bimp.tempSelectBitmap selection that PostedActivity and the picker both read
 * and change. The first test goes from the square tab through writing, album and camera pictures,
 * recording and publishing. It then checks the stored post and the feed. The other tests cover
 * refusal of an empty title and the picker's nine-picture limit.
 */
package cn.drasato.ispeaking.ui.square;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apiserver.Forum;
import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.Server;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.square.posted.Bimp;
import cn.drasato.ispeaking.ui.square.posted.PostedActivity;
import cn.drasato.ispeaking.ui.square.posted.PostedImageListActivity;
import cn.drasato.ispeaking.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a post: text, tag, album and camera pictures, a voice clip; the album picker. */
@RunWith(AppTestRunner.class)
public class PostedActivityTest {

    /** The device's image store: rows {id, album id, album name, file}. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates sees the rows setUp adds; each
         * row's four values fill the cursor's four columns in order.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, projection, selection and order are all ignored, so every query returns
            // every row in insertion order under MediaStore's column names.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "bucket_id", "bucket_display_name", "_data"});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The write and type operations do nothing and return null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    @Before
    public void setUp() throws Exception {
        Square.clearForum();
        Square.login("u5", "小五");
        Bimp.tempSelectBitmap.clear();
        // The list is static, so without this clear each test would append another ten rows to the
        // ones already there.
        MediaProvider.rows.clear();
        for (int i = 0; i < 10; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // A real 16x16 JPEG is written so that each row's file path points to an image
                // that can be decoded.
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Indexes 0 to 4 go to album 1 "Camera" and 5 to 9 to album 2 "Download", giving two
            // albums of five; the album switcher check relies on the last album holding five
            // pictures.
            MediaProvider.rows.add(new Object[]{i, i < 5 ? 1 : 2, i < 5 ? "Camera" : "Download", f.getPath()});
        }
        // Registering under MediaStore.AUTHORITY routes the app's media queries to MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Robolectric records started activities instead of launching them, so the picker is built by
     * hand from the intent that tapping the add cell and the dialog's phone button produced.
     */
    private PostedImageListActivity openPicker(PostedActivity posted, int addCell) {
        shadowOf((GridView) posted.findViewById(R.id.gv_posted_image)).performItemClick(addCell);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone).performClick();
        Intent pick = shadowOf(posted).getNextStartedActivity();
        return Robolectric.buildActivity(PostedImageListActivity.class, pick).setup().get();
    }

    /**
     * The row comes fresh from the adapter and is never attached to the grid, so the click counts
     * only through the adapter's listener and the shared selection it updates.
     */
    private static void toggle(PostedImageListActivity picker, int position) {
        GridView grid = (GridView) picker.findViewById(R.id.myGrid);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.toggle_button).performClick();
    }

    @Test
    public void publishesPostWithPicturesAndVoiceThenFeedShowsIt() throws Exception {
        // The post screen is reached from the square tab's right title button; the request is kept
        // so its result can later be handed back to the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_square).performClick();
        AppTestRunner.await(() -> main.findViewById(R.id.right_view) != null);
        main.findViewById(R.id.right_view).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<PostedActivity> controller = Robolectric.buildActivity(PostedActivity.class, request.intent).setup();
        PostedActivity posted = controller.get();

        ((EditText) posted.findViewById(R.id.post_title)).setText("考后感想");
        ((EditText) posted.findViewById(R.id.post_content)).setText("口语考官很友好");
        // The counter counts the content, not the title: the content has seven characters, and the
        // limit shows as 999.
        assertEquals("7/999", ((TextView) posted.findViewById(R.id.posted_text_length)).getText().toString());
        // This tag is the one that yields forumId "6" on the stored post.
        posted.findViewById(R.id.tag_2).performClick();

        // A picture from the album.
        PostedImageListActivity picker = openPicker(posted, 0);
        toggle(picker, 2);
        // One toggled picture gives "1/9".
        assertEquals("1/9", ((TextView) picker.findViewById(R.id.select_image_count)).getText().toString());
        picker.findViewById(R.id.right_titview).performClick();
        assertTrue(picker.isFinishing());
        // Returning from the picker is played as a stop and restart of PostedActivity; the grid
        // then holds two cells, the chosen picture plus the add cell.
        controller.pause().stop().restart().start().resume();
        assertEquals(2, ((GridView) posted.findViewById(R.id.gv_posted_image)).getAdapter().getCount());

        // A picture from the camera.
        shadowOf((GridView) posted.findViewById(R.id.gv_posted_image)).performItemClick(1);
        // After one picture the add cell is at position 1, so that cell opens the same dialog and
        // its camera button is used this time.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(posted).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The result carries a 32x24 bitmap in the "data" extra, the shape a capture intent's
        // thumbnail takes; the selection grows from one to two.
        shadowOf(posted).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888)));
        assertEquals(2, Bimp.tempSelectBitmap.size());

        // A voice clip, held for over two seconds.
        Square.hold(posted.findViewById(R.id.posted_recod), 2300);
        assertEquals(View.VISIBLE, posted.findViewById(R.id.ll_bottom_play).getVisibility());
        assertEquals("2\"", ((TextView) posted.findViewById(R.id.tv_voice_time)).getText().toString());

        posted.findViewById(R.id.right_titview).performClick();
        // Publishing finishes asynchronously, so the wait lasts until the one post holds both
        // images and the audio.
        AppTestRunner.await(() -> Server.state().posts.size() == 1 && Server.state().posts.get(0).images.size() == 2
                && Server.state().posts.get(0).audio != null);
        Forum.Post p = Server.state().posts.get(0);
        assertEquals("考后感想", p.title);
        assertEquals("口语考官很友好", p.content);
        assertEquals("6", p.forumId);
        // The expected city is read from the same preferences the app uses, whatever value is
        // stored there.
        assertEquals(SPUtils.get(posted, ConstantConfig.city, ""), p.city);
        assertEquals("u5", p.userId);
        assertEquals("2", p.audio.audioTimes);
        assertTrue(posted.isFinishing());
        // A successful publish empties the shared selection, so the next post starts with no
        // pictures.
        assertTrue(Bimp.tempSelectBitmap.isEmpty());

        // The feed switches to the post's category and shows it.
        shadowOf(main).receiveResult(request.intent, shadowOf(posted).getResultCode(), shadowOf(posted).getResultIntent());
        ListView list = (ListView) main.findViewById(R.id.bottom_load_more);
        AppTestRunner.await(() -> Square.rowTexts(list, R.id.item_hot_name).equals(Collections.singletonList("考后感想")));
        // Category "6" is the feed's abroad button, which is now selected.
        assertTrue(main.findViewById(R.id.bt_square_abroad).isSelected());
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        // Built with no intent, since this screen needs none to start.
        PostedActivity posted = Robolectric.buildActivity(PostedActivity.class).setup().get();
        ((EditText) posted.findViewById(R.id.post_content)).setText("只有内容");
        posted.findViewById(R.id.right_titview).performClick();
        assertEquals("请输入帖子主题", ShadowToast.getTextOfLatestToast());
        // The await still yields once before the server is checked.
        AppTestRunner.await(() -> true);
        // The refused title leaves the server with no post.
        assertTrue(Server.state().posts.isEmpty());
    }

    @Test
    public void pickerKeepsAtMostNineAndBackDropsTheSelection() throws Exception {
        PostedActivity posted = Robolectric.buildActivity(PostedActivity.class).setup().get();
        PostedImageListActivity picker = openPicker(posted, 0);
        for (int i = 0; i < 10; i++) {
            toggle(picker, i);
        }
        // Ten toggles keep only nine; the tenth is refused and shows the only_choose_num toast.
        assertEquals(9, Bimp.tempSelectBitmap.size());
        assertEquals("9/9", ((TextView) picker.findViewById(R.id.select_image_count)).getText().toString());
        assertEquals(picker.getString(R.string.only_choose_num), ShadowToast.getTextOfLatestToast());

        // The album switcher shows one album's pictures; the selection stays.
        picker.findViewById(R.id.choce_imageFile_ll).performClick();
        ListView albums = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recordmenue_listview);
        // Three entries, while the rows hold two album ids.
        assertEquals(3, albums.getAdapter().getCount());
        // Position 2 is the last entry, the "Download" album, which holds the five pictures with
        // indexes 5 to 9.
        shadowOf(albums).performItemClick(2);
        assertEquals("Download", ((TextView) picker.findViewById(R.id.file_name)).getText().toString());
        assertEquals(5, ((GridView) picker.findViewById(R.id.myGrid)).getAdapter().getCount());
        // Switching albums only filters the grid; all nine chosen pictures stay selected.
        assertEquals(9, Bimp.tempSelectBitmap.size());

        // Back is sent through onKeyDown directly; unlike confirming, it finishes the picker and
        // empties the whole selection.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isFinishing());
        assertTrue(Bimp.tempSelectBitmap.isEmpty());
    }
}
