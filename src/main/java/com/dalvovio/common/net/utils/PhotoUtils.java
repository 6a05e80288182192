/*
 * Starts the system camera from an Activity or a Fragment, and builds file paths and Uris for the
 * captured image. On API 24 and above, the output file's path is turned into a content Uri through
 * a FileProvider, read and write grant flags are added, and that Uri is passed as EXTRA_OUTPUT.
 * Below API 24, the capture intent carries no output Uri, so the path argument goes unused.
 * getPathName supplies a timestamped .png path in the app's internal files directory, which
 * callers can pass as the image path.
 */
package com.dalvovio.common.net.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.dalvovio.common.BaseApplication;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoUtils {

    private final static String TAG = "PhotoUtils";

    /** 拍照 */
    public static void takePicture(Activity activity, String imagePaths, int requestCode) {
        Intent takeIntent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 起需通过 FileProvider 提供 content Uri
            takeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The Uri is built with BaseApplication.myContext, not the activity, so that static
            // context must already be set when this runs.
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.getUri(imagePaths, BaseApplication.myContext));
            activity.startActivityForResult(takeIntent,requestCode);
        } else {
            takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            activity.startActivityForResult(takeIntent,requestCode);
        }
    }

    // 使用系统时间命名图片文件
    @SuppressLint("SimpleDateFormat")
    public static String getPathName(Context context) {
        // The pattern stops at seconds, so two calls within the same second return the same
        // 14-digit file name and path.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        return context.getFilesDir().getAbsolutePath()+ File.separator +date + ".png";
    }

    /** 拍照 */
    public static void takePictureFr(Fragment fragment, String imagePaths, int requestCode) {
        Intent takeIntent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 起需通过 FileProvider 提供 content Uri
            takeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.getUri(imagePaths, BaseApplication.myContext));
            fragment.startActivityForResult(takeIntent,requestCode);
        } else {
            takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            fragment.startActivityForResult(takeIntent,requestCode);
        }
    }

    public static Uri getUri(String imagePath, Context context) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for the app, and the file must lie
            // under one of its configured paths, otherwise getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, "com.dalvovio.app.updatefileprovider", new File(imagePath));
        } else {
            uri = Uri.fromFile(new File(imagePath));
        }
        return uri;
    }

}
