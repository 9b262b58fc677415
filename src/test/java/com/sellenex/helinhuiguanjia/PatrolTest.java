/*
 * Covers the patrol area: the patrol tab's shortcuts and the intents they start, the task list
 * filled from the server, page and tab switching inside PatrolActivity, photos added by camera and
 * by the image chooser, and the unit picker popup. Photo tests stock the nested Media provider,
 * which answers MediaStore queries with a list of JPEG files made by the test. ask() posts a
 * request built with Encrypt.setMap to Command.OfficialUrl, so the list test compares the screen
 * with the server's own answer instead of fixed data. Outgoing intents are read through AppTest
 * helpers, and the looper is idled after fragment switches.
 */
package com.sellenex.helinhuiguanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.sellenex.helinhuiguanjia.Utils.Encrypt;
import com.sellenex.helinhuiguanjia.activity.*;
import com.sellenex.helinhuiguanjia.constant.Command;
import com.sellenex.helinhuiguanjia.entity.ImageItem;
import com.sellenex.helinhuiguanjia.fragment.ProwleContentFragment;
import com.sellenex.helinhuiguanjia.fragment.ProwledMapFragment;
import com.sellenex.helinhuiguanjia.image.ImageBucketChooseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.*;

import javax.imageio.ImageIO;

/** The patrol tab's shortcuts, the task list, and the patrol screen with its photos. */
public class PatrolTest extends AppTest {

