/*
 * Robolectric tests for the screens reached from home: paged column lists, law channels, an
 * article with comments and favourites, the video list and player with study time, an expert
 * profile and three topic screens. Each test starts its activity directly with the extras a caller
 * would send, waits on the main looper for the server replacement's answers, and checks visible
 * texts, toasts, started intents and, through BaseAPIService, what the server recorded. Tests that
 * write member data first register a new member, so the seed members stay unchanged.
 */
package com.dalvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.activity.LawsAndRegulationsActivity;
import com.dalvovio.app.activity.LoginActivity;
import com.dalvovio.app.activity.MePersonalCenterActivity;
import com.dalvovio.app.activity.ProfessionalActivity;
import com.dalvovio.app.activity.VoidListActivity;
import com.dalvovio.app.activity.VoidViewActivity;
import com.dalvovio.app.activity.WebViewActivity;
import com.dalvovio.app.fragment.AntiFoodWasteFragment;
import com.dalvovio.app.fragment.CFECPaintingExhibitionFragment;
import com.dalvovio.app.fragment.IntangibleCultureFragment;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.beans.MebaseDate;
import com.dalvovio.common.beans.StudyListDate;
import com.dalvovio.common.beans.ViodDate;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Column list, laws, article, videos, expert, topic screens. */
public class ContentScreensTest extends AppTestSupport {

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Runs two seconds of delayed main-looper work, so posted callbacks and animations of the
     * paging layout finish between steps.
     */
    private static void settle(Activity activity) {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Column NEWS_NEW holds 25 items in pages of 20, one adapter item per page: page 1, then page
     * 2 appended, then the end toast, then a refresh back to one page.
     */
    @Test
    public void columnListLoadsMorePagesUntilTheLast() {
        consented();
        // the home banner 食育资讯 (ccode NEWS_NEW) sends only the column's code
        ColumnListActivity column = start(ColumnListActivity.class, extras("id", "NEWS_NEW"));
        waitUntil("page 1", () -> screen(column).contains("食育进校园活动在全市铺开"));
        assertTrue(screen(column).contains("资讯"));
        assertTrue(screen(column).contains("食品安全示范城市创建推进会召开"));   // the 20th of 25
        RefreshLayout paging = column.findViewById(R.id.swipeRefreshLayout);
        RecyclerView pages = column.findViewById(R.id.myrecyclerview);
        settle(column);
        paging.autoLoadMore();
        waitUntil("page 2 under page 1", () -> pages.getAdapter().getItemCount() == 2);
        assertTrue(screen(column).contains("食育进校园活动在全市铺开"));
        // Page 2 sits below page 1, so the list is scrolled to lay it out before its text can be
        // collected.
        pages.scrollToPosition(1);
        settle(column);
        assertTrue(screen(column).contains("年度食育工作总结会召开"));
        paging.autoLoadMore();
        waitUntil("the end", () -> "数据已加载完毕~".equals(toast()));
        settle(column);
        paging.autoRefresh();
        settle(column);
        waitUntil("page 1 again", () -> screen(column).contains("食育进校园活动在全市铺开"));
        assertEquals(1, pages.getAdapter().getItemCount());
    }

    /**
     * Column HDYG answers with no content; the toast shows on load and again on refresh, and the
     * layout must end back in state None.
     */
    @Test
    public void emptyColumnStopsTheRefreshSpinner() {
        consented();
        ColumnListActivity column = start(ColumnListActivity.class, extras("id", "HDYG"));
        waitUntil("the empty answer", () -> "相关内容待补充".equals(toast()));
        // Reset so the second wait sees only the refresh's toast, not the one from the first load.
        ShadowToast.reset();
        RefreshLayout paging = column.findViewById(R.id.swipeRefreshLayout);
        paging.autoRefresh();
        settle(column);
        waitUntil("the refresh's answer", () -> "相关内容待补充".equals(toast()));
        settle(column);
        assertEquals(RefreshState.None, paging.getState());
    }

    /**
     * Laws channel 110 shows its sub-channels with the first selected; choosing 行政法规 replaces the
     * list, and 展开 reveals the further channels and 收起.
     */
    @Test
    public void lawsShowTheSubChannelGridAndTheSelectedChannel() {
        consented();
        LawsAndRegulationsActivity laws = start(LawsAndRegulationsActivity.class, extras("id", "110"));
        waitUntil("the first channel", () -> screen(laws).contains("中华人民共和国食品安全法"));
        assertEquals(List.of("法律", "行政法规", "部门规章", "展开"), screen(laws).subList(1, 5));
        tap(root(laws), "行政法规");
        waitUntil("the regulations", () -> screen(laws).contains("食品安全法实施条例"));
        assertFalse(screen(laws).contains("中华人民共和国食品安全法"));
        tap(root(laws), "展开");
        assertTrue(screen(laws).contains("标准规范"));
        assertTrue(screen(laws).contains("收起"));
    }

    /**
     * A new member reads article 1005, whose HTML must reach the WebView unchanged; an empty
     * comment is refused with the dialog left open, a padded one is stored trimmed, and the
     * favourite is stored; with the token cleared, both buttons open LoginActivity instead.
     */
    @Test
    public void articleShowsItsTextAndTakesCommentAndFavourite() {
        newMember();
        WebViewActivity article = start(WebViewActivity.class, extras("id", "1005"));
        waitUntil("the article", () -> screen(article).contains("来源：食育在线  作者：编辑部"));
        List<String> shown = screen(article);
        assertTrue(shown.contains("农村集体聚餐食品安全指导意见发布"));
        assertTrue(shown.contains("发布时间：2024-01-06 09:05:00"));
        WebView body = article.findViewById(R.id.forum_context_webview);
        // as it is, not as a data: URL (where '#' ends the page and '%' starts an escape)
        String html = shadowOf((android.webkit.WebView) body.getView()).getLastLoadDataWithBaseURL().data;
        // The # in the colour and the % in the text would be altered by URL encoding, so finding
        // them shows the data was passed as is.
        assertTrue(html, html.contains("<h3>农村集体聚餐食品安全指导意见发布</h3>"));
        assertTrue(html, html.contains("<p style=\"color:#c00\">聚餐食材100%可追溯。</p>"));

        tap(root(article), "评论");
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), "发送");
        assertEquals("请输入评论内容", toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.tv_comment_et)).setText("  写得很好  ");
        tap(dialog.getWindow().getDecorView(), "发送");
        waitUntil("the comment's answer", () -> "评论成功！".equals(toast()));
        // The member's newest comment comes first, holding the trimmed text and the article's id.
        MebaseDate comment = BaseAPIService.getInstance().getCommentsList().blockingFirst().getData().get(0);
        assertEquals("写得很好", comment.getTitle());
        assertEquals("1005", comment.getId());

        tap(root(article), "收藏");
        waitUntil("the favourite's answer", () -> "收藏成功！".equals(toast()));
        assertEquals("1005", BaseAPIService.getInstance().getFavoritesList().blockingFirst().getData().get(0).getId());

        // An empty token counts as logged out for both the comment and the favourite button.
        SpUtils.setString("token", "");
        tap(root(article), "评论");
        assertEquals(LoginActivity.class.getName(), nextStarted(article).getComponent().getClassName());
        tap(root(article), "收藏");
        assertEquals(LoginActivity.class.getName(), nextStarted(article).getComponent().getClassName());
    }

    /**
     * Video list 802 opens video 904; the player plays only while resumed and, after destroy,
     * records study time: 45000 ms stored under key 904 comes back as study hour value 45.
     */
    @Test
    public void bookListOpensThePlayerWhichRecordsTheStudyTime() {
        newMember();
        VoidListActivity list = start(VoidListActivity.class, extras("id", "802"));
        waitUntil("the videos", () -> screen(list).contains("第一讲：平衡膳食"));
        assertTrue(screen(list).contains("第二讲：学生营养"));
        SwipeRefreshLayout pull = list.findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(pull);
        waitUntil("the refresh to end", () -> !pull.isRefreshing());
        tap(root(list), "第一讲：平衡膳食");
        Intent intent = nextStarted(list);
        assertEquals("904", intent.getStringExtra("id"));

        SpUtils.setLong("904", 45_000);   // where this video was left last time
        // Details are held so 主讲介绍 is tapped before they arrive; after release, a second tap must
        // show the lecturer text.
        List<Runnable> details = holdRequests();
        ActivityController<VoidViewActivity> player = Robolectric.buildActivity(VoidViewActivity.class, intent).setup();
        tap(root(player.get()), "主讲介绍");   // before the details have come
        release(details);
        waitUntil("the video", () -> screen(player.get()).contains("第一讲：平衡膳食：课程简介"));
        tap(root(player.get()), "主讲介绍");
        assertTrue(screen(player.get()).contains("李明，营养学教授。"));
        PlayerView view = player.get().findViewById(R.id.video_view);
        // The video URL is the server's files/ root plus video-904.mp4, derived from the base URL
        // as the guide images are.
        assertEquals(server.baseUrl().replace("prod-api/", "files/video-904.mp4"),
                view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(view.getPlayer().getPlayWhenReady());
        player.pause();
        assertFalse(view.getPlayer().getPlayWhenReady());   // not heard behind another screen
        player.resume();
        assertTrue(view.getPlayer().getPlayWhenReady());
        player.pause().stop().destroy();
        // The study record's request answers asynchronously, so the list is polled until lesson
        // 904 appears.
        waitUntil("the study record", () -> {
            for (ViodDate lesson : BaseAPIService.getInstance().getStudyList().blockingFirst().getData().getLession()) {
                if (lesson.getId().equals("904")) {
                    return true;
                }
            }
            return false;
        });
        StudyListDate study = BaseAPIService.getInstance().getStudyList().blockingFirst().getData();
        assertEquals(45, study.getStudyClassHour(), 0.001);
    }

    /**
     * seed-token-2 belongs to a member with an incomplete profile: the video list finishes itself,
     * opens the personal centre and shows a toast.
     */
    @Test
    public void incompleteProfileIsSentToThePersonalCentre() {
        loggedIn("seed-token-2");
        VoidListActivity list = start(VoidListActivity.class, extras("id", "802"));
        assertEquals(MePersonalCenterActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        assertTrue(list.isFinishing());
        assertEquals("请完善个人信息", toast());
    }

    /**
     * Expert 3001 shows name, source, area and articles, and the photo must replace the layout's
     * default image once loaded.
     */
    @Test
    public void expertProfileShowsPhotoNameSourceAreaAndArticles() {
        consented();
        ProfessionalActivity expert = start(ProfessionalActivity.class, extras("id", "3001"));
        waitUntil("the expert", () -> screen(expert).contains("李明"));
        List<String> shown = screen(expert);
        assertTrue(shown.containsAll(List.of("营养学会", "学生营养与膳食指导", "专家谈：学生营养餐如何搭配", "专家谈：孩子的早餐")));
        ImageView photo = expert.findViewById(R.id.ImageView1);
        // While the default is shown the drawable was created from R.mipmap.mr, so any other value
        // means the downloaded image reached the view.
        waitUntil("the photo in place of the layout's default",
                () -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.mipmap.mr);
    }

    /**
     * Three topic screens, started as activities, load their channels and keep the title bar
     * hidden until the list has scrolled past 200dp.
     */
    @Test
    public void topicScreensShowTheirChannelAndTheTitleBarAfterScrolling() {
        consented();
        AntiFoodWasteFragment waste = start(AntiFoodWasteFragment.class, extras("id", "JZLF"));
        IntangibleCultureFragment culture = start(IntangibleCultureFragment.class, null);
        CFECPaintingExhibitionFragment paintings = start(CFECPaintingExhibitionFragment.class, null);
        waitUntil("the three channels", () -> screen(waste).contains("节约风尚") && screen(culture).contains("传统技艺")
                && screen(paintings).contains("获奖作品"));
        for (Activity topic : new Activity[]{waste, culture, paintings}) {
            View bar = topic.findViewById(R.id.top_ll);
            assertEquals(View.GONE, bar.getVisibility());
            RecyclerView list = topic.findViewById(R.id.myrecyclerview);
            // At the default density these pixel offsets equal dp: 150 stays below 200, and
            // another 100 reaches 250.
            list.scrollBy(0, 150);
            assertEquals(View.GONE, bar.getVisibility());
            list.scrollBy(0, 100);   // past 200dp
            assertEquals(topic.getLocalClassName(), View.VISIBLE, bar.getVisibility());
        }
        assertTrue(screen(waste).contains("制止餐饮浪费"));
        assertTrue(screen(culture).contains("非物质文化"));
        assertTrue(screen(paintings).contains("中国食育书画展"));
    }
}
