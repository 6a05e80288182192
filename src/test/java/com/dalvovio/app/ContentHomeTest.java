/*
 * Robolectric tests driving the splash, guide and home screens against the shared server
 * replacement from AppTestSupport, waiting on the main looper for server answers before asserting
 * on visible texts and on the intents each screen starts. The private helpers build a consented
 * home and wait for its first channel, find the bottom-navigation tab on show, send a real
 * pull-down gesture, and empty the HTTP cache so that answers the server was told to change are
 * fetched again. The one test that changes the server's answers restores them in a finally block.
 */
package com.dalvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.activity.GuideActivity;
import com.dalvovio.app.activity.HomeActivity;
import com.dalvovio.app.activity.LawsAndRegulationsActivity;
import com.dalvovio.app.activity.MeBaseActivity;
import com.dalvovio.app.activity.SplashActivity;
import com.dalvovio.app.adapter.SearchTypeOneViewAdapter;
import com.dalvovio.app.fragment.AntiFoodWasteFragment;
import com.dalvovio.common.beans.AnimationDate;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** Later launches, guide, home, channel styles, search, the home tabs. */
public class ContentHomeTest extends AppTestSupport {

    /**
     * A started HomeActivity has no rows yet, since they come from the server, so the helper waits
     * until 食安要闻 shows before returning.
     */
    private HomeActivity home() {
        consented();
        HomeActivity home = start(HomeActivity.class, null);
        waitUntil("the home channel", () -> screen(home).contains("食安要闻"));
        return home;
    }

    private static View root(HomeActivity home) {
        return home.getWindow().getDecorView();
    }