    @Test
    public void patrolTabShowsTodayAndOpensScreens() {
        // User and community are stored directly, so MainActivity opens without a login.
        prefs().setString("user_id", "u1001");
        prefs().setString("community_id", "101");
        MainActivity main = start(MainActivity.class);
        main.SelectTab(R.id.mian_lil2);
        idle();
        // Fragments are taken by index; after selecting the second tab its fragment sits at index
        // 1.
        View tab = main.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("巡查", ((TextView) tab.findViewById(R.id.header_title)).getText().toString());
        LocalDate d = LocalDate.now();
        // The date is built without zero padding, each part followed by its unit character, and
        // only the prefix is compared.
        assertTrue(text(main, R.id.tv_time_today).startsWith(d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日"));
        // Each row pairs a shortcut view id with the activity it must start and the "title" extra
        // it must pass, null where none is sent.
        Object[][] table = {{R.id.tv_start_prowled, PatrolActivity.class, null},
                {R.id.patrol_fragment_lil3_yichang, PatrolRecordActivity.class, "异常设备"},
                {R.id.patrol_fragment_lil3_daoqi, PatrolRecordActivity.class, "到期巡查"},
                {R.id.patrol_fragment_lil4_metask, PatrolRecordActivity.class, "我的任务"},
                {R.id.patrol_fragment_lil4_daoqi, PatrolRecordActivity.class, "到期巡查"},
                {R.id.patrol_fragment_lil4_xuncha, PatrolRecordActivity.class, "巡查记录"},
                {R.id.patrol_fragment_lil4_yichang, PatrolRecordActivity.class, "异常设备"},
                {R.id.header_left, SearchActivity.class, null},
                {R.id.header_right, VisitorWalkActivity.class, null}};
        // started() consumes each intent, as LaunchTest relies on, so every click is matched with
        // the one activity it started.
        for (Object[] row : table) {
            tab.findViewById((Integer) row[0]).performClick();
            Intent next = started(main);
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertEquals(row[2], next.getStringExtra("title"));
        }
    }

    @Test
    public void taskListShowsServerTasksOrItsMessage() throws Exception {
        prefs().setString("user_id", "u1001");
        prefs().setString("community_id", "101");
        // The expected list is fetched from the server up front with the same parameters, so the
        // count and first title below follow whatever it holds for community 101.
        JSONObject want = ask("101");
        PatrolRecordActivity list = Robolectric.buildActivity(PatrolRecordActivity.class,
                new Intent(app, PatrolRecordActivity.class).putExtra("title", "我的任务")).setup().get();
        assertEquals("我的任务", text(list, R.id.header_title));
        ListView lv = list.findViewById(R.id.patrol_record_main_lv);
        waitFor(() -> lv.getAdapter().getCount() > 0);
        assertEquals(want.getJSONArray("return_data").length(), lv.getAdapter().getCount());
        // A short idle lets the ListView lay out rows after its count changes, so text(lv) and
        // getChildAt(0) see them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(text(lv).contains(want.getJSONArray("return_data").getJSONObject(0).getString("title")));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals(ProwledInfoActivity.class.getName(), started(list).getComponent().getClassName());

        // For community 999 return_data is a message string rather than an array, and the list
        // screen must show it as a toast.
        prefs().setString("community_id", "999");
        String message = ask("999").getString("return_data");
        // Built without an intent and so without a title extra; only the toast is checked.
        Robolectric.buildActivity(PatrolRecordActivity.class).setup();
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pagesAndTabsOfPatrol() {
        PatrolActivity patrol = start(PatrolActivity.class);
        // The header shows the current page over five pages.
        assertEquals("巡查1/5", text(patrol, R.id.header_title));
        View content = content(patrol).getView();
        int n = R.id.iv_next_pager, l = R.id.iv_last_pager;
        // Presses past either end, the sixth next-press and the last back-press, leave the page at
        // 5 and at 1, so paging stops at the ends; the unit label follows the same number.
        int[] presses = {n, n, n, n, n, n, l, l, l, l, l};
        int[] pages = {1, 2, 3, 4, 5, 5, 4, 3, 2, 1, 1};
        for (int i = 0; i < presses.length; i++) {
            content.findViewById(presses[i]).performClick();
            assertEquals("巡查" + pages[i] + "/5", text(patrol, R.id.header_title));
            assertEquals(pages[i] + "单元", ((TextView) content.findViewById(R.id.tv_unit)).getText().toString());
        }
        // rel2 shows the map fragment and hides the content one; rel1 switches back.
        patrol.findViewById(R.id.patrol_main_rel2).performClick();
        idle();
        Fragment map = patrol.getSupportFragmentManager().getFragments().get(1);
        assertTrue(map instanceof ProwledMapFragment && map.isVisible() && content(patrol).isHidden());
        patrol.findViewById(R.id.patrol_main_rel1).performClick();
        idle();
        assertTrue(map.isHidden() && content(patrol).isVisible());
        // Confirming on the content page finishes the activity.
        content.findViewById(R.id.iv_comfirm).performClick();
        assertTrue(patrol.isFinishing());

        // A fresh activity is switched to the map and then recreated, as on rotation: afterwards
        // there are still two fragments and the content tab is visible again, so restored
        // fragments are not duplicated.
        ActivityController<PatrolActivity> turned = controller(PatrolActivity.class).setup();
        turned.get().findViewById(R.id.patrol_main_rel2).performClick();
        idle();
        turned.recreate();
        List<Fragment> tabs = turned.get().getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        assertTrue(content(turned.get()).isVisible() && tabs.get(1).isHidden());
    }

    @Test
    public void photosFromCameraAndChooserCappedAndDeletable() throws Exception {
        grantAll();
        PatrolActivity patrol = start(PatrolActivity.class);
        View content = content(patrol).getView();
        RecyclerView grid = content.findViewById(R.id.rv_img);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a file that is no picture decodes to null
        // Ten store images, and the fourth gets bytes that are no picture.
        Files.write(mediaImages(10).get(3).toPath(), "not a picture".getBytes()); // skipped when picked
        content.findViewById(R.id.iv_camara).performClick();
        Intent camera = started(patrol);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent carries a file Uri; the test writes the shot at its path, as a camera
        // app would.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Command.IMAGE_DIR is listed before and after the camera result to find the files the
        // activity writes.
        Set<String> before = new HashSet<>(Arrays.asList(dirList()));
        jpeg(shot);
        shadowOf(patrol).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, grid.getAdapter().getItemCount());
        Set<String> added = new HashSet<>(Arrays.asList(dirList()));
        added.removeAll(before);
        added.remove(shot.getName());
        // Besides the shot itself, exactly one further file appears in the image directory.
        assertEquals(1, added.size());

        content.findViewById(R.id.iv_photo).performClick();
        Intent pick = started(patrol);
        ImageBucketChooseActivity chooser = Robolectric.buildActivity(ImageBucketChooseActivity.class, pick).setup().get();
        GridView all = chooser.findViewById(R.id.image_bucket_choose_grid);
        // Taps all ten store images, the broken one included, then done returns them.
        for (int i = 0; i < 10; i++) {
            all.performItemClick(null, i, i);
        }
        chooser.findViewById(R.id.image_bucket_choose_done).performClick();
        // The chooser's result code and intent are handed back to the patrol screen as if it had
        // returned normally.
        shadowOf(patrol).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The grid stops at nine photos, and the latest toast states the nine-image cap.
        assertEquals("最多9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(9, grid.getChildCount());

        // A long press asks for confirmation; the positive button removes the photo, leaving 8.
        grid.getChildAt(2).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(8, grid.getChildCount());
    }

    @Test
    public void chooserRefusesPastItsLimit() throws Exception {
        // Three store images against a limit of 2 in can_add_image_size: the third tap is refused
        // with a toast and done returns only the first two files.
        List<File> files = mediaImages(3);
        ImageBucketChooseActivity chooser = Robolectric.buildActivity(ImageBucketChooseActivity.class,
                new Intent().putExtra("can_add_image_size", 2)).setup().get();
        GridView all = chooser.findViewById(R.id.image_bucket_choose_grid);
        for (int i = 0; i < 3; i++) {
            all.performItemClick(null, i, i);
        }
        assertEquals("最多选择2张", ShadowToast.getTextOfLatestToast());
        chooser.findViewById(R.id.image_bucket_choose_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        List<ImageItem> got = (List<ImageItem>) shadowOf(chooser).getResultIntent().getSerializableExtra("image_list");
        assertEquals(2, got.size());
        assertEquals(files.get(0).getPath(), got.get(0).getSourcePath());
        assertEquals(files.get(1).getPath(), got.get(1).getSourcePath());
    }

    @Test
    public void unitPopupTicksTheTappedUnit() {
        PatrolActivity patrol = start(PatrolActivity.class);
        // The unit control opens a popup of six units; ticking the third must leave only its radio
        // checked.
        content(patrol).getView().findViewById(R.id.patrol_main_lil3_danyuan).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        RecyclerView units = popup.findViewById(R.id.rv_unit);
        assertEquals(6, units.getChildCount());
        // Doubled separators are collapsed before comparing the six labels.
        assertEquals("1单元|2单元|3单元|4单元|5单元|6单元|", text(units).replace("||", "|"));
        units.getChildAt(2).findViewById(R.id.rv_root).performClick();
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 2, ((CompoundButton) units.getChildAt(i).findViewById(R.id.rb_select)).isChecked());
        }
    }

    /**
     * The content fragment is the first in the manager's list.
     */
    private static ProwleContentFragment content(PatrolActivity patrol) {
        return (ProwleContentFragment) patrol.getSupportFragmentManager().getFragments().get(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String[] dirList() {
        // File.list gives null while the directory does not exist, so an empty array stands in for
        // it in the before and after sets.
        String[] names = new File(Command.IMAGE_DIR).list();
        return names == null ? new String[0] : names;
    }

    private static void jpeg(File f) throws Exception {
        // Creates parent directories and writes a 40x30 black RGB JPEG; ImageIO.write returns
        // false when no JPEG writer is found, which fails the assertion.
        f.getParentFile().mkdirs();
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f));
    }

    /** n small JPEG files listed in the device's MediaStore. */
    private List<File> mediaImages(int n) throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(app.getFilesDir(), "pic" + i + ".jpg");
            jpeg(f);
            files.add(f);
        }
        // Media.files is static, so the provider registered next serves this list; registering
        // under MediaStore.AUTHORITY routes media queries to it.
        Media.files = files;
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        return files;
    }

