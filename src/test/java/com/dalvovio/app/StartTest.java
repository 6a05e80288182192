/*
 * Covers first launch: the launcher intent resolves to SplashActivity, which shows a consent
 * dialog. Agreeing saves the splashAgreeDialog flag, points ApiConfig at the server and starts
 * HomeActivity. The two coloured links in the dialog text open WebMeViewActivity pages. Refusing
 * ends the process through System.exit, which a temporary SecurityManager turns into an exception
 * so the test can see the exit status.
 */
package com.dalvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dalvovio.app.activity.HomeActivity;
import com.dalvovio.app.activity.SplashActivity;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.net.ApiConfig;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dalvovio.app.activity.WebMeViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start and consent. */
public class StartTest extends AppTestSupport {

    @Test
    public void firstLaunchShowsConsentAndAgreeingOpensHome() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher entry in the manifest must be the splash screen.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = start(SplashActivity.class, null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView())
                .contains("在使用我们的产品和服务前，请您先阅读并了解《服务协议》和《隐私协议》。"));
        // The flag is still false before any choice is made.
        assertFalse(SpUtils.getBoolean("splashAgreeDialog"));

        tap(dialog.getWindow().getDecorView(), "同意");

        assertFalse(dialog.isShowing());
        assertTrue(SpUtils.getBoolean("splashAgreeDialog"));
        // Agreeing is what sets the server URL, which here must be the test server.
        assertEquals(server.baseUrl(), ApiConfig.getServerUrl());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentLinksOpenTheAgreementsAndRefusingEndsTheProcess() {
        SplashActivity splash = start(SplashActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView privacy = dialog.findViewById(R.id.tv_privacy_service_dialog_splash);
        Spanned text = (Spanned) privacy.getText();
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, colours.length);
        // Each coloured span covers the opening bracket and the name but not the closing bracket.
        assertEquals("《服务协议", text.subSequence(text.getSpanStart(colours[0]), text.getSpanEnd(colours[0])).toString());
        assertEquals("《隐私协议", text.subSequence(text.getSpanStart(colours[1]), text.getSpanEnd(colours[1])).toString());

        String[][] links = {{"服务协议", "https://www.app-site.example/UserAgreement.html"},
                {"隐私协议", "https://www.app-site.example/PrivacyStatement.html"}};
        // The clickable spans come in the same order as the rows of links.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(privacy);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebMeViewActivity.class.getName(), intent.getComponent().getClassName());
            WebMeViewActivity page = org.robolectric.Robolectric.buildActivity(WebMeViewActivity.class, intent).setup().get();
            assertEquals(links[i][0], ((TextView) page.findViewById(R.id.top_tv)).getText().toString());
            com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.forum_context_webview);
            // The SDK WebView wraps a platform WebView, and that view's shadow records the last
            // URL it loaded.
            assertEquals(links[i][1], shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        }

        SecurityManager before = System.getSecurityManager();
        // checkExit turns System.exit into an exception the test can catch, and the empty
        // checkPermission allows everything else, including putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            tap(dialog.getWindow().getDecorView(), "不同意");
            // Reaching this line means the tap returned without any exit.
            org.junit.Assert.fail("refusing did not end the process");
        } catch (SecurityException exit) {
            // The process ends with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous manager is put back even when the assertion fails.
            System.setSecurityManager(before);
        }
        // Refusing leaves the consent flag unset.
        assertFalse(SpUtils.getBoolean("splashAgreeDialog"));
    }
}
