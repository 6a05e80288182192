/*
 * Drives two screens end to end under Robolectric: the personal centre's avatar, which is picked
 * in the PictureSelector gallery or taken by a camera intent and then uploaded, and the
 * food-saving report, which gathers a location fix, a dining form, three typed fields and photos
 * before posting them to the test server. The helpers act as the device: image copies a sample PNG
 * into the cache, choose taps an entry of the chooser dialog, pick works the gallery activity, and
 * takePicture registers a camera activity and a media provider and answers the capture. Both pick
 * and takePicture go through choose, which taps the latest dialog, so a test must first click the
 * avatar or tap "+ 添加照片" to open the chooser. Uploads finish off the main thread, so results are
 * awaited with waitUntil rather than asserted at once.
 */
package com.dalvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.dalvovio.app.activity.FoodAndEducationSIDSActivity;
import com.dalvovio.app.activity.MePersonalCenterActivity;
import com.dalvovio.app.utils.GlideEngine;
import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Avatar picking and the food-saving report, through PictureSelector and AMap as they run. The device's
 * part comes from the test: the files the user ticks in the gallery, the camera app's picture (and MediaStore's
 * row for it), the location permission answer and the location fix.
 */
public class PhotoAndReportTest extends AppTestSupport {

    /** A real image file, as the gallery or the camera would hold it. */
    private static File image(String name) {
        // The copy goes into the application's cache directory under the given name, and
        // LocalMedia later reads it by that path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try {
            // Files.copy without REPLACE_EXISTING fails if the name is already taken, and that
            // failure surfaces as UncheckedIOException, so every call in this class uses a
            // distinct name. The source path is relative, so the tests must run from the directory
            // that holds stubs/images.
            Files.copy(Paths.get("stubs/images/img1.png"), file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /** Taps a choice of the chooser dialog, a moment after the last one (PictureSelector ignores quick repeats). */
    private static void choose(String choice) {
        // Clearing lastClickTime makes DoubleUtils treat the next tap as a first click, and idling
        // the main looper for a second runs any delayed dialog work before the tap lands.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The chooser is the newest dialog because the click that opened it always comes just
        // before.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
    }

    /** 相册: in the PictureSelector gallery the app opened, the user ticks the files and taps done. Returns its maximum. */
    private static int pick(Activity from, File... files) {
        // With checking on, Robolectric refuses to start an activity the manifest does not
        // declare, so this start proves the gallery is declared. Checking is switched off again
        // right after, so it covers only this one start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // the gallery must be declared
        choose("相册");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // The gallery is built from the intent the app started from the given activity, so `from`
        // must be the screen that opened the chooser.
        PictureSelectorSupporterActivity gallery = open(PictureSelectorSupporterActivity.class, nextStarted(from));
        // The selector's config holds what the app set when it opened the gallery, so its engine
        // and maxSelectNum show the app's own choices.
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        assertTrue(config.imageEngine instanceof GlideEngine);
        PictureCommonFragment grid = (PictureCommonFragment) gallery.getSupportFragmentManager().findFragmentByTag(PictureSelectorFragment.TAG);
        for (File file : files) {
            // Each file becomes a selected LocalMedia. In the report test, a maximum of 4 with
            // five files passed leaves the adapter at six photos, so anything past the maximum is
            // not taken.
            grid.confirmSelect(LocalMedia.generateLocalMedia(gallery, file.getPath()), false);
        }
        // Tapping done hands the selection back to the app and finishes the gallery, which the
        // next line checks.
        click(gallery, com.luck.picture.lib.R.id.ps_complete_select);
        assertTrue(gallery.isFinishing());
        // The maximum is returned so callers can check how many files the app allowed for this
        // pick.
        return config.maxSelectNum;
    }

    /** The device's MediaStore, as far as PictureSelector asks it about the camera's picture: its row and file. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Set by takePicture before the provider is registered, because query reads it for every
         * row it builds.
         */
        static File picture;

        @Override public boolean onCreate() { return true; }
        /**
         * Gives PictureSelector a row URI for the camera output by appending "1" to whatever URI
         * it inserts into.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        /**
         * With no projection, there are no columns to fill, so the method answers null rather than
         * an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            if (columns == null) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            // The cursor always has a single row. Only the DATA column carries the picture's path,
            // and every other requested column is null.
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals(MediaStore.MediaColumns.DATA) ? picture.getPath() : null;
            }
            cursor.addRow(row);
            return cursor;
        }
        /**
         * Matches the PNG that image copies for every file.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** 拍照: the camera app (present, permission granted) takes the picture into the output PictureSelector gave it. */
    private static void takePicture(Activity from, File picture) {
        // The permission is granted up front, so no permission prompt stands between the choice
        // and the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // An implicit intent resolves only to filters that carry CATEGORY_DEFAULT, so without it
        // the camera activity would not match.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // The camera exists only in the shadow package manager, so the capture intent can resolve
        // without any real camera app.
        shadowOf(from.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(from.getPackageManager()).addIntentFilterForActivity(camera, capture);
        MediaStoreStandIn.picture = picture;
        // "media" is MediaStore's authority, so the content URIs PictureSelector inserts and
        // queries are routed to this provider.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn());
        choose("拍照");
        // PictureSelector starts the capture for a result from the hosting activity, so the
        // request is read from that activity's shadow.
        ShadowActivity.IntentForResult shot = shadowOf(from).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Reading the output URI yields the picture's bytes, with a new stream opened for each
        // read, as if the camera had written there.
        shadowOf(from.getContentResolver()).registerInputStreamSupplier(output, () -> {
            try {
                return new FileInputStream(picture);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // An empty result intent is enough, since the picture already sits at EXTRA_OUTPUT.
        shadowOf(from).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Resetting after the match stops a second call for the same text from seeing the earlier
     * toast, which matters because both avatar uploads show the same message.
     */
    private static void uploaded(String toast) {
        waitUntil(toast, () -> toast.equals(toast()));
        ShadowToast.reset();
    }

    @Test
    public void avatarIsPickedInTheGalleryOrTakenWithTheCameraUploadedAndShown() {
        newMember("13900000501", "Secret123");
        MePersonalCenterActivity centre = start(MePersonalCenterActivity.class, null);
        // The profile must have loaded before the avatar is clicked.
        waitUntil("the profile", () -> screen(centre).contains("13900000501"));
        ImageView avatar = centre.findViewById(R.id.me_paiz_iv);

        click(centre, R.id.me_paiz_iv);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // One click shows two dialogs: at index 0 the permission explanation and at index 1 the
        // chooser, which choose taps as the latest one.
        assertEquals(List.of("申请获取相机相册权限", "用于更换头像.食育节约指数上传图片。"), texts(dialogs.get(0).getWindow().getDecorView()));
        assertEquals(List.of("相册", "拍照", "取消"), texts(dialogs.get(1).getWindow().getDecorView()));
        // The avatar allows only one file, so of a.png and b.png only one is taken.
        assertEquals(1, pick(centre, image("a.png"), image("b.png")));
        // Finishing the gallery dismisses both the explanation and the chooser.
        assertFalse(dialogs.get(0).isShowing());
        assertFalse(dialogs.get(1).isShowing());
        uploaded("头像上传成功");
        waitUntil("the avatar", () -> avatar.getDrawable() != null);

        // Clearing the drawable means the next wait can only pass once the camera picture is
        // shown.
        avatar.setImageDrawable(null);
        click(centre, R.id.me_paiz_iv);
        takePicture(centre, image("c.png"));
        uploaded("头像上传成功");
        waitUntil("the avatar", () -> avatar.getDrawable() != null);
    }

    @Test
    public void chooserCancelClosesBothDialogsAndAMissingFileIsNotUploaded() {
        newMember("13900000502", "Secret123");
        MePersonalCenterActivity centre = start(MePersonalCenterActivity.class, null);
        click(centre, R.id.me_paiz_iv);
        // "取消" closes the chooser and the explanation together, as the next two asserts show.
        choose("取消");
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertFalse(ShadowDialog.getShownDialogs().get(1).isShowing());

        click(centre, R.id.me_paiz_iv);
        // The file is never created, so the selection points at nothing, and the app answers with
        // its error toast instead of an upload.
        pick(centre, new File(centre.getCacheDir(), "gone.png"));
        waitUntil("the toast", () -> "图片错误，请重新选择上传".equals(toast()));
    }

    @Test
    public void foodSavingReportWithLocationAndPhotosIsStoredWithItsOwnFields() {
        loggedIn("seed-token-1");
        // Both permissions are granted before the start, so the activity goes straight to locating
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        FoodAndEducationSIDSActivity report = start(FoodAndEducationSIDSActivity.class, null);
        Spinner forms = report.findViewById(R.id.me_ycxs_spinner);
        waitUntil("the dining forms", () -> forms.getAdapter() != null);
        // The adapter's order is fixed here. Selecting position 1 is what the server later stores
        // as type "2".
        assertEquals("外卖", forms.getAdapter().getItem(3));
        forms.setSelection(1);

        // The fix is built by hand and passed to the activity's listener, so no real positioning
        // is involved.
        AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAddress("上海市黄浦区人民大道200号");
        report.onLocationChanged(fix);
        assertEquals("上海市黄浦区人民大道200号", ((TextView) report.findViewById(R.id.map_dz_tv)).getText().toString());

        RecyclerView photos = report.findViewById(R.id.myrecyclerview);
        tap(report.getWindow().getDecorView(), "+ 添加照片");
        // An empty report allows up to six photos.
        assertEquals(6, pick(report, image("p1.png"), image("p2.png")));
        // Three items means the two photos plus the add-photo footer.
        waitUntil("two photos", () -> photos.getAdapter().getItemCount() == 3);
        // Idling lays out the list so that a view holder exists at position 0.
        shadowOf(Looper.getMainLooper()).idle();
        // The delete icon on the first photo removes it, which takes the count from 3 to 2.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.footer_iv_xx).performClick();
        assertEquals(2, photos.getAdapter().getItemCount());

        type(report, R.id.me_cslfzl_et, "35");
        type(report, R.id.me_nc_et, "阳光小学食堂");
        type(report, R.id.me_ycrs_et, "120");
        tap(report.getWindow().getDecorView(), "提交");
        waitUntil("the report", report::isFinishing);
        assertEquals("食育节约指数申报成功", toast());

        // The newest stored report is the one this submit created.
        Map<String, Object> stored = server.reports().get(server.reports().size() - 1);
        assertEquals("1", stored.get("memberId"));
        assertEquals("阳光小学食堂", stored.get("title"));
        assertEquals(35, ((Number) stored.get("wasteCount")).intValue());
        assertEquals(120, ((Number) stored.get("personCount")).intValue());
        assertEquals("2", stored.get("type"));
        // The coordinates are stored as strings with the fix's digits, so 31.2304 becomes
        // "31.2304".
        assertEquals("31.2304", stored.get("latitude"));
        assertEquals("121.4737", stored.get("longitude"));
        assertEquals("上海市黄浦区人民大道200号", stored.get("address"));
        List<?> images = (List<?>) stored.get("imageUrls");
        // Only one image is stored, because one of the two photos was deleted before submitting.
        assertEquals(1, images.size());
        // The expected prefix is derived from this server's base URL by swapping "prod-api/" for
        // "files/upload-", so the image must come from an upload to this server.
        assertTrue(images.get(0).toString().startsWith(server.baseUrl().replace("prod-api/", "files/upload-")));
    }

    @Test
    public void leavingTheReportStopsLocatingAndAnUploadThatEndsLaterIsNoCrash() {
        loggedIn("seed-token-1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // A controller is kept so the test can drive the lifecycle down to destroy.
        ActivityController<FoodAndEducationSIDSActivity> controller = Robolectric.buildActivity(FoodAndEducationSIDSActivity.class).setup();
        FoodAndEducationSIDSActivity report = controller.get();
        // The private client is read by reflection so its running state can be watched.
        AMapLocationClient locating = ReflectionHelpers.getField(report, "locationClient");
        waitUntil("the location client to start", locating::isStarted);   // AMap starts it on its own thread
        tap(report.getWindow().getDecorView(), "+ 添加照片");
        // Requests held from this point stay unanswered until released, so the photo upload is
        // still in flight when the screen is destroyed.
        List<Runnable> upload = holdRequests();
        pick(report, image("r1.png"));
        // Leaving the screen must stop the client, which AMap does on its own thread, hence the
        // wait on the next line.
        controller.pause().stop().destroy();
        waitUntil("the location client to stop", () -> !locating.isStarted());
        // The list is only asserted after the released upload has run on the main looper, so a
        // crash from the late answer would appear in it.
        List<Throwable> crashes = crashes();
        release(upload);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), crashes);
    }

    @Test
    public void reportLocationBranchesChecksInOrderAndAtMostSixPhotos() {
        loggedIn("seed-token-1");
        // No location permission is granted yet, so the activity asks for it.
        FoodAndEducationSIDSActivity denied = start(FoodAndEducationSIDSActivity.class, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
        // Coarse is asked for before fine, in that order.
        assertEquals(List.of(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), List.of(asked.requestedPermissions));
        // Denying both makes the activity answer with the settings toast instead of locating.
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请到设置中开启定位权限,否则定位功能将无法正常使用!!", toast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // With permission granted but both providers off, the activity reports the location switch
        // instead.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start(FoodAndEducationSIDSActivity.class, null);
        assertEquals("请开启获取位置信息开关!", toast());

        FoodAndEducationSIDSActivity report = start(FoodAndEducationSIDSActivity.class, null);
        // Each row pairs the toast an empty field produces with the value that then fills that
        // field. Traced through: first the weight toast and 12 typed, then the unit name and 40
        // diners, and on the fourth submit only the photo toast, with nothing left to type.
        String[][] checks = {{"请输入餐食浪费重量", "12"}, {"请输入单位名称", "东区食堂"}, {"请输入用餐人数", "40"}, {"请上传照片", null}};
        int[] fields = {R.id.me_cslfzl_et, R.id.me_nc_et, R.id.me_ycrs_et};
        for (int i = 0; i < checks.length; i++) {
            tap(report.getWindow().getDecorView(), "提交");
            assertEquals(checks[i][0], toast());
            // fields has three entries, so the photo row (i = 3) types nothing.
            if (i < fields.length) {
                type(report, fields[i], checks[i][1]);
            }
        }
        // The photo check refused the submit, so nothing with this unit name reached the server.
        assertFalse(server.reports().stream().anyMatch(r -> "东区食堂".equals(r.get("title"))));

        RecyclerView photos = report.findViewById(R.id.myrecyclerview);
        tap(report.getWindow().getDecorView(), "+ 添加照片");
        assertEquals(6, pick(report, image("q1.png"), image("q2.png")));
        waitUntil("two photos", () -> photos.getAdapter().getItemCount() == 3);
        tap(report.getWindow().getDecorView(), "+ 添加照片");
        // Two photos are already in, so the app allows only 6 - 2 = 4 more; of the five files
        // passed, q7 is not taken.
        assertEquals(4, pick(report, image("q3.png"), image("q4.png"), image("q5.png"), image("q6.png"), image("q7.png")));
        // Six items means six photos and no footer, since the add row disappears at the limit.
        waitUntil("six photos and no more room", () -> photos.getAdapter().getItemCount() == 6);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen(report).contains("+ 添加照片"));
    }
}