    /** The device's image store: the rows MediaStore would list. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can fill it before Robolectric creates the provider.
         */
        static List<File> files;

        @Override
        public boolean onCreate() {
            return true;
        }
        @Override
        public Cursor query(Uri uri, String[] columns, String sel, String[] args, String order) {
            // Each row is (i + 1, path) under the columns the caller asks for, so the projection
            // must be an id column followed by a path column, or addRow throws; selection and
            // order are ignored.
            MatrixCursor c = new MatrixCursor(columns);
            for (int i = 0; i < files.size(); i++) {
                c.addRow(new Object[]{i + 1, files.get(i).getPath()});
            }
            return c;
        }

        /** The media scanner's answer for a file (Android asks it for camera output files). */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Answers any call with a file Uri for the path passed as arg.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * insert, delete and update change nothing; the tests only read from the store.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String sel, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String sel, String[] args) {
            return 0;
        }
    }

    /** The server's own answer to the patrol list for the community. */
    private JSONObject ask(String communityId) throws Exception {
        // Encrypt.setMap gets the map with the three names of the task call, and community_id and
        // uid are added after it.
        Map<String, String> p = new HashMap<>();
        Encrypt.setMap(p, "ovov_sys", "guanjia_api", "renwu");
        p.put("community_id", communityId);
        p.put("uid", "u1001");
        StringBuilder body = new StringBuilder();
        // Form body with URL-encoded values and a trailing '&'; HashMap gives no fixed field
        // order.
        for (Map.Entry<String, String> e : p.entrySet()) {
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        // setDoOutput makes HttpURLConnection send a POST, so the reply is whatever the server
        // answers for these fields.
        HttpURLConnection c = (HttpURLConnection) new URL(Command.OfficialUrl).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // The whole reply is read as UTF-8 and parsed as one JSON object.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
