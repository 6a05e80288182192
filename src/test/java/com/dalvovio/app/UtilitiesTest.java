/*
 * Robolectric tests that open PDFViewActivity through the AppTestSupport helpers and check four
 * behaviours. The screen shows its PDF text, and CheckPermissionDialog shows its message and
 * reports each button to its listener in tap order. UIManagerUtils keeps a stack whose top moves
 * back when an activity is destroyed and whose finishAllActivity finishes the rest.
 * PhotoUtils.takePicture starts the camera for a result with a content URI from the app's file
 * provider.
 */
package com.dalvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalvovio.app.activity.PDFViewActivity;
import com.dalvovio.app.dialog.CheckPermissionDialog;
import com.dalvovio.common.Utlis.UIManagerUtils;
import com.dalvovio.common.net.utils.PhotoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** PDF screen, permission prompt, activity stack and camera intent. */
public class UtilitiesTest extends AppTestSupport {

    @Test
    public void pdfScreenShowsItsLayout() {
        assertTrue(screen(start(PDFViewActivity.class, null)).contains("PDF"));
    }

    @Test
    public void permissionPromptShowsItsTextAndReportsTheChoice() {
        CheckPermissionDialog dialog = new CheckPermissionDialog(start(PDFViewActivity.class, null));
        List<String> calls = new ArrayList<>();
        dialog.setOnSettingListener(new CheckPermissionDialog.OnSettingListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onSure() {
                calls.add("sure");
            }
        });
        // The message is set before show(), so the text search below finds it in the shown window.
        dialog.setContentView("需要定位权限");
        dialog.show();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("需要定位权限"));
        tap(dialog.getWindow().getDecorView(), "取消");
        tap(dialog.getWindow().getDecorView(), "确定");
        // Cancel is tapped before sure, so the list must read in that order; a button wired to the
        // wrong callback would swap or repeat an entry.
        assertEquals(List.of("cancel", "sure"), calls);
    }

    @Test
    public void activitiesAreKeptOnTheStackUntilDestroyed() {
        ActivityController<PDFViewActivity> first = Robolectric.buildActivity(PDFViewActivity.class).setup();
        ActivityController<PDFViewActivity> second = Robolectric.buildActivity(PDFViewActivity.class).setup();
        assertTrue(UIManagerUtils.isTopActivity(second.get()));
        // Destroying the second activity must take it off UIManagerUtils' stack, or first could
        // not be the top again.
        second.pause().stop().destroy();
        assertTrue(UIManagerUtils.isTopActivity(first.get()));
        UIManagerUtils.finishAllActivity();
        // first was never destroyed by the test, so only finishAllActivity can have set its
        // finishing flag.
        assertTrue(first.get().isFinishing());
    }

    @Test
    public void cameraGetsAFileProviderUri() {
        PDFViewActivity activity = start(PDFViewActivity.class, null);
        String path = PhotoUtils.getPathName(activity);
        PhotoUtils.takePicture(activity, path, 7);
        // takePicture must use startActivityForResult, since only that kind of start is returned
        // by this shadow call.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", uri.getScheme());
        assertEquals("com.dalvovio.app.updatefileprovider", uri.getAuthority());
        // The last segment matching the file name shows the provider URI maps to the path
        // getPathName chose.
        assertEquals(new File(path).getName(), uri.getLastPathSegment());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }
}
