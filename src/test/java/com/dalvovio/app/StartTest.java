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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J1: start and consent. */
public class StartTest extends AppTestSupport {

    @Test
    public void firstLaunchShowsConsentAndAgreeingOpensHome() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = start(SplashActivity.class, null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView())
                .contains("在使用我们的产品和服务前，请您先阅读并了解《服务协议》和《隐私协议》。"));
        assertFalse(SpUtils.getBoolean("splashAgreeDialog"));

        tap(dialog.getWindow().getDecorView(), "同意");

        assertFalse(dialog.isShowing());
        assertTrue(SpUtils.getBoolean("splashAgreeDialog"));
        assertEquals(server.baseUrl(), ApiConfig.getServerUrl());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
