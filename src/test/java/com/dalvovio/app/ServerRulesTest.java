/*
 * Calls BaseAPIService against the test server and checks the rules the content screens rely on:
 * article paging by page and limit, the expert channel's person list, search paging and its
 * refusal of a blank keyword, 401 for a missing or unknown token, 209 for an incomplete profile,
 * and the server's message reaching a toast. Every test calls consented() first. The last test
 * also shows NetToastUtils from a thread without a Looper and checks that the call returns and the
 * toast still shows.
 */
package com.dalvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dalvovio.app.activity.WebViewActivity;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.beans.ChannelIndextreeDate;
import com.dalvovio.common.beans.SearchDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseResponseEntity;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.dalvovio.common.net.utils.NetToastUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The rules the content jobs rest on, through the app's own calls: paging, search, 401, 209, a refusal's toast. */
public class ServerRulesTest extends AppTestSupport {

    private static BaseAPIService api() {
        return BaseAPIService.getInstance();
    }

    @Test
    public void articleListPagesByPageAndLimit() {
        consented();
        // With 25 articles and a limit of 20, there are 2 pages: 20 articles on page 1, 5 on page
        // 2, and page 3 is empty.
        ChannelIndextreeDate first = api().getArticleList("NEWS_NEW", 1, 20).blockingFirst().getData();
        assertEquals(2, first.getPages());
        assertEquals(25, first.getTotal());
        assertEquals(20, first.getArticleList().size());
        assertEquals("食育进校园活动在全市铺开", first.getArticleList().get(0).getTitle());
        ChannelIndextreeDate last = api().getArticleList("200", 2, 20).blockingFirst().getData();
        assertEquals(5, last.getArticleList().size());
        assertEquals("中华传统饮食文化讲座走进校园", last.getArticleList().get(0).getTitle());
        assertEquals(0, api().getArticleList("200", 3, 20).blockingFirst().getData().getArticleList().size());
        // a channel of experts (style 8) pages its persons, which its column screen shows
        ChannelIndextreeDate experts = api().getArticleList("105", 1, 20).blockingFirst().getData();
        assertEquals(8, experts.getIsStyle());
        assertEquals(5, experts.getPersonList().size());
        // A person channel leaves the article list null, not empty.
        assertNull(experts.getArticleList());
    }

    @Test
    public void searchPagesByLimitAndPagesAndRefusesAnEmptyKeyword() {
        consented();
        // The arguments are keyword, limit, page. At a limit of 10 there are 2 pages, so page 2 is
        // full and page 3 is empty.
        SearchDate second = api().setSearch("食品安全", 10, 2).blockingFirst().getData();
        assertEquals(2, second.getPages());
        assertEquals(10, second.getSize());
        assertEquals(10, second.getRecords().size());
        assertEquals(0, api().setSearch("食品安全", 10, 3).blockingFirst().getData().getRecords().size());
        assertEquals(0, api().setSearch("没有这样的标题", 10, 1).blockingFirst().getData().getRecords().size());
        // A keyword of one space is refused with code 500 rather than answered with an empty page.
        BaseDataEntity<SearchDate> empty = api().setSearch(" ", 10, 1).blockingFirst();
        assertEquals("500", empty.getCode());
        assertEquals("请输入搜索关键词", empty.getMessage());
    }

    @Test
    public void memberCallsNeedAKnownTokenAndVideosACompleteProfile() {
        consented();
        // With no token the message asks the member to log in, while an unknown token gets a
        // different 401 message.
        assertRefused("401", "请先登录", api().getMemberInfo().blockingFirst());
        assertRefused("401", "请先登录", api().getRedimagesInfoDate("901").blockingFirst());
        SpUtils.setString("token", "no-such-token");
        assertRefused("401", "登录已失效，请重新登录", api().getFavoritesList().blockingFirst());
        // seed-token-2 is valid, so member info succeeds, but its profile is incomplete, so the
        // media, book and study calls answer 209.
        SpUtils.setString("token", "seed-token-2");
        assertEquals("200", api().getMemberInfo().blockingFirst().getCode());
        assertRefused("209", "请完善个人信息", api().getRedimagesInfoDate("901").blockingFirst());
        assertRefused("209", "请完善个人信息", api().getFindBookByPid("801").blockingFirst());
        assertRefused("209", "请完善个人信息", api().getStudyList().blockingFirst());
        // seed-token-1 passes both checks.
        SpUtils.setString("token", "seed-token-1");
        assertEquals("200", api().getRedimagesInfoDate("901").blockingFirst().getCode());
    }

    /**
     * Both the code and the message are compared, because the two 401 cases differ only in their
     * message.
     */
    private static void assertRefused(String code, String message, BaseResponseEntity answer) {
        assertEquals(code, answer.getCode());
        assertEquals(message, answer.getMessage());
    }

    @Test
    public void aRefusedRequestShowsTheServersMessage() throws Exception {
        consented();
        // Article 9999 does not exist, and the screen shows the server's refusal message as a
        // toast.
        start(WebViewActivity.class, extras("id", "9999"));
        waitUntil("the refusal", () -> "文章不存在：9999".equals(toast()));

        // shown from a thread without a Looper: the call returns and the toast shows on the main thread
        Field kept = NetToastUtils.class.getDeclaredField("toast");
        kept.setAccessible(true);
        // Clearing the cached toast makes show build a new one, which is the step that needs a
        // Looper.
        kept.set(null, null);
        Thread thread = new Thread(() -> NetToastUtils.show(RuntimeEnvironment.getApplication(), "网络请求失败"));
        // Daemon, so a hung thread cannot keep the JVM alive; the join and the isAlive check prove
        // show returned within 5 seconds.
        thread.setDaemon(true);
        thread.start();
        thread.join(5_000);
        assertFalse(thread.isAlive());
        waitUntil("the toast", () -> "网络请求失败".equals(toast()));
    }
}
