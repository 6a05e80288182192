/*
 * Covers the Me tab and the screens it opens: personal centre, settings, favourites, the Me lists
 * and training records. Each test first seeds a session, either a seeded token via loggedIn or a
 * fresh account via newMember. Some then write profile, study or favourite data through
 * BaseAPIService, open the screen and wait for the stub server's answers to reach its views.
 * Results are then checked twice, on screen and again through the API, so a save is proven to have
 * reached the server. Two tests control timing directly: one destroys the activity while a request
 * is in flight, and one reorders held replies.
 */
package com.dalvovio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.activity.FoodAndEducationSIDSActivity;
import com.dalvovio.app.activity.HomeActivity;
import com.dalvovio.app.activity.LoginActivity;
import com.dalvovio.app.activity.MeBaseActivity;
import com.dalvovio.app.activity.MeDrillActivity;
import com.dalvovio.app.activity.MePersonalCenterActivity;
import com.dalvovio.app.activity.MyCollectionActivity;
import com.dalvovio.app.activity.SetUpActivity;
import com.dalvovio.app.activity.VoidListActivity;
import com.dalvovio.app.activity.WebMeViewActivity;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.beans.MebaseDate;
import com.dalvovio.common.beans.StudyListDate;
import com.dalvovio.common.beans.UserInfoDate;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Me tab, personal centre, settings, favourites, Me lists, training records. */
public class MeTest extends AppTestSupport {
    /**
     * Shorthand for the API singleton, which calls the stub server with whatever token is
     * currently stored.
     */
    private static BaseAPIService api() {
        return BaseAPIService.getInstance();
    }

    /**
     * Reads a TextView's text by id; the id must refer to a TextView, or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Class name of the next activity the given one started; the intent is taken from the helper's
     * queue, so each call checks one launch.
     */
    private static String opened(Activity from) {
        return nextStarted(from).getComponent().getClassName();
    }

    /**
     * Starts Home and switches to the Me tab by tapping its name.
     */
    private static HomeActivity meTab() {
        HomeActivity home = start(HomeActivity.class, null);
        click(home, R.id.me_name);
        return home;
    }