    /** The view of the bottom-navigation tab on show. */
    private static View shownTab(HomeActivity home) {
        // Children of the nav host that are not visible are skipped, so the first visible one is
        // taken as the tab on show; if none is visible the test fails.
        android.view.ViewGroup host = home.findViewById(R.id.nav_host_fragment);
        for (int i = 0; i < host.getChildCount(); i++) {
            if (host.getChildAt(i).getVisibility() == View.VISIBLE) {
                return host.getChildAt(i);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** A finger pulling the list down from its top, as a user refreshes. */
    private static void pullDown(SwipeRefreshLayout view) {
        // All events share the down time t, with event times stepping after it, as a real
        // gesture's would.
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves run from y=20 to y=800 in 20-pixel steps, 40 moves in all, a long drag starting
        // from y=10 near the top of the list.
        for (int y = 20; y <= 800; y += 20) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 900, android.view.MotionEvent.ACTION_UP, x, 800, 0));
        // A second of looper time lets the layout's posted work run before the listener is called
        // by hand.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The spinner's animation end (never reported by Robolectric's drawing-free views) calls the listener.
        try {
            // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener with
            // no getter, so it is read by reflection.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Later than a minute on: the app keeps public answers that long, and the test changed what the server answers. */
    private static void forgetCachedAnswers() {
        try {
            // RetrofitFactory's singleton holds its Retrofit in the private field build; its call
            // factory is cast to OkHttpClient to reach the shared response cache, and evictAll
            // drops every cached response.
            java.lang.reflect.Field build = com.dalvovio.common.net.RetrofitFactory.class.getDeclaredField("build");
            build.setAccessible(true);
            retrofit2.Retrofit retrofit = (retrofit2.Retrofit) build.get(com.dalvovio.common.net.RetrofitFactory.getInstance());
            ((okhttp3.OkHttpClient) retrofit.callFactory()).cache().evictAll();
        } catch (ReflectiveOperationException | java.io.IOException e) {
            // A missing field or a cache IO failure fails the test, so stale cached answers cannot
            // hide the server change.
            throw new AssertionError(e);
        }
    }

    /**
     * After consent, splash fetches three animation pages and hands them to GuideActivity in the
     * extra myList; with animations hidden it goes straight to HomeActivity and finishes itself.
     */
    @Test
    public void laterLaunchOpensGuideWithTheAnimationsOrHomeWithoutThem() {
        consented();
        Intent guide = nextStarted(start(SplashActivity.class, null));
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<AnimationDate> pages = (List<AnimationDate>) guide.getSerializableExtra("myList");
        assertEquals(3, pages.size());
        // Image paths become full URLs under the server's files/ root: a base ending in prod-api/
        // maps the second page to the same host's files/img2.png.
        assertEquals(server.baseUrl().replace("prod-api/", "files/img2.png"), pages.get(1).getImagePath());

        server.hideAnimations(true);
        // The first splash's answer is cached, so the cache is emptied for the hidden-animations
        // answer to be fetched.
        forgetCachedAnswers();
        try {
            long begun = System.currentTimeMillis();
            SplashActivity splash = start(SplashActivity.class, null);
            assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
            // The splash keeps a minimum showing time, so home must not start earlier than 1500 ms
            // after the activity was built.
            assertTrue(System.currentTimeMillis() - begun >= 1500);
            assertTrue(splash.isFinishing());
        } finally {
            // Restored in finally so a failed assertion does not leave later tests without
            // animations or with the hidden answer cached.
            server.hideAnimations(false);
            forgetCachedAnswers();
        }
    }

    @Test
    public void guideShowsTheImagesAndSkipOrTheLastPageCountdownOpensHome() {
        consented();
        HomeActivity.isShowHomeActivity = true;   // a fresh process: no home screen shown yet
        Intent intent = nextStarted(start(SplashActivity.class, null));
        // Built from the splash's intent, so the guide receives the same three pages in myList.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.vpViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager's pages must be ImageViews showing the downloaded images.
        assertTrue(pager.getChildAt(0) instanceof ImageView);
        tap(guide.getWindow().getDecorView(), "跳过");
        assertEquals(HomeActivity.class.getName(), nextStarted(guide).getComponent().getClassName());

        // A second guide built from the same intent checks the countdown path without the skip
        // tap.
        GuideActivity last = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ((ViewPager) last.findViewById(R.id.vpViewPager)).setCurrentItem(2);
        long begun = System.currentTimeMillis();
        // One second after moving to page 3 the label reads 跳过 3 S, and home must not start until
        // at least 2.5 seconds after begun.
        shadowOf(last.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(screen(last).contains("跳过 3 S"));
        assertEquals(HomeActivity.class.getName(), nextStarted(last).getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - begun >= 2500);
    }

    /**
     * Home shows its four channel tabs first; 政策解读 and 活动预告 load their channels in place, an empty
     * channel hides the refresh layout, and 法律法规 opens LawsAndRegulationsActivity with channel id
     * 110.
     */
    @Test
    public void homeShowsChannelTabsAndEachTabLoadsItsChannel() {
        HomeActivity home = home();
        List<String> shown = screen(home);
        // The tab titles are the first four texts collected from the window, so their on-screen
        // order is asserted as well.
        assertEquals(List.of("首页", "法律法规", "政策解读", "活动预告"), shown.subList(0, 4));
        assertTrue(shown.contains("春季学校食堂食品安全检查全面启动"));

        tap(root(home), "政策解读");
        waitUntil("the policy channel", () -> screen(home).contains("如何理解反食品浪费法的主要制度"));
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipeRefreshLayout);
        // A real gesture, not pullToRefresh, so the layout's own touch handling sets the spinner
        // before the listener reloads.
        pullDown(refresh);
        assertTrue(refresh.isRefreshing());
        waitUntil("the reload", () -> !refresh.isRefreshing());
        assertTrue(screen(home).contains("如何理解反食品浪费法的主要制度"));

        tap(root(home), "活动预告");
        waitUntil("no data", () -> screen(home).contains("暂无数据"));
        // An empty channel shows 暂无数据 and hides the refresh layout; switching back to 首页 must make
        // it visible again.
        assertEquals(View.GONE, refresh.getVisibility());

        tap(root(home), "首页");
        waitUntil("the home rows", () -> screen(home).contains("食安要闻"));
        assertEquals(View.VISIBLE, refresh.getVisibility());

        tap(root(home), "法律法规");
        Intent laws = nextStarted(home);
        assertEquals(LawsAndRegulationsActivity.class.getName(), laws.getComponent().getClassName());
        assertEquals("110", laws.getStringExtra("id"));
    }

    /**
     * A pull arrives after resume but before the activity is visible, while the tab list has not
     * been answered; the spinner must stop at once and the channel still load once the window
     * shows.
     */
    @Test
    public void pullBeforeTheChannelTabsArriveStopsTheSpinner() {
        consented();
        // Unlike setup, this chain leaves out visible, so the window is not yet attached when the
        // pull happens.
        ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class).create().start().postCreate(null).resume();
        SwipeRefreshLayout refresh = shown.get().findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(refresh);   // the tab list's answer not handled yet
        assertFalse(refresh.isRefreshing());
        shown.visible();
        waitUntil("the home channel", () -> screen(shown.get()).contains("食安要闻"));
    }

    /**
     * The h3000dp qualifier makes the screen tall enough for the RecyclerView to lay out every
     * home row, so all their texts are collected.
     */
    @Test
    @Config(qualifiers = "h3000dp")
    public void homeRowsBindEachStyleAndRouteHeaderAndBanner() {
        HomeActivity home = home();
        waitUntil("every row", () -> screen(home).contains("通知公告"));
        List<String> shown = screen(home);
        for (String text : new String[]{"食安要闻", "春季学校食堂食品安全检查全面启动", "图说食育", "一图读懂合理膳食",
                "精品课程", "食品安全法解读", "陈华 食品安全研究院", "专家风采", "李明", "营养学会", "通知公告",
                "关于开展食育示范学校评选的通知"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        RecyclerView rows = home.findViewById(R.id.myrecyclerview);
        // Child 1 of the rows is the 食安要闻 header; its 更多 must open ColumnListActivity with column
        // id 102 and the column's name.
        tap(rows.getChildAt(1), "更多");
        Intent more = nextStarted(home);
        assertEquals(ColumnListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("102", more.getStringExtra("id"));
        assertEquals("食安要闻", more.getStringExtra("name"));

        // Clicked by id because the banner shows no text for tap to find; the topic screen is then
        // started as an activity.
        home.findViewById(R.id.icon_13_2).performClick();   // the topic banner 光盘行动, ext JZLF
        Intent topic = nextStarted(home);
        assertEquals(AntiFoodWasteFragment.class.getName(), topic.getComponent().getClassName());
        assertEquals("JZLF", topic.getStringExtra("id"));
    }

    /**
     * HomeActivity is stopped with its state saved, setOneText is called as another screen's
     * banner would call it, and after restart the home must show the NEWS channel.
     */
    @Test
    public void bannerOnAnotherScreenOpensAHomeTabNotShownBefore() {
        consented();
        ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class).setup();
        shown.pause().stop().saveInstanceState(new android.os.Bundle());   // a topic screen is on top
        HomeActivity.InstanceActivity.setOneText("NEWS");   // what its banner with ext NEWS calls
        // Restarting runs the path that reads the value set on InstanceActivity and opens a tab
        // that was never shown.
        shown.restart().start().resume();
        waitUntil("the news", () -> screen(shown.get()).contains("食育进校园活动在全市铺开"));
    }

    /**
     * An empty keyword shows a toast and starts nothing; 食品安全 starts the results screen with type
     * id 5, whose first page holds 10 of the 20 matching titles.
     */
    @Test
    public void searchBoxListsResultsAndAnEmptyKeywordIsRefused() {
        HomeActivity home = home();
        EditText search = home.findViewById(R.id.search_et);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键词", toast());
        assertNull(shadowOf(home).getNextStartedActivity());

        search.setText("食品安全");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = nextStarted(home);
        assertEquals("5", intent.getStringExtra("id"));
        // Requests started while the results screen is built are held, so the pull happens before
        // the first answer; release then runs them in order.
        List<Runnable> first = holdRequests();
        MeBaseActivity results = Robolectric.buildActivity(MeBaseActivity.class, intent).setup().get();
        SwipeRefreshLayout pull = results.findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(pull);   // before the first answer
        release(first);
        RecyclerView list = results.findViewById(R.id.myrecyclerview);
        // Waits for both the results adapter and a stopped spinner, since the early pull and the
        // first load are answered separately.
        waitUntil("the results", () -> list.getAdapter() instanceof SearchTypeOneViewAdapter && !pull.isRefreshing());
        assertEquals(10, list.getAdapter().getItemCount());   // page 1 of 10 (20 titles match)
        assertTrue(screen(results).contains("搜索"));
        assertTrue(screen(results).contains("春季学校食堂食品安全检查全面启动"));
        // A second pull, with nothing held, must end the spinner and still show the first page.
        pullToRefresh(pull);
        waitUntil("the refresh", () -> !pull.isRefreshing());
        assertTrue(screen(results).contains("春季学校食堂食品安全检查全面启动"));   // page 1 again
    }

    /**
     * The 咨询 tab adds one adapter item per page, so a count of 2 means page 2 was appended; the
     * next load reports the end by toast, and a refresh resets to a single page.
     */
    @Test
    public void consultingTabPagesTheNewsChannel() {
        HomeActivity home = home();
        tap(root(home), "咨询");
        waitUntil("the news", () -> screen(home).contains("食育进校园活动在全市铺开"));
        View tab = shownTab(home);
        RecyclerView list = tab.findViewById(R.id.myrecyclerview);
        RefreshLayout paging = tab.findViewById(R.id.swipeRefreshLayout);
        assertEquals(1, list.getAdapter().getItemCount());
        paging.autoLoadMore();
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 2);
        // Runs two seconds of delayed main-looper work so the previous load has fully finished
        // before the next is requested.
        shadowOf(home.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        paging.autoLoadMore();
        waitUntil("the end", () -> "数据已加载完毕~".equals(toast()));
        shadowOf(home.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        paging.autoRefresh();
        waitUntil("page 1 again", () -> list.getAdapter().getItemCount() == 1);
    }

    /**
     * The consulting tab's first page arrives while the activity is paused; the error handler from
     * crashes() must catch nothing, and resuming must show the page.
     */
    @Test
    public void consultingFirstPageArrivingWhileTheAppIsAwayShowsOnReturn() throws InterruptedException {
        List<Throwable> crashes = crashes();
        consented();
        ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = shown.get();
        home.findViewById(R.id.consultingservice_name).performClick();
        shown.pause();   // the user leaves at once: the tab is added, not resumed
        // Real time passes so the request, run off the main thread, can answer; the idle then
        // delivers the answer to the paused tab.
        Thread.sleep(1000);
        shadowOf(home.getMainLooper()).idle();   // its first page arrives meanwhile
        assertEquals(List.of(), crashes);
        shown.resume();
        waitUntil("the news", () -> screen(home).contains("食育进校园活动在全市铺开"));
    }

    /**
     * After 学习 is tapped, the section titles 红色课程, 红色饮食文化 and 学习园地 must all show.
     */
    @Test
    public void learningTabShowsTheLearningChannel() {
        HomeActivity home = home();
        tap(root(home), "学习");
        waitUntil("the learning channel", () -> screen(home).contains("红色课程"));
        assertTrue(screen(home).contains("红色饮食文化"));
        assertTrue(screen(home).contains("学习园地"));
    }

    /**
     * The 食育课 tab shows three fixed tabs, then the class grid's first three entries and 展开;
     * choosing a class loads its channel, and the live and expert tabs hide the grid.
     */
    @Test
    public void littleJournalistTabShowsTabsGridAndFixedTabs() {
        HomeActivity home = home();
        tap(root(home), "食育课");
        waitUntil("the grid", () -> screen(home).contains("认识我们的食物"));
        List<String> shown = screen(home);
        // The seven texts from 食育课堂 on are checked as one run, so their order is part of the
        // assertion.
        assertEquals(List.of("食育课堂", "直播课", "专家课堂", "小学", "初中", "高中", "展开"),
                shown.subList(shown.indexOf("食育课堂"), shown.indexOf("食育课堂") + 7));
        tap(root(home), "初中");
        waitUntil("the junior channel", () -> screen(home).contains("初中食育系列课"));

        tap(root(home), "直播课");
        waitUntil("the live lessons", () -> screen(home).contains("直播：光盘行动面对面"));
        // 小学 gone means the class grid is hidden on the live-lessons tab.
        assertFalse(screen(home).contains("小学"));
        tap(root(home), "专家课堂");
        waitUntil("the expert lessons", () -> screen(home).contains("专家课堂：儿童肥胖预防"));
    }

    /**
     * After 展开 the grid lists every class plus 收起, and a second HomeActivity opened over the first
     * must not collapse the first one's grid.
     */
    @Test
    public void expandedClassGridOpensEachClassAndStaysExpandedBesideAnotherHome() {
        HomeActivity home = home();
        tap(root(home), "食育课");
        waitUntil("the grid", () -> screen(home).contains("展开"));
        tap(root(home), "展开");
        tap(root(home), "家长课堂");   // a class whose list has style 12
        waitUntil("its lessons", () -> screen(home).contains("家长课堂：如何为孩子准备早餐"));
        RecyclerView grid = shownTab(home).findViewById(R.id.myToprecyclerview);
        assertEquals(7, grid.getAdapter().getItemCount());   // six classes and 收起
        HomeActivity later = home();   // as a login opens a second home over the first
        tap(root(later), "食育课");
        waitUntil("its grid", () -> screen(later).contains("展开"));
        // grid still refers to the first home's RecyclerView, so this checks its expanded state
        // survived the second home's tab switch.
        assertEquals(7, grid.getAdapter().getItemCount());
    }
}