    @Test
    @Config(qualifiers = "h1000dp")   // tall enough for the lesson list under the entries
    public void meTabShowsTheMemberAndTheStudyListAndItsEntriesOpenTheirScreens() {
        loggedIn("seed-token-1");
        // The expected hours and lessons are taken from the API before the screen loads, so the
        // checks do not depend on the seed data's values.
        StudyListDate study = api().getStudyList().blockingFirst().getData();
        HomeActivity home = meTab();
        View root = home.getWindow().getDecorView();
        waitUntil("the profile", () -> "小张".equals(text(home, R.id.me_top_name)));
        assertEquals("从业人员", text(home, R.id.me_top_zhiye));
        assertEquals(View.VISIBLE, home.findViewById(R.id.jyrb).getVisibility());
        waitUntil("the avatar", () -> ((ImageView) home.findViewById(R.id.me_top_iv)).getDrawable() != null);
        ProgressBar progress = home.findViewById(R.id.progressBar);
        // The bar's maximum equals the lesson hours from the API, truncated to an int.
        waitUntil("the study list", () -> progress.getMax() == (int) study.getLessionClassHour());
        assertEquals((int) study.getStudyClassHour(), progress.getProgress());
        assertTrue(text(home, R.id.me_study_hour).endsWith("学时"));
        assertEquals(study.getLession().size(), ((RecyclerView) home.findViewById(R.id.me_recyclerview)).getAdapter().getItemCount());
        assertTrue(screen(home).contains(study.getLession().get(0).getTitle()));

        // Favourites and comments both pass their list type as the string extra "id": "1" for
        // favourites and "2" for comments.
        tap(root, "我的收藏");
        Intent favourites = nextStarted(home);
        assertEquals(MyCollectionActivity.class.getName(), favourites.getComponent().getClassName());
        assertEquals("1", favourites.getStringExtra("id"));
        tap(root, "我的评论");
        Intent comments = nextStarted(home);
        assertEquals(MeBaseActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("2", comments.getStringExtra("id"));
        tap(root, "我的证书");
        assertEquals("功能敬请期待。", toast());
        tap(root, "培训记录");
        assertEquals(MeDrillActivity.class.getName(), opened(home));
        tap(root, "食源性");
        assertEquals(FoodAndEducationSIDSActivity.class.getName(), opened(home));
        click(home, R.id.me_top_b_iv);
        assertEquals(SetUpActivity.class.getName(), opened(home));

        // Logging out clears the stored token, opens login and finishes Home.
        tap(root, "退出登录");
        assertEquals(LoginActivity.class.getName(), opened(home));
        assertEquals("", SpUtils.getString("token"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void leavingTheMeTabBeforeTheProfileArrivesKeepsTheAppRunning() throws InterruptedException {
        List<Throwable> crashes = crashes();
        loggedIn("seed-token-1");
        ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class).setup();
        shown.get().findViewById(R.id.me_name).performClick();
        // Runs the fragment switch right away so the profile request goes out before the activity
        // is torn down.
        shown.get().getSupportFragmentManager().executePendingTransactions();   // the tab asks for the profile
        shown.pause().stop().destroy();   // and the user leaves before it arrives
        // The real sleep lets the reply arrive off the main thread; idle then runs whatever it
        // posted back against the destroyed activity, and any exception caught there would appear
        // in crashes.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), crashes);
    }

    @Test
    public void incompleteProfileOnTheMeTabOpensThePersonalCentreAndHidesTheFoodEntry() {
        // This seeded member's profile has no name or job, which opens the personal centre on its
        // own and shows placeholders.
        loggedIn("seed-token-2");
        HomeActivity home = meTab();
        assertEquals(MePersonalCenterActivity.class.getName(), opened(home));
        waitUntil("the profile", () -> "未设置".equals(text(home, R.id.me_top_name)));
        assertEquals("未设置", text(home, R.id.me_top_zhiye));
        assertEquals(View.GONE, home.findViewById(R.id.jyrb).getVisibility());
    }

    @Test
    public void trainingRecordsAndTheMeTabRoundTheStudiedHours() {
        newMember("13900000201", "Secret123");
        assertEquals("200", api().setMemberUpdate("", null, null, "CYRY", "李四", "小李", "", "13900000201", 1, "阳光中学食堂").blockingFirst().getCode());
        // Two study records: 3600 s on lesson 918 and 18 s on lesson 913.
        api().setTblStudyAdd(918, "", "", 3600, "", 0, 0, "").blockingFirst();
        api().setTblStudyAdd(913, "", "", 18, "", 0, 0, "").blockingFirst();
        // 3618 s is 1.005 h (1.01 rounded half up), of 3900 s: 1.0833 h.
        HomeActivity home = meTab();
        waitUntil("the hours", () -> "1.01学时".equals(text(home, R.id.me_study_hour)));
        assertEquals("学时：1.01时", text(home, R.id.me_study_hour1));
        assertEquals("/1.08时", text(home, R.id.me_study_hour2));
        ProgressBar progress = home.findViewById(R.id.progressBar);
        // The bar counts seconds rather than hours, so the two records add up to 3618 of 3900.
        assertEquals(3900, progress.getMax());
        assertEquals(3618, progress.getProgress());

        tap(home.getWindow().getDecorView(), "培训记录");
        MeDrillActivity drill = open(MeDrillActivity.class, nextStarted(home));
        assertEquals("我的培训", text(drill, R.id.top_tv));
        waitUntil("the hours", () -> "学时：1.01时".equals(text(drill, R.id.me_study_hour1)));
        assertEquals("/1.08时", text(drill, R.id.me_study_hour2));
        List<String> shown = screen(drill);
        // Each studied lesson is listed with its own status text; the list is put in the message
        // so a failure shows what was on screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("直播：光盘行动面对面", "已完成", "食品安全微课：读懂保质期", "学习中")));
        tap(drill.getWindow().getDecorView(), "直播：光盘行动面对面");
        Intent lesson = nextStarted(drill);
        assertEquals(VoidListActivity.class.getName(), lesson.getComponent().getClassName());
        // The lesson id reaches the video list as a string extra, not an int.
        assertEquals("918", lesson.getStringExtra("id"));
    }

    @Test
    public void personalCentreLoadsTheProfileAndJobsAndSavesTheEditedFields() {
        newMember("13900000202", "Secret123");
        MePersonalCenterActivity centre = start(MePersonalCenterActivity.class, null);
        Spinner jobs = centre.findViewById(R.id.me_zw_spinner);
        // The profile and the job list load separately, so the test waits until both have arrived.
        waitUntil("the profile and the jobs", () -> jobs.getCount() == 3 && "13900000202".equals(text(centre, R.id.me_ip_num)));
        assertArrayEquals(new Object[]{"从业人员", "检查人员", "食管人员"},
                new Object[]{jobs.getItemAtPosition(0), jobs.getItemAtPosition(1), jobs.getItemAtPosition(2)});

        // With an empty phone the save stops on the device and the screen stays open.
        type(centre, R.id.me_ip_num, "");
        click(centre, R.id.loginTV);
        assertEquals("请输入手机号", toast());
        assertFalse(centre.isFinishing());

        type(centre, R.id.me_ip_num, "13900000212");
        type(centre, R.id.me_nc_et, "小王");
        type(centre, R.id.me_name_et, "王小");
        type(centre, R.id.me_workUnit_et, "实验小学食堂");
        jobs.setSelection(2);
        ((Spinner) centre.findViewById(R.id.me_xb_et)).setSelection(1);
        // Spinner selection callbacks are posted to the main looper, so the looper must run before
        // saving, or the old job and sex would be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(centre, R.id.loginTV);
        waitUntil("the screen to close", centre::isFinishing);

        UserInfoDate member = api().getMemberInfo().blockingFirst().getData();
        assertEquals("13900000212", member.getPhone());
        assertEquals("小王", member.getNickname());
        assertEquals("王小", member.getName());
        assertEquals("实验小学食堂", member.getWorkUnit());
        // The third job label is saved under the code SGRY, and the second sex entry is saved as
        // 1.
        assertEquals("SGRY", member.getJobName());
        assertEquals(1, member.getSex());
    }

    @Test
    public void jobIsKeptWhenTheProfileComesBeforeTheJobList() {
        newMember("13900000206", "Secret123");
        api().setMemberUpdate(null, null, null, "JCRY", "李四", "", "", "13900000206", 1, "实验小学食堂").blockingFirst();
        // Holds the network replies instead of delivering them, so the test decides their order.
        List<Runnable> requests = holdRequests();
        MePersonalCenterActivity centre = start(MePersonalCenterActivity.class, null);
        Collections.reverse(requests);   // the profile's answer first, then the jobs'
        release(requests);
        Spinner jobs = centre.findViewById(R.id.me_zw_spinner);
        waitUntil("the profile and the jobs", () -> jobs.getCount() == 3 && "13900000206".equals(text(centre, R.id.me_ip_num)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // When the profile arrives before the list, its job JCRY must still be selected once the
        // list fills the spinner, and a save without edits must keep it.
        assertEquals("检查人员", jobs.getSelectedItem());
        click(centre, R.id.loginTV);
        waitUntil("the screen to close", centre::isFinishing);
        assertEquals("JCRY", api().getMemberInfo().blockingFirst().getData().getJobName());
    }

    @Test
    public void pickedAvatarIsUploadedShownAndSentWithTheNextSave() throws Exception {
        newMember("13900000203", "Secret123");
        MePersonalCenterActivity centre = start(MePersonalCenterActivity.class, null);
        waitUntil("the profile", () -> "13900000203".equals(text(centre, R.id.me_ip_num)));
        ImageView avatar = centre.findViewById(R.id.me_paiz_iv);
        assertNull(avatar.getDrawable());

        // The picker's answer: the gallery choice, then the listener the code gave PictureSelector.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // Clearing the picker's double-click guard and moving the clock a second keeps the next
        // click from being dropped as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(centre, R.id.me_paiz_iv);
        // Calls the gallery choice directly, then answers through the result listener stored in
        // the picker's config, with one file copied from the stub images.
        centre.onSelectPic();
        File image = File.createTempFile("avatar", ".png");
        image.deleteOnExit();
        Files.copy(Paths.get("stubs/images/img6.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        LocalMedia media = new LocalMedia();
        media.setRealPath(image.getPath());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));

        waitUntil("the upload", () -> "头像上传成功".equals(toast()));
        waitUntil("the avatar", () -> avatar.getDrawable() != null);
        click(centre, R.id.loginTV);
        waitUntil("the screen to close", centre::isFinishing);
        String url = api().getMemberInfo().blockingFirst().getData().getHeadUrl();
        // The server serves uploads under files/ in place of prod-api/; the downloaded bytes must
        // match the picked file.
        assertTrue(url, url.startsWith(server.baseUrl().replace("prod-api/", "files/")));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void settingsRowsOpenTheirScreensLogOutAndCancelTheAccount() {
        String token = newMember("13900000204", "Secret123");
        SetUpActivity settings = start(SetUpActivity.class, null);
        View root = settings.getWindow().getDecorView();
        tap(root, "修改个人资料");
        assertEquals(MePersonalCenterActivity.class.getName(), opened(settings));
        tap(root, "服务协议");
        assertEquals("服务协议", open(WebMeViewActivity.class, nextStarted(settings)).<TextView>findViewById(R.id.top_tv).getText().toString());
        tap(root, "隐私协议");
        assertEquals("隐私协议", open(WebMeViewActivity.class, nextStarted(settings)).<TextView>findViewById(R.id.top_tv).getText().toString());
        tap(root, "退出登录");
        assertEquals(LoginActivity.class.getName(), opened(settings));
        assertEquals("", SpUtils.getString("token"));
        assertTrue(settings.isFinishing());

        // Restores the token so the same account can be cancelled from a fresh settings screen.
        SpUtils.setString("token", token);
        SetUpActivity again = start(SetUpActivity.class, null);
        tap(again.getWindow().getDecorView(), "注销账号");
        assertEquals(HomeActivity.class.getName(), opened(again));
        assertEquals("", SpUtils.getString("token"));
        // After cancelling, the old credentials get the same message as a wrong password.
        assertEquals("账号或密码错误", api().loginByLocalPhone("", "", "Secret123", "13900000204", "").blockingFirst().getMessage());
    }

    @Test
    public void favouritesSwipeMenuRemovesTheFavouriteOnTheServer() {
        newMember("13900000205", "Secret123");
        api().setTblFavoritesAdd("1001").blockingFirst();
        api().setTblFavoritesAdd("1012").blockingFirst();
        MyCollectionActivity favourites = start(MyCollectionActivity.class, extras("id", "1", "name", "我的收藏"));
        assertEquals("我的收藏", text(favourites, R.id.top_tv));
        waitUntil("the list", () -> screen(favourites).contains("春季学校食堂食品安全检查全面启动"));
        assertTrue(screen(favourites).contains("关于报送学校食堂信息的通知"));

        // The list shows the newest favourite first, so the first row's swipe menu removes 1012.
        tap(favourites.getWindow().getDecorView(), "取消收藏");   // the first row's menu: the newest, 1012
        waitUntil("the removal", () -> "取消收藏成功".equals(toast()));
        assertFalse(screen(favourites).contains("关于报送学校食堂信息的通知"));
        List<MebaseDate> left = api().getFavoritesList().blockingFirst().getData();
        assertEquals(1, left.size());
        assertEquals("1001", left.get(0).getId());
    }

    @Test
    public void meListsShowFavouritesCommentsAndTheCertificateGrid() {
        loggedIn("seed-token-1");
        MeBaseActivity favourites = start(MeBaseActivity.class, extras("id", "1", "name", "我的收藏"));
        waitUntil("the favourites", () -> screen(favourites).contains("春季学校食堂食品安全检查全面启动"));
        RecyclerView list = favourites.findViewById(R.id.myrecyclerview);
        View row = null;
        // Finds the row holding the favourite's title; the last match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("春季学校食堂食品安全检查全面启动")) row = list.getChildAt(i);
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.ImageView1).getVisibility());   // it has an image

        MeBaseActivity comments = start(MeBaseActivity.class, extras("id", "2", "name", "我的评论"));
        waitUntil("the comments", () -> screen(comments).contains("很实用的信息，已转发给同事。"));
        assertEquals("我的评论", text(comments, R.id.top_tv));

        MeBaseActivity certificates = start(MeBaseActivity.class, extras("id", "3", "name", "我的证书"));
        RecyclerView grid = certificates.findViewById(R.id.myrecyclerview);
        // The certificate list is a two-column grid whose four items are checked at once, with no
        // wait for the server.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getAdapter().getItemCount());
    }
}
